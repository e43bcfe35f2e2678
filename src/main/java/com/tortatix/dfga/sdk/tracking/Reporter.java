/*
 * Receives each public API call for logging, and each faulty call as an error event.
 */
package com.tortatix.dfga.sdk.tracking;

import android.content.Context;

import java.util.Map;

/**
 * Where BaseDfga records the API calls it gets.
 */
public interface Reporter {

    /** Notes one call. */
    void record(Map<String, String> extra);

    /** Notes one call of a task under its entry-point code. */
    void recordTask(int taskId, int code, Map<String, String> extra);

    /** Reports one call of a task under its entry-point code. */
    void report(Context context, int taskId, int code, Map<String, String> extra);

    /** Queues an error event for a call that was wrong. */
    void reportError(String taskId, int code, String msg, Map<String, String> extra);

    /**
     * Ends use of the reporter; Tracker only logs it.
     */
    void release();
}
