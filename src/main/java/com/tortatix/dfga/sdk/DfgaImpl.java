/*
 * Adds the SDK's real work on top of the base class's diagnostic records. Most overrides call the
 * base method first, then validate their arguments and forward to singletons such as
 * RequestManager, PreferenceStore and the network check tasks. initAppInfo sets up configuration,
 * preferences, device info, intervals, storage and uploads only for a config with taskId at least
 * 1 and a non-zero appId. The base methods return early when no tracker exists but the overrides
 * go on. Events sent before init or after dispose therefore still reach RequestManager while
 * leaving no diagnostic record.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.framework.base.device.MiitSDKListener;
import com.brimemex.framework.base.device.MiitSDKWrapper;
import com.tortatix.dfga.sdk.bean.CheckUpdateInfo;
import com.tortatix.dfga.sdk.bean.EventParams;
import com.tortatix.dfga.sdk.manager.DbStorage;
import com.tortatix.dfga.sdk.manager.DeviceInfoProvider;
import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.manager.ResumeTracker;
import com.tortatix.dfga.sdk.manager.TaskInfoCache;
import com.tortatix.dfga.sdk.manager.UploadScheduler;
import com.tortatix.dfga.sdk.storage.EventCounter;
import com.tortatix.dfga.sdk.net.SdkConfigHelper;
import com.tortatix.dfga.sdk.config.IntervalConfig;
import com.tortatix.dfga.sdk.netcheck.task.NetCheckLoginTask;
import com.tortatix.dfga.sdk.netcheck.task.NetCheckUpdateTask;
import com.tortatix.dfga.sdk.event.RequestManager;
import com.tortatix.dfga.sdk.service.ServiceType;
import com.tortatix.dfga.sdk.util.AppContext;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class DfgaImpl extends BaseDfga {

    /**
     * Set once by initStorage and never cleared, not even by dispose. The AtomicBoolean makes
     * concurrent first inits set up storage only once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void initAppInfo(final Context context, final DfgaConfig config) {
        // super runs before validation, so even a null or invalid config is recorded by the
        // tracker before this method bails out.
        super.initAppInfo(context, config);
        if (config != null) {
            // Debug logging is only taken from the config while it is off, so once it is enabled,
            // a later config with debugMode false cannot turn it off here.
            if (!Logger.isDebugEnabled()) {
                Logger.setDebugEnabled(config.debugMode);
            }

            // Example: taskId 0 or appId 0 logs the error and returns, leaving every manager below
            // untouched and isInit false unless an earlier init succeeded.
            if (config.taskId < 1 || config.appId == 0) {
                Logger.error("illegal param taskId = " + config.taskId + "appId = " + config.appId);
                return;
            }

            SdkConfigHelper.setConfig(config);
            PreferenceStore.init(this.appContext, config);
            TaskInfoCache.getInstance().registerTask(this.appContext, config);
            DeviceInfoProvider.getInstance().init(this.appContext, config.accessType);
            IntervalConfig.getInstance().init(this.appContext, config.taskId,
                    config.accessType);
            // The count is read only for the debug line below.
            long eventCount = EventCounter.getInstance().queryCount(this.appContext, "1");

            // Storage is set up after the per-task setup and only for the first valid config, so a
            // later call's dbSize is never applied.
            initStorage(config);
            UploadScheduler.getInstance().init(appContext, ServiceType.CLIENT_AND_MONITOR);
            // When validation finishes, the message goes to the config's own listener first. It is
            // then sent as a miitSDKInfo event through this class's uploadEvent, so it passes the
            // same checks as a caller's event.
            MiitSDKWrapper.getInstance().initMiitSDK(appContext, new MiitSDKListener() {
                @Override
                public void onMiitSDKFinishValidation(String msg) {
                    Logger.debug("DfgaImpl#initAppInfo() tid:" + config.taskId + ", uuid:" + msg);

                    if (config.miitSDKListener != null) {
                        config.miitSDKListener.onMiitSDKFinishValidation(msg);
                    }

                    uploadMiitInfo(appContext, config.taskId, "initAppInfo", msg);
                }
            });
            Logger.debug("DfgaSDK initAppInfo: taskId = %d, appId = %d, channelId = %d, taskVersion = %s, AccessType = %s, eventCount = %s",
                    config.taskId, config.appId, config.channelId,
                    config.taskVersion, String.valueOf(config.accessType), String.valueOf(eventCount));
            // AppContext receives the caller's context as given, not the application context
            // stored by the base class.
            AppContext.init(context);
        } else {
            Log.e("DfgaPlatform", "DfgaConfig can not be null");
        }
    }
    
    /**
     * Wraps the validation message and the calling phase in an args map under the fixed event key
     * miitSDKInfo.
     */
    private void uploadMiitInfo(Context context, int taskId, String when, String miitSDKHitInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("when", when);
        map.put("miitSDKInfoHint", miitSDKHitInfo);
        uploadEvent(context, taskId, "miitSDKInfo", map);
    }
    @Override
    public void onRestart(Context context) {
        ResumeTracker.getInstance().onRestart();
    }

    // Storage is set up only on the first successful init.
    private void initStorage(DfgaConfig config) {
        if (initialized.compareAndSet(false, true)) {
            DbStorage.getInstance().init(appContext);
            EventCounter.getInstance().init(appContext, config.dbSize);
        }
    }

    @Override
    public void uploadEvent(final Context context, final int taskId, final String eventKey, final Map<String, String> args) {
        // The base record is made even for a null context, a task id below 1 or an empty key. Only
        // calls that pass all three checks are queued.
        super.uploadEvent(context, taskId, eventKey, args);
        if (context == null || taskId < 1 || TextUtils.isEmpty(eventKey)) {
            return;
        }
        RequestManager.getInstance().addMiitEvent(context, taskId, eventKey, args);
    }

    @Override
    public void uploadEventWithoutTaskId(final Context context, final String eventKey, final Map<String, String> args) {
        // A stored value of 0 ends the call before the base record. Any other value below 1, such
        // as -1, is still recorded by the base class and then dropped by the check below.
        final int taskId = PreferenceStore.getActiveChannel(context);
        if(taskId == 0){
            return;
        }
        super.uploadEvent(context, taskId, eventKey, args);
        if (context == null || taskId < 1 || TextUtils.isEmpty(eventKey)) {
            return;
        }
        RequestManager.getInstance().addMiitEvent(context, taskId, eventKey, args);
    }

    @Override
    public void uploadNetCorrect(final Context context, final int taskId,
            final String urlCalled, final String reponseCode,
            final int netDelay, final Map<String, String> args) {
        super.uploadNetCorrect(context, taskId, urlCalled, reponseCode,
                netDelay, args);
        // Unlike uploadEvent, the url and response code are not checked, so an empty url is still
        // queued.
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addCodedEvent(context, taskId, urlCalled, reponseCode, netDelay, args);
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(final Context context, final String urlCalled, final String responseCode,
            final int netDelay, final Map<String, String> args) {
        final int taskId = PreferenceStore.getActiveChannel(context);
        if( taskId == 0){
            return;
        }
        super.uploadNetCorrect(context, taskId, urlCalled, responseCode, netDelay, args);
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addCodedEvent(context, taskId, urlCalled, responseCode, netDelay, args);
    }

    @Override
    public void uploadNetError(final Context context, final int taskId,
            final String urlCalled, final String reponseCode,
            final String errorCode, final String libName,
            final String libVersion, final Map<String, String> args) {
        super.uploadNetError(context, taskId, urlCalled, reponseCode,
                errorCode, libName, libVersion, args);
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addDetailedEvent(context, taskId, urlCalled, reponseCode, errorCode, libName, libVersion, args);
    }

    @Override
    public void uploadNetErrorWithoutTaskId(final Context context, final String urlCalled,
                                            final String reponseCode, final String errorCode, final String libName,
                                            final String libVersion, final Map<String, String> args) {
        final int taskId = PreferenceStore.getActiveChannel(context);
        if(taskId == 0){
            return;
        }
        super.uploadNetError(context, taskId, urlCalled, reponseCode, errorCode, libName, libVersion, args);
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addDetailedEvent(context, taskId, urlCalled, reponseCode, errorCode, libName, libVersion, args);
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String urlCalled) {
        // reportMethodCall files an error for an empty url, but the request is still queued below
        // under the login type with that empty url.
        super.reportMethodCall(context, taskId, urlCalled, "gameLoginCorrect", 1004);
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addStringEvent(context, "login", taskId, urlCalled);

        logWarning("game login success");
    }

    @Override
    public void gameLoginError(Context context, int taskId, String urlCalled,
            String errorCode, String errorDescription) {
        // reportNetError records the error code and description, and addTimedEvent receives the
        // same values under the login type.
        super.reportNetError(context, taskId, urlCalled, errorCode, errorDescription, "gameLoginError", 1005);
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addTimedEvent(context, "login", taskId, urlCalled, errorCode, errorDescription);

        logWarning("game login fail");
    }


    @Override
    public void gameUpdateCorrect(Context context, int taskId, String urlCalled) {
        // Follows the same flow as gameLoginCorrect, with code 1013 and the mxsupdate type in
        // place of login.
        super.reportMethodCall(context, taskId, urlCalled, "gameUpdateCorrect", 1013);
        if (context == null || taskId < 1) {
            return;
        }
        RequestManager.getInstance().addStringEvent(context, "mxsupdate", taskId, urlCalled);

        logWarning("resource update success");
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String urlCalled,
            String errorCode, String errorDescription) {
        super.reportNetError(context, taskId, urlCalled, errorCode, errorDescription, "gameUpdateError", 1014);
        if (context == null || taskId < 1) {
            return;
        }

        RequestManager.getInstance().addTimedEvent(context, "mxsupdate", taskId, urlCalled, errorCode, errorDescription);

        logWarning("resource update fail");
    }

    @Override
    @Deprecated
    public void checkLogin(Context context, int taskId, String domainUrl,
            String userName, int level) {
        super.checkLogin(context, taskId, domainUrl, userName, level);
        // An empty domain stops the check here, after the base class has already filed its
        // gameServerName error.
        if (context == null || taskId < 1 || TextUtils.isEmpty(domainUrl)) {
            return;
        }

        // A new NetCheckLoginTask is created per call. Its callback hands back the task id as
        // text, which Integer.parseInt turns back into an int, so that text must be a decimal
        // integer.
        NetCheckLoginTask netCheckTask = new NetCheckLoginTask(context);
        netCheckTask.start(taskId, domainUrl, userName, new NetCheckLoginTask.LoginCheckCallback() {

            @Override
            public void onResult(Context context, String taskIdText, String userName, String operator, int level, EventParams event) {
                RequestManager.getInstance().addTaskEvent(context, Integer.parseInt(taskIdText), userName, operator, level, event);
            }
        });
    }

    @Override
    @Deprecated
    public void checkUpdate(Context context, int taskId, String updateDomain, int operator) {
        super.checkUpdate(context, taskId, updateDomain, operator);
        // Only the context and task id are checked here, so the update task starts even with an
        // empty domain.
        if (context == null || taskId < 1) {
            return;
        }

        NetCheckUpdateTask netCheckTask = new NetCheckUpdateTask(context);
        netCheckTask.start(taskId, updateDomain, new NetCheckUpdateTask.UpdateCheckCallback() {

            @Override
            public void onResult(Context context, int taskId, String updateDomain, int result,
                List<CheckUpdateInfo> allDomainEventList) {

                RequestManager.getInstance().addListEvent(context, taskId, updateDomain, result, allDomainEventList);
            }
        });
    }


    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // The base call's null result is discarded; it runs only for its tracker record. A null
        // context yields an empty map here, never null.
        super.getDeviceInfo(context);
        if (context == null) {
            return new HashMap<>();
        } else {
            String existDeviceUUID = DeviceUtils.getExistDeviceUUID(context);
            // With a stored device UUID the provider's info is returned. Without one, devices for
            // which ifSupportMiitDevice is true get an empty map, and all others fall back to the
            // provider.
            if (!TextUtils.isEmpty(existDeviceUUID)) {
                return DeviceInfoProvider.getInstance().getDeviceInfo(context);
            } else if (DeviceUtils.ifSupportMiitDevice(context)) {
                return new HashMap<>();
            } else {
                return DeviceInfoProvider.getInstance().getDeviceInfo(context);
            }
        }

    }

    @Override
    public void getDeviceInfo(final Context context, final DeviceInfoListener infoListener) {
        super.getDeviceInfo(context, infoListener);
        // Each call starts MiitSDKWrapper initialisation again. The listener is called only from
        // the validation callback, and a null listener just gets the debug log.
        MiitSDKWrapper.getInstance().initMiitSDK(context, new MiitSDKListener() {
            @Override
            public void onMiitSDKFinishValidation(String msg) {
                Logger.debug("getDeviceInfo() uuid:" + msg);

                if (infoListener != null) {
                    infoListener.onDeviceInfoComplete(DeviceInfoProvider.getInstance().getDeviceInfo(context));
                }

            }
        });

    }

    @Override
    public void dispose(Context context) {
        // Only the tracker is released; the initialized flag and the managers set up by
        // initAppInfo stay as they are.
        super.dispose(context);
    }
    @Override
    @Deprecated
    public void setGooglePlayAdId(Context context, String adId) {
        // Storing the id does not depend on the tracker: the base call may return early, but the
        // value is still saved whenever the context is non-null.
        super.setGooglePlayAdId(context, adId);
        if (context == null) {
            return;
        }
        PreferenceStore.setAdId(context, adId);
    }
    @Override
    @Deprecated
    public void setAfId(Context context, String afId) {
        super.setAfId(context, afId);
        if (context == null) {
            return;
        }
        PreferenceStore.setAfId(context, afId);
    }

    @Override
    public boolean isInit() {
        // True only after a valid initAppInfo, since initStorage is reached only past the taskId
        // and appId check. It stays true after dispose.
        return initialized.get();
    }

    private void logWarning(String log) {
        Log.i("DfgaPlatform", "====wmwarning====>" + log);
    }
}
