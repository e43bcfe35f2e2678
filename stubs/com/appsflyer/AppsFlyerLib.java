// Stand-in for the AppsFlyer SDK (ad attribution service), which is not rebuilt here: it records what it is given.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> loggedEvents = new ArrayList<>();
    private String devKey;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    /**
     * The listener and context are ignored here; the real init keeps the listener and later calls
     * it with conversion data.
     */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public synchronized void start(Context context) {
        started = true;
    }

    /** Prints the event on one line and keeps that line. */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Nothing reaches AppsFlyer's servers here, unlike the real logEvent.
        String line = "AppsFlyer logEvent " + eventName + " " + eventValues;
        System.out.println(line);
        loggedEvents.add(line);
    }

    /** An id made once and kept in the app's preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** The dev key given to init, null before. */
    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Every event line logged so far: "AppsFlyer logEvent name {values}". */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
