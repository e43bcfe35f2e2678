/*
 * Turns SDK calls into queued events. A lazily created singleton owns one RequestQueue, which is
 * started in its constructor. Each typed add method builds one concrete BaseEvent subclass from
 * its arguments, tags it "tag_request" and adds it to that queue, where BaseEvent.compareTo
 * decides the order. addErrorEvent raises key "2004" to high priority; the other typed add methods
 * leave the default priority.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.CheckUpdateInfo;
import com.tortatix.dfga.sdk.bean.EventParams;
import com.tortatix.dfga.sdk.core.priority.Priority;
import com.tortatix.dfga.sdk.core.queue.RequestQueue;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.event.custom.CodedEvent;
import com.tortatix.dfga.sdk.event.custom.DetailedEvent;
import com.tortatix.dfga.sdk.event.custom.StringEvent;
import com.tortatix.dfga.sdk.event.custom.TimedEvent;
import com.tortatix.dfga.sdk.event.task.ListEvent;
import com.tortatix.dfga.sdk.event.task.TaskEvent;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;
import java.util.Map;

public class RequestManager {

    /**
     * Created and started once, in the private constructor; every event added through this manager
     * goes to it.
     */
    RequestQueue queue;

    private RequestManager() {
        queue = new RequestQueue();
        queue.start();
    }

    /**
     * The instance is built the first time Holder is touched, which is the first call here, so the
     * queue only starts once something asks for the manager.
     */
    public static RequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Events passed in directly keep whatever tag and priority the caller gave them.
     */
    public void add(BaseEvent event) {
        queue.add(event);
    }

    public void addMiitEvent(Context context, int taskId, String eventKey, Map<String, String> params) {
        BaseEvent event = new MiitEvent(context, taskId, eventKey, params);
        // setTag returns the same event, so the tagged instance is the one queued.
        add(event.setTag("tag_request"));
    }

    public void addCodedEvent(Context context, int taskId, String url, String responseCode, int netDelay, Map<String, String> params) {

        BaseEvent event = new CodedEvent(context, taskId, url, responseCode, netDelay, params);
        add(event.setTag("tag_request"));
    }

    public void addDetailedEvent(Context context, int taskId, String url,
                                 String responseCode, String errorCode, String libName, String libVersion,
                                 Map<String, String> params) {

        BaseEvent event = new DetailedEvent(context, taskId, url, responseCode, errorCode, libName, libVersion, params);
        add(event.setTag("tag_request"));
    }

    public void addStringEvent(Context context, String eventKey, int taskId, String domain) {
        BaseEvent event = new StringEvent(context, eventKey, taskId, domain);
        add(event.setTag("tag_request"));
    }

    public void addTimedEvent(Context context, String eventKey, int taskId,
                              String domain, String errorCode, String errorMessage) {

        BaseEvent event = new TimedEvent(context, eventKey, taskId, domain, errorCode, errorMessage);
        add(event.setTag("tag_request"));
    }

    public void addTaskEvent(Context context, int taskId, String eventKey, String operator, int level, EventParams params) {
        BaseEvent event = new TaskEvent(context, taskId, eventKey, operator, level, params);
        add(event.setTag("tag_request"));
    }

    public void addListEvent(Context context, int taskId, String eventKey, int count, List<CheckUpdateInfo> list) {
        BaseEvent event = new ListEvent(context, taskId, eventKey, count, list);
        add(event.setTag("tag_request"));
    }

    public void addErrorEvent(Context context, int taskId, String eventKey, String message, Map<String, String> params) {
        // An empty key throws only in debug builds. In release it is logged and still queued, but
        // completeEvent then skips it because the key is empty.
        if (TextUtils.isEmpty(eventKey)) {
            if (Logger.isDebug()) {
                throw new NullPointerException("error code can't be null!!!");
            } else {
                Logger.error("error code can't be null!!!");
            }
        }
        BaseEvent event = new ErrorEvent(context, taskId, eventKey, message, params);
        // The key is compared as text, so only exactly "2004" gets high priority and is placed
        // ahead of normal-priority events by compareTo.
        if (!TextUtils.isEmpty(eventKey) && eventKey.equals(String.valueOf(2004))) {
            event.setPriority(Priority.HIGH);
        }
        add(event.setTag("tag_request"));
    }

    /**
     * The JVM initializes INSTANCE once, when this nested class is first used.
     */
    private static class Holder {
        private static final RequestManager INSTANCE = new RequestManager();
    }
}
