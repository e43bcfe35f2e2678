/*
 * Singleton that starts upload work once. The first init() with a service type schedules an
 * UploadAlarm after 1000 ms and starts a RequestWorker, and enqueueRequest() then hands requests
 * to that worker. resetIntervals() reschedules alarms for the stored type with a fixed 5000 ms
 * delay, and scheduleUpload() uses the interval from IntervalConfig.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.os.Build;

import com.tortatix.dfga.sdk.config.IntervalConfig;
import com.tortatix.dfga.sdk.manager.request.UploadRequest;
import com.tortatix.dfga.sdk.manager.worker.RequestWorker;
import com.tortatix.dfga.sdk.service.ServiceType;
import com.tortatix.dfga.sdk.util.DateDeviceUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.concurrent.TimeUnit;

public class UploadScheduler {

    public static UploadScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void init(Context context, ServiceType serviceType) {
        // The context is replaced on every call, even after initialisation, and scheduleUpload
        // reads the latest one.
        this.context = context;
        Logger.debug("isInit = " + this.isInit + ", currentTime = " + DateDeviceUtils.getCurrentTime() + ", type = " + serviceType);
        // A null type leaves isInit false, so a later call with a type still initialises.
        if (this.isInit || (serviceType == null)) {
            return;
        }
        this.isInit = true;
        this.service = serviceType;
        UploadAlarm.schedule(serviceType, 1000);

        worker = new RequestWorker();
        worker.start(context);
    }

    public void enqueueRequest(UploadRequest uploadRequest) {
        Logger.debug("enqueueRequest() request:" + uploadRequest);
        // Needs init to have run with a non-null type, since worker is only created there.
        worker.enqueue(uploadRequest);
    }

    public void resetIntervals() {
        long interval = 5000;
        // CLIENT_OR_MONITOR gets two separate alarms while CLIENT_AND_MONITOR gets one combined
        // alarm; before init, service is null and nothing is scheduled.
        if (service == ServiceType.CLIENT_OR_MONITOR) {
            UploadAlarm.schedule(ServiceType.CLIENT, interval);
            UploadAlarm.schedule(ServiceType.MONITOR, interval);
        } else if (service == ServiceType.CLIENT) {
            UploadAlarm.schedule(ServiceType.CLIENT, interval);
        } else if (service == ServiceType.MONITOR) {
            UploadAlarm.schedule(ServiceType.MONITOR, interval);
        } else if (service == ServiceType.CLIENT_AND_MONITOR) {
            UploadAlarm.schedule(ServiceType.CLIENT_AND_MONITOR, interval);
        }
    }

    public void scheduleUpload(ServiceType serviceType) {
        // Below Android 4.4 (API 19) no alarm is rescheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Types without a case, such as CLIENT_OR_MONITOR, keep 0 and get no alarm; a configured
        // 60 seconds becomes a 60000 ms alarm.
        int interval = 0;
        switch (serviceType) {
            case CLIENT_AND_MONITOR:
            case CLIENT:
                interval = IntervalConfig.getInstance().getClientInterval(context);
                break;
            case MONITOR:
                interval = IntervalConfig.getInstance().getMonitorInterval(context);
                break;
        }
        if (interval > 0) {
            UploadAlarm.schedule(serviceType, TimeUnit.SECONDS.toMillis(interval));
            Logger.debug("action:" + serviceType + ", upload service interval = " + TimeUnit.SECONDS.toMillis(interval));
        }
    }

    private UploadScheduler() {
    }

    private boolean isInit = false;
    private RequestWorker worker;
    private ServiceType service;
    private Context context;

    private static class InstanceHolder {
        private static final UploadScheduler INSTANCE = new UploadScheduler();
    }
}
