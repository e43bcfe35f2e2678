// Stand-in for the DFGA collection server (the analytics SDK's server), which can't be had.
// A small working server on 127.0.0.1: it accepts what the SDK's EventSender posts, decodes
// (Base64 when the body is not plain JSON) and parses it, prints each event it gets, answers
// code 0 for a well-formed upload and code 1 otherwise, and answers the interval config.
// Start: main(port), default port 18790 (the port the app's shipped endpoint setting names).
package com.tortatix.dfga.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class DfgaServer {

    /** The interval config every task gets: seconds between uploads and events a batch. */
    static final String CONFIG = "{\"interval\":5,\"piece\":50,\"monitorInterval\":60,\"monitorPiece\":50}";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18790);
        System.out.println("DFGA server listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on the port (0 for a free one); its address tells the port it got. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DfgaServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (path.endsWith("/config")) {
            reply = CONFIG;
        } else if (path.endsWith("/event") || path.endsWith("/raw")) {
            String error = accept(path, body);
            reply = error == null ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"" + error + "\"}";
        } else {
            reply = "{\"code\":1,\"msg\":\"unknown path " + path + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Prints the upload's events; answers null when it is well formed, else what is wrong. An
     * event upload has a device object and a non-empty "events" array; a raw upload one "event";
     * each event has tid, code and ts.
     */
    static String accept(String path, String body) {
        JsonObject upload;
        try {
            String json = body.trim().startsWith("{") ? body
                    : new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8);
            upload = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return "unreadable body";
        }
        if (!upload.has("device") || !upload.get("device").isJsonObject()) {
            return "no device";
        }
        JsonArray events = new JsonArray();
        if (upload.has("event")) {
            events.add(upload.get("event"));
        } else if (upload.has("events") && upload.get("events").isJsonArray()) {
            events = upload.getAsJsonArray("events");
        }
        if (events.size() == 0) {
            return "no events";
        }
        for (JsonElement event : events) {
            if (!event.isJsonObject() || !event.getAsJsonObject().has("tid")
                    || !event.getAsJsonObject().has("code") || !event.getAsJsonObject().has("ts")) {
                return "event without tid, code or ts";
            }
        }
        for (JsonElement event : events) {
            System.out.println("DFGA event " + path + " " + event);
        }
        return null;
    }
}
