/*
 * Base for events whose hint is a caller-supplied string map serialized to JSON, with type "2";
 * getNetwork is left to subclasses. Dispatch keeps "NetCorrect" events only in local storage and
 * sends every other key to the uploader's reportEvent.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.upload.EventUploader;

import java.util.Map;

public abstract class MapEvent extends BaseEvent {

    /**
     * Stored as given, with no null check or copy; its JSON form becomes the Event hint.
     */
    private Map<String, String> params;

    public MapEvent(Context context, int taskId, String eventKey, Map<String, String> params) {
        super(context, taskId, eventKey);
        this.params = params;
    }

    @Override
    protected void dispatch(Event event) {
        // A "NetCorrect" key is stored locally. Every other key goes to EventUploader.reportEvent.
        if (TextUtils.equals(event.getEventKey(), "NetCorrect")) {
            saveEvent(event);
        } else {
            EventUploader.getInstance().reportEvent(context, event);
        }
    }

    @Override
    protected String getHint() {
        return JsonUtils.toJson(params);
    }

    @Override
    protected String getType() {
        return "2";
    }
}
