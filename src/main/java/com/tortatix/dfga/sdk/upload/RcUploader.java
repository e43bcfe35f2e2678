/*
 * Uploads stored type "1" events as the first link of the upload chain, with its own piece size
 * and a header per request. The header is built from device data, event counts and a running
 * sequence number. Batches are skipped while IntervalConfig reports the limit reached, and a
 * successful batch is deleted from storage and advances the sequence.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.config.IntervalConfig;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.net.EventSender;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RcUploader extends UploadHandler {

    /**
     * Static, so shared by every instance in the process; it counts successful uploads from 0 and
     * is sent as the "seq" header field.
     */
    private static int sequence = 0;

    RcUploader(UploadHandler next) {
        super(next);
    }

    @Override
    public void uploadByType(Context context, String type) {
        Logger.info("type = " + type);
        if ("1".equals(type)) {
            uploadPending(context);
        } else {
            super.uploadByType(context, type);
        }
    }

    @Override
    protected long getEventCount() {
        return countEvents("1");
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long piece) {
        List<Event> list = queryEvents(piece, "1");
        // When limited, the pass sends nothing and the events stay stored for a later call.
        boolean outOfLimit = IntervalConfig.getInstance().isRcLimited(context);
        Logger.info("ZRL->eventSize = " + (list == null ? "null" : list.size()));
        if (list != null && list.size() > 0 && !outOfLimit) {
            String head = buildParams(context, deviceInfo, list);
            UploadResponse result = EventSender.sendRc(context, deviceInfo, list, head);
            onUploadResult(result, list);
        }
    }

    /**
     * Overrides the shared piece size, so type "1" batches follow the rc-specific setting from
     * IntervalConfig.
     */
    @Override
    protected int getPieceSize() {
        return IntervalConfig.getInstance().getRcPieceSize(context);
    }

    @Override
    protected void onUploadResult(UploadResponse result, List<Event> list) {
        boolean success = result != null && result.getCode() == 0;
        if (success) {
            // Incremented only on success, so after a failed send the next request carries the
            // same seq value again.
            sequence++;
            deleteEvents(list);
            Logger.info("upload rc event succeed.");
        } else {
            Logger.error("upload rc event failed.");
        }
    }

    private String buildParams(Context context, DeviceInfo deviceInfo, List<Event> list) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", String.valueOf(PreferenceStore.getAppId(context, PreferenceStore.getTaskId(context))));
        params.put("dss", deviceInfo.getDeviceSys());
        params.put("dtp", deviceInfo.getDeviceType());
        // Counted before this batch is deleted, so recount is what remains after it: 250 stored
        // and 100 sent gives 150; if total is not above count it is 0.
        long total = getEventCount();
        int count = list.size();
        long recount = total > count ? total - count : 0;
        params.put("ecount", String.valueOf(count));
        params.put("recount", String.valueOf(recount));
        params.put("sdk", "2.5.1");
        params.put("seq", String.valueOf(sequence));
        params.put("os", String.valueOf(2));
        params.put("udid", deviceInfo.getUniqueDeviceId());
        return JsonUtils.toJson(params);
    }
}
