/*
 * Runs a background thread that takes events from the shared queue one at a time, completes each
 * and then reports it finished. When DeviceUtils.ifSupportMiitDevice returns true, the loop first
 * sleeps through two 2-second rounds before taking any event. stopThread ends the loop.
 */
package com.tortatix.dfga.sdk.manager.dispatcher;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.util.AppContext;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.concurrent.BlockingQueue;

public class GenerateEventDispatcher extends Thread {
    private final BlockingQueue<BaseEvent> eventQueue;

    // Used for telling us to die.
    private volatile boolean quit = false;

    /**
     * Counts the 2-second waits. Once it reaches 2, the device check no longer delays events.
     */
    private int delayCount = 0;

    public GenerateEventDispatcher(BlockingQueue<BaseEvent> evenQueue) {
        eventQueue = evenQueue;
    }

    /**
     * The loop exits only on an interrupt that arrives after quit is set to true. Earlier
     * interrupts are swallowed and the loop continues.
     */
    public void stopThread() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                Logger.debug("GenerateEventDispatcher delayCount: " + delayCount
                        + ", ifSupportDevice: " + DeviceUtils.ifSupportMiitDevice(AppContext.getContext()));
                // The check runs on every pass. An unsupported device takes events at once, while
                // a supported one waits about 4 seconds first.
                if (delayCount >= 2 || !DeviceUtils.ifSupportMiitDevice(AppContext.getContext())) {
                    Logger.debug("GenerateEventDispatcher begin generate!");
                    BaseEvent event = eventQueue.take();
                    event.completeEvent();
                    event.onFinished("finished");
                } else {
                    Thread.sleep(2000);
                    delayCount++;
                }
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }
}
