// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the channel account handed to the OneSDK login.
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

public class CommonLoginParams {

    private String channelUid;
    private String channelToken;

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
