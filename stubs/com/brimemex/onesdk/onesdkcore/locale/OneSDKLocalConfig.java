// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the locale a channel asks for.
package com.brimemex.onesdk.onesdkcore.locale;

public class OneSDKLocalConfig {
    public enum LocaleMode { TRADITIONAL_CHINESE }
}
