/*
 * One link of an UploadHandler chain: it uploads stored net events of type "2" in batches. Any
 * other type goes to UploadHandler's own uploadByType, and the next handler is given to the base
 * class.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.net.EventSender;

import java.util.List;

/**
 * Owns type "2", the stored net events.
 */
final class NetUploader extends UploadHandler {

    NetUploader(UploadHandler next) {
        super(next);
    }

    @Override
    public void uploadByType(Context context, String type) {
        if ("2".equals(type)) {
            uploadPending(context);
        } else {
            super.uploadByType(context, type);
        }
    }

    @Override
    protected long getEventCount() {
        return countEvents("2");
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long piece) {
        List<Event> list = queryEvents(piece, "2");
        if (list.size() > 0) {
            // Net events go plain to the event URL; a null response from an unreachable server is
            // still handed to onUploadResult with the batch.
            UploadResponse result = EventSender.sendBatch(context, deviceInfo, list);
            onUploadResult(result, list);
        }
    }
}
