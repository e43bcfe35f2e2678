/*
 * Holds the server's reply to an upload. code starts at -1, so a reply built without a code field
 * does not count as accepted.
 */
package com.tortatix.dfga.sdk.bean;

/**
 * The server's reply to an upload: code 0 means the events were accepted.
 */
public class UploadResponse {

    private int code = -1;

    private String msg;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UploadResponse{code=" + code + ", msg=" + msg + "}";
    }
}
