// Stand-in for the BLive services, which can't be had: one small server on loopback (JDK sockets)
// that answers the room access call (POST /room/access: the room server and report addresses),
// takes event reports (POST /report) and the BRTC engine's error reports (GET /?appid=...), and
// runs the room server, a JSON-RPC WebSocket at /room: loginReq, heartbeat, switchRole,
// startMixTranscode and stopMixTranscode are answered with {"id", "result"}, and pushes
// {"method", "params"} go to every connected client (a mix transcode pushes streamAdded, stopping
// it streamRemoved; others come from push()). It keeps what it was sent. Point BLive and the BRTC
// engine at it with the "blive.hostUrl" setting (getBaseUrl()).
package com.baijiayun.standin.blive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BLiveServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** Every request the room server got, as {"method", "params"}, in order. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
    /** Every report the report service got, one per entry of "reports", in order. */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** The query of every BRTC error report, in order. */
    public final List<String> errorReports = Collections.synchronizedList(new ArrayList<>());
    /** Every access request body, in order. */
    public final List<JsonObject> accessRequests = Collections.synchronizedList(new ArrayList<>());

    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private volatile int accessCode = 0;
    private volatile boolean loginAccepted = true;
    private int taskCount;
    private ServerSocket serverSocket;

    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "BLiveServer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
        clients.clear();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public String getRoomServerUrl() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/room";
    }

    /** The code the access service answers with: 0 lets the room in, others refuse it. */
    public void setAccessCode(int code) {
        accessCode = code;
    }

    /** Whether logins are answered with code 0 (or refused with a missing result). */
    public void setLoginAccepted(boolean accepted) {
        loginAccepted = accepted;
    }

    public int getConnectedClientCount() {
        return clients.size();
    }

    /** The methods the room server got, in order. */
    public List<String> requestMethods() {
        List<String> methods = new ArrayList<>();
        synchronized (requests) {
            for (JsonObject request : requests) {
                methods.add(request.get("method").getAsString());
            }
        }
        return methods;
    }

    /** The actions of the reports, as "type/action", in order. */
    public List<String> reportActions() {
        List<String> actions = new ArrayList<>();
        synchronized (reports) {
            for (JsonObject report : reports) {
                actions.add(report.get("type").getAsString() + "/" + report.get("action").getAsString());
            }
        }
        return actions;
    }

    /** Sends a push to every client of the room server. */
    public void push(String method, JsonObject params) {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        if (params != null) {
            message.add("params", params);
        }
        for (Client client : clients) {
            client.send(message.toString());
        }
    }

    /** Where a mixed stream plays: one CDN with its raw size. */
    public static JsonObject mixAddress(String taskId) {
        JsonObject cdn = new JsonObject();
        cdn.addProperty("resolution", "Raw");
        cdn.addProperty("flvUrl", "http://cdn.example/" + taskId + ".flv");
        JsonArray cdnList = new JsonArray();
        cdnList.add(cdn);
        JsonObject resolution = new JsonObject();
        resolution.add("cdnList", cdnList);
        JsonArray resolutions = new JsonArray();
        resolutions.add(resolution);
        JsonObject address = new JsonObject();
        address.addProperty("taskId", taskId);
        address.add("streamResolutionList", resolutions);
        return address;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "BLiveServer-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            if (head == null) {
                socket.close();
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            String path = requestLine[1];
            if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && path.startsWith("/room")) {
                upgrade(socket, headers.get("sec-websocket-key"));
                return;
            }
            // The body length comes only from Content-Length. A request sent with chunked transfer
            // coding therefore reads as an empty body here, whereas an HTTP/1.1 server decodes the
            // chunks.
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = readFully(in, length);
            String answer = answerHttp(path, new String(body, StandardCharsets.UTF_8));
            byte[] payload = answer.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            String status = answer.isEmpty() ? "404 Not Found" : "200 OK";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + payload.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(payload);
            out.flush();
            socket.close();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String answerHttp(String path, String body) {
        if (path.startsWith("/?")) {
            errorReports.add(path.substring(2));
            return "{}";
        }
        if (path.startsWith("/room/access")) {
            accessRequests.add(JsonParser.parseString(body).getAsJsonObject());
            JsonObject answer = new JsonObject();
            answer.addProperty("code", accessCode);
            if (accessCode == 0) {
                JsonObject agent = new JsonObject();
                agent.addProperty("url", getRoomServerUrl());
                JsonArray roomServer = new JsonArray();
                roomServer.add(agent);
                answer.add("roomServer", roomServer);
                answer.addProperty("reportUrl", getBaseUrl());
            } else {
                answer.addProperty("msg", "access refused");
            }
            return answer.toString();
        }
        if (path.startsWith("/report")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            for (JsonElement report : request.getAsJsonArray("reports")) {
                reports.add(report.getAsJsonObject());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", new JsonObject());
            return answer.toString();
        }
        return "";
    }

    /** Answers a request to the client that sent it, then sends the push it causes, if any. */
    private void answerRpc(JsonObject request, Client client) {
        String method = request.get("method").getAsString();
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        JsonObject result = new JsonObject();
        String push = null;
        JsonObject pushParams = null;
        switch (method) {
            case "loginReq":
                if (!loginAccepted) {
                    result = null;
                    break;
                }
                result.addProperty("code", 0);
                result.addProperty("callId", "call-" + params.get("userId").getAsString());
                break;
            case "heartbeat":
                result.add("timestamp", params.get("timestamp"));
                break;
            case "switchRole":
                result.addProperty("code", 0);
                result.addProperty("userId", "user");
                result.add("roleType", params.get("roleType"));
                break;
            case "startMixTranscode": {
                String taskId = params.has("taskId") ? params.get("taskId").getAsString() : "";
                if (taskId.isEmpty()) {
                    synchronized (this) {
                        taskId = "task-" + (++taskCount);
                    }
                }
                result.addProperty("taskId", taskId);
                push = "streamAdded";
                pushParams = mixAddress(taskId);
                break;
            }
            case "stopMixTranscode":
                result.add("taskId", params.get("taskId"));
                push = "streamRemoved";
                pushParams = mixAddress(params.get("taskId").getAsString());
                break;
            default:
                break;
        }
        JsonObject answer = new JsonObject();
        answer.add("id", request.get("id"));
        if (result != null) {
            answer.add("result", result);
        }
        client.send(answer.toString());
        if (push != null) {
            push(push, pushParams);
        }
    }

    private void upgrade(Socket socket, String key) throws IOException {
        String accept;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            accept = Base64.getEncoder().encodeToString(sha1.digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Client client = new Client(socket);
        clients.add(client);
        try {
            client.readLoop();
        } finally {
            clients.remove(client);
            client.close();
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            // The head ends at an empty line: \r\n\r\n.
            matched = (b == '\r' && (matched == 0 || matched == 2)) || (b == '\n' && (matched == 1 || matched == 3)) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                return head.toString("ISO-8859-1");
            }
        }
        return null;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("closed");
            }
            read += n;
        }
        return data;
    }

    /** One room server connection: WebSocket frames in and out. */
    private class Client {
        private final Socket socket;

        Client(Socket socket) {
            this.socket = socket;
        }

        void readLoop() throws IOException {
            InputStream in = socket.getInputStream();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) {
                    byte[] ext = readFully(in, 2);
                    length = ((ext[0] & 0xFF) << 8) | (ext[1] & 0xFF);
                } else if (length == 127) {
                    byte[] ext = readFully(in, 8);
                    length = 0;
                    for (byte e : ext) {
                        length = (length << 8) | (e & 0xFF);
                    }
                }
                // A client frame without a mask is accepted here and read as plain data. Under RFC
                // 6455 a server closes the connection when a client sends an unmasked frame.
                byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
                byte[] payload = readFully(in, (int) length);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                // Frames are handled one at a time, and the FIN bit of b0 is never checked. A
                // continuation frame (opcode 0x0) falls through and is dropped. The first frame of
                // a fragmented text message goes to onText on its own. A WebSocket server as RFC
                // 6455 describes it joins the fragments into one message first.
                if (opcode == 0x8) {
                    sendFrame(0x8, payload);
                    return;
                } else if (opcode == 0x9) {
                    sendFrame(0xA, payload);
                } else if (opcode == 0x1) {
                    onText(new String(payload, StandardCharsets.UTF_8));
                }
            }
        }

        private void onText(String text) {
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            JsonObject recorded = new JsonObject();
            recorded.add("method", request.get("method"));
            recorded.add("params", request.get("params"));
            requests.add(recorded);
            answerRpc(request, this);
        }

        void send(String text) {
            try {
                sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) (((long) payload.length >> (8 * i)) & 0xFF));
                }
            }
            out.write(payload);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
