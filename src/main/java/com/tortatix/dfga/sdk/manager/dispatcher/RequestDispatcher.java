/*
 * Background thread that takes upload requests one at a time from a shared blocking queue, runs
 * the matching EventUploader call and then reports completion on the request. It runs until
 * stopThread() sets quit and interrupts it.
 */
package com.tortatix.dfga.sdk.manager.dispatcher;

import android.content.Context;

import com.tortatix.dfga.sdk.manager.request.UploadRequest;
import com.tortatix.dfga.sdk.upload.EventUploader;

import java.util.concurrent.BlockingQueue;

public class RequestDispatcher extends Thread {

    private final BlockingQueue<UploadRequest> requestQueue;

    // Used for telling us to die.
    private volatile boolean quit = false;

    private final Context context;

    public RequestDispatcher(Context context, BlockingQueue<UploadRequest> queue) {
        this.context = context;
        requestQueue = queue;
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
                // Blocks until a request arrives; stopThread's interrupt ends this wait.
                UploadRequest request = requestQueue.take();
                switch (request.getType()) {
                    case CLIENT_AND_MONITOR:
                        EventUploader.getInstance().uploadAll(context);
                        break;
                    case CLIENT:
                        EventUploader.getInstance().uploadEvents(context, true);
                        break;
                    case MONITOR:
                        EventUploader.getInstance().uploadEvents(context, false);
                        break;
                }
                // Called after the switch for every request, including types with no case, which
                // upload nothing.
                request.onFinished("finished");
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }
}
