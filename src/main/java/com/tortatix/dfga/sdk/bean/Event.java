/*
 * One analytics event as a Gson-serializable object whose fields map to short wire keys. Setters
 * return this so they can be chained: new Event().setTaskId("7").setType("2") serializes with
 * "tid":"7" and "et":"2".
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One analytics event as it is stored and uploaded. The serialized names are the wire names.
 * id is the database row it was read from, so storage can delete it again; it is not uploaded.
 */
public class Event {

    /**
     * transient stops Gson from writing or reading this field, so the row id never appears in the
     * JSON.
     */
    private transient long id;

    /**
     * Every field is a String, so numeric values such as an int task id are converted before they
     * are set and go out quoted in the JSON.
     */
    @SerializedName("aid")
    private String appId;

    /**
     * battery, location, netw, versionCode, writeEvent, platform and mediaId have setters but no
     * getters, so they are only read through serialization.
     */
    @SerializedName("bat")
    private String battery;

    @SerializedName("chn")
    private String channel;

    /**
     * The event key goes out under "code", not under a key of its own name.
     */
    @SerializedName("code")
    private String eventKey;

    @SerializedName("hint")
    private String hint;

    @SerializedName("loc")
    private String location;

    @SerializedName("netw")
    private String netw;

    @SerializedName("snid")
    private String sessionId;

    @SerializedName("tid")
    private String taskId;

    @SerializedName("tvn")
    private String taskVersion;

    /**
     * A default Gson, such as the one in JsonUtils, leaves null fields out, so an unset field
     * produces no key at all rather than a null value.
     */
    @SerializedName("ts")
    private String timestamp;

    @SerializedName("token")
    private String token;

    /**
     * Holds the event type text, for example "2" for the net events that CodedEvent builds.
     */
    @SerializedName("et")
    private String type;

    @SerializedName("vc")
    private String versionCode;

    @SerializedName("we")
    private String writeEvent;

    @SerializedName("oaid")
    private String oneAppId;

    @SerializedName("pf")
    private String platform;

    @SerializedName("mid")
    private String mediaId;

    /**
     * A long field defaults to 0, so this reads 0 until setId is called.
     */
    public long getId() {
        return id;
    }

    public Event setId(long id) {
        this.id = id;
        return this;
    }

    public Event setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public Event setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    public Event setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Event setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public String getEventKey() {
        return eventKey;
    }

    public Event setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public Event setLocation(String location) {
        this.location = location;
        return this;
    }

    public Event setNetw(String netw) {
        this.netw = netw;
        return this;
    }

    public Event setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Event setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public Event setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public Event setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Event setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    public Event setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public Event setWriteEvent(String writeEvent) {
        this.writeEvent = writeEvent;
        return this;
    }

    public Event setOneAppId(String oneAppId) {
        this.oneAppId = oneAppId;
        return this;
    }

    public String getOneAppId() {
        return oneAppId;
    }

    public Event setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public Event setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    /**
     * Only for logs: prints the id, type, task, key and timestamp, and leaves out the device and
     * token fields.
     */
    @Override
    public String toString() {
        return "Event{id=" + id + ", type=" + type + ", tid=" + taskId + ", code=" + eventKey + ", ts=" + timestamp + "}";
    }
}
