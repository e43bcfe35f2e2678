/*
 * Hands due upload passes to a single daemon RequestDispatcher thread through an unbounded queue
 * that enqueue and that thread share.
 */
package com.tortatix.dfga.sdk.manager.worker;

import android.content.Context;

import com.tortatix.dfga.sdk.manager.dispatcher.RequestDispatcher;
import com.tortatix.dfga.sdk.manager.request.UploadRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the due upload passes one at a time, in order, on one thread.
 */
public class RequestWorker {

    private final BlockingQueue<UploadRequest> queue = new LinkedBlockingQueue<>();

    /**
     * Call once: each call starts another dispatcher on the same queue. Requests added before
     * start wait in the queue.
     */
    public void start(Context context) {
        RequestDispatcher dispatcher = new RequestDispatcher(context, queue);
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    public void enqueue(UploadRequest request) {
        queue.add(request);
    }
}
