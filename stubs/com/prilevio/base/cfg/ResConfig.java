// Stand-in for the Gama SDK's base utilities, doing their small real work.
package com.prilevio.base.cfg;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ResConfig {
    /** The SDK's settings file in the app's assets. */
    private static final String PROPERTIES_FILE = "gama_config.properties";

    /** The value of key in the settings file, or null when the file or the key is missing. */
    public static String getConfigInAssetsProperties(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(PROPERTIES_FILE)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
