// Stand-in for the live-room servers, which can't be had: one loopback port serves the HTTP API
// (appapi/room/enter, appapi/room/quickenter and the other calls of the live room) and the master,
// chat and room WebSockets, from the rooms and users it holds. Rooms are made with createRoom;
// clients enter by join code or by a signed request (sign()), and the enter answer points them at
// this server's sockets. See the README, "Stand-in live-room server", for the wire forms.
package com.baijiayun.standin.live;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.WebSocketListener;

public final class LiveRoomServer {

    /** Socket paths on the server's port; the master's address has no path (see enterData). */
    static final String MASTER_PATH = "/";
    static final String CHAT_PATH = "/chat";
    static final String ROOM_PATH = "/room";

    /**
     * A user that entered a room over HTTP; the token it got opens the room socket.
     */
    static final class Member {
        LiveRoom room;
        String token;
        String number;
        String name;
        String avatar;
        int role;
        int group;
    }

    static final class StoredFile {
        String id;
        String name;
        String contentType;
        byte[] content;
    }

    private final Map<Long, LiveRoom> rooms = new ConcurrentHashMap<>();
    private final Map<String, Member> members = new ConcurrentHashMap<>();
    final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** The device test's calls ("upload BYTES", "download BYTES") and the analytics' reports. */
    final java.util.List<String> detectionCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    final java.util.List<String> analytics = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final AtomicLong userIds = new AtomicLong(10000);
    private final AtomicLong numbers = new AtomicLong(900000);
    final AtomicLong ids = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();
    private final HttpApi httpApi = new HttpApi(this);
    private String partnerId = "standin-partner";
    private String partnerKey = "standin-partner-key";
    private WireServer wire;

    public LiveRoom createRoom(long roomId, String title) {
        LiveRoom room = new LiveRoom(this, roomId, title);
        rooms.put(roomId, room);
        return room;
    }

    public LiveRoom getRoom(long roomId) {
        return rooms.get(roomId);
    }

    java.util.List<Long> roomIds() {
        return new java.util.ArrayList<>(rooms.keySet());
    }

    public void setPartner(String partnerId, String partnerKey) {
        this.partnerId = partnerId;
        this.partnerKey = partnerKey;
    }

    /** The device test's calls as they arrived: "upload BYTES" and "download BYTES". */
    public java.util.List<String> getDetectionCalls() {
        return new java.util.ArrayList<>(detectionCalls);
    }

    /** The analytics' reports as they arrived: "video/info?{params}" and "heart?{params}". */
    public java.util.List<String> getAnalyticsReports() {
        return new java.util.ArrayList<>(analytics);
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * The sign of an appapi/room/enter call: the MD5 (lower-case hex) of
     * "room_id=R&user_number=N&user_name=M&user_role=T&user_avatar=A&partner_key=K", where an
     * absent avatar is empty.
     */
    public String sign(long roomId, String userNumber, String userName, int userRole, String userAvatar) {
        String text = "room_id=" + roomId
                + "&user_number=" + nullToEmpty(userNumber)
                + "&user_name=" + nullToEmpty(userName)
                + "&user_role=" + userRole
                + "&user_avatar=" + nullToEmpty(userAvatar)
                + "&partner_key=" + partnerKey;
        return md5(text);
    }

    /** Listens on 127.0.0.1 on a port the system picks. */
    public void start() throws IOException {
        start(0);
    }

    public synchronized void start(int port) throws IOException {
        wire = new WireServer(new WireServer.Handler() {
            @Override
            public WireServer.Reply onHttp(WireServer.Call call) throws IOException {
                return httpApi.handle(call);
            }

            @Override
            public WebSocketListener onWebSocket(String path, Map<String, String> query) {
                return openSocket(path);
            }
        });
        wire.start(port);
    }

    public synchronized void stop() {
        if (wire != null) {
            wire.stop();
            wire = null;
        }
    }

    public int getPort() {
        return wire.getPort();
    }

    /**
     * "https://127.0.0.1:PORT/": the API is under BASE + "appapi/". The SDK reaches it with
     * LiveSDK.customAPIPrefix = "127.0.0" and customEnvironmentSuffix = "1:" + getPort().
     */
    public String getBaseUrl() {
        return "https://127.0.0.1:" + getPort() + "/";
    }

    String socketUrl(String path) {
        return "wss://127.0.0.1:" + getPort() + path;
    }

    private WebSocketListener openSocket(String path) {
        switch (path) {
            case MASTER_PATH:
                return new MasterChannel(this);
            case CHAT_PATH:
                return new ChatChannel(this);
            case ROOM_PATH:
                return new RoomChannel(this);
            default:
                return null;
        }
    }

    /** User ids end in 0: the clients put a stream's type in the last digit (LPMediaIdUtils). */
    long nextUserId() {
        return userIds.addAndGet(10);
    }

    String newNumber() {
        return String.valueOf(numbers.incrementAndGet());
    }

    Member member(String token) {
        return token == null ? null : members.get(token);
    }

    boolean hasMember(LiveRoom room, String number) {
        return findMember(room, number) != null;
    }

    /**
     * A member of the room with this number (any, when it entered more than once).
     */
    Member findMember(LiveRoom room, String number) {
        for (Member member : members.values()) {
            if (member.room == room && member.number.equals(number)) {
                return member;
            }
        }
        return null;
    }

    Member addMember(LiveRoom room, String number, String name, String avatar, int role, int group) {
        Member member = new Member();
        member.room = room;
        member.number = number;
        member.name = name;
        member.avatar = avatar;
        member.role = role;
        member.group = group;
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        member.token = token.toString();
        members.put(member.token, member);
        return member;
    }

    /**
     * The data of a successful enter call, built from the room and the member.
     */
    JsonObject enterData(Member member) {
        LiveRoom room = member.room;
        JsonObject data = new JsonObject();
        data.add("class_data", classData(room));
        if (room.parent != null) {
            // the group room's parent: its class and the same user there, with a token of its own
            Member inParent = addMember(room.parent, member.number, member.name, member.avatar, member.role, room.groupInParent);
            JsonObject parentUser = userData(inParent);
            parentUser.addProperty("token", inParent.token);
            parentUser.addProperty("room_id", String.valueOf(room.parent.id));
            JsonObject parentPart = new JsonObject();
            parentPart.add("user_data", parentUser);
            parentPart.add("class_data", classData(room.parent));
            data.add("parent_room_enter_info", parentPart);
        }
        data.add("user_data", userData(member));
        data.addProperty("token", member.token);
        data.addProperty("partner_id", partnerId);

        JsonObject partner = new JsonObject();
        JsonObject ms = new JsonObject();
        // the client reads host and port from the master's url split at ':' (getMasterServerIpAddress)
        ms.addProperty("url", socketUrl(""));
        ms.addProperty("ip", "127.0.0.1");
        ms.addProperty("port", getPort());
        ms.addProperty("wss_ip", "127.0.0.1");
        ms.addProperty("wss_port", getPort());
        ms.add("proxy", new com.google.gson.JsonArray());
        partner.add("ms", ms);
        JsonObject av = new JsonObject();
        av.addProperty("buffer_tcp_default", 0);
        av.addProperty("buffer_tcp_max", 0);
        av.addProperty("buffer_tcp_step", 0);
        av.addProperty("buffer_udp_default", 0);
        av.addProperty("buffer_udp_max", 0);
        av.addProperty("buffer_udp_step", 0);
        partner.add("av", av);
        synchronized (room) {
            partner.add("award_config", room.awards.deepCopy());
        }
        partner.addProperty("live_teacher_preferred_link_type", room.linkType);
        partner.addProperty("live_student_preferred_link_type", room.linkType);
        partner.addProperty("live_link_type_consistency", 0);
        partner.addProperty("broadcast_trigger_speed", 0);
        partner.addProperty("live_raise_hand_timeout", room.raiseHandTimeout);
        partner.addProperty("enable_use_snippet", room.snippetEnabled);
        partner.addProperty("sdk_log_url", getBaseUrl() + "report");
        synchronized (room) {
            for (Map.Entry<String, JsonElement> setting : room.partnerConfig.entrySet()) {
                partner.add(setting.getKey(), setting.getValue().deepCopy());
            }
        }
        data.add("partner_config", partner);
        data.add("feature_config", new JsonObject());
        return data;
    }

    private static JsonObject classData(LiveRoom room) {
        JsonObject classData = new JsonObject();
        synchronized (room) {
            classData.addProperty("room_id", room.id);
            classData.addProperty("title", room.title);
            classData.addProperty("room_type", room.roomType);
            classData.addProperty("class_sub_type", room.classSubType);
            classData.addProperty("webrtc_type", room.webrtcType);
            classData.addProperty("start_time", room.startTime);
            classData.addProperty("start_time_ts", room.startTime * 1000);
            classData.addProperty("end_time", room.endTime);
            classData.addProperty("max_active_users", room.maxActiveUsers);
            classData.addProperty("link_capability", 0);
            classData.addProperty("audio_codec", 0);
            classData.add("forbidden_end_types", new com.google.gson.JsonArray());
            classData.addProperty("enable_use_bonus_points", room.bonusPointsOn);
        }
        return classData;
    }

    private static JsonObject userData(Member member) {
        JsonObject user = new JsonObject();
        user.addProperty("user_number", member.number);
        user.addProperty("user_name", member.name);
        user.addProperty("user_avatar", member.avatar);
        user.addProperty("user_role", member.role);
        user.addProperty("group_id", member.group);
        user.addProperty("is_audition", 0);
        return user;
    }

    static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the server until the process ends. Options: --port N (default 8090), --room ID
     * (default 1001), --title T, --teacher-code C (default "teacher1"), --student-code C
     * (default "student1"), --partner-key K.
     */
    public static void main(String[] args) throws Exception {
        int port = 8090;
        long roomId = 1001;
        String title = "Live class";
        String teacherCode = "teacher1";
        String studentCode = "student1";
        LiveRoomServer server = new LiveRoomServer();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(value);
                    break;
                case "--room":
                    roomId = Long.parseLong(value);
                    break;
                case "--title":
                    title = value;
                    break;
                case "--teacher-code":
                    teacherCode = value;
                    break;
                case "--student-code":
                    studentCode = value;
                    break;
                case "--partner-key":
                    server.setPartner(server.getPartnerId(), value);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        server.createRoom(roomId, title)
                .addJoinCode(teacherCode, LiveRoom.ROLE_TEACHER, server.newNumber(), "Teacher", 0)
                .addJoinCode(studentCode, LiveRoom.ROLE_STUDENT);
        server.start(port);
        System.out.println("live-room stand-in on " + server.getBaseUrl() + " (API " + server.getBaseUrl() + "appapi/)");
        System.out.println("room " + roomId + " \"" + title + "\": teacher code " + teacherCode + ", student code " + studentCode);
        Thread.currentThread().join();
    }
}
