/*
 * Base of a chain of handlers for uploading stored events: each handler either claims a type code
 * in uploadByType or passes it to next. A claiming handler runs uploadPending, which sizes batches
 * with getPieceSize, counts with getEventCount and loops uploadBatch a bounded number of times.
 * Subclasses query and send, then report through onUploadResult, which deletes the events only
 * after a successful response.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.config.IntervalConfig;
import com.tortatix.dfga.sdk.storage.EventCounter;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.manager.DeviceInfoProvider;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;

abstract class UploadHandler {

    private UploadHandler next;
    /**
     * Set by the first uploadPending call and kept afterwards; the query, count and delete helpers
     * read it, so they need uploadPending to have run first.
     */
    protected Context context;

    UploadHandler(UploadHandler next) {
        this.next = next;
    }

    /* 根据上报类型上传数据 */
    public void uploadByType(Context context, String type) {
        if (next != null) {
            next.uploadByType(context, type);
        } else {
            Logger.info("the type is %s which is invalid.", type);
        }
    }

    protected int getPieceSize() {
        return IntervalConfig.getInstance().getPieceSize(context);
    }

    long countEvents(String type) {
        return EventCounter.getInstance().countEvents(context, type);
    }

    List<Event> queryEvents(long limit, String type) {
        return EventCounter.getInstance().queryEvents(context, limit, type);
    }

    void uploadPending(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        /* 计算上报次数 */
        int piece = getPieceSize();
        long eventSize = getEventCount();
        long times = calcTimes(eventSize, piece, 10);
        Logger.error("piece = " + piece + ", times = " + times);
        /* 开始上报 */
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(this.context);
        // Device info is fetched once and shared by every pass; each pass queries afresh, so
        // events removed by a successful pass are not sent again.
        while (times > 0) {
            uploadBatch(deviceInfo, piece);
            times--;
        }
    }

    /**
     * Ceiling of total over piece, at least 1 and at most limit: 250 and 100 give 3, 0 gives 1,
     * and 5000 and 100 give 50, capped to 10.
     */
    private long calcTimes(long total, int piece, int limit) {
        /* 计算上传次数 */
        long times = total / piece;
        if (total % piece != 0) {
            times++;
        }
        /* 防止次数为0的时候没有上传 */
        if (times == 0) {
            times++;
        }
        Logger.info("upload event times = " + times);
        /* 次数不超过上限 */
        if (times > limit) {
            times = limit;
        }
        return times;
    }

    protected void onUploadResult(UploadResponse result, List<Event> list) {
        boolean success = result != null && result.getCode() == 0;
        if (success) {
            deleteEvents(list);
            Logger.info("upload net event succeed.");
        } else {
            Logger.error("upload net event failed.");
        }
    }


    void deleteEvents(List<Event> list) {
        boolean result = EventCounter.getInstance().deleteEvents(context, list);
        Logger.info("delete result: " + result);
        /* 删除失败时重试一次 */
        if (!result) {
            // The retry's result is ignored; events that still fail to delete stay stored.
            EventCounter.getInstance().deleteEvents(context, list);
        }
    }

    protected abstract long getEventCount();

    protected abstract void uploadBatch(DeviceInfo deviceInfo, long piece);
}
