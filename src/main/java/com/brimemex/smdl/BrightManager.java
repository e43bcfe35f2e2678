/*
 * Keeps one brightness value for the activity and writes it into the window attributes when it
 * changes, on recover and on onResume. The stored value starts as BRIGHTNESS_OVERRIDE_NONE, so
 * until a value is set, onResume applies the system's brightness.
 */
package com.brimemex.smdl;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen brightness of the game window. The value set is remembered and applied again on onResume;
 * recover gives the screen back to the system's brightness.
 */
public class BrightManager {
    private final Activity mActivity;
    private float mBrightValue = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    public BrightManager(Activity activity) {
        mActivity = activity;
    }

    /** Without force a value equal to the remembered one is left as it is; with force it is applied again. */
    public void BrightnessSetValue(float value, boolean force) {
        // This is an exact float comparison; e.g. 0.5 after 0.5 is skipped unless force is set.
        if (!force && value == mBrightValue) {
            return;
        }
        mBrightValue = value;
        apply();
    }

    public void BrightnessRecover() {
        mBrightValue = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        apply();
    }

    public void onResume() {
        apply();
    }

    private void apply() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = mBrightValue;
        // The changed params must be set back on the window for the window to take up the new
        // brightness.
        mActivity.getWindow().setAttributes(lp);
    }
}
