/*
 * Sends one error report straight to the uploader rather than saving it. The constructor adds the
 * device's core error code to the hint map. When the base class calls dispatch with the common
 * Event, two JSON objects are built: one from device values and one from the Event fields plus the
 * message and hint. They are joined into a single envelope, encoded and passed to uploadType. The
 * base getters all return null, so the hint that is sent is the one built here.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.upload.EventUploader;
import com.tortatix.dfga.sdk.util.AppUtils;
import com.tortatix.dfga.sdk.util.DateDeviceUtils;
import com.tortatix.dfga.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bypasses local storage. The event is wrapped with a device block and uploaded immediately
 * through EventUploader.
 */
public final class ErrorEvent extends BaseEvent {

    private String message;

    private Map<String, String> hintParams;

    /**
     * A non-null map from the caller is stored by reference and then written to, so the caller's
     * own map gains the "miitErrorCode" entry. A null map is first replaced with a new HashMap.
     */
    public ErrorEvent(Context context, int taskId, String eventKey, String message, Map<String, String> hintParams) {
        super(context, taskId, eventKey);
        this.message = message;
        if (hintParams == null) {
            hintParams = new HashMap<>();
        }
        this.hintParams = hintParams;
        String coreErrorCode = DeviceUtils.getCoreMiitErrorCode(context);
        hintParams.put("miitErrorCode", coreErrorCode);
    }

    @Override
    protected void dispatch(Event event) {
        String device = buildDevice();
        String eventData = buildEventParams(event);
        // Both parts are already JSON text, so they are inserted as they are, giving
        // {"device":{...},"event":{...}}.
        String content = "{\"device\":" + device + ",\"event\":" + eventData + "}";
        EventUploader.getInstance().uploadType(context, JsonUtils.encode(content));
    }

    @Deprecated
    private String buildDevice() {
        Map<String, String> map = new HashMap<>();
        map.put("dmd", DateDeviceUtils.getModel());
        map.put("dss", DateDeviceUtils.getScreenSize());
        map.put("dtp", DateDeviceUtils.getDeviceType());
        map.put("jb", "NULL");
        map.put("os", DateDeviceUtils.getOsVersion());
        map.put("pn", context.getPackageName());
        map.put("sdk", "2.5.1");
        String adId = PreferenceStore.getAdId(context);
        String afId = PreferenceStore.getAfId(context);
        // The udid is derived from the stored advertising id and af id together with the context.
        map.put("udid", DateDeviceUtils.getUdid(context, adId, afId));
        map.put("lag", Locale.getDefault().toString());
        return JsonUtils.toJson(map);
    }

    @Deprecated
    private String buildEventParams(Event event) {
        Map<String, String> map = new HashMap<>();
        map.put("aid", event.getAppId());
        map.put("chn", event.getChannel());
        map.put("code", event.getEventKey());
        // The hint map, including miitErrorCode, is nested as a JSON string value, not as an
        // object.
        map.put("hint", JsonUtils.toJson(hintParams));
        map.put("msg", message);
        map.put("snid", event.getSessionId());
        map.put("tid", event.getTaskId());
        map.put("ts", event.getTimestamp());
        map.put("tvn", event.getTaskVersion());
        map.put("vc", AppUtils.getVersionName(context));
        String oneId = event.getOneAppId();
        // oaid appears only when buildEvent set a one-app id, which it does only for a stored id
        // above zero.
        if (!StringUtils.isEmpty(oneId)) {
            map.put("oaid", oneId);
        }
        return JsonUtils.toJson(map);
    }

    /**
     * With a null type, buildEvent does not count the event as excluded, so the channel is filled
     * from the task info.
     */
    @Override
    protected String getType() {
        return null;
    }

    @Override
    protected String getHint() {
        return null;
    }

    @Override
    protected String getNetwork(int appId) {
        return null;
    }

}
