// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the OneSDK server's sign-in result for a channel account.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String extraMsg);

    void onOneSDKChannelLoginFailed(int errorCode, String extraMsg);
}
