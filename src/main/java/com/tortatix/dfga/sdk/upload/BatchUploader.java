/*
 * Uploads stored events of types "3" and "4" together as the last link of the upload chain. Either
 * type code drains both stores through the shared batching loop in UploadHandler, and any other
 * type falls through to the next handler or is logged.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.net.EventSender;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class BatchUploader extends UploadHandler {

    BatchUploader(UploadHandler next) {
        super(next);
    }

    @Override
    public void uploadByType(Context context, String type) {
        // Either code triggers the same pass, so a request for "3" also sends type "4" events.
        if ("3".equals(type) || "4".equals(type)) {
            uploadPending(context);
        } else {
            super.uploadByType(context, type);
        }
    }

    @Override
    protected long getEventCount() {
        long count = countEvents("3") + countEvents("4");
        Logger.info("eventSize = " + count);
        return count;
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long piece) {
        // Each query takes up to piece events, so one send can hold up to twice piece, e.g. 200
        // events for a piece size of 100.
        List<Event> uidEventList = queryEvents(piece, "3");
        List<Event> deiEventList = queryEvents(piece, "4");
        List<Event> list = new ArrayList<>();
        if (uidEventList != null && uidEventList.size() > 0) {
            list.addAll(uidEventList);
        }
        if (deiEventList != null && deiEventList.size() > 0) {
            list.addAll(deiEventList);
        }
        // When both stores are empty, no request is made and nothing is deleted.
        if (list.size() > 0) {
            UploadResponse result = EventSender.sendBatch(context, deviceInfo, list);
            onUploadResult(result, list);
        }
    }
}
