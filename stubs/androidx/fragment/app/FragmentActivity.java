// Stand-in for androidx.fragment (served only as an AAR, which Maven can't put on a compile class path,
// and whose code needs its own generated R): the called members, over the platform's android.app fragments.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
