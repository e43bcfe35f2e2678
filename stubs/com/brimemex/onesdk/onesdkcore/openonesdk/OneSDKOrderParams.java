// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the game's order for a pay; the price is in cents.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKOrderParams {

    private final String orderNum;
    private final int price;
    private final int serverId;
    private final String productName;
    private final String productId;
    private final String roleId;
    private final String ext;

    public OneSDKOrderParams(String orderNum, int price, int serverId, String productName, String productId,
                             String roleId, String ext) {
        this.orderNum = orderNum;
        this.price = price;
        this.serverId = serverId;
        this.productName = productName;
        this.productId = productId;
        this.roleId = roleId;
        this.ext = ext;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getPrice() {
        return price;
    }

    public int getServerId() {
        return serverId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExt() {
        return ext;
    }
}
