/*
 * Loads the properties asset into a fresh map on every read call and wraps each value in an Entry.
 * The asset is opened through the activity given to the constructor and is closed by
 * try-with-resources, even when loading fails.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the channel config that ships with the app: the properties asset onesdkchannel.properties
 * (it holds package_type).
 */
public class OneSDKChannelConfigReader implements ConfigReader {

    private static final String CONFIG_FILE = "onesdkchannel.properties";

    private final Activity activity;

    public OneSDKChannelConfigReader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, Entry> read() {
        Properties properties = new Properties();
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable asset ends read with an UncheckedIOException, so a failed
            // read never returns a config map.
            throw new UncheckedIOException("cannot read " + CONFIG_FILE, e);
        }
        Map<String, Entry> config = new HashMap<>();
        // stringPropertyNames covers only entries whose key and value are both Strings, which
        // holds for every entry that load reads.
        for (String name : properties.stringPropertyNames()) {
            config.put(name, new Entry(properties.getProperty(name)));
        }
        return config;
    }
}
