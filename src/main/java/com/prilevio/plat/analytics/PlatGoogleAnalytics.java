// Stand-in for Google Analytics (an outside service), which is not part of this build: each event is logged.
package com.prilevio.plat.analytics;

import android.app.Activity;

import com.prilevio.plat.utils.Lg;

/**
 * Each tracker event is only written through Lg, tagged with the simple class name of the activity
 * it was built with.
 */
public class PlatGoogleAnalytics {

    private final Activity activity;

    public PlatGoogleAnalytics(Activity activity) {
        this.activity = activity;
    }

    /**
     * Example: category "video" and label "open" from MainActivity log "googleTrackerEvent
     * MainActivity video: open".
     */
    public void googleTrackerEvent(String category, String label) {
        Lg.d("googleTrackerEvent " + activity.getClass().getSimpleName() + " " + category + ": " + label);
    }
}
