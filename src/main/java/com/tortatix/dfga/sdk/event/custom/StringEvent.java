/*
 * Builds a map event whose only param is domain.
 */
package com.tortatix.dfga.sdk.event.custom;

import android.content.Context;

import com.tortatix.dfga.sdk.event.MapEvent;

import java.util.Collections;

/**
 * A game login or update that succeeded, reported at once with the domain it reached.
 */
public class StringEvent extends MapEvent {

    public StringEvent(Context context, String eventKey, int taskId, String domain) {
        // singletonMap is immutable and holds exactly the domain entry.
        super(context, taskId, eventKey, Collections.singletonMap("domain", domain));
    }

    @Override
    protected String getNetwork(int appId) {
        return null;
    }
}
