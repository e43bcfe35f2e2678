/*
 * One-line debug logging under the fixed tag "plat".
 */
package com.prilevio.plat.utils;

import android.util.Log;

public class Lg {

    private static final String TAG = "plat";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
