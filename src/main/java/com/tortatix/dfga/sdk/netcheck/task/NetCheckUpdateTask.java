/*
 * Times every listed update domain, one after another, on one new thread. It counts those that
 * gave any HTTP status and hands the count and the per-domain results to the callback on that
 * thread.
 */
package com.tortatix.dfga.sdk.netcheck.task;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.CheckUpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaches each of the update domains (comma-separated) off the main thread and answers with how
 * many answered and what was measured for each.
 */
public class NetCheckUpdateTask {

    private final Context context;

    public NetCheckUpdateTask(Context context) {
        this.context = context;
    }

    public void start(final int taskId, final String updateDomain, final UpdateCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CheckUpdateInfo> results = new ArrayList<>();
                int reached = 0;
                // null counts as no domains; "a, ,b" measures a and b and skips the blank piece.
                for (String domain : (updateDomain == null ? "" : updateDomain).split(",")) {
                    if (!domain.trim().isEmpty()) {
                        CheckUpdateInfo info = NetCheckLoginTask.measure(domain.trim(), new CheckUpdateInfo());
                        results.add(info);
                        reached += info.getCode() > 0 ? 1 : 0;
                    }
                }
                // The callback gets the domain string as given, untrimmed; with no domains, result
                // is 0 and the list is empty.
                callback.onResult(context, taskId, updateDomain, reached, results);
            }
        }, "dfga-netcheck").start();
    }

    public interface UpdateCheckCallback {
        void onResult(Context context, int taskId, String updateDomain, int result, List<CheckUpdateInfo> allDomainEventList);
    }
}
