// Part of the stand-in for the live-room servers, which can't be had: the wire under them. One
// loopback port serves, over TLS with the stand-in certificate (StandInCertificate), HTTP/1.1 calls
// (form, multipart and chunked bodies; one call per connection) and WebSocket upgrades, whose
// frames run on OkHttp's own WebSocket code in server mode.
package com.baijiayun.standin.live;

import com.baijiayun.standin.StandInCertificate;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

final class WireServer {

    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    interface Handler {
        Reply onHttp(Call call) throws IOException;

        /**
         * The listener for a socket opened on this path, or null to refuse it with a 404.
         */
        WebSocketListener onWebSocket(String path, Map<String, String> query);
    }

    /**
     * One HTTP call: header names are lower case; form holds the query, the url-encoded body and
     * the text parts of a multipart body; files holds the multipart file parts by field name.
     */
    static final class Call {
        String method;
        String path;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String clientAddress;

        String param(String name) {
            return form.get(name);
        }
    }

    static final class Part {
        String fileName;
        String contentType;
        byte[] content;
    }

    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Handler handler;
    private final Set<Closeable> open = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private ExecutorService threads;

    WireServer(Handler handler) {
        this.handler = handler;
    }

    void start(int port) throws IOException {
        serverSocket = StandInCertificate.serverContext().getServerSocketFactory().createServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        threads = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "live-standin");
            thread.setDaemon(true);
            return thread;
        });
        final ServerSocket accepting = serverSocket;
        threads.execute(() -> {
            while (!accepting.isClosed()) {
                try {
                    Socket socket = accepting.accept();
                    open.add(socket);
                    threads.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        closeQuietly(serverSocket);
        for (Closeable closeable : open) {
            closeQuietly(closeable);
        }
        open.clear();
        if (threads != null) {
            threads.shutdownNow();
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedSource source = Okio.buffer(Okio.source(socket));
            BufferedSink sink = Okio.buffer(Okio.sink(socket));
            Call call = readRequest(source);
            call.clientAddress = socket.getInetAddress().getHostAddress();
            if ("websocket".equalsIgnoreCase(call.headers.get("upgrade"))) {
                serveWebSocket(socket, source, sink, call);
                return;
            }
            Reply reply;
            try {
                reply = handler.onHttp(call);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            sink.writeUtf8("HTTP/1.1 " + reply.code + " " + (reply.code == 200 ? "OK" : "Error") + "\r\n");
            sink.writeUtf8("Content-Type: " + reply.contentType + "\r\n");
            sink.writeUtf8("Content-Length: " + reply.body.length + "\r\n");
            sink.writeUtf8("Connection: close\r\n\r\n");
            sink.write(reply.body);
            sink.flush();
        } catch (IOException e) {
            // the peer went away
        } finally {
            open.remove(socket);
            closeQuietly(socket);
        }
    }

    private void serveWebSocket(Socket socket, BufferedSource source, BufferedSink sink, Call call) throws IOException {
        Map<String, String> query = new LinkedHashMap<>(call.form);
        WebSocketListener listener = handler.onWebSocket(call.path, query);
        String key = call.headers.get("sec-websocket-key");
        if (listener == null || key == null) {
            sink.writeUtf8("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
            sink.flush();
            return;
        }
        String accept = ByteString.encodeUtf8(key + WEBSOCKET_GUID).sha1().base64();
        sink.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n");
        sink.flush();

        Request request = new Request.Builder().url("https://127.0.0.1:" + getPort() + call.path).build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(101).message("Switching Protocols").build();
        final CountDownLatch closed = new CountDownLatch(1);
        RealWebSocket.Streams streams = new RealWebSocket.Streams(false, source, sink) {
            @Override
            public void close() {
                closed.countDown();
            }
        };
        RealWebSocket webSocket = new RealWebSocket(request, listener, new SecureRandom(), 0);
        listener.onOpen(webSocket, response);
        webSocket.initReaderAndWriter("live-standin " + call.path, streams);
        try {
            webSocket.loopReader();
            closed.await();
        } catch (IOException e) {
            webSocket.failWebSocket(e, null);
        } catch (InterruptedException e) {
            webSocket.cancel();
        }
    }

    private static Call readRequest(BufferedSource source) throws IOException {
        Call call = new Call();
        String[] requestLine = source.readUtf8LineStrict().split(" ");
        if (requestLine.length < 2) {
            throw new IOException("bad request line");
        }
        call.method = requestLine[0].toUpperCase(Locale.ROOT);
        String target = requestLine[1];
        int q = target.indexOf('?');
        call.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            parseForm(target.substring(q + 1), call.form);
        }
        for (String line = source.readUtf8LineStrict(); !line.isEmpty(); line = source.readUtf8LineStrict()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                call.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        if ("chunked".equalsIgnoreCase(call.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = source.readUtf8LineStrict();
                int semicolon = sizeLine.indexOf(';');
                long size = Long.parseLong((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
                if (size == 0) {
                    while (!source.readUtf8LineStrict().isEmpty()) {
                        // trailers
                    }
                    break;
                }
                body.write(source.readByteArray(size));
                source.readUtf8LineStrict();
            }
            call.body = body.toByteArray();
        } else if (call.headers.containsKey("content-length")) {
            call.body = source.readByteArray(Long.parseLong(call.headers.get("content-length")));
        }
        String contentType = call.headers.get("content-type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.form);
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(contentType, call);
        }
        return call;
    }

    private static void parseForm(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(String contentType, Call call) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        ByteString body = ByteString.of(call.body);
        ByteString delimiter = ByteString.encodeUtf8("--" + boundary);
        ByteString headerEnd = ByteString.encodeUtf8("\r\n\r\n");
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.size();
            if (body.rangeEquals(partStart, ByteString.encodeUtf8("--"), 0, 2)) {
                break;
            }
            int next = body.indexOf(delimiter, partStart);
            if (next < 0) {
                break;
            }
            // the part runs from after its CRLF to the CRLF before the next delimiter
            ByteString part = body.substring(partStart + 2, next - 2);
            int split = part.indexOf(headerEnd);
            if (split >= 0) {
                String headers = part.substring(0, split).utf8();
                byte[] content = part.substring(split + headerEnd.size()).toByteArray();
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name != null && fileName == null) {
                    call.form.put(name, new String(content, StandardCharsets.UTF_8));
                } else if (name != null) {
                    Part file = new Part();
                    file.fileName = fileName;
                    file.content = content;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                            file.contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    call.files.put(name, file);
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String attribute) {
        String marker = " " + attribute + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + attribute + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        int end = headers.indexOf('"', from);
        return end < 0 ? null : headers.substring(from, end);
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // already closed
        }
    }
}
