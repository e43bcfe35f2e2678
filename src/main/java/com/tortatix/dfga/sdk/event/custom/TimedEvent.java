/*
 * Builds a map event from three params, domain, errorCode and errorMessage, with no network part.
 */
package com.tortatix.dfga.sdk.event.custom;

import android.content.Context;

import com.tortatix.dfga.sdk.event.MapEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A game login or update that failed, reported at once with the domain and the game's error.
 */
public class TimedEvent extends MapEvent {

    public TimedEvent(Context context, String eventKey, int taskId, String domain, String errorCode, String errorMessage) {
        super(context, taskId, eventKey, params(domain, errorCode, errorMessage));
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists.
     * LinkedHashMap keeps the three keys in this order and keeps null values as entries.
     */
    private static Map<String, String> params(String domain, String errorCode, String errorMessage) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("domain", domain);
        params.put("errorCode", errorCode);
        params.put("errorMessage", errorMessage);
        return params;
    }

    @Override
    protected String getNetwork(int appId) {
        return null;
    }
}
