/*
 * Wraps android.util.Log under a fixed tag: getLog takes the simple class name of whatever object
 * it is given, and d and e forward messages at debug and error level. getLog builds a new instance
 * on every call.
 */
package com.brimemex.framework.utils;

/**
 * Logs to android.util.Log, tagged with the simple class name of the owner.
 */
public final class Log {

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public static Log getLog(Object owner) {
        return new Log(owner.getClass().getSimpleName());
    }

    public void d(String msg) {
        android.util.Log.d(tag, msg);
    }

    public void e(String msg) {
        android.util.Log.e(tag, msg);
    }
}
