/*
 * Static helpers that read device facts from Build and system resources, make one random session
 * id per process, format the current time and pick the udid.
 */
package com.tortatix.dfga.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brimemex.framework.base.device.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and time facts that go into each event.
 */
public class DateDeviceUtils {

    /** One session a process: made on the first call. */
    private static String sessionId;

    public static synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            // A random UUID without dashes, 32 hex characters, reused by every later call in this
            // process; the context is not read.
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Width x height of the display in pixels, for example "1080x1920". */
    public static String getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** "pad" on a large screen, else "phone". */
    public static String getDeviceType() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // A masked size of LARGE or XLARGE gives pad; SMALL, NORMAL and UNDEFINED give phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The ad id when there is one, else the AppsFlyer id, else the device id. "NULL" counts as absent.
     */
    public static String getUdid(Context context, String adId, String afId) {
        // Ids the check rejects are passed on as null, so DeviceUtils falls through to the next
        // source.
        return DeviceUtils.getDfgaUdid(context, DeviceUtils.isValidMiitCode(adId) ? adId : null,
                DeviceUtils.isValidMiitCode(afId) ? afId : null);
    }

    public static String getCurrentTime() {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; the
        // device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
