/*
 * Passes a batch to EventSender.sendBatch synchronously and hands the UploadResponse it returns to
 * the callback.
 */
package com.tortatix.dfga.sdk.http;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.net.EventSender;

import java.util.List;

/**
 * The immediate upload: sends the events now, on the calling thread, and answers on the callback.
 */
public class EventUploader {

    public static void upload(Context context, DeviceInfo deviceInfo, List<Event> events,
                              ResultCallback<UploadResponse> callback) {
        // The callback runs on the calling thread before upload returns, and it must not be null.
        callback.onResult(EventSender.sendBatch(context, deviceInfo, events));
    }
}
