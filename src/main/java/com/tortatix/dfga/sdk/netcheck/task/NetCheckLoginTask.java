/*
 * Runs one timed GET of the login domain on a new thread, adds the operator name from
 * TelephonyManager, and passes everything to the callback on that same thread. NetCheckUpdateTask
 * also uses measure to time each of its update domains.
 */
package com.tortatix.dfga.sdk.netcheck.task;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tortatix.dfga.sdk.bean.EventParams;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reaches the game's login domain off the main thread and answers with what it measured: level 1
 * when the domain answered, else 0.
 */
public class NetCheckLoginTask {

    private final Context context;

    public NetCheckLoginTask(Context context) {
        this.context = context;
    }

    /**
     * Each call starts its own thread; nothing limits how many run at once.
     */
    public void start(final int taskId, final String domainUrl, final String userName, final LoginCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventParams measured = measure(domainUrl, new EventParams());
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // operator is null when the telephony service is unavailable.
                String operator = tm != null ? tm.getNetworkOperatorName() : null;
                callback.onResult(context, String.valueOf(taskId), userName, operator,
                        measured.getCode() > 0 ? 1 : 0, measured);
            }
        }, "dfga-netcheck").start();
    }

    /**
     * One GET of the domain ("http://" added when it has no scheme): its status, -1 when it could
     * not be reached, and the milliseconds it took.
     */
    static <T extends EventParams> T measure(String domain, T result) {
        long begin = System.currentTimeMillis();
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(domain.contains("://") ? domain : "http://" + domain).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getResponseCode does the connect, the request and the status read; the five-second
            // timeouts turn a silent host into -1.
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            code = -1;
        }
        // The elapsed time covers the whole attempt, failures included, so a connect timeout
        // records about 5000 ms or a little more.
        result.setResult(domain, code, System.currentTimeMillis() - begin);
        return result;
    }

    public interface LoginCheckCallback {
        void onResult(Context context, String taskIdText, String userName, String operator, int level, EventParams event);
    }
}
