/*
 * Schedules delayed local notifications and shows them when the alarm fires while the app is in
 * the background. startAlarm packs the title and message into an Intent aimed at this receiver,
 * sets a wakeup alarm and records the PendingIntent in the static piList. clearNotification
 * cancels every posted notification and every recorded alarm, then empties the list. onReceive
 * reads the extras back and posts a notification whose tap opens the MainActivity class, loaded by
 * name.
 */
package com.brimemex.smdl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Lives for the process. Only alarms set through startAlarm are tracked, so clearNotification
	 * can cancel only those. Reusing an id adds the same PendingIntent again.
	 */
	public static List<PendingIntent> piList = new ArrayList<PendingIntent>();
	/**
	 * 设置本地推送
	 * @param activity unity主activity
	 * @param title 标题
	 * @param message 内容
	 * @param delaySecond 延迟时间（s）
	 * @param pddingIntentId PendingIntent 的 requestCode
	 */
	public static void startAlarm(Activity activity,String title,String message,int delaySecond,int pddingIntentId) {
        
		//从当前时间 延迟delaySecond 
		Calendar c =  Calendar.getInstance();
		// For example, delaySecond 3600 gives a trigger time one hour from now, in wall-clock
		// milliseconds as RTC_WAKEUP expects.
		c.add(Calendar.SECOND, delaySecond);
		long startTime = c.getTimeInMillis();
		
        AlarmManager alarm = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, AlarmReceiver.class);
        System.out.println(activity.getPackageName());
        intent.putExtra("name", activity.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("label", message);
        // With FLAG_UPDATE_CURRENT, a repeated pddingIntentId reuses the existing PendingIntent
        // with the new extras, and AlarmManager.set then replaces the earlier alarm instead of
        // adding a second.
        PendingIntent pending = PendingIntent.getBroadcast(activity,pddingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarm.set(AlarmManager.RTC_WAKEUP, startTime, pending);
        piList.add(pending);
        
    }
	/**
	 * 清除所有通知并取消已设置的闹钟
	 */
	public static void clearNotification(Context context){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		for (PendingIntent pendingIntent : piList) {
			alarm.cancel(pendingIntent);
		}
		piList.clear();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	   	// 需要检测应用是否退到了后台 
	   	if(AndroidTool.isForeground(context)){
	   		// An alarm that fires while the game is in front shows nothing and is not rescheduled.
	   		return;
	   	}
	   	
	 	NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	 	
	 	// "title" and "label" are the extras written by startAlarm.
	 	Bundle bundle = intent.getExtras();
	 	System.out.println(bundle.get("title"));
	 	
	     Class<?> cls;
	     try {
	            // If the class cannot be loaded, the notification is dropped.
	            cls = context.getClassLoader().loadClass("com.brimemex.smdl.MainActivity");
	        } catch (ClassNotFoundException e) {
	            e.printStackTrace();
	            Log.i("lihua", e.toString());
	            return;
	        }
	 	 
	    PackageManager pm = context.getPackageManager();
	    ApplicationInfo applicationInfo;
		try {
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.i("lihua", e.toString());
            return;

		}
		// The application's own icon is used as the small icon.
		int noticon = applicationInfo.icon ;
	 	
	 	// 这样为了避免重叠
	 	int randomInt = (int)(Math.random()*10000) + 1;
	    // randomInt ranges from 1 to 10000. It serves both as this requestCode and as the
	    // notification id at the notify call, so notifications stay separate except on a chance
	    // collision.
	    PendingIntent pintent = PendingIntent.getActivity(context,randomInt, new Intent(context, cls), 0);
	    
	   // Auto-cancel removes the notification when tapped. Sound and vibration use the system
	   // defaults.
	   Notification notify = new NotificationCompat.Builder(context).setSmallIcon(noticon).setTicker("通知来了")
	    .setContentTitle((String)bundle.get("title")).setContentText((String)bundle.get("label"))
	    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
	    .setOngoing(false).setDefaults(  Notification.DEFAULT_SOUND |  Notification.DEFAULT_VIBRATE ).setContentIntent(pintent).build();  
	    
	   manager.notify(randomInt, notify);
	   
	}
	   
}
