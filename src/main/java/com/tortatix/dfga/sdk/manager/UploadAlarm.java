/*
 * Keeps at most one pending timer per service type on a single daemon thread. Alarms therefore
 * never keep the process alive, and their callbacks run one after another.
 */
package com.tortatix.dfga.sdk.manager;

import com.tortatix.dfga.sdk.manager.request.UploadRequest;
import com.tortatix.dfga.sdk.service.ServiceType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One alarm a service type. When it is due, an upload request of that type goes to the
 * scheduler's worker and the next alarm is set from the type's interval. Setting an alarm
 * replaces the type's pending one.
 */
public class UploadAlarm {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "dfga-upload-alarm");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Guarded by the class lock that schedule takes, since EnumMap itself is not thread-safe.
     */
    private static final Map<ServiceType, ScheduledFuture<?>> PENDING = new EnumMap<>(ServiceType.class);

    public static synchronized void schedule(final ServiceType type, long delayMs) {
        ScheduledFuture<?> pending = PENDING.get(type);
        if (pending != null) {
            // cancel(false) stops a timer that has not fired yet but lets one that is already
            // running finish its hand-off.
            pending.cancel(false);
        }
        PENDING.put(type, TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the alarm thread and only queues the pass and asks for the next alarm;
                // no upload work happens here.
                UploadScheduler.getInstance().enqueueRequest(new UploadRequest(type));
                UploadScheduler.getInstance().scheduleUpload(type);
            }
        }, delayMs, TimeUnit.MILLISECONDS));
    }
}
