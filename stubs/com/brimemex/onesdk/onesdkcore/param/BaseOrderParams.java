// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the order a channel makes from the game's order params.
package com.brimemex.onesdk.onesdkcore.param;

public class BaseOrderParams {

    private final String orderNum;

    public BaseOrderParams(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
