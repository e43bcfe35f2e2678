package com.prilevio.plat.analytics;

import android.app.Activity;

import com.prilevio.plat.utils.Lg;

/**
 * The platform's Google Analytics events. Google Analytics is not part of this build: each event is logged.
 */
public class PlatGoogleAnalytics {

    private final Activity activity;

    public PlatGoogleAnalytics(Activity activity) {
        this.activity = activity;
    }

    public void googleTrackerEvent(String category, String label) {
        Lg.d("googleTrackerEvent " + activity.getClass().getSimpleName() + " " + category + ": " + label);
    }
}
