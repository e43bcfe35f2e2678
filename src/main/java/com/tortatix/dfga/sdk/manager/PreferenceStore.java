/*
 * Persists the SDK's settings and per-task records in one private SharedPreferences file named
 * "PreferenceManager". Every method reads it through preferences() and writes it through editor().
 * init() takes a DfgaConfig, stores its ad and AF ids, runs the daily installed-app scan and
 * stores the single app id, platform and media id. saveTaskInfo() writes each task record under
 * keys suffixed with the task id, and getTaskInfo() reads it back field by field as
 * TaskInfoCache's disk fallback. Most setters use commit(), so the write is done before they
 * return, while saveTaskInfo() and setAppScanList() use apply().
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.event.RequestManager;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.util.AppUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceStore {

    /**
     * 获得 Create an editor for makeing changes in this preference.
     * @param context Container Context
     * @return @{@link SharedPreferences.Editor} SharedPreferences 编辑器
     */
    private static synchronized SharedPreferences.Editor editor(final Context context) {
        return preferences(context).edit();
    }

    /**
     * 获得SharedPreferences
     *
     * @param context Container Context
     * @return @{@link SharedPreferences} 获得SharedPreferences
     */
    private static synchronized SharedPreferences preferences(final Context context) {
        return context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
    }

    /**
     * scanAppList tags its event with the config's taskId. An empty ad or AF id in the config
     * overwrites any stored one with "", while a zero app or media id or a null platform leaves
     * the stored value untouched.
     */
    public static synchronized void init(Context context, DfgaConfig dfgaConfig) {
        Logger.debug("PreferencesTools", "init() dfgaConfig: " + dfgaConfig);

        setAdId(context, dfgaConfig.adId);
        setAfId(context, dfgaConfig.afId);
        scanAppList(context, dfgaConfig.taskId);
        setOneAppId(context, dfgaConfig.oneAppId);
        setOnePlatform(context, dfgaConfig.platform);
        setOneMediaId(context, dfgaConfig.mediaId);
    }

    /**
     * Runs at most once per 24 hours, based on the stored time of the last scan in epoch seconds.
     * On the first scan, or when the saved list is empty, it only saves the current list as a
     * baseline and sends nothing. Later scans compare the saved and current lists, save the
     * current one and send an "appList" event for taskId with the kept, added and removed
     * packages.
     */
    public static synchronized void scanAppList(Context context, int taskId) {
        long currentTime = System.currentTimeMillis() / 1000L;
        long interval = getScanAppListInterval(context);
        Logger.debug("currentTime " + currentTime + "----------interval " + interval);

        // 大于24小时执行扫描应用列表的策略
        long scanInterval = 24 * 60 * 60;

        // A stored value of 0 means no scan has run yet. Example: last scan at 1000 and now 87400
        // gives 86400, which is not above the limit, so it returns; at 87401 it scans.
        if ((interval != 0) && (currentTime - interval <= scanInterval)) {
            Logger.debug("app scan:interval != 0 || currentTime - interval <= INTERVAL_APP_SCAN");
            return;
        } else {
            Logger.debug("interval == 0 || currentTime - interval > INTERVAL_APP_SCAN");
            // The time is committed before scanning, so if anything below throws, the next attempt
            // still waits another day.
            setScanAppListInterval(context, currentTime);

            List<String> formerVector = AppUtils.getFormerInstalledApps(context);
            if ((formerVector == null) || (formerVector.size() == 0)) {
                List<String> now = AppUtils.getInstalledApps(context);
                AppUtils.saveInstalledApps(context, now);
            } else {
                List<String> nowVector = AppUtils.getInstalledApps(context);
                List<String> both = AppUtils.getCommonApps(formerVector, nowVector);
                List<String> add = AppUtils.getNewApps(formerVector, nowVector);
                List<String> del = AppUtils.getRemovedApps(formerVector, nowVector);
                Map<String, String> content = new HashMap<>();
                // Each list is sent as Arrays.toString text such as "[a, b]", not as JSON.
                content.put("both", Arrays.toString(both.toArray()));
                content.put("add", Arrays.toString(add.toArray()));
                content.put("del", Arrays.toString(del.toArray()));
                AppUtils.saveInstalledApps(context, nowVector);
                RequestManager.getInstance().addMiitEvent(context, taskId, "appList", content);
            }
        }
    }

    /**
     * Overwrites preference_task_id with this task's id, while the app id, channel id and version
     * go under keys that end in the task id, so records for several tasks live side by side.
     * apply() writes to disk in the background, but reads through the same preferences see the new
     * values at once.
     */
    public static synchronized void saveTaskInfo(Context context, TaskInfo taskInfo) {
        int taskId = taskInfo.getTaskId();
        SharedPreferences.Editor editor = editor(context);
        editor.putInt(PREFERENCE_TASK_ID, taskId);
        editor.putInt(taskAppIdKey(taskId), taskInfo.getAppId());
        editor.putInt(taskChannelIdKey(taskId), taskInfo.getChannelId());
        editor.putString(taskVersionKey(taskId), taskInfo.getTaskVersion());
        editor.apply();
    }

    /**
     * 获取存储的应用信息
     */
    public static synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        // For a task never saved, the fields come back as appId 0, channelId 0 and an empty
        // version, and TaskInfoCache.isValid() rejects the zero appId.
        return new TaskInfo()
                .setAppId(getAppId(context, taskId))
                .setChannelId(getChannelId(context, taskId))
                .setTaskVersion(getTaskVersion(context, taskId))
                .setTaskId(taskId);
    }

    public static synchronized int getTaskId(Context context) {
        return preferences(context).getInt(PREFERENCE_TASK_ID, 0);
    }

    public static synchronized int getAppId(Context context, int taskId) {
        return preferences(context).getInt(taskAppIdKey(taskId), 0);
    }

    public static synchronized String getTaskVersion(Context context, int taskId) {
        return preferences(context).getString(taskVersionKey(taskId), "");
    }

    public static synchronized int getChannelId(Context context, int taskId) {
        return preferences(context).getInt(taskChannelIdKey(taskId), 0);
    }

    /**
     * 获得间隔时间
     */
    public static synchronized int getIntervalTime(Context context) {
        // Falls back to 3 until setIntervalTime stores a value.
        return preferences(context).getInt(PREFERENCE_INTERVAL_TIME, 3);
    }

    /**
     * 设置间隔时间
     */
    public static synchronized void setIntervalTime(Context context, int intervalTime) {
        editor(context).putInt(PREFERENCE_INTERVAL_TIME, intervalTime).commit();
    }

    /**
     * 获得数据包数量
     */
    public static synchronized int getPiece(Context context) {
        return preferences(context).getInt(PREFERENCE_PIECE, 0);
    }

    /**
     * 设置数据包数量
     */
    public static synchronized void setPiece(Context context, int piece) {
        editor(context).putInt(PREFERENCE_PIECE, piece).commit();
    }

    // 获得监测数据 间隔时间
    public static synchronized int getMonitorIntervalTime(Context context) {
        // Falls back to 60 until setMonitorIntervalTime stores a value.
        return preferences(context).getInt(PREFERENCE_MONITOR_INTERVAL_TIME, 60);
    }

    // 设置监测数据 间隔时间
    public static synchronized void setMonitorIntervalTime(Context context, int monitor_interval_time) {
        editor(context).putInt(PREFERENCE_MONITOR_INTERVAL_TIME, monitor_interval_time).commit();
    }

    // 获得监测数据包的数量
    public static synchronized int getMonitorPiece(Context context) {
        return preferences(context).getInt(PREFERENCE_MONITOR_PIECE, 0);
    }

    // 设置监测数据包的数量
    public static synchronized void setMonitorPiece(Context context, int monitor_piece) {
        editor(context).putInt(PREFERENCE_MONITOR_PIECE, monitor_piece).commit();
    }

    // 设置广告ID
    public static void setAdId(Context context, String adId) {
        // Null and empty ids are both stored as "", so once this has run getAdId returns ""
        // instead of its "NULL" default; the same value goes to DeviceUtils.
        editor(context).putString(PREFERENCE_AD_ID, !TextUtils.isEmpty(adId) ? adId : "").commit();
        DeviceUtils.setAdid(context, TextUtils.isEmpty(adId) ? "" : adId);
    }

    // 获取广告ID
    public static String getAdId(Context context) {
        return preferences(context).getString(PREFERENCE_AD_ID, "NULL");
    }

    // 设置AF ID
    public static void setAfId(Context context, String afId) {
        // Same "" handling as setAdId, so getAfId returns "NULL" only if this never ran.
        editor(context).putString(PREFERENCE_AF_ID, TextUtils.isEmpty(afId) ? "" : afId).commit();
    }

    // 获取AF ID
    public static String getAfId(Context context) {
        return preferences(context).getString(PREFERENCE_AF_ID, "NULL");
    }

    // 设置上次扫描应用列表的时间（秒）
    public static void setScanAppListInterval(Context context, long interval) {
        // Stores the time of the last scan in epoch seconds, not a duration.
        editor(context).putLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, interval).commit();
    }

    // 获取上次扫描应用列表的时间（秒）
    public static long getScanAppListInterval(Context context) {
        return preferences(context).getLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, 0);
    }

    // 设置扫描应用列表
    public static void setAppScanList(Context context, List<String> list) {
        if (list != null) {
            // A null list is only logged and any stored list stays in place; an empty list is
            // stored as JSON.
            editor(context).putString(PREFERENCE_SCAN_APP_LIST, JsonUtils.toJson(list)).apply();
        } else {
            Logger.info("PreferenceManager", "setAppScanList list ------- is empty!!!!");
        }
    }

    // 获取扫描应用列表
    public static List<String> getAppScanList(Context context) {
        List<String> appList = new ArrayList<>();
        // With nothing stored, the result is a new empty list; otherwise it is parsed from the
        // JSON that setAppScanList wrote.
        String json = preferences(context).getString(PREFERENCE_SCAN_APP_LIST, "");
        if (!TextUtils.isEmpty(json)) {
            appList = JsonUtils.fromJson(json, new TypeToken<List<String>>(){});
        }
        return appList;
    }

    public static synchronized void setOneAppId(Context context, int appId) {
        // Zero is ignored, so a config without an app id keeps the stored one; getOneAppId returns
        // -1 when none was ever stored.
        if (appId == 0) {
            return;
        }
        editor(context).putInt(PREFERENCE_ONE_APP_ID, appId).commit();
    }

    public static synchronized int getOneAppId(Context context) {
        return preferences(context).getInt(PREFERENCE_ONE_APP_ID, -1);
    }

    public static synchronized void setOnePlatform(Context context, String platform) {
        // Only null is ignored; an empty string is stored as given, and getOnePlatform returns
        // null when nothing was stored.
        if (platform == null) {
            return;
        }
        editor(context).putString(PREFERENCE_ONE_PLATFORM, platform).commit();
    }

    public static synchronized String getOnePlatform(Context context) {
        return preferences(context).getString(PREFERENCE_ONE_PLATFORM, null);
    }

    public static synchronized void setOneMediaId(Context context, int mediaId) {
        // Zero is ignored as in setOneAppId, and getOneMediaId returns -1 when nothing was stored.
        if (mediaId == 0) {
            return;
        }
        editor(context).putInt(PREFERENCE_ONE_MEDIA_ID, mediaId).commit();
    }

    public static synchronized int getOneMediaId(Context context) {
        return preferences(context).getInt(PREFERENCE_ONE_MEDIA_ID, -1);
    }

    // 依次检查任务 4、2，返回第一个已保存 appId 的任务 ID，都没有则返回 0
    public static int getActiveChannel(Context context) {
        // An appId stored as 0 counts as absent, since 0 is also the default for a missing key.
        if (getAppId(context, 4) != 0) {
            return 4;
        } else if (getAppId(context, 2) != 0) {
            return 2;
        }

        return 0;
    }

    private static final String PREFERENCE_TASK_ID = "preference_task_id";
    private static final String PREFERENCE_INTERVAL_TIME = "preference_interval_time";
    private static final String PREFERENCE_PIECE = "preference_piece";
    private static final String PREFERENCE_MONITOR_INTERVAL_TIME = "preference_monitor_interval_time";
    private static final String PREFERENCE_MONITOR_PIECE = "preference_monitor_piece";
    /**
     * The helpers below append the task id to these prefixes, so task 4's app id lives under
     * "task_app_id_4". Changing any key string leaves values stored under the old key unread.
     */
    private static final String PREFERENCE_TASK_VERSION = "task_task_version_";
    private static final String PREFERENCE_APP_ID = "task_app_id_";
    private static final String PREFERENCE_CHANNEL_ID = "task_channel_id_";

    private static String taskAppIdKey(int taskId) {
        return PREFERENCE_APP_ID + taskId;
    }

    private static String taskVersionKey(int taskId) {
        return PREFERENCE_TASK_VERSION + taskId;
    }

    private static String taskChannelIdKey(int taskId) {
        return PREFERENCE_CHANNEL_ID + taskId;
    }

    private static final String PREFERENCE_AD_ID = "preference_ad_id";
    private static final String PREFERENCE_AF_ID = "preference_af_id";
    private static final String PREFERENCE_SCAN_APP_LIST_INTERVAL = "preference_scan_app_list_interval";
    private static final String PREFERENCE_SCAN_APP_LIST = "preference_scan_app_list";
    private static final String PREFERENCE_ONE_APP_ID = "dfga_one_app_id";
    private static final String PREFERENCE_ONE_PLATFORM = "dfga_one_platform";
    private static final String PREFERENCE_ONE_MEDIA_ID = "dfga_one_media_id";
}
