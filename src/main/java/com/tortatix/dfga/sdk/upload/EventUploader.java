/*
 * Sends events in two ways. Queued events are drained by type through a chain of RcUploader,
 * NetUploader and BatchUploader, where each handler takes its own type codes and passes the rest
 * on. reportEvent and uploadType send one payload directly and retry once on a backup URL. The
 * single instance is built lazily by the holder class, and its constructor creates the chain once
 * for reuse by every call.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.manager.DeviceInfoProvider;
import com.tortatix.dfga.sdk.net.EventSender;
import com.tortatix.dfga.sdk.net.SdkConfigHelper;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.Collections;

public class EventUploader {

    private UploadHandler uploadChain;

    private EventUploader() {
        // Order matters: each type request reaches RcUploader first and travels down until a
        // handler claims it.
        uploadChain = new RcUploader(new NetUploader(new BatchUploader(null)));
    }

    private static class Holder {
        private static final EventUploader instance = new EventUploader();
    }

    public static EventUploader getInstance() {
        return EventUploader.Holder.instance;
    }

    /**
     * With the flag set only type "1" is drained; otherwise types "2" and "3" are, and "3" also
     * covers type "4" in BatchUploader.
     */
    public void uploadEvents(Context context, boolean isOnlyUploadRcType) {
        if (isOnlyUploadRcType) {
            uploadChain.uploadByType(context, "1");
        } else {
            uploadChain.uploadByType(context, "2");
            uploadChain.uploadByType(context, "3");
        }
    }

    public void uploadAll(Context context) {
        uploadChain.uploadByType(context, "1");
        uploadChain.uploadByType(context, "2");
        uploadChain.uploadByType(context, "3");
    }

    // 上报事件
    public void reportEvent(Context context, Event event) {
        // Calls made before the platform is initialized are dropped without any upload.
        if (!DfgaPlatform.getInstance().isInit()) {
            return;
        }
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);
        String url = SdkConfigHelper.getEndpoint();
        boolean result = sendEvent(context, deviceInfo, event, SdkConfigHelper.getUrl(url));
        // Only a failed primary attempt triggers the backup; the final outcome is only logged, not
        // returned to the caller.
        if (!result) {
            result = sendEvent(context, deviceInfo, event, SdkConfigHelper.getUrl(SdkConfigHelper.getBackupUrl(url)));
        }
        Logger.info("result = " + result);
    }

    private boolean sendEvent(Context context, DeviceInfo deviceInfo, Event event, String url) {
        UploadResponse response = EventSender.send(context, url, deviceInfo, Collections.singletonList(event), false);
        // Success means a non-null response whose code is 0; anything else, including a null
        // response, counts as failure.
        return response != null && response.getCode() == 0;
    }

    // 上报数据类型
    public void uploadType(Context context, String type) {
        if (!DfgaPlatform.getInstance().isInit()) {
            return;
        }
        String url = SdkConfigHelper.getEndpoint();
        boolean result = sendRaw(context, SdkConfigHelper.getRawUrl(url), type);
        if (!result) {
            result = sendRaw(context, SdkConfigHelper.getRawUrl(SdkConfigHelper.getBackupUrl(url)), type);
        }
        Logger.info("result = " + result);
    }

    private boolean sendRaw(Context context, String url, String type) {
        UploadResponse response = EventSender.sendRaw(context, url, type);
        return response != null && response.getCode() == 0;
    }
}
