// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
// Sign-in answers a local guest account; billing answers unpaid;
// product details come from a catalogue that the caller fills with putProduct.
package com.prilevio.sdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.base.utils.PL;
import com.prilevio.base.bean.SGameLanguage;
import com.prilevio.base.bean.SPayType;
import com.prilevio.base.cfg.ResConfig;
import com.prilevio.data.login.ILoginCallBack;
import com.prilevio.data.login.response.SLoginResponse;
import com.prilevio.pay.gp.util.SkuDetails;
import com.prilevio.pay.utils.GamaQueryProductListener;
import com.prilevio.sdk.callback.IPayListener;
import com.velrador.ada.plug.af.GamaAf;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GamaImpl implements IGama {
    private static final String TAG = "GamaStandIn";
    private static final Map<String, String> catalogue = new HashMap<>();
    private static volatile List<String> roleInfo;
    private static volatile int platformOpenCount = 0;

    /** Adds a product, with its price text, to the catalogue that gamaQueryProductDetail answers from. */
    public static synchronized void putProduct(String productId, String price) {
        catalogue.put(productId, price);
    }

    public static synchronized void clearProducts() {
        catalogue.clear();
    }

    /** The last role registered: roleId, roleName, roleLevel, vipLevel, serverName, serverId; null before any. */
    public static List<String> registeredRoleInfo() {
        return roleInfo;
    }

    public static int platformOpenCount() {
        return platformOpenCount;
    }

    @Override
    public void initSDK(Activity activity, SGameLanguage language) {
        PL.i(TAG, "initSDK " + language);
    }

    @Override
    public void onCreate(Activity activity) {
        GamaAf.activeAf(activity);
    }

    @Override
    public void onResume(Activity activity) {
        GamaAf.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GamaAf.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void login(Activity activity, ILoginCallBack callBack) {
        SharedPreferences prefs = activity.getSharedPreferences("gama_stand_in", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        String playerIp = InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + ResConfig.getConfigInAssetsProperties(activity, "gama_player_port");
        callBack.onLogin(new SLoginResponse(userId, UUID.randomUUID().toString(),
                String.valueOf(System.currentTimeMillis()), playerIp));
    }

    @Override
    public void pay(Activity activity, SPayType payType, String cpOrderId, String productId, String extra,
                    IPayListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("paid", false);
        bundle.putString("productId", productId);
        bundle.putString("cpOrderId", cpOrderId);
        listener.onPayFinish(bundle);
    }

    @Override
    public void gamaTrack(Context context, String eventName, Map<String, Object> eventValues, Object options) {
        GamaAf.trackEvent(context, eventName, eventValues);
    }

    @Override
    public void registerRoleInfo(Activity activity, String roleId, String roleName, String roleLevel, String vipLevel,
                                 String serverName, String serverId) {
        roleInfo = Arrays.asList(roleId, roleName, roleLevel, vipLevel, serverName, serverId);
    }

    @Override
    public void openWebPage(Activity activity, GamaOpenWebType type, String url, ISdkCallBack callBack) {
        if (type == null || (type == GamaOpenWebType.CUSTOM_URL && TextUtils.isEmpty(url))) {
            callBack.failure();
            return;
        }
        PL.i(TAG, "openWebPage " + type + " " + url);
        callBack.success();
    }

    @Override
    public void openPlatform(Activity activity) {
        platformOpenCount++;
    }

    @Override
    public void gamaQueryProductDetail(Activity activity, SPayType payType, List<String> productIds,
                                       GamaQueryProductListener listener) {
        Map<String, SkuDetails> found = new LinkedHashMap<>();
        synchronized (GamaImpl.class) {
            for (String id : productIds) {
                if (catalogue.containsKey(id)) {
                    found.put(id, new SkuDetails(catalogue.get(id)));
                }
            }
        }
        listener.onQueryResult(found);
    }

    @Override
    public void gamaShare(Activity activity, GamaThirdPartyType type, String title, String content, String url,
                          ISdkCallBack callBack) {
        if (type == null) {
            callBack.failure();
            return;
        }
        PL.i(TAG, "share to " + type + ": " + title + " " + url);
        callBack.success();
    }
}
