// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the base a channel plug-in extends. Plain: it keeps the activity the plug-in runs on and what the
// channel's config reader read, plays the OneSDK server's sign-in, makes an order id for each pay, tells its
// listener of a logout and completes the report and lifecycle callbacks.
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.util.Map;

public abstract class OneSDKChannelBase {

    public static final int USER_INFO_ENTER_SERVER = 1;
    public static final int USER_INFO_LEVEL_UP = 2;
    public static final int USER_INFO_EXIT_SERVER = 3;
    private static final int ONESDK_LOGIN_FAILED = -2;

    private Activity activity;
    private IOneSDKListener listener;
    private Map<String, ConfigReader.Entry> initConfig;
    private String oneSDKOrderId;
    private int orderCount;

    /** The framework loads the plug-in on an activity: keeps both and reads the channel's config. */
    public void attach(Activity activity, IOneSDKListener listener) {
        this.activity = activity;
        this.listener = listener;
        initConfig = getConfigReader().read();
    }

    /** A pay: the channel makes its order, the framework gives it an id, then the channel pays. */
    public void pay(OneSDKOrderParams params, IChannelPay callback) {
        BaseOrderParams order = onPayInit(params);
        oneSDKOrderId = "OS" + (++orderCount) + "-" + order.getOrderNum();
        onPayImpl(params, oneSDKOrderId, callback);
    }

    public void submitUserInfo(int type, OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback callback) {
        if (type == USER_INFO_ENTER_SERVER) {
            submitEnterServerUserinfo(userinfo, callback);
        } else if (type == USER_INFO_LEVEL_UP) {
            submitLevelUpUserinfo(userinfo, callback);
        } else {
            submitExitServerUserinfo(userinfo, callback);
        }
    }

    protected Activity getActivity() {
        return activity;
    }

    public Map<String, ConfigReader.Entry> getInitConfig() {
        return initConfig;
    }

    public String getOneSDKOrderId() {
        return oneSDKOrderId;
    }

    /** The OneSDK server's sign-in: a non-empty channel uid and token sign in. */
    protected void loginOneSDK(Activity activity, CommonLoginParams params, IOneSDKChannelLogin callback) {
        if (TextUtils.isEmpty(params.getChannelUid()) || TextUtils.isEmpty(params.getChannelToken())) {
            callback.onOneSDKChannelLoginFailed(ONESDK_LOGIN_FAILED, "empty channel uid or token");
        } else {
            callback.onOneSDKChannelLoginSucceed("uid=" + params.getChannelUid());
        }
    }

    protected void onesdkChannelLogoutSuccess() {
        listener.onLogoutSucceed();
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public abstract boolean closeCrashHandler();

    public abstract OneSDKDevConfig initOneSDKDevEnv();

    public abstract void onInitImpl(IChannelInit iChannelInit);

    public abstract void onLoginImpl(IChannelLogin iChannelLogin);

    public abstract BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams);

    public abstract void onPayImpl(OneSDKOrderParams oneSDKOrderParams, String s, IChannelPay iChannelPay);

    public abstract void onLogoutImpl(IChannelLogout iChannelLogout);

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract ConfigReader getConfigReader();

    public abstract String getChannelVersion();

    public abstract boolean commonIsSupportFunction(String functionName, String s);

    public abstract void commonCallFunction(String functionName, String s, Class[] classes, OneSDKParam oneSDKParam,
                                            IOneSDKListener... iOneSDKListeners);
}
