/*
 * Builds each upload's JSON body by joining strings, posts it with HttpURLConnection and turns the
 * reply into an UploadResponse. send, sendBatch and sendRc only choose the URL, the head and the
 * encoding; all of them go through sendRaw, which posts with post and parses with JsonUtils.
 * Nothing is retried.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * POSTs uploads to the server and parses its reply. Each answers null when the server could not
 * be reached or its reply could not be read.
 */
public class EventSender {

    /**
     * Sends {"device":{...},"events":[...]}, Base64-encoded when encode is set.
     */
    public static UploadResponse send(Context context, String url, DeviceInfo deviceInfo, List<Event> events, boolean encode) {
        // The body is built without a head; encoding, when asked for, wraps the whole finished
        // JSON text.
        String body = body(null, deviceInfo, events);
        return sendRaw(context, url, encode ? JsonUtils.encode(body) : body);
    }

    public static UploadResponse sendBatch(Context context, DeviceInfo deviceInfo, List<Event> events) {
        // An endpoint E becomes E/event; when getEndpoint answers null, the URL is "null/event",
        // new URL throws and post returns null.
        return send(context, SdkConfigHelper.getUrl(SdkConfigHelper.getEndpoint()), deviceInfo, events, false);
    }

    /** Sends the events with the batch head (a JSON object) as "head". */
    public static UploadResponse sendRc(Context context, DeviceInfo deviceInfo, List<Event> events, String head) {
        // Always sent plain, never encoded, to the same event URL as sendBatch.
        return sendRaw(context, SdkConfigHelper.getUrl(SdkConfigHelper.getEndpoint()), body(head, deviceInfo, events));
    }

    public static UploadResponse sendRaw(Context context, String url, String content) {
        String reply = post(url, content);
        // Any text reply, even one from an error status, goes to JsonUtils; only a failed post
        // short-cuts to null.
        return reply == null ? null : JsonUtils.fromJson(reply, TypeToken.get(UploadResponse.class));
    }

    private static String body(String head, DeviceInfo deviceInfo, List<Event> events) {
        // head is pasted in verbatim, so it must already be a JSON object: head {"n":1} gives
        // {"head":{"n":1},"device":...,"events":...}.
        return "{" + (head == null ? "" : "\"head\":" + head + ",")
                + "\"device\":" + JsonUtils.toJson(deviceInfo) + ",\"events\":" + JsonUtils.toJson(events) + "}";
    }

    /** The reply's text, or null on any failure. */
    public static String post(String url, String content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and ten seconds per blocking read; a timeout throws and ends
            // in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // Statuses below 400 read the body and others the error stream, so a 500 reply's text
            // is still returned. getErrorStream can be null, which try-with-resources allows and
            // the loop checks.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop; each chunk of up
                // to 4096 bytes is appended in order.
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            Logger.info("POST " + url + " -> " + connection.getResponseCode());
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("POST " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs after success and failure alike.
                connection.disconnect();
            }
        }
    }
}
