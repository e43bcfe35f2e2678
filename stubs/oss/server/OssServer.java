// Stand-in for the Aliyun OSS cloud server, which can't be had. A small working server on
// 127.0.0.1 for the OSS client's path-style requests: PUT /bucket/key keeps the body as the file
// FOLDER/bucket/key, GET /bucket/key answers with its bytes, a missing object gets 404 NoSuchKey.
// Start: main(port, folder), default port 18791; the client's endpoint is http://127.0.0.1:PORT.
package oss.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OssServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18791,
                new File(args.length > 1 ? args[1] : "oss"));
        System.out.println("OSS server listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on the port (0 for a free one), keeping objects under the folder. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        return server;
    }

    /**
     * No request header is checked here, Authorization included, unlike OSS, which answers 403 to
     * a request without a valid signature.
     */
    private static void handle(HttpExchange exchange, File folder) throws IOException {
        File object = new File(folder, exchange.getRequestURI().getPath());
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            object.getParentFile().mkdirs();
            Files.write(object.toPath(), body);
            body = new byte[0];
            System.out.println("OSS put " + exchange.getRequestURI().getPath() + " " + object.length() + " bytes");
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            code = 405;
            body = new byte[0];
        } else if (object.isFile()) {
            body = Files.readAllBytes(object.toPath());
        } else {
            code = 404;
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><RequestId>0</RequestId>"
                    + "<HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
