/*
 * Connects the game's OneSDK framework to the iwplay channel through EASdkPlatform, for Taiwan
 * overseas networking with Traditional Chinese locale. Init reads package_type from the init
 * config to pick a PayKind, then starts the channel SDK. Login runs in two stages: the channel SDK
 * login yields a uid and token, which are then passed to loginOneSDK. Pay converts cents to yuan
 * and forwards the OneSDK order id. Role reports, destroy and activity or permission results go
 * first to the base class, then to the channel SDK, except the enter-server report, which reaches
 * the channel first.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Intent;

import com.brimemex.framework.utils.Log;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.PayKind;

public final class OneSDKChannel extends OneSDKChannelBase {

    private static final int CHANNEL_ID = 5;
    private static final String CHANNEL_NAME = "iwplay";
    /**
     * Compile-time concatenation gives "4.2.0_iwplay_5.2.0", which getChannelVersion returns
     * unchanged.
     */
    private static final String CHANNEL_VERSION = "4.2.0" + "_" + CHANNEL_NAME + "_5.2.0";

    private String packageType;
    /**
     * Set only by onInitImpl and then handed to initSdk, so it stays null until init has run.
     */
    private PayKind mPayKind;

    @Override
    public boolean closeCrashHandler() {
        return true;
    }

    @Override
    public OneSDKDevConfig initOneSDKDevEnv() {
        OneSDKDevConfig.Builder builder = new OneSDKDevConfig.Builder(DownloadParams.NetMode.OVERSEAS_Taiwan);
        return builder.localeMode(OneSDKLocalConfig.LocaleMode.TRADITIONAL_CHINESE)
                .build();
    }

    @Override
    public void onInitImpl(final IChannelInit iChannelInit) {
        // Switching on a String throws NullPointerException when the value is null, so a missing
        // package_type value fails here rather than in the default branch.
        packageType = getInitConfig().get("package_type").getStringValue();
        // "0" selects Google billing and "1" selects Third_TW. Any other value, such as "2",
        // throws, and initSdk is never reached, so iChannelInit gets neither a success nor a
        // failure callback.
        switch (packageType) {
            case "0":
                mPayKind = PayKind.Google;
                break;
            case "1":
                mPayKind = PayKind.Third_TW;
                break;
            default:
                throw new IllegalArgumentException("未初始化支付渠道");
        }
        // Runs only after the switch has assigned a pay kind, because the channel SDK is started
        // with that billing mode.
        initSdk(mPayKind, iChannelInit);
    }

    /**
     * The channel's init callbacks map one-to-one onto iChannelInit. A failure always reports the
     * fixed text "onInitFail".
     */
    private void initSdk(PayKind mPayKind, final IChannelInit iChannelInit) {
        EASdkPlatform.getInstance().initEASdk(getActivity(), mPayKind, new IEASdkAPICallback.ISdkInitCallback() {
            @Override
            public void onInitSuccess() {
                Log.getLog(OneSDKChannel.this).d("onInitSuccess");
                iChannelInit.onChannelInitSucceed();

            }

            @Override
            public void onInitFail() {
                Log.getLog(OneSDKChannel.this).d("onInitFail");
                iChannelInit.onChannelInitFail("onInitFail");
            }
        });
    }

    @Override
    public void onLoginImpl(final IChannelLogin iChannelLogin) {
        // Besides the login callbacks, this call passes in a logout callback. That callback is the
        // only place in this class that calls onesdkChannelLogoutSuccess.
        EASdkPlatform.getInstance().sdkLogin(getActivity(), new IEASdkAPICallback.ISdkLoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                // The channel-stage success is reported before the OneSDK stage starts. The caller
                // therefore sees onCommonChannelLoginSucceed even if the later OneSDK login fails.
                iChannelLogin.onCommonChannelLoginSucceed();
                onIWLoginSucceed(uid, token, iChannelLogin);
            }

            @Override
            public void onLoginFail() {
                // Channel login failures carry no code of their own, so -1 is reported with a
                // fixed message.
                iChannelLogin.onCommonChannelLoginFail(-1, "fastLoginFail");
            }

            @Override
            public void onLoginCancel() {
                iChannelLogin.onCommonChannelLoginCancelled();
            }
        }, new IEASdkAPICallback.ISdkLogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                onesdkChannelLogoutSuccess();
            }
        });
    }

    /**
     * iwplay 登录成功后,用渠道的 uid 和 token 登录 onesdk
     */
    private void onIWLoginSucceed(String uid, String token, final IChannelLogin iChannelLogin) {
        Log.getLog(this).d("login params: uid" + uid);

        CommonLoginParams params = new CommonLoginParams();
        params.setChannelUid(uid);
        params.setChannelToken(token);

        // Exchanges the channel uid and token for a OneSDK login. The result reaches iChannelLogin
        // through onOneSDKLoginSucceed or onOneSDKLoginFail, after the earlier common-channel
        // success.
        loginOneSDK(getActivity(), params, new IOneSDKChannelLogin() {
            @Override
            public void onOneSDKChannelLoginSucceed(String extraMsg) {
                Log.getLog(OneSDKChannel.this).d("login iwplay succeed, msg = " + extraMsg);
                iChannelLogin.onOneSDKLoginSucceed();
            }

            @Override
            public void onOneSDKChannelLoginFailed(int errorCode, String extraMsg) {
                Log.getLog(OneSDKChannel.this).e("login iwplay failed: errorCode = " + errorCode + "msg = " + extraMsg);
                iChannelLogin.onOneSDKLoginFail(errorCode, extraMsg);
            }
        });
    }

    @Override
    public BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams) {
        // Copies six fields across in constructor order. Role id is not among them, and onPayImpl
        // reads it directly from the order params.
        return new CommonOrderParams(oneSDKOrderParams.getOrderNum(), oneSDKOrderParams.getPrice(),
                oneSDKOrderParams.getServerId(), oneSDKOrderParams.getProductName(),
                oneSDKOrderParams.getProductId(), oneSDKOrderParams.getExt());
    }

    @Override
    public void onPayImpl(OneSDKOrderParams oneSDKOrderParams, String s, final IChannelPay iChannelPay) {
        // The channel receives the order id generated by OneSDK, not the order number from
        // oneSDKOrderParams, so payments are matched on OneSDK's id.
        String oneSDKOrderId = getOneSDKOrderId();
        EASdkPlatform.getInstance().sdkPay(getActivity(), null,
                oneSDKOrderParams.getProductId(),
                "",
                oneSDKOrderParams.getPrice() / 100.0,// 价格由分换算为元
                oneSDKOrderId, String.valueOf(oneSDKOrderParams.getServerId()),
                oneSDKOrderParams.getRoleId(), "",
                new IEASdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String s) {
                        Log.getLog(OneSDKChannel.this).d("onPaySuccess");
                        iChannelPay.onCommonChannelPaySucceed();
                    }

                    @Override
                    public void onPayFail() {
                        Log.getLog(OneSDKChannel.this).d("onPayFail");
                        // Like the login failure, the pay failure has no channel code, so -1 is
                        // reported.
                        iChannelPay.onCommonChannelPayFail(-1, "onPayFail");
                    }

                    @Override
                    public void onPayCancel() {
                        Log.getLog(OneSDKChannel.this).d("onPayCancel");
                        iChannelPay.onCommonChannelPayCancelled();
                    }
                });

    }

    @Override
    public void onLogoutImpl(IChannelLogout iChannelLogout) {
        // This method does not call iChannelLogout. The framework hears about a completed logout
        // only through the logout callback registered in onLoginImpl.
        EASdkPlatform.getInstance().sdkLogout(getActivity());
    }

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public ConfigReader getConfigReader() {
        // A new reader bound to the current activity is built on each call.
        return new OneSDKChannelConfigReader(getActivity());
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public boolean commonIsSupportFunction(String functionName, String s) {
        // Returning false for every function name means callers should not expect
        // commonCallFunction to have any effect, since its body is empty.
        return false;
    }

    @Override
    public void commonCallFunction(String functionName, String s
            , Class[] classes, OneSDKParam oneSDKParam, IOneSDKListener... iOneSDKListeners) {

    }

    // 进服时另向渠道上报角色信息
    @Override
    protected void submitEnterServerUserinfo(OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        // Zone id is converted to a string for the channel. This role report is sent before the
        // base class handles the same user info.
        EASdkPlatform.getInstance().submitGameInfo(getActivity(), String.valueOf(userinfo.getZoneId()), userinfo.getZoneName(),
                userinfo.getRoleId(), userinfo.getRoleName(), userinfo.getLv(), userinfo.getVip());

        // After the channel report, the base class handles the report with the caller's completion
        // callback, and the role fields are then logged.
        super.submitEnterServerUserinfo(userinfo, iCompleteCallback);
        printUserInfo(userinfo);
    }

    @Override
    protected void submitLevelUpUserinfo(OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        // Level-up and exit reports go only to the base class and the debug log. The channel SDK
        // receives role data only on server entry.
        super.submitLevelUpUserinfo(userinfo, iCompleteCallback);
        printUserInfo(userinfo);
    }

    @Override
    protected void submitExitServerUserinfo(OneSDKUserInfo userinfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        super.submitExitServerUserinfo(userinfo, iCompleteCallback);
        printUserInfo(userinfo);
    }

    private void printUserInfo(OneSDKUserInfo oneSDKUserInfo) {
        // Builds one debug message with one field per line, in a fixed order, and no trailing
        // newline after the zone name.
        StringBuffer roleInfo = new StringBuffer();
        roleInfo.append("roleId:").append(oneSDKUserInfo.getRoleId()).append("\n")
                .append("roleName:").append(oneSDKUserInfo.getRoleName()).append("\n")
                .append("roleCreateTime:").append(oneSDKUserInfo.getRoleCreateTime()).append("\n")
                .append("lv:").append(oneSDKUserInfo.getLv()).append("\n")
                .append("vip:").append(oneSDKUserInfo.getVip()).append("\n")
                .append("balance:").append(oneSDKUserInfo.getBalance()).append("\n")
                .append("partyName(帮会):").append(oneSDKUserInfo.getPartyName()).append("\n")
                .append("zoneid(区服id):").append(oneSDKUserInfo.getZoneId()).append("\n")
                .append("zoneName(区服name):").append(oneSDKUserInfo.getZoneName());
        Log.getLog(OneSDKChannel.this).d(roleInfo.toString());
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        // The base class is torn down first, and then the channel SDK gets its destroy call.
        super.onDestroy(iCompleteCallBack);
        EASdkPlatform.getInstance().onDestroy(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onActivityResult(requestCode, resultCode, data, iCompleteCallBack);
        // Forwards activity results to the channel SDK after the base class, so its own screens
        // can deliver their results.
        EASdkPlatform.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, iCompleteCallBack);
        // Permission results are relayed to the channel SDK after the base class has processed
        // them.
        EASdkPlatform.getInstance().onRequestPermissionResult(getActivity(), requestCode, permissions, grantResults);
    }

}
