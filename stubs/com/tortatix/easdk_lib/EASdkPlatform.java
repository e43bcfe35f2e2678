// Stand-in for the iwplay channel SDK (sign-in, billing; an outside service):
// plain. Init succeeds for a pay kind; login answers a local account and keeps the logout callback for
// sdkLogout; pay answers unpaid unless a test's own call setPaid(true) says otherwise; it takes note of the
// pay kind, the last pay and the last game info it gets; lifecycle calls do nothing.
package com.tortatix.easdk_lib;

import android.app.Activity;
import android.content.Intent;

import com.tortatix.easdk_base.IEASdkAPICallback;

import java.util.Arrays;
import java.util.UUID;

public class EASdkPlatform {

    private static final EASdkPlatform INSTANCE = new EASdkPlatform();

    public PayKind payKind;
    public String lastPay;
    public String lastGameInfo;
    private boolean paid;
    private IEASdkAPICallback.ISdkLogoutCallback logoutCallback;

    public static EASdkPlatform getInstance() {
        return INSTANCE;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initEASdk(Activity activity, PayKind payKind, IEASdkAPICallback.ISdkInitCallback callback) {
        this.payKind = payKind;
        if (payKind != null) {
            callback.onInitSuccess();
        } else {
            callback.onInitFail();
        }
    }

    public void sdkLogin(Activity activity, IEASdkAPICallback.ISdkLoginCallback loginCallback,
                         IEASdkAPICallback.ISdkLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        loginCallback.onLoginSuccess("local-" + activity.getPackageName(), UUID.randomUUID().toString());
    }

    public void sdkLogout(Activity activity) {
        if (logoutCallback != null) {
            logoutCallback.onLogoutSuccess();
            logoutCallback = null;
        }
    }

    public void sdkPay(Activity activity, String roleLevel, String productId, String productName, double price,
                       String orderId, String serverId, String roleId, String ext,
                       IEASdkAPICallback.ISdkPayCallback callback) {
        lastPay = productId + " " + price + " " + orderId + " server " + serverId + " role " + roleId;
        if (paid) {
            callback.onPaySuccess(orderId);
        } else {
            callback.onPayFail();
        }
    }

    public void submitGameInfo(Activity activity, String... info) {
        lastGameInfo = Arrays.toString(info);
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
