// Part of the stand-in for the live-room servers: the HTTP API. Every answer is
// {"code": 0, "msg": "", "data": ...}, or a non-zero code with the message the client shows.
// Entering a room (by sign or join code) gives the enter data; uploads are kept and served back
// under /files/; the calls that only report are kept as received.
package com.baijiayun.standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class HttpApi {
    /** The size of the blank whiteboard page that the server serves. */
    static final int WHITEBOARD_WIDTH = 1024;
    static final int WHITEBOARD_HEIGHT = 768;

    static final int ERROR_PARAMS = 1;
    static final int ERROR_NO_ROOM = 2;
    static final int ERROR_SIGN = 3;
    static final int ERROR_JOIN_CODE = 4;
    static final int ERROR_TOKEN = 5;
    static final int ERROR_STATE = 6;
    static final int ERROR_NO_API = 404;

    /** A red packet: its points, split among grabs until none are left. */
    static final class RedPacket {
        String id;
        int count;
        int amountLeft;
        final Map<String, JsonObject> grabs = new LinkedHashMap<>();
    }

    private final LiveRoomServer server;
    private final Map<String, Integer> tasks = new LinkedHashMap<>();
    private final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    private final Random random = new Random();

    HttpApi(LiveRoomServer server) {
        this.server = server;
    }

    WireServer.Reply handle(WireServer.Call call) throws IOException {
        String path = call.path;
        if (path.equals("/whiteboard.png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            BufferedImage page = new BufferedImage(WHITEBOARD_WIDTH, WHITEBOARD_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D paint = page.createGraphics();
            paint.setColor(Color.WHITE);
            paint.fillRect(0, 0, WHITEBOARD_WIDTH, WHITEBOARD_HEIGHT);
            paint.dispose();
            ImageIO.write(page, "png", png);
            return new WireServer.Reply(200, "image/png", png.toByteArray());
        }
        if (path.startsWith("/files/")) {
            LiveRoomServer.StoredFile file = server.files.get(path.substring("/files/".length()));
            if (file == null) {
                return new WireServer.Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return new WireServer.Reply(200, file.contentType, file.content);
        }
        String api = path.startsWith("/appapi/") ? path.substring("/appapi/".length()) : path.substring(1);
        switch (api) {
            case "room/enter":
                return enter(call);
            case "room/quickenter":
                return quickEnter(call);
            case "detection/download": {
                int size = (int) Math.min(Math.max(parseLong(call.param("size"), 0), 0), Integer.MAX_VALUE - 8);
                server.detectionCalls.add("download " + size);
                return new WireServer.Reply(200, "application/octet-stream", new byte[size]);
            }
            case "detection/upload": {
                // the net test's speed: what arrived, and the caller's address as its IP
                WireServer.Part part = call.files.get("upload_net_test");
                server.detectionCalls.add("upload " + (part == null ? call.body.length : part.content.length));
                return ok(new JsonPrimitive(call.clientAddress));
            }
            case "detection/saveDeviceInfo":
                return report(call, "deviceReports");
            case "room/roomChatReport":
                return report(call, "chatReports");
            case "video/info":
            case "heart":
                // the analytics' click and heartbeat reports, kept as received
                server.analytics.add(api + "?" + call.form);
                return ok(new JsonObject());
            case "report/sdkreport":
            case "web/award/saveAwardContact":
                return ok(new JsonObject());
            case "task_state_segment/info": {
                Integer status = tasks.get(call.param("task_no"));
                if (status == null) {
                    return error(ERROR_PARAMS, "no such task");
                }
                return ok(field("task_status", status));
            }
            default:
                break;
        }

        LiveRoom room = roomOf(call);
        if (room == null) {
            return error(ERROR_NO_ROOM, "room not found");
        }
        String token = call.param("token");
        if (token != null && !token.isEmpty()) {
            LiveRoomServer.Member member = server.member(token);
            if (member == null || member.room != room) {
                return error(ERROR_TOKEN, "invalid token");
            }
        }
        synchronized (room) {
            return roomCall(api, call, room);
        }
    }

    private WireServer.Reply roomCall(String api, WireServer.Call call, LiveRoom room) {
        switch (api) {
            case "room/getRoomBranchHallInfo":
            case "doc/getVideoDocList":
            case "web/red_package/exportStudentScore":
                return ok(field("list", new JsonArray()));
            case "video/getWarmingUpVideoList":
                return ok(field("list", room.warmingUpVideos.deepCopy()));
            case "room/getGraphicLiveList": {
                // newest first, 20 a page from page 1
                java.util.List<JsonObject> posts = new java.util.ArrayList<>(room.graphicPosts);
                java.util.Collections.reverse(posts);
                return ok(field("list", Json.array(page(posts, parseLong(call.param("page"), 1) - 1, 20))));
            }
            case "study_report/studyReportList": {
                JsonArray list = new JsonArray();
                LiveRoomServer.Member asker = server.member(call.param("token"));
                for (JsonObject report : room.studyReports) {
                    if (asker != null && asker.number.equals(Json.str(report, "user_number"))) {
                        list.add(report.deepCopy());
                    }
                }
                return ok(field("list", list));
            }
            case "doc/getImage":
            case "doc/getProgress":
                return docFiles(call, api.endsWith("Image"));
            case "room/questionBeforeClass":
                return questionBeforeClass(call, room);
            case "room/getChatQuickReplyList": {
                JsonArray list = new JsonArray();
                for (String reply : room.quickReplies) {
                    list.add(reply);
                }
                return ok(field("list", list));
            }
            case "room/getRoomBroadcast":
                // the room this class is relayed to; none is empty
                return ok(field("broadcast_room_id", LiveRoomServer.nullToEmpty(room.broadcastRoomId)));
            case "room/getEntranceInfo": {
                // the room's way in for its staff, who re-enter by it when the study room mode changes
                JsonObject data = new JsonObject();
                JsonObject admin = new JsonObject();
                for (Map.Entry<String, LiveRoom.JoinCode> code : room.joinCodes.entrySet()) {
                    if (code.getValue().role == LiveRoom.ROLE_TEACHER && !admin.has("code")) {
                        admin.addProperty("code", code.getKey());
                    }
                }
                data.add("admin", admin);
                data.add("teacher", new JsonObject());
                return ok(data);
            }
            case "room/getSelfStudyTip":
                synchronized (room) {
                    return ok(field("tip", room.selfStudyTip.deepCopy()));
                }
            case "room/getRoomGoodsList": {
                // pages from 0, as the client counts them
                int size = (int) Math.max(1, parseLong(call.param("page_size"), 20));
                JsonObject data = field("list", Json.array(page(new java.util.ArrayList<>(room.goods.values()), parseLong(call.param("page"), 0), size)));
                data.addProperty("total", room.goods.size());
                return ok(data);
            }
            case "room/getRoomGoodInfo": {
                JsonObject good = room.goods.get(call.param("good_id"));
                return good == null ? error(ERROR_PARAMS, "no such good") : ok(good.deepCopy());
            }
            case "room/getPlaybackStatus":
                // 1 once the room has recorded (a playback exists; no class here is long-term), else 0
                return ok(field("status", room.broadcastCache.containsKey("cloud_record") ? 1 : 0));
            case "room/checkRecordStatus": {
                JsonObject data = field("allowed", room.recordRefusal == null);
                data.addProperty("reason", room.recordRefusal);
                return ok(data);
            }
            case "web/course/getExpReportProgress":
            case "web/course/getExpReportTask":
                return ok(new JsonObject());
            case "coach/recallQuestion": {
                JsonObject question = unanswered(room, call.param("student_number"));
                room.coachQuestions.remove(question);
                return question == null ? error(ERROR_STATE, "no question to recall") : ok(new JsonObject());
            }
            case "coach/getQuestionAndAnswerList": {
                JsonArray list = new JsonArray();
                for (JsonObject question : room.coachQuestions) {
                    if (java.util.Objects.equals(Json.str(question, "student_number"), call.param("student_number"))) {
                        JsonObject item = field("id", Json.str(question, "id"));
                        item.addProperty("content", Json.str(question, "question_content"));
                        item.addProperty("answer", Json.str(question, "answer"));
                        list.add(item);
                    }
                }
                return ok(list);
            }
            case "coach/getQuestionNotAnswer": {
                // the student's question still waiting, or an empty list when none is
                JsonObject question = unanswered(room, call.param("student_number"));
                if (question == null) {
                    return ok(new JsonArray());
                }
                JsonObject data = field("id", Json.str(question, "id"));
                data.addProperty("content", Json.str(question, "question_content"));
                return ok(data);
            }
            case "coach/storeQuestion":
                return report(call, "coachQuestions");
            case "questionnaire/isNeedFill": {
                JsonObject data = field("is_need_fill", false);
                data.addProperty("question_url", "");
                return ok(data);
            }
            case "study_report/createStudentReport": {
                String taskNo = String.valueOf(server.ids.getAndIncrement());
                tasks.put(taskNo, 1);
                LiveRoomServer.Member asker = server.member(call.param("token"));
                JsonObject report = field("task_no", taskNo);
                report.addProperty("create_time", System.currentTimeMillis() / 1000);
                report.addProperty("user_number", asker == null ? null : asker.number);
                room.studyReports.add(report);
                return ok(field("task_no", taskNo));
            }
            case "doc/upload":
            case "doc/uploadChatFile":
                return upload(call, "Filedata", null);
            case "doc/uploadHomework":
                return upload(call, "Filedata", room.homework);
            case "doc/uploadCloudFile":
                return upload(call, "attachment", room.cloudFiles);
            case "doc/cloudFileListV2": {
                JsonObject data = field("list", Json.array(room.cloudFiles.values()));
                data.addProperty("total", room.cloudFiles.size());
                return ok(data);
            }
            case "doc/deleteCloudFile":
                return room.cloudFiles.remove(call.param("fid")) == null
                        ? error(ERROR_PARAMS, "no such file") : ok(field("fid", call.param("fid")));
            case "doc/deleteHomework":
                return room.homework.remove(call.param("homework_id")) == null
                        ? error(ERROR_PARAMS, "no such homework") : ok(field("homework_id", call.param("homework_id")));
            case "doc/downloadHomework": {
                JsonObject homework = room.homework.get(call.param("homework_id"));
                return homework == null ? error(ERROR_PARAMS, "no such homework") : ok(field("url", Json.str(homework, "url")));
            }
            case "doc/refreshDocList": {
                Map<String, JsonObject> docs = new LinkedHashMap<>(room.docs);
                docs.remove("0");
                return ok(field("list", Json.array(docs.values())));
            }
            case "doc/getPPTRemark":
                return ok(field("remark_info", new JsonObject()));
            case "doc/deleteVideo":
                return ok(field("video_id", call.param("fid")));
            case "web/room/getRoomEnterUrl":
                return enterUrl(call, room);
            case "web/red_package/create":
                return redPacketCreate(call);
            case "web/red_package/addPackageRecord":
                return redPacketGrab(call);
            case "web/red_package/getPackageRankList": {
                RedPacket packet = redPackets.get(call.param("red_package_id"));
                return packet == null ? error(ERROR_PARAMS, "no such red packet")
                        : ok(field("list", Json.array(packet.grabs.values())));
            }
            default:
                return error(ERROR_NO_API, "no such API: " + call.path);
        }
    }

    private LiveRoom roomOf(WireServer.Call call) {
        String roomId = call.param("room_id");
        if (roomId != null && !roomId.isEmpty()) {
            long id = parseLong(roomId, -1);
            return id < 0 ? null : server.getRoom(id);
        }
        LiveRoomServer.Member member = server.member(call.param("token"));
        return member == null ? null : member.room;
    }

    private WireServer.Reply enter(WireServer.Call call) {
        long roomId = parseLong(call.param("room_id"), -1);
        int role = (int) parseLong(call.param("user_role"), -1);
        String name = call.param("user_name");
        if (roomId < 0 || role < 0 || name == null) {
            return error(ERROR_PARAMS, "room_id, user_name and user_role are required");
        }
        LiveRoom room = server.getRoom(roomId);
        if (room == null) {
            return error(ERROR_NO_ROOM, "room not found");
        }
        String number = call.param("user_number");
        String avatar = LiveRoomServer.nullToEmpty(call.param("user_avatar"));
        String expected = server.sign(roomId, number, name, role, avatar);
        if (!expected.equals(call.param("sign"))) {
            return error(ERROR_SIGN, "invalid sign");
        }
        if (number == null || number.isEmpty() || "0".equals(number)) {
            number = server.newNumber();
        }
        int group = (int) parseLong(call.param("group_id"), 0);
        LiveRoomServer.Member member = server.addMember(room, number, name, avatar, role, group);
        return ok(server.enterData(member));
    }

    private WireServer.Reply quickEnter(WireServer.Call call) {
        String code = call.param("code");
        for (long roomId : server.roomIds()) {
            LiveRoom room = server.getRoom(roomId);
            LiveRoom.JoinCode joinCode;
            synchronized (room) {
                joinCode = code == null ? null : room.joinCodes.get(code);
            }
            if (joinCode == null) {
                continue;
            }
            String name = call.param("user_name");
            if (name == null || name.isEmpty()) {
                name = joinCode.name == null ? "" : joinCode.name;
            }
            String number = joinCode.number == null ? server.newNumber() : joinCode.number;
            LiveRoomServer.Member member = server.addMember(room, number, name,
                    LiveRoomServer.nullToEmpty(call.param("user_avatar")), joinCode.role, joinCode.group);
            return ok(server.enterData(member));
        }
        return error(ERROR_JOIN_CODE, "invalid join code");
    }

    /**
     * The address that enters the room as another device of a user ("phone as camera"): a new
     * user of its own (a student's role, so it is no second teacher) that stands in for the
     * replaced user, named by replace_user_number and replace_user_role, signed as the enter API
     * checks it.
     */
    private WireServer.Reply enterUrl(WireServer.Call call, LiveRoom room) {
        LiveRoomServer.Member asker = server.member(call.param("token"));
        String replaced = call.param("replace_user_number");
        if (asker == null || replaced == null || replaced.isEmpty()) {
            return error(ERROR_PARAMS, "token and replace_user_number are required");
        }
        int replacedRole = (int) parseLong(call.param("replace_user_role"), asker.role);
        String number = server.newNumber();
        String avatar = LiveRoomServer.nullToEmpty(call.param("user_avatar"));
        String sign = server.sign(room.id, number, asker.name, LiveRoom.ROLE_STUDENT, avatar);
        String url = server.getBaseUrl() + "appapi/room/enter?room_id=" + room.id
                + "&user_number=" + encode(number)
                + "&user_name=" + encode(asker.name)
                + "&user_role=" + LiveRoom.ROLE_STUDENT
                + "&user_avatar=" + encode(avatar)
                + "&replace_user_number=" + encode(replaced)
                + "&replace_user_role=" + replacedRole
                + "&sign=" + sign;
        return ok(field("enter_url", url));
    }

    private WireServer.Reply upload(WireServer.Call call, String fieldName, Map<String, JsonObject> keep) {
        WireServer.Part part = call.files.get(fieldName);
        if (part == null) {
            return error(ERROR_PARAMS, "no file in " + fieldName);
        }
        LiveRoomServer.StoredFile file = new LiveRoomServer.StoredFile();
        file.id = String.valueOf(server.ids.getAndIncrement());
        file.name = part.fileName;
        file.contentType = part.contentType == null ? "application/octet-stream" : part.contentType;
        file.content = part.content;
        server.files.put(file.id, file);

        JsonObject data = new JsonObject();
        data.addProperty("fid", file.id);
        data.addProperty("name", file.name);
        int dot = file.name == null ? -1 : file.name.lastIndexOf('.');
        data.addProperty("ext", dot < 0 ? "" : file.name.substring(dot));
        data.addProperty("size", file.content.length);
        data.addProperty("url", server.getBaseUrl() + "files/" + file.id);
        addImageSize(data, file.content);
        if (keep != null) {
            // homework and cloud files are listed later, with who uploaded them
            if (call.param("user_number") != null) {
                data.addProperty("user_number", call.param("user_number"));
                data.addProperty("user_name", call.param("user_name"));
                data.addProperty("user_role", parseLong(call.param("user_role"), 0));
            }
            if ("Filedata".equals(fieldName)) {
                data.addProperty("homework_id", file.id);
            }
            data.addProperty("create_time", System.currentTimeMillis() / 1000);
            keep.put(file.id, data.deepCopy());
        }
        return ok(data);
    }

    private static java.util.List<JsonObject> page(java.util.List<JsonObject> items, long page, int size) {
        int from = (int) Math.min(Math.max(page, 0) * size, items.size());
        return items.subList(from, Math.min(from + size, items.size()));
    }

    private static JsonObject unanswered(LiveRoom room, String number) {
        for (int i = room.coachQuestions.size() - 1; i >= 0; i--) {
            JsonObject question = room.coachQuestions.get(i);
            if (java.util.Objects.equals(Json.str(question, "student_number"), number) && !question.has("answer")) {
                return question;
            }
        }
        return null;
    }

    /**
     * The pages of uploaded files by fid (doc/getImage; an image is one page of itself) or how far
     * their conversion came (doc/getProgress; there is none to do here, so all of it). Fids the
     * server doesn't hold are left out.
     */
    private WireServer.Reply docFiles(WireServer.Call call, boolean images) {
        JsonObject data = new JsonObject();
        for (String fid : LiveRoomServer.nullToEmpty(call.param("fids")).split(",")) {
            LiveRoomServer.StoredFile file = server.files.get(fid.trim());
            if (file == null) {
                continue;
            }
            JsonObject item = field("fid", file.id);
            if (images) {
                item.addProperty("url_prefix", server.getBaseUrl() + "files/" + file.id);
                item.addProperty("total_pages", 1);
                item.addProperty("is_doc", false);
                addImageSize(item, file.content);
                JsonArray pages = new JsonArray();
                pages.add(item);
                data.add(file.id, pages);
            } else {
                item.addProperty("progress", 100);
                data.add(file.id, item);
            }
        }
        return ok(data);
    }

    /**
     * A question asked before class joins the room's questions (question_pull_req lists them),
     * from the asker.
     */
    private WireServer.Reply questionBeforeClass(WireServer.Call call, LiveRoom room) {
        LiveRoomServer.Member asker = server.member(call.param("token"));
        String content = call.param("question");
        if (asker == null || content == null || content.isEmpty()) {
            return error(ERROR_PARAMS, "token and question are required");
        }
        JsonObject from = field("id", room.userIdFor(asker.number));
        from.addProperty("number", asker.number);
        from.addProperty("name", asker.name);
        from.addProperty("type", asker.role);
        JsonObject item = field("content", content);
        item.add("from", from);
        item.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject question = field("id", String.valueOf(server.ids.getAndIncrement()));
        question.addProperty("number", asker.number);
        question.addProperty("status", 0);
        question.add("item_list", items);
        room.questions.add(question);
        return ok(new JsonObject());
    }

    private WireServer.Reply redPacketCreate(WireServer.Call call) {
        RedPacket packet = new RedPacket();
        packet.id = String.valueOf(server.ids.getAndIncrement());
        packet.count = (int) parseLong(call.param("count"), 0);
        packet.amountLeft = (int) parseLong(call.param("amount"), 0);
        if (packet.count <= 0 || packet.amountLeft < packet.count) {
            return error(ERROR_PARAMS, "count and amount must be positive, amount at least count");
        }
        redPackets.put(packet.id, packet);
        JsonObject data = field("red_package_id", packet.id);
        data.addProperty("id", packet.id);
        return ok(data);
    }

    /**
     * One grab per user: a random share of what is left (each later grab still gets at least one
     * point), all of it for the last one.
     */
    private WireServer.Reply redPacketGrab(WireServer.Call call) {
        RedPacket packet = redPackets.get(call.param("red_package_id"));
        if (packet == null) {
            return error(ERROR_PARAMS, "no such red packet");
        }
        JsonObject user = parseObject(call.param("user"));
        String number = Json.str(user, "number");
        if (number == null) {
            return error(ERROR_PARAMS, "user is required");
        }
        if (packet.grabs.containsKey(number)) {
            return error(ERROR_STATE, "already grabbed");
        }
        int left = packet.count - packet.grabs.size();
        if (left <= 0) {
            return error(ERROR_STATE, "none left");
        }
        int amount = left == 1 ? packet.amountLeft : 1 + random.nextInt(packet.amountLeft - left + 1);
        packet.amountLeft -= amount;
        JsonObject grab = new JsonObject();
        grab.add("user", user);
        grab.addProperty("amount", amount);
        packet.grabs.put(number, grab);
        return ok(field("amount", amount));
    }

    private static void addImageSize(JsonObject data, byte[] content) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
            if (image != null) {
                data.addProperty("width", image.getWidth());
                data.addProperty("height", image.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            // not an image
        }
    }

    private WireServer.Reply report(WireServer.Call call, String kind) {
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> entry : call.form.entrySet()) {
            report.addProperty(entry.getKey(), entry.getValue());
        }
        LiveRoom room = roomOf(call);
        if (room != null) {
            synchronized (room) {
                if ("chatReports".equals(kind)) {
                    room.chatReports.add(report);
                } else if ("deviceReports".equals(kind)) {
                    room.deviceReports.add(report);
                } else {
                    report.addProperty("id", String.valueOf(server.ids.getAndIncrement()));
                    room.coachQuestions.add(report);
                }
            }
        }
        return ok(new JsonObject());
    }

    private static JsonObject field(String name, Object value) {
        JsonObject data = new JsonObject();
        if (value instanceof JsonElement) {
            data.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            data.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            data.addProperty(name, (Boolean) value);
        } else {
            data.addProperty(name, value == null ? null : String.valueOf(value));
        }
        return data;
    }

    static WireServer.Reply ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        return json(body);
    }

    static WireServer.Reply error(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return json(body);
    }

    private static WireServer.Reply json(JsonObject body) {
        return new WireServer.Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = text == null ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
