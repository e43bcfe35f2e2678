/*
 * Settings the game passes to initAppInfo, kept in public fields. Builder sets the task, app,
 * channel, version, access type and ad ids. debugMode, dbSize, miitSDKListener, oneAppId, platform
 * and mediaId have no Builder setter and must be assigned on the fields directly.
 */
package com.tortatix.dfga.sdk;

import com.brimemex.framework.base.device.MiitSDKListener;

/**
 * What the game hands to initAppInfo. Built with Builder; the SDK reads the fields.
 */
public class DfgaConfig {

    public int taskId;

    public int appId;

    public int channelId;

    public String taskVersion;

    /**
     * Null unless setAccessType is called.
     */
    public AccessType accessType;

    public String adId;

    public String afId;

    public boolean debugMode;

    /** The most events kept in the local database. */
    public int dbSize = 1000;

    public MiitSDKListener miitSDKListener;

    public int oneAppId;

    public String platform;

    public int mediaId;

    @Override
    public String toString() {
        // Prints only the task identity and access type, leaving out adId, afId and the remaining
        // fields.
        return "DfgaConfig{taskId=" + taskId + ", appId=" + appId + ", channelId=" + channelId
                + ", taskVersion=" + taskVersion + ", accessType=" + accessType + "}";
    }

    public static class Builder {

        /**
         * Every setter writes into this one instance.
         */
        private final DfgaConfig config = new DfgaConfig();

        public Builder setTaskId(int taskId) {
            config.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            config.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            config.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            config.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            config.afId = afId;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so setter calls made on the Builder afterwards
         * still change the returned config.
         */
        public DfgaConfig builder() {
            return config;
        }
    }
}
