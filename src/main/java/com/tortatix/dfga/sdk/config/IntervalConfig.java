/*
 * Fetches the task's upload settings from the server on a background thread, writes them into
 * PreferenceStore, then has UploadScheduler reschedule. The getters read PreferenceStore on every
 * call, so they see new values as soon as apply stores them. rcLimited is kept only in memory, so
 * it starts false in each new process until an answer arrives.
 */
package com.tortatix.dfga.sdk.config;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.manager.UploadScheduler;
import com.tortatix.dfga.sdk.net.EventSender;
import com.tortatix.dfga.sdk.net.SdkConfigHelper;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.Map;

/**
 * Upload intervals (seconds) and piece sizes (events a batch). The client values govern the custom
 * (rc, type "1") events, the monitor values the stored net events. The server's config answer
 * sets them through PreferenceStore; until then the defaults hold. A piece size is never 0.
 */
public class IntervalConfig {

    /**
     * Used when a stored piece size is 0 or negative, so a stored 0 reads back as 50.
     */
    private static final int DEFAULT_PIECE = 50;

    /** Set by the server's config answer ("rcLimit": 1): rc events are then kept, not sent. */
    private volatile boolean rcLimited;

    public static IntervalConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Asks the server for the task's config, off the calling thread. A valid answer replaces the
     * stored values and reschedules the uploads.
     */
    public void init(final Context context, final int taskId, AccessType accessType) {
        final String url = SdkConfigHelper.getConfigUrl(context, taskId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request body is only the task id, for example {"tid":7} for taskId 7. A null
                // reply leaves nothing to apply.
                String reply = EventSender.post(url, "{\"tid\":" + taskId + "}");
                // Gson reads every JSON number in this map as a Double, so 30 arrives as 30.0.
                // Text that is not such a map gives null, and the stored values stay as they were.
                Map<String, Double> answer = reply == null ? null
                        : JsonUtils.fromJson(reply, new TypeToken<Map<String, Double>>() {});
                if (answer != null) {
                    apply(context, answer);
                }
            }
        }, "dfga-config").start();
    }

    private void apply(Context context, Map<String, Double> answer) {
        Logger.info("interval config: " + answer);
        if (answer.containsKey("interval")) {
            // intValue truncates, so an interval of 30.9 is stored as 30.
            PreferenceStore.setIntervalTime(context, answer.get("interval").intValue());
        }
        if (answer.containsKey("piece")) {
            PreferenceStore.setPiece(context, answer.get("piece").intValue());
        }
        if (answer.containsKey("monitorInterval")) {
            PreferenceStore.setMonitorIntervalTime(context, answer.get("monitorInterval").intValue());
        }
        if (answer.containsKey("monitorPiece")) {
            PreferenceStore.setMonitorPiece(context, answer.get("monitorPiece").intValue());
        }
        // Reset on every applied answer: an answer without rcLimit, or with 0, turns the limit off
        // again. volatile lets other threads see this write made on the dfga-config thread.
        rcLimited = answer.containsKey("rcLimit") && answer.get("rcLimit") > 0;
        // Runs after all the writes, so the new schedule uses the new intervals.
        UploadScheduler.getInstance().resetIntervals();
    }

    public int getClientInterval(Context context) {
        return PreferenceStore.getIntervalTime(context);
    }

    public int getMonitorInterval(Context context) {
        return PreferenceStore.getMonitorIntervalTime(context);
    }

    public int getRcPieceSize(Context context) {
        return positive(PreferenceStore.getPiece(context));
    }

    public int getPieceSize(Context context) {
        return positive(PreferenceStore.getMonitorPiece(context));
    }

    /**
     * context is not used, because the flag lives only in memory.
     */
    public boolean isRcLimited(Context context) {
        return rcLimited;
    }

    private static int positive(int piece) {
        return piece > 0 ? piece : DEFAULT_PIECE;
    }

    private static class Holder {
        private static final IntervalConfig INSTANCE = new IntervalConfig();
    }
}
