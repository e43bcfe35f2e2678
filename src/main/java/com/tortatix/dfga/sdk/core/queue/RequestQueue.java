/*
 * Feeds events through a PriorityBlockingQueue to a single daemon GenerateEventDispatcher thread.
 * add stamps each event with this queue and a rising sequence number before queueing it. Events
 * can be added before start, but they wait until start creates the dispatcher.
 */
package com.tortatix.dfga.sdk.core.queue;

import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.manager.dispatcher.GenerateEventDispatcher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Events waiting to be built, ordered by BaseEvent.compareTo, and the one thread that builds them.
 */
public class RequestQueue {

    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * Unbounded and thread-safe, so add never blocks and can be called from any thread.
     */
    private final BlockingQueue<BaseEvent> eventQueue = new PriorityBlockingQueue<>();

    private GenerateEventDispatcher dispatcher;

    public void start() {
        dispatcher = new GenerateEventDispatcher(eventQueue);
        // A daemon thread does not keep the JVM from exiting.
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    /**
     * The sequence is set before the event enters the queue, where compareTo needs it.
     */
    public BaseEvent add(BaseEvent event) {
        event.setRequestQueue(this);
        // incrementAndGet gives 1 to the first event and 2 to the next, and stays unique even when
        // adds run concurrently.
        event.setSequence(sequenceGenerator.incrementAndGet());
        eventQueue.add(event);
        return event;
    }

    public void remove(BaseEvent event) {
        eventQueue.remove(event);
    }
}
