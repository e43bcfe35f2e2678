/*
 * Builds and routes one analytics event held in a RequestQueue. compareTo orders queued events by
 * priority and then by the sequence set through setSequence, and onFinished removes the event from
 * the queue given to setRequestQueue. completeEvent looks up task info, assembles an Event with
 * ids, session, timestamp, token and stored platform values, and passes it to dispatch. Subclasses
 * supply type, hint and network through the abstract getters. In dispatch they choose to save
 * locally, upload, or both, using the shared saveEvent and deleteEvent helpers over EventCounter.
 */
package com.tortatix.dfga.sdk.event.base;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.manager.ErrorReporter;
import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.manager.ResumeTracker;
import com.tortatix.dfga.sdk.manager.TaskInfoCache;
import com.tortatix.dfga.sdk.core.priority.Priority;
import com.tortatix.dfga.sdk.core.queue.RequestQueue;
import com.tortatix.dfga.sdk.event.ErrorEvent;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.storage.EventCounter;
import com.tortatix.dfga.sdk.util.AppUtils;
import com.tortatix.dfga.sdk.util.DateDeviceUtils;
import com.tortatix.dfga.sdk.util.HashUtils;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for queued analytics events. Ordering comes from compareTo, and completeEvent builds the
 * common Event fields and hands them to dispatch in the subclass.
 */
public abstract class BaseEvent<T> implements Comparable<BaseEvent<T>> {

    protected Context context;

    private int taskId;

    private String eventKey;

    /**
     * Boxed and unset until setSequence runs; compareTo unboxes it, so both events must have a
     * sequence before they are compared.
     */
    private Integer sequence;

    private RequestQueue requestQueue;

    private boolean canceled = false;

    private Priority priority = Priority.NORMAL;

    private Object tag;

    public BaseEvent(Context context, int taskId, String eventKey) {
        // Keeping the application context rather than the given one means a queued event does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.taskId = taskId;
        this.eventKey = eventKey;
    }

    @Override
    public int compareTo(BaseEvent<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        Logger.debug("tag_request", "compareTo() this: " + this + ", other: " + other);

        // The higher priority ordinal sorts first.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * An empty key, or a failed task-info lookup in buildEvent, leaves event null, and dispatch is
     * then not called at all.
     */
    public void completeEvent() {
        Logger.debug("tag_request", "completeEvent() this: " + this);
        Event event = null;
        if (!TextUtils.isEmpty(eventKey)) {
            event = buildEvent();
        }
        if (event != null) {
            dispatch(event);
        }
    }

    protected void saveEvent(Event event) {
        Logger.info("DfgaSDK save event begin----------" + JsonUtils.toJson(event));
        // If the first save reports failure it is tried once more, and the result of that second
        // try is not checked.
        if (!EventCounter.getInstance().saveEvent(context, event)) {
            Logger.error("DfgaSDK save event error!----------" + event);
            EventCounter.getInstance().saveEvent(context, event);
        } else {
            Logger.info("DfgaSDK save event success----------" + JsonUtils.toJson(event));
        }
    }

    /**
     * Calls delete up to three times: once without using the result, once with the result logged,
     * and a third time only if that second call returned false.
     */
    protected void deleteEvent(Event event) {
        EventCounter.getInstance().deleteEvent(context, event);
        boolean result = EventCounter.getInstance().deleteEvent(context, event);
        Logger.info("delete result: " + result);
        if (!result) {
            EventCounter.getInstance().deleteEvent(context, event);
        }
    }

    protected abstract void dispatch(Event event);

    /**
     * The timestamp is read once and used for both the token and the event, so the two always
     * match.
     */
    private Event buildEvent() {
        TaskInfo taskInfo = getTaskInfo();
        if (taskInfo == null) {
            Logger.error("invalid taskInfo " + taskId + " eventKey = " + eventKey);
            return null;
        }
        int appId = taskInfo.getAppId();
        int channelId = taskInfo.getChannelId();
        String taskVersion = taskInfo.getTaskVersion();
        String sessionId = DateDeviceUtils.getSessionId(context);
        String ts = String.valueOf(System.currentTimeMillis());
        // taskId and appId are added as numbers before the string concatenation.
        String token = HashUtils.hash(taskId + appId + eventKey + ts + "YOUR_TOKEN_SECRET");
        String et = getType();
        String channel = null;
        // Types "3" and "4" get a null channel; every other type, null included, gets the task's
        // channel id as text.
        if (!isTypeExcluded(et)) {
            channel = String.valueOf(channelId);
        }
        // Location and battery are always sent as the literal "NULL".
        String location = "NULL";
        String netw = getNetwork(appId);
        String battery = "NULL";
        String versionCode = AppUtils.getVersionName(context);
        int oneId = PreferenceStore.getOneAppId(context);
        String writeEvent = ResumeTracker.getInstance().getWriteEvent(context);
        String hint = getHint();
        Event event = new Event().setAppId(String.valueOf(appId)).setBattery(battery).setChannel(channel)
                .setEventKey(eventKey).setHint(hint).setLocation(location).setNetw(netw)
                .setSessionId(sessionId).setTaskId(String.valueOf(taskId)).setTaskVersion(taskVersion)
                .setTimestamp(ts).setToken(token).setType(et).setVersionCode(versionCode)
                .setWriteEvent(writeEvent);
        // A stored id of zero or below leaves the field unset instead of sending zero; the media
        // id below follows the same rule.
        if (oneId > 0) {
            event.setOneAppId(String.valueOf(oneId));
        }
        String platform = PreferenceStore.getOnePlatform(context);
        // An empty stored platform is sent as "NULL".
        event.setPlatform(!StringUtils.isEmpty(platform) ? platform : "NULL");
        int oneMediaId = PreferenceStore.getOneMediaId(context);
        if (oneMediaId > 0) {
            event.setMediaId(String.valueOf(oneMediaId));
        }
        return event;
    }

    /**
     * ErrorEvent reads task info straight from PreferenceStore with no validity check. Other
     * events use TaskInfoCache, and when the cached info is not valid they are reported through
     * ErrorReporter and dropped.
     */
    private TaskInfo getTaskInfo() {
        if (this instanceof ErrorEvent) {
            return PreferenceStore.getTaskInfo(context, taskId);
        } else {
            TaskInfo taskInfo = TaskInfoCache.getInstance().getTaskInfo(context, taskId);
            if (!TaskInfoCache.getInstance().isValid(taskInfo)) {
                Map<String, String> params = new HashMap<>();
                params.put("eventKey", eventKey);
                params.put("taskInfo", taskInfo.toString());
                ErrorReporter.report(context, "invalid TaskInfo", params);
                return null;
            }
            return taskInfo;
        }
    }

    abstract protected String getType();

    abstract protected String getNetwork(int appId);

    abstract protected String getHint();

    private boolean isTypeExcluded(String et) {
        return "3".equals(et) || "4".equals(et);
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * Returns this so it can be chained with setTag, as RequestManager does.
     */
    public BaseEvent setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public BaseEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The message is not used; the event only removes itself from the queue it was given, and does
     * nothing if none was set.
     */
    public void onFinished(String errorMsg) {
        if (requestQueue != null) {
            requestQueue.remove(this);
        }
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    final public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                ", mTaskId=" + taskId +
                ", mEventKey='" + eventKey + '\'' +
                ", mSequence=" + sequence +
                ", mRequestQueue=" + requestQueue +
                ", mCanceled=" + canceled +
                ", mPriority=" + priority +
                '}';
    }
}
