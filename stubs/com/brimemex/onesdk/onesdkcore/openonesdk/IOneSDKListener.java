// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the framework's listener, told when the channel has logged out.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public interface IOneSDKListener {
    void onLogoutSucceed();
}
