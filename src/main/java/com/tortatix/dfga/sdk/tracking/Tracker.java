/*
 * Implements Reporter by writing debug log lines, which show only while Logger debug is on. Error
 * events are queued through RequestManager whatever the debug flag.
 */
package com.tortatix.dfga.sdk.tracking;

import android.content.Context;

import com.tortatix.dfga.sdk.event.RequestManager;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.Map;

/**
 * Records each API call in the SDK's log. Errors are queued as error events.
 */
public class Tracker implements Reporter {

    /**
     * Used only by reportError.
     */
    private final Context context;

    public Tracker(Context context) {
        this.context = context;
    }

    @Override
    public void record(Map<String, String> extra) {
        Logger.debug("Tracker", "call " + extra);
    }

    @Override
    public void recordTask(int taskId, int code, Map<String, String> extra) {
        // extra is not included in this line.
        Logger.debug("Tracker", "task " + taskId + " call " + code);
    }

    @Override
    public void report(Context context, int taskId, int code, Map<String, String> extra) {
        Logger.debug("Tracker", "task " + taskId + " code " + code + " " + extra);
    }

    @Override
    public void reportError(String taskId, int code, String msg, Map<String, String> extra) {
        // taskId must be a decimal integer such as "12"; any other text makes parseInt throw
        // NumberFormatException to the caller.
        RequestManager.getInstance().addErrorEvent(context, Integer.parseInt(taskId), String.valueOf(code), msg, extra);
    }

    @Override
    public void release() {
        Logger.debug("Tracker", "released");
    }
}
