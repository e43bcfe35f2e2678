// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the network mode a channel asks for.
package com.brimemex.onesdk.onesdkcore.net;

public class DownloadParams {
    public enum NetMode { OVERSEAS_Taiwan }
}
