/*
 * A measurement holder that Gson serializes into the net-check events.
 */
package com.tortatix.dfga.sdk.bean;

/**
 * What a net check measured for one domain: the HTTP status (-1 when it could not be reached)
 * and the time it took in milliseconds.
 */
public class EventParams {

    /**
     * domain and delay have no getters, so they are only read through JSON serialization.
     */
    private String domain;

    private int code;

    private long delay;

    /**
     * Sets all three at once and returns this. For example, setResult("d", -1, 3000) records an
     * unreachable domain after 3000 ms.
     */
    public EventParams setResult(String domain, int code, long delay) {
        this.domain = domain;
        this.code = code;
        this.delay = delay;
        return this;
    }

    public int getCode() {
        return code;
    }
}
