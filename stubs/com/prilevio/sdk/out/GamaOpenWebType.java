// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.sdk.out;

public enum GamaOpenWebType {
    CUSTOM_URL, SERVICE, ANNOUNCEMENT
}
