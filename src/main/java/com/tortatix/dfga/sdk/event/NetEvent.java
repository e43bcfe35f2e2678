/*
 * Base for network-result events whose key is chosen from the result code. Correct results are
 * only stored locally. Error results are stored and then uploaded at once through the http
 * EventUploader, and the stored copy is deleted when the server answers with code 0. Type, hint
 * and network come from subclasses.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.manager.DeviceInfoProvider;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.http.EventUploader;
import com.tortatix.dfga.sdk.http.ResultCallback;
import com.tortatix.dfga.sdk.storage.EventCounter;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.Collections;

public abstract class NetEvent extends BaseEvent {
    protected String endpoint;

    protected int netCode;

    public NetEvent(Context context, int taskId, String endpoint, int netCode) {
        // The key has to be chosen inside the super call because the base constructor takes it:
        // netCode 9000000 yields "NetCorrect", while for example 404 yields "NetError".
        super(context, taskId, netCode == 9000000 ? "NetCorrect" : "NetError");
        this.endpoint = endpoint;
        this.netCode = netCode;
    }

    @Override
    protected void dispatch(Event event) {
        if (TextUtils.equals(event.getEventKey(), "NetCorrect")) {
            saveEvent(event);
        } else {
            uploadEvent(event);
        }
    }

    private void uploadEvent(final Event event) {
        // Saving before the init check and before the request means the event stays stored if the
        // platform is not initialised or the upload fails.
        EventCounter.getInstance().saveEvent(context, event);
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);
        if (!DfgaPlatform.getInstance().isInit()) {
            return;
        }
        EventUploader.upload(context, deviceInfo, Collections.singletonList(event), new ResultCallback<UploadResponse>() {
            @Override
            public void onResult(UploadResponse response) {
                // A null response or any non-zero code leaves the stored copy in place.
                if (response != null && response.getCode() == 0) {
                    Logger.info("upload login/update log event success.");
                    deleteEvent(event);
                } else {
                    Logger.info("upload login/update log event failed.");
                }
            }
        });
    }

}
