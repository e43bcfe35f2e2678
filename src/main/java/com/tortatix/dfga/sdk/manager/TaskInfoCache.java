/*
 * Keeps task records in memory by task id, backed by PreferenceStore. registerTask() builds a
 * TaskInfo from a DfgaConfig, caches it and persists it, and getTaskInfo() answers from memory
 * first and from disk otherwise. The holder class creates the single instance on first use.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;

public class TaskInfoCache {

    public static TaskInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void registerTask(Context context, DfgaConfig dfgaConfig) {
        int taskId = dfgaConfig.taskId;
        TaskInfo taskInfo = new TaskInfo(taskId, dfgaConfig.appId, dfgaConfig.channelId, dfgaConfig.taskVersion);
        taskInfoMap.put(String.valueOf(taskId), taskInfo);

        PreferenceStore.saveTaskInfo(context, taskInfo);

        // Logs the record as read back from disk, not the one just cached.
        Logger.error(PreferenceStore.getTaskInfo(context, taskId).toString());
    }

    public synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        TaskInfo res;
        if (taskInfoMap.containsKey(String.valueOf(taskId))) {
            res = taskInfoMap.get(String.valueOf(taskId));
            Logger.info("get TaskInfo from memory" + " taskInfo:" + res);
        } else {
            // A disk result is not put into the map, so each call for an unregistered id reads
            // preferences again.
            res = PreferenceStore.getTaskInfo(context, taskId);
            Logger.info("get TaskInfo from disk" + " taskInfo:" + res);
        }
        return res;
    }

    public boolean isValid(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }

        if (taskInfo.getTaskId() <= 0) {
            Logger.error( "taskInfo: tid = " + taskInfo.getTaskId());
            if (Logger.isDebug()) {
                // When Logger.isDebug() is true, a missing task or app id throws; otherwise the
                // record is just reported invalid.
                throw new IllegalStateException("please call init app info first. tid = " + taskInfo.getTaskId());
            } else {
                return false;
            }
        }

        if (taskInfo.getAppId() <= 0) {
            Logger.error("taskInfo: aid = " + taskInfo.getAppId());
            if (Logger.isDebug()) {
                throw new IllegalStateException("please call initAppInfo first. aid:" + taskInfo.getAppId());
            } else {
                return false;
            }
        }

        return true;
    }

    private TaskInfoCache() {
    }

    /**
     * Keys are task ids as strings, e.g. "4"; only the synchronized methods touch it.
     */
    private HashMap<String, TaskInfo> taskInfoMap = new HashMap<>();

    private static class InstanceHolder {
        private static final TaskInfoCache INSTANCE = new TaskInfoCache();
    }
}
