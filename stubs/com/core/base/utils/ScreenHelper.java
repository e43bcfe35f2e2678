// Stand-in for the Gama SDK's base utilities, doing their small real work.
package com.core.base.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** The activity's orientation and display size in pixels, as they are when it is made. */
public class ScreenHelper {
    private final boolean portrait;
    private final int screenWidth;
    private final int screenHeight;

    public ScreenHelper(Activity activity) {
        portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
