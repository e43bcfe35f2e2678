/*
 * Wraps one shared Gson for both JSON directions and Base64-encodes text with Android's Base64.
 */
package com.tortatix.dfga.sdk.http;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.util.Logger;

import java.nio.charset.StandardCharsets;

/**
 * JSON through one Gson instance, and the plain encoding of raw uploads.
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so every caller shares this instance.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null when the text is not JSON of that type. */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            // Gson's parse errors are RuntimeExceptions, so each one is logged and becomes null.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.error("bad json: " + e);
            return null;
        }
    }

    /** Base64 of the text's UTF-8 bytes, on one line. */
    public static String encode(String text) {
        // NO_WRAP leaves out line breaks. Every 3 input bytes become 4 characters, so "abc"
        // encodes to four characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
