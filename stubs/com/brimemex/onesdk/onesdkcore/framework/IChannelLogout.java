// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the logout callback handed to a channel's logout (this channel reports logout through the framework's listener).
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogout {
}
