package com.tortatix.dfga.sdk.tracking;

import android.content.Context;

import com.tortatix.dfga.sdk.event.RequestManager;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the calls of this run: every call in order, and per task the entry-point codes it called.
 * release forgets them. Errors are queued as error events.
 */
public class Tracker implements Reporter {

    private final Context context;

    private final List<Map<String, String>> calls = new ArrayList<>();

    private final Map<Integer, List<Integer>> taskCodes = new HashMap<>();

    public Tracker(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void record(Map<String, String> extra) {
        calls.add(extra);
        Logger.debug("Tracker", "call " + extra);
    }

    @Override
    public synchronized void recordTask(int taskId, int code, Map<String, String> extra) {
        List<Integer> codes = taskCodes.get(taskId);
        if (codes == null) {
            codes = new ArrayList<>();
            taskCodes.put(taskId, codes);
        }
        codes.add(code);
    }

    @Override
    public void report(Context context, int taskId, int code, Map<String, String> extra) {
        Logger.debug("Tracker", "task " + taskId + " code " + code + " " + extra);
    }

    @Override
    public void reportError(String taskId, int code, String msg, Map<String, String> extra) {
        RequestManager.getInstance().addErrorEvent(context, Integer.parseInt(taskId), String.valueOf(code), msg, extra);
    }

    @Override
    public synchronized void release() {
        calls.clear();
        taskCodes.clear();
    }
}
