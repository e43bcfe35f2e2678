// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the channel login result, then the OneSDK login result.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogin {
    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginFail(int code, String msg);

    void onCommonChannelLoginCancelled();

    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int code, String msg);
}
