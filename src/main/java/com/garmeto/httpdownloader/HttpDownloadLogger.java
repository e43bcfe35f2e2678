/*
 * Messages go to the Android log under the tag "HttpDownloader" at the priority the caller passes,
 * such as VERBOSE.
 */
package com.garmeto.httpdownloader;

import android.util.Log;

public class HttpDownloadLogger {

    public static final String TAG = "HttpDownloader";
    public static final int VERBOSE = Log.VERBOSE;
    public static boolean LOG_VERBOSE = true;

    public static void Log(int level, String message) {
        Log.println(level, TAG, message);
    }
}
