// Stand-in for the Gama SDK's base utilities, doing their small real work.
package com.core.base.utils;

import android.util.Log;

/** Log lines, to android.util.Log; without a tag they go under "PL". */
public class PL {
    private static final String TAG = "PL";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
