/*
 * Records an event only in local storage through saveEvent, with type "1" and no network value.
 * The hint is the given map plus the device's core error code, and a non-null map passed in is the
 * same map that receives "miitErrorCode".
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;

import java.util.HashMap;
import java.util.Map;

final class MiitEvent extends BaseEvent {

    private Map<String, String> params;

    MiitEvent(Context context, int taskId, String eventKey, Map<String, String> params) {
        super(context, taskId, eventKey);
        if (params == null) {
            params = new HashMap<>();
        }
        this.params = params;
        String coreErrorCode = DeviceUtils.getCoreMiitErrorCode(context);
        params.put("miitErrorCode", coreErrorCode);
    }

    @Override
    protected void dispatch(Event event) {
        saveEvent(event);
    }

    @Override
    protected String getType() {
        return "1";
    }

    @Override
    protected String getHint() {
        return JsonUtils.toJson(params);
    }

    @Override
    protected String getNetwork(int appId) {
        return null;
    }

}
