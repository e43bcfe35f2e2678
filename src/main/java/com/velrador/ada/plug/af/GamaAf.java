/*
 * Sets up AppsFlyer tracking and forwards events to it, gated by one static flag. activeAf must
 * run first: it turns off IMEI and Android ID collection, reads the dev key from the assets
 * config, and only when the key is present initialises and starts the SDK and enables the flag.
 * trackEvent and trackEventPurchase log through the SDK only while the flag is set, and otherwise
 * drop the event with a log line.
 */
package com.velrador.ada.plug.af;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.core.base.utils.PL;
import com.prilevio.base.cfg.ResConfig;

import java.util.Map;

/**
 * appflyer统计
 */
public class GamaAf {
    private static final String TAG = GamaAf.class.getSimpleName();

    /**
     * Shared by every method; it stays false until activeAf finds a key, so events sent earlier
     * are discarded.
     */
    private static boolean isAfEnable = false;

    public static void activeAf(Context context) {
        // 屏蔽设备信息的收集
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);

        String dev_key = ResConfig.getConfigInAssetsProperties(context, "gama_ads_appflyer_dev_key");
        // A null or empty key leaves the SDK uninitialised and tracking off.
        if (TextUtils.isEmpty(dev_key)) {
            PL.e("af dev key empty!");
            isAfEnable = false;
        } else {
            isAfEnable = true;
            // All four callbacks are empty, so attribution results are ignored.
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {

                }

                @Override
                public void onConversionDataFail(String errorMessage) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {

                }

                @Override
                public void onAttributionFailure(String errorMessage) {

                }
            };

            AppsFlyerLib.getInstance().init(dev_key, conversionDataListener, context);
            AppsFlyerLib.getInstance().start(context);
        }
    }



    public static void onResume(Context context) {
        PL.i(TAG, "onResume");
        // The disabled check only logs; neither branch calls the SDK.
        if (!isAfEnable) {
            PL.i(TAG, "af disable");
            return;
        }
    }

    public static void onPause(Context context) {
        PL.i(TAG, "onPause");
        if (!isAfEnable) {
            PL.i(TAG, "af disable");
            return;
        }
    }

    /**
     * 统计自定义事件
     * @param context
     * @param eventName
     * @param eventValues
     */
    public static void trackEvent(Context context, String eventName, Map<String,Object> eventValues) {
        if (!isAfEnable) {
            PL.i(TAG, "af disable");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    /**
     * 统计自定义购买事件
     * @param context
     * @param eventValues
     */
    public static void trackEventPurchase(Context context, Map<String,Object> eventValues) {
        if (!isAfEnable) {
            PL.i(TAG, "af disable");
            return;
        }
        // Purchases reuse the generic path under the fixed name "af_purchase".
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValues);
    }

}
