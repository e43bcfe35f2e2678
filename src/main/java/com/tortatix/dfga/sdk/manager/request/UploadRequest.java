/*
 * Carries the service type of one upload pass through the worker queue and logs its outcome.
 */
package com.tortatix.dfga.sdk.manager.request;

import com.tortatix.dfga.sdk.service.ServiceType;
import com.tortatix.dfga.sdk.util.Logger;

/**
 * One due upload pass of a service type.
 */
public class UploadRequest {

    private final ServiceType type;

    public UploadRequest(ServiceType type) {
        this.type = type;
    }

    public ServiceType getType() {
        return type;
    }

    /**
     * Logs only while Logger debug is on; msg is free text.
     */
    public void onFinished(String msg) {
        Logger.debug("upload request " + type + " " + msg);
    }

    @Override
    public String toString() {
        return "UploadRequest{" + type + "}";
    }
}
