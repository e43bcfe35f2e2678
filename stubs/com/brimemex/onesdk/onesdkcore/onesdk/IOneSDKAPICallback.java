// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// completion of a report or lifecycle call.
package com.brimemex.onesdk.onesdkcore.onesdk;

public interface IOneSDKAPICallback {
    interface ICompleteCallback {
        void onComplete();
    }
}
