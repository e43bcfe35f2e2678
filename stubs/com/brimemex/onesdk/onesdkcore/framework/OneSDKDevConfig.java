// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// the dev environment a channel asks for (net mode, locale).
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

public class OneSDKDevConfig {

    private final DownloadParams.NetMode netMode;
    private final OneSDKLocalConfig.LocaleMode localeMode;

    private OneSDKDevConfig(Builder builder) {
        netMode = builder.netMode;
        localeMode = builder.localeMode;
    }

    public static class Builder {
        private final DownloadParams.NetMode netMode;
        private OneSDKLocalConfig.LocaleMode localeMode;

        public Builder(DownloadParams.NetMode netMode) {
            this.netMode = netMode;
        }

        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            this.localeMode = localeMode;
            return this;
        }

        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(this);
        }
    }
}
