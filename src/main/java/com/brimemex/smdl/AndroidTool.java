/*
 * Static helpers that each return one reading and keep no state between calls. RAM and MAC come
 * from DeviceUtils, the CPU frequency from the kernel's sysfs file for cpu0, and the foreground
 * check from the ActivityManager's list of running processes. The CPU, MAC and foreground readings
 * fall back to an empty string or false when nothing is available.
 */
package com.brimemex.smdl;

import android.app.ActivityManager;
import android.content.Context;

import com.brimemex.framework.base.device.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Device readings used by the game activity: RAM, CPU frequency, Wi-Fi MAC and whether this app is
 * in the foreground.
 */
public class AndroidTool {

    /** Total RAM in MB. */
    public static int getTotalRamInt(Context context) {
        // Bytes are divided by 1048576 in integer division, which truncates; e.g. 4294967296 gives
        // 4096, and 2000000000 gives 1907.
        return (int) (DeviceUtils.getSystemTotalMemory(context) / (1024 * 1024));
    }

    public static String getTotalRam(Context context) {
        return String.valueOf(getTotalRamInt(context));
    }

    /** The CPU's max frequency in kHz as the kernel reports it, or "" when it can't be read. */
    public static String GetCPUFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // An empty file gives "" rather than null, and any read error, such as a missing file,
            // also gives "".
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" when there is none. */
    public static String getAdresseMAC(Context context) {
        String mac = DeviceUtils.getMacAddress(context);
        return mac == null ? "" : mac;
    }

    /** Whether this app's process is the foreground one. */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the entry under this process's pid counts, and any importance other than
            // foreground, such as cached, gives false.
            if (process.pid == android.os.Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no entry has this pid, the answer is false as well.
        return false;
    }
}
