// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.sdk.out;

public class GamaFactory {

    public static IGama create() {
        return new GamaImpl();
    }
}
