/*
 * Builds a map event whose one param is reached and whose network part is the whole result list as
 * JSON.
 */
package com.tortatix.dfga.sdk.event.task;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.CheckUpdateInfo;
import com.tortatix.dfga.sdk.event.MapEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * The result of an update net check, reported at once: how many domains answered in the hint,
 * each domain's measurement as the network.
 */
public class ListEvent extends MapEvent {

    private final List<CheckUpdateInfo> results;

    public ListEvent(Context context, int taskId, String eventKey, int reached, List<CheckUpdateInfo> results) {
        // reached becomes text, so 2 of 3 domains answering gives "2".
        super(context, taskId, eventKey, Collections.singletonMap("reached", String.valueOf(reached)));
        this.results = results;
    }

    @Override
    protected String getNetwork(int appId) {
        // Each CheckUpdateInfo appears in list order with its domain, code and delay.
        return JsonUtils.toJson(results);
    }
}
