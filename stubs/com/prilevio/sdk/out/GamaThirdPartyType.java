// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.sdk.out;

public enum GamaThirdPartyType {
    FACEBOOK, LINE, WHATSAPP, TWITTER
}
