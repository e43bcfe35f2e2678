/*
 * Answers from the window's current insets on each call, so the result can change once the decor
 * view is attached.
 */
package com.brimemex.smdl;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/** Tells whether the screen has a notch, that is whether the window reports a display cutout. */
public class NotchScreenTool {

    public static boolean isNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null while the decor view is not attached, which gives false, the
        // same answer as on older Android versions.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
