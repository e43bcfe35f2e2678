/*
 * Writes SDK log lines to Android's Log under the tag DfgaSDK unless a tag is given. One
 * process-wide volatile flag gates debug output.
 */
package com.tortatix.dfga.sdk.util;

import android.util.Log;

/**
 * The SDK's log. Debug lines show only while the one debug flag is on; info and error always.
 */
public class Logger {

    private static final String TAG = "DfgaSDK";

    private static volatile boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Same as isDebug.
     */
    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    /**
     * A call with two strings picks this overload, so the first string is a tag, not a format.
     */
    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String format, Object... args) {
        // The text is formatted even when debug is off.
        debug(TAG, String.format(format, args));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
