package com.baijiayun.liveuibase.devicetesting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loopback stand-in of the device-testing detection endpoints: the upload test takes the posted
 * file and answers the caller's address in {"data": ...}; the download test sends the asked
 * number of bytes.
 */
final class DetectionServer {
    final AtomicInteger uploads = new AtomicInteger();
    final AtomicLong uploadedBytes = new AtomicLong();
    final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/appapi/detection/upload", this::upload);
        server.createContext("/appapi/detection/download", this::download);
        server.start();
    }

    /**
     * The base URL as the view model takes it, ending in "/".
     */
    String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        long size = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                size += n;
            }
        }
        uploadedBytes.set(size);
        uploads.incrementAndGet();
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        byte[] body = ("{\"code\":0,\"msg\":\"\",\"data\":\"" + ip + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        long size = 0;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("size=")) {
                    size = Long.parseLong(URLDecoder.decode(pair.substring(5), "UTF-8"));
                }
            }
        }
        downloads.incrementAndGet();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }
}
