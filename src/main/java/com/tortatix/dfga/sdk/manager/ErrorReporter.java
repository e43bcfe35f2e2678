/*
 * Queues an SDK fault as an error event under code 2004, using the task id PreferenceStore holds
 * for the context.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.event.RequestManager;

import java.util.Map;

/**
 * The SDK's own faults, queued as error events (code 2004, handled ahead of others) of the
 * current task.
 */
public class ErrorReporter {

    public static void report(Context context, String message, Map<String, String> params) {
        RequestManager.getInstance().addErrorEvent(context, PreferenceStore.getTaskId(context),
                "2004", message, params);
    }
}
