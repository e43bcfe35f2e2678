// Stand-in for the OneSDK framework, the program that loads the channel plug-in (its maker's, not served):
// a plug-in's config reader hands the framework the channel's init config as named entries.
package com.brimemex.onesdk.onesdkcore.config;

import java.util.Map;

public interface ConfigReader {

    Map<String, Entry> read();

    final class Entry {
        private final String value;

        public Entry(String value) {
            this.value = value;
        }

        public String getStringValue() {
            return value;
        }
    }
}
