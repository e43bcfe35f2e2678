/*
 * Checks that GamaAf forwards events to AppsFlyerLib only after activeAf has found a dev key in
 * the app's assets. The AppsFlyerLib on this classpath keeps each logged event as a string, which
 * the test reads back.
 */
package com.velrador.ada.plug.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamaAfTest {

    @Test
    public void eventsAreDroppedWithoutAKeyAndReachAppsFlyerAfterActivationWithTheShippedKey() {
        Context app = RuntimeEnvironment.getApplication();
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // An app whose assets hold no settings file: activeAf finds no key and leaves AppsFlyer off.
        Context noSettings = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // The system assets lack the app's settings file, so activeAf finds no key.
                return Resources.getSystem().getAssets();
            }
        };
        GamaAf.activeAf(noSettings);
        // The singleton may already hold events, so the test compares counts and indexes from this
        // size.
        int before = af.getLoggedEvents().size();
        GamaAf.trackEvent(app, "level_up", Collections.singletonMap("lv", "5"));
        GamaAf.trackEventPurchase(app, Collections.singletonMap("af_revenue", "30"));
        assertEquals(before, af.getLoggedEvents().size());

        GamaAf.activeAf(app);
        // The key comes from the settings file shipped in the app's assets.
        assertEquals("YOUR_APPSFLYER_DEV_KEY", af.getDevKey());
        assertTrue(af.isStarted());
        GamaAf.trackEvent(app, "level_up", Collections.singletonMap("lv", "5"));
        GamaAf.trackEventPurchase(app, Collections.singletonMap("af_revenue", "30"));
        List<String> events = af.getLoggedEvents();
        assertEquals("AppsFlyer logEvent level_up {lv=5}", events.get(before));
        // Purchases are logged under af_purchase with the map passed in.
        assertEquals("AppsFlyer logEvent af_purchase {af_revenue=30}", events.get(before + 1));
    }
}
