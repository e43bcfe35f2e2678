/*
 * Extends the success event with the error code and the network library's name and version,
 * passing 0 as the code.
 */
package com.tortatix.dfga.sdk.event.custom;

import android.content.Context;

import java.util.Map;

/**
 * A network call that failed: "NetError", stored and uploaded at once.
 */
public class DetailedEvent extends CodedEvent {

    public DetailedEvent(Context context, int taskId, String url, String responseCode, String errorCode,
                         String libName, String libVersion, Map<String, String> params) {
        // Any code but 9000000 makes the key "NetError".
        super(context, taskId, url, 0, responseCode, params);
        // Added after url and responseCode, so the JSON order is url, responseCode, netErrorCode,
        // netLib, netLibVersion, with no netDelay.
        network.put("netErrorCode", errorCode);
        network.put("netLib", libName);
        network.put("netLibVersion", libVersion);
    }
}
