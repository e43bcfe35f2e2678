/*
 * Static helpers that read the app's version code and list installed non-system packages. They
 * store and reload the previous scan through PreferenceStore and compare an old and a new scan to
 * find added, removed and kept packages. The comparison methods take the former list first and the
 * current list second. A last helper snapshots the live threads.
 */
package com.tortatix.dfga.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tortatix.dfga.sdk.manager.PreferenceStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUtils {

    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and above exposes the full long code; older levels only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//Android P 9.0 高版本
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Returns the version code as decimal text, e.g. 42 becomes "42", or "0" if the lookup
        // failed.
        return String.valueOf(getVersionCode(context));
    }

    public static List<String> getInstalledApps(Context context) {
        List<String> packageNames = new ArrayList<>();
        if (context != null) {
            List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo pi : packageInfo) {
                // Packages carrying FLAG_SYSTEM are left out, so only user-installed apps are
                // listed; a null context gives an empty list.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageNames.add(pi.packageName);
                }
            }
        } else {
            Logger.error("getInstallApp context is null!!!!");
        }
        return packageNames;
    }

    public static List<String> getFormerInstalledApps(Context context) {
        List<String> list = null;
        // Returns null, not an empty list, when the context is null.
        if (context != null) {
            list = PreferenceStore.getAppScanList(context);
        } else {
            Logger.info("AppUtils", "getFormerInstallApp context is null!!!!!");
        }
        return list;
    }

    public static void saveInstalledApps(Context context, List<String> appList) {
        Logger.debug("AppUtils", "save Installed AppList------------begin");
        PreferenceStore.setAppScanList(context, appList);
    }

    public static List<String> getNewApps(List<String> formerList, List<String> currentList) {
        List<String> list = null;
        // With a null or empty former list, the current list itself is returned, null included.
        // Otherwise the result holds current entries absent from former, e.g. former [a,b] and
        // current [b,c] give [c].
        if (formerList != null && formerList.size() != 0) {
            list = new ArrayList<>();
            if (currentList != null) {
                for (String pkg : currentList) {
                    if (!formerList.contains(pkg)) {
                        list.add(pkg);
                    }
                }
            }
        } else {
            list = currentList;
        }
        return list;
    }

    /**
     * With no former list nothing can have been removed, so the result is an empty list. With a
     * former list but a null currentList, the result is an empty list too.
     */
    public static List<String> getRemovedApps(List<String> formerList, List<String> currentList) {
        List<String> list = null;
        // e.g. former [a,b] and current [b,c] give [a]; List.contains makes each check linear in
        // the size of the current list.
        if (formerList != null && formerList.size() != 0) {
            list = new ArrayList<>();
            if (currentList != null) {
                for (String pkg : formerList) {
                    if (!currentList.contains(pkg)) {
                        list.add(pkg);
                    }
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<String> getCommonApps(List<String> formerList, List<String> currentList) {
        List<String> list = new ArrayList<>();
        // The result follows former-list order and is empty if either list is null or empty, e.g.
        // [a,b] and [b,c] give [b].
        if (formerList != null && formerList.size() > 0 && currentList != null && currentList.size() > 0) {
            for (String pkg : formerList) {
                if (currentList.contains(pkg)) {
                    list.add(pkg);
                }
            }
        }
        return list;
    }

    public static Set<Thread> getAllThreads() {
        Set<Thread> threadSet = new HashSet<>();
        try {
            // The key set of this snapshot holds the threads alive at the time of the call; on an
            // exception the empty set created above is returned.
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            threadSet = map.keySet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threadSet;
    }
}
