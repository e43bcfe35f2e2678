/*
 * Builds a map event from operator and level, with the single measurement serialized as its
 * network part.
 */
package com.tortatix.dfga.sdk.event.task;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.EventParams;
import com.tortatix.dfga.sdk.event.MapEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of a login net check, reported at once: the operator and level in the hint, the
 * measurement as the network.
 */
public class TaskEvent extends MapEvent {

    private final EventParams measured;

    /**
     * measured is kept by reference and serialized only in getNetwork, so a later setResult on it
     * changes what is sent.
     */
    public TaskEvent(Context context, int taskId, String eventKey, String operator, int level, EventParams measured) {
        super(context, taskId, eventKey, params(operator, level));
        this.measured = measured;
    }

    private static Map<String, String> params(String operator, int level) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("operator", operator);
        // level goes in as text, so 5 becomes "5". LinkedHashMap keeps operator first.
        params.put("level", String.valueOf(level));
        return params;
    }

    @Override
    protected String getNetwork(int appId) {
        // Gives the domain, code and delay fields, for example
        // {"domain":"d","code":200,"delay":80}. A null measurement gives "null".
        return JsonUtils.toJson(measured);
    }
}
