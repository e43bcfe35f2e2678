/*
 * A mutable holder for one task's ids and version, with setters that can be chained.
 */
package com.tortatix.dfga.sdk.bean;

/**
 * The identifiers one task (one business line of the game) registers with initAppInfo.
 */
public class TaskInfo {

    private int taskId;

    private int appId;

    private int channelId;

    private String taskVersion;

    /**
     * Leaves the ints at 0 and taskVersion null until the setters fill them.
     */
    public TaskInfo() {
    }

    /**
     * Sets all four at once, for example new TaskInfo(7, 100, 3, "1.0").
     */
    public TaskInfo(int taskId, int appId, int channelId, String taskVersion) {
        this.taskId = taskId;
        this.appId = appId;
        this.channelId = channelId;
        this.taskVersion = taskVersion;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Each setter returns this, so a TaskInfo can be filled in one chained expression.
     */
    public TaskInfo setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public TaskInfo setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public int getChannelId() {
        return channelId;
    }

    public TaskInfo setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public TaskInfo setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    @Override
    public String toString() {
        // Puts taskVersion in quotes, unlike the int fields, so its exact text is visible in logs.
        return "TaskInfo{taskId=" + taskId + ", appId=" + appId + ", channelId=" + channelId
                + ", taskVersion='" + taskVersion + "'}";
    }
}
