// Stand-in for androidx.core (served only as an AAR, which Maven can't put on a compile class path):
// the called members, over the platform's own classes.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
