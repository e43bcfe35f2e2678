/*
 * Holds the process-wide application context from the first init call; later calls are ignored,
 * and getContext returns null until init runs.
 */
package com.tortatix.dfga.sdk.util;

import android.content.Context;

public class AppContext {

    private static Context appContext;

    public synchronized static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
