/*
 * Turns every SDK API call into a diagnostic record on one lazily built tracker, and subclasses
 * add the real work on top. initAppInfo is the only method that builds the tracker, and dispose
 * releases and clears it. Every other public method returns at once while the field is null, so
 * calls made before init or after dispose leave no record. Each method fills an insertion-ordered
 * map with its own name and arguments and hands it to the tracker with a fixed numeric code. It
 * raises reportError when a required value is missing.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.tracking.Reporter;
import com.tortatix.dfga.sdk.tracking.Tracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class BaseDfga implements DfgaApi {

    /**
     * Application context set by initAppInfo and shared with subclasses; it is null until the
     * first initAppInfo call.
     */
    protected Context appContext;

    /**
     * Volatile, so the null guard in each method sees a tracker that another thread has built or
     * cleared. It is typed as the Reporter interface, though Tracker is what gets built.
     */
    private volatile Reporter tracker;

    /**
     * Double-checked locking on the volatile field builds one Tracker per instance. Later
     * initAppInfo calls keep the first one, bound to the first appContext, until dispose.
     */
    private void initTracker() {
        if (tracker == null) {
            synchronized (this) {
                if (tracker == null) {
                    tracker = new Tracker(appContext);
                }
            }
        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // The application context is kept instead of the caller's, so the tracker built next never
        // holds a shorter-lived context such as an activity.
        this.appContext = context.getApplicationContext();
        initTracker();

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "initAppInfo");
        if (dfgaConfig == null) {
            // With no config there is no task id to use, so the one read from
            // PreferenceStore.getTaskId is used and the error is still filed under a task.
            int taskId = PreferenceStore.getTaskId(this.appContext);
            extra.put("taskId", String.valueOf(taskId));
            reportError(taskId, 1000, "dfgaConfig is null!!!", extra);
        } else {
            extra.put("taskId", String.valueOf(dfgaConfig.taskId));
            extra.put("appId", String.valueOf(dfgaConfig.appId));
            extra.put("channel", String.valueOf(dfgaConfig.channelId));
            extra.put("taskVersion", dfgaConfig.taskVersion);
            extra.put("accessType", dfgaConfig.accessType.name());
            // recordTask runs before the appId check. A config with appId 0 is therefore still
            // recorded for its task, then reported as an error with the same map.
            tracker.recordTask(dfgaConfig.taskId, 1000, extra);

            if (dfgaConfig.appId == 0) {
                reportError(dfgaConfig.taskId, 1000, "appId is 0!!!", extra);
            }
        }
        // record runs last on both branches, so the map it sees holds every key added above.
        // Unlike the other methods, initAppInfo makes no report call.
        tracker.record(extra);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> args) {
        if (tracker == null) {
            return;
        }

        // Every upload method keeps the same order: record, report with the method's code,
        // recordTask, then the empty-value check. Example: uploadEvent(ctx, 7, "", null) records
        // and reports under task 7 with code 1001, then files "eventKey is null!!!" for task 7.
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "uploadEvent");
        extra.put("taskId", String.valueOf(taskId));
        extra.put("eventKey", eventKey);
        tracker.record(extra);
        tracker.report(context, taskId, 1001, extra);
        tracker.recordTask(taskId, 1001, extra);

        if (TextUtils.isEmpty(eventKey)) {
            reportError(taskId, 1001, "eventKey is null!!!", extra);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String urlCalled, String reponseCode, int netDelay, Map<String, String> args) {
        if (tracker == null) {
            return;
        }

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "uploadNetCorrect");
        extra.put("taskId", String.valueOf(taskId));
        extra.put("url", urlCalled);
        extra.put("responseCode", reponseCode);
        extra.put("netDelay", String.valueOf(netDelay));
        tracker.record(extra);
        tracker.report(context, taskId, 1002, extra);
        tracker.recordTask(taskId, 1002, extra);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String urlCalled, String reponseCode, String errorCode, String libName, String libVersion, Map<String, String> args) {
        if (tracker == null) {
            return;
        }

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "uploadNetError");
        extra.put("taskId", String.valueOf(taskId));
        extra.put("url", urlCalled);
        extra.put("responseCode", reponseCode);
        extra.put("netErrorCode", errorCode);
        extra.put("netLib", libName);
        extra.put("netLibVersion", libVersion);
        tracker.record(extra);
        tracker.report(context, taskId, 1003, extra);
        tracker.recordTask(taskId, 1003, extra);
    }

    /**
     * Shared helper where the caller supplies the method name and code. urlCalled is stored under
     * the key domain, and an empty or null url triggers reportError with the caller's code.
     */
    public void reportMethodCall(Context context, int taskId, String urlCalled, String methodName, int code) {
        if (tracker == null) {
            return;
        }

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", methodName);
        extra.put("taskId", taskId + "");
        extra.put("domain", urlCalled);

        tracker.record(extra);
        tracker.report(context, taskId, code, extra);
        tracker.recordTask(taskId, code, extra);

        if (TextUtils.isEmpty(urlCalled)) {
            reportError(taskId, code, "domain or url is null!!!", extra);
        }
    }

    /**
     * Works like reportMethodCall but also carries the error code and description. Only urlCalled
     * is checked for emptiness.
     */
    public void reportNetError(Context context, int taskId, String urlCalled, String errorCode, String errorDescription, String methodName, int code) {
        if (tracker == null) {
            return;
        }
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", methodName);
        extra.put("taskId", taskId + "");
        extra.put("domain", urlCalled);
        extra.put("errorCode", errorCode);
        extra.put("errorMessage", errorDescription);

        tracker.record(extra);
        tracker.report(context, taskId, code, extra);
        tracker.recordTask(taskId, code, extra);

        if (TextUtils.isEmpty(urlCalled)) {
            reportError(taskId, code, "domain or url is null!!!", extra);
        }
    }

    @Override
    public void checkLogin(Context context, int taskId, String domainUrl, String userName, int level) {
        if (tracker == null) {
            return;
        }
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "checkLogin");
        extra.put("taskId", String.valueOf(taskId));
        extra.put("gameServerName", domainUrl);
        extra.put("userId", userName);
        extra.put("type", String.valueOf(level));
        tracker.record(extra);
        tracker.report(context, taskId, 1006, extra);
        tracker.recordTask(taskId, 1006, extra);

        if (TextUtils.isEmpty(domainUrl)) {
            reportError(taskId, 1006, "gameServerName is null!!!", extra);
        }
    }

    @Override
    public void checkUpdate(Context context, int taskId, String updateDomain, int operator) {
        if (tracker == null) {
            return;
        }
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "checkUpdate");
        extra.put("taskId", String.valueOf(taskId));
        extra.put("domain", updateDomain);
        extra.put("type", String.valueOf(operator));
        tracker.record(extra);
        tracker.report(context, taskId, 1007, extra);
        tracker.recordTask(taskId, 1007, extra);
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        if (tracker == null) {
            return null;
        }

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "getDeviceInfo");
        tracker.record(extra);
        tracker.report(context, 0, 2000, extra);
        return null;
    }

    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener infoListener) {
        if (tracker == null) {
            return;
        }

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "getDeviceInfo");
        tracker.record(extra);
        tracker.report(context, 0, 2000, extra);
    }

    @Override
    public void dispose(Context context) {
        if (tracker == null) {
            return;
        }
        
        // The field is cleared, so calls after dispose return at once until initAppInfo builds a
        // new tracker.
        tracker.release();
        tracker = null;
    }
    @Override
    public void setGooglePlayAdId(Context context, String adId) {
        if (tracker == null) {
            return;
        }
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "setGooglePlayAdId");
        extra.put("adid", adId);
        tracker.record(extra);
        tracker.report(context, 0, 1000, extra);
    }
    @Override
    public void setAfId(Context context, String afId) {
        if (tracker == null) {
            return;
        }
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("method", "setAfId");
        extra.put("afid", afId);
        tracker.record(extra);
        tracker.report(context, 0, 1000, extra);
    }

    /**
     * Dereferences tracker without a check, so it is only reached right after initTracker or after
     * a caller's null guard has passed.
     */
    private void reportError(int taskId, int code, String msg, Map<String, String> extra) {
        tracker.reportError(String.valueOf(taskId), code, msg, extra);
    }
}
