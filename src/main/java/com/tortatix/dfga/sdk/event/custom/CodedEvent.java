/*
 * Builds a net event whose network part is an ordered map of url and responseCode, plus netDelay
 * on success. The caller's params map becomes the hint as JSON. The protected constructor lets
 * DetailedEvent pass a different code.
 */
package com.tortatix.dfga.sdk.event.custom;

import android.content.Context;

import com.tortatix.dfga.sdk.event.NetEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A network call that succeeded: "NetCorrect", stored and uploaded with the type "2" events.
 */
public class CodedEvent extends NetEvent {

    /**
     * LinkedHashMap keeps insertion order, so the JSON lists url, then responseCode, then
     * netDelay.
     */
    protected final Map<String, String> network = new LinkedHashMap<>();

    private final Map<String, String> params;

    public CodedEvent(Context context, int taskId, String url, String responseCode, int netDelay, Map<String, String> params) {
        this(context, taskId, url, 9000000, responseCode, params);
        // Runs after the protected constructor has put url and responseCode. A delay of 120 is
        // stored as the text "120".
        network.put("netDelay", String.valueOf(netDelay));
    }

    protected CodedEvent(Context context, int taskId, String url, int netCode, String responseCode, Map<String, String> params) {
        super(context, taskId, url, netCode);
        this.params = params;
        network.put("url", url);
        network.put("responseCode", responseCode);
    }

    @Override
    protected String getType() {
        return "2";
    }

    @Override
    protected String getHint() {
        // A null params map serializes as the text "null".
        return JsonUtils.toJson(params);
    }

    @Override
    protected String getNetwork(int appId) {
        return JsonUtils.toJson(network);
    }
}
