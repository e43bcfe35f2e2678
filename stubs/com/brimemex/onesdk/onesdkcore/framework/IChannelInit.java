// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the channel's init result.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelInit {
    void onChannelInitSucceed();

    void onChannelInitFail(String msg);
}
