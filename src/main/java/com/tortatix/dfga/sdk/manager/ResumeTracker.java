/*
 * Holds a single flag, shared through one instance, that onRestart sets and the next getWriteEvent
 * clears.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

/**
 * Marks the first event written after the game came back (onRestart): its writeEvent is "1",
 * every other event's "0".
 */
public class ResumeTracker {

    private boolean restarted;

    public static ResumeTracker getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void onRestart() {
        restarted = true;
    }

    public synchronized String getWriteEvent(Context context) {
        // The flag is read and cleared under the same lock, so of two racing callers only one gets
        // "1"; the context is unused.
        String writeEvent = restarted ? "1" : "0";
        restarted = false;
        return writeEvent;
    }

    private static class Holder {
        private static final ResumeTracker INSTANCE = new ResumeTracker();
    }
}
