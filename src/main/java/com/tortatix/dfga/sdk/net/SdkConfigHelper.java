/*
 * Looks up server endpoints in the app's manifest meta-data, keyed by a prefix plus the current
 * access type's name, and builds request URLs by appending paths. The access type starts as
 * OVERSEA and changes only through setConfig, so calls made before setConfig read the overseas
 * keys.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.util.AppContext;
import com.tortatix.dfga.sdk.util.Logger;

/**
 * The server's addresses. The endpoint for each access type is a setting that ships with the app:
 * the manifest meta-data "dfga.endpoint.OVERSEA" / "dfga.endpoint.MAIN_LAND", with its backup in
 * "dfga.backup.OVERSEA" / "dfga.backup.MAIN_LAND". Event, raw and config URLs are paths on it.
 */
public class SdkConfigHelper {

    private static volatile AccessType accessType = AccessType.OVERSEA;

    public static void setConfig(DfgaConfig config) {
        accessType = config.accessType;
    }

    public static String getEndpoint() {
        return setting(AppContext.getContext(), "dfga.endpoint.");
    }

    /** The backup endpoint of the access type; the endpoint given is the one that failed. */
    public static String getBackupUrl(String endpoint) {
        // The argument is not read; the result depends only on the access type, for example the
        // key dfga.backup.MAIN_LAND.
        return setting(AppContext.getContext(), "dfga.backup.");
    }

    public static String getUrl(String endpoint) {
        return endpoint + "/event";
    }

    public static String getRawUrl(String endpoint) {
        return endpoint + "/raw";
    }

    /** The interval config of the task; read with the caller's context, before AppContext is set. */
    public static String getConfigUrl(Context context, int taskId) {
        // Task 12 on endpoint E gives E/config?tid=12; a missing endpoint yields a URL that starts
        // with null.
        return setting(context, "dfga.endpoint.") + "/config?tid=" + taskId;
    }

    private static String setting(Context context, String prefix) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key gives null without a log line; an app with no meta-data at all throws
            // here, which is logged and also gives null.
            return metaData.getString(prefix + accessType.name());
        } catch (Exception e) {
            Logger.error("no setting " + prefix + accessType + ": " + e);
            return null;
        }
    }
}
