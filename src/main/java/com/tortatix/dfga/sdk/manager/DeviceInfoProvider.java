/*
 * Builds the device block sent with each upload as key/value pairs: hardware, OS, screen, memory,
 * package and locale facts, plus id fields chosen by the access type set in init. The ad and
 * AppsFlyer ids are read from PreferenceStore once per call. They feed udid and, on overseas
 * builds, are also sent as their own fields.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.os.Build;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.util.DateDeviceUtils;

import java.util.Locale;

/**
 * The device block of every upload. Main-land builds carry the device's MSA ids, overseas builds
 * the ad and AppsFlyer ids.
 */
public class DeviceInfoProvider {

    /**
     * OVERSEA until init runs; volatile, so an init on one thread is seen by getDeviceInfo on
     * another.
     */
    private volatile AccessType accessType = AccessType.OVERSEA;

    public static DeviceInfoProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The context is not read.
     */
    public void init(Context context, AccessType accessType) {
        this.accessType = accessType;
    }

    public DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        String adId = PreferenceStore.getAdId(context);
        String afId = PreferenceStore.getAfId(context);
        info.put("ndid", DeviceUtils.getDeviceUUID(context));
        info.put("udid", DateDeviceUtils.getUdid(context, adId, afId));
        info.put("dmd", Build.MODEL);
        info.put("dbd", Build.BRAND);
        info.put("dss", Build.VERSION.RELEASE);
        info.put("dtp", DateDeviceUtils.getDeviceType());
        info.put("dsz", DateDeviceUtils.getScreenSize());
        info.put("mmr", String.valueOf(DeviceUtils.getSystemTotalMemory(context)));
        String mac = DeviceUtils.getMacAddress(context);
        // A missing MAC is sent as the text NULL rather than left out.
        info.put("mac", mac != null ? mac : "NULL");
        info.put("pn", context.getPackageName());
        info.put("lag", Locale.getDefault().toString());
        // Only one id set is sent: MAIN_LAND gets the three Miit ids, and every other access type
        // gets adid and afid.
        if (accessType == AccessType.MAIN_LAND) {
            info.put("oaid", DeviceUtils.getMiitOAID(context));
            info.put("vaid", DeviceUtils.getMiitVAID(context));
            info.put("aaid", DeviceUtils.getMiitAAID(context));
        } else {
            info.put("adid", adId);
            info.put("afid", afId);
        }
        return info;
    }

    private static class Holder {
        private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();
    }
}
