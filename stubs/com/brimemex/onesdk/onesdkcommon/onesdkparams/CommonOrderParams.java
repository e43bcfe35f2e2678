// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the common order made from the game's order params.
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

public class CommonOrderParams extends BaseOrderParams {

    public CommonOrderParams(String orderNum, int price, int serverId, String productName, String productId, String ext) {
        super(orderNum);
    }
}
