/*
 * Local notifications are scheduled through AlarmReceiver, and each gets the next id from a
 * per-instance counter. The loop variant depends on startAlarm having appended its PendingIntent
 * to AlarmReceiver.piList, and re-arms that same intent as a repeating alarm.
 */
package com.brimemex.smdl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Local notifications: AlarmReceiver shows each one when its alarm fires. Delays and gaps are in
 * seconds; ClearLocalNotification cancels every alarm set here, loops included.
 */
public class XgPushSDK {
    private final Activity mActivity;
    private int mNextId = 0;

    public XgPushSDK(Activity activity) {
        mActivity = activity;
    }

    public void PushLocalNotification(long delay, String title, String content, String objectName) {
        // mNextId++ hands out 0, 1, 2 and so on. The delay in seconds is narrowed to int for
        // startAlarm.
        AlarmReceiver.startAlarm(mActivity, title, content, (int) delay, mNextId++);
    }

    /** The first notification comes after one gap, then one every gap until cleared. */
    public void PushLocalNotificationLoop(long gap, String title, String content, String objectName, int hasRange) {
        AlarmReceiver.startAlarm(mActivity, title, content, (int) gap, mNextId++);
        // This takes the last entry of piList, relying on startAlarm having just added this
        // alarm's PendingIntent there.
        PendingIntent pending = AlarmReceiver.piList.get(AlarmReceiver.piList.size() - 1);
        AlarmManager alarm = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with the same PendingIntent replaces the earlier one. With gap 60, it
        // first fires 60000 ms from now and then every 60000 ms.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + gap * 1000, gap * 1000, pending);
    }

    public void ClearLocalNotification() {
        AlarmReceiver.clearNotification(mActivity);
    }
}
