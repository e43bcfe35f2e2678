// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the parameter of a channel's extra function.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKParam {
}
