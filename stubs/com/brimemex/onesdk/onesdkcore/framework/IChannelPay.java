// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the channel's pay result.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelPay {
    void onCommonChannelPaySucceed();

    void onCommonChannelPayFail(int code, String msg);

    void onCommonChannelPayCancelled();
}
