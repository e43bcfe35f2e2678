/*
 * A string map of device fields, with getters for three of its keys.
 */
package com.tortatix.dfga.sdk.bean;

import java.util.HashMap;

/**
 * The device block sent with every upload, keyed by wire name (ndid, dmd, dss, mmr, mac, dtp, udid, ...).
 */
public class DeviceInfo extends HashMap<String, String> {

    /**
     * Each getter is a plain map lookup, so it returns null when its key was never put.
     */
    public String getDeviceSys() {
        return get("dss");
    }

    public String getDeviceType() {
        return get("dtp");
    }

    public String getUniqueDeviceId() {
        return get("udid");
    }
}
