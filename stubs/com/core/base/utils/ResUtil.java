// Stand-in for the Gama SDK's base utilities, doing their small real work.
package com.core.base.utils;

import android.content.Context;

/** Resource ids by name, in the app's package (0 when there is none). */
public class ResUtil {

    public static int findLayoutIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int findViewIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
