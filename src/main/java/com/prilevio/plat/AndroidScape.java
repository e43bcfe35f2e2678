/*
 * One static Context serves code that has none of its own. getContext returns null until
 * setContext has been called, and each call replaces the previous value.
 */
package com.prilevio.plat;

import android.content.Context;

/**
 * The application context, set by the platform's screens for the helpers that have none of their own.
 */
public class AndroidScape {

    private static Context context;

    public static void setContext(Context context) {
        AndroidScape.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
