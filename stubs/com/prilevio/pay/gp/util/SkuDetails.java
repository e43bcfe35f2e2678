// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.pay.gp.util;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
