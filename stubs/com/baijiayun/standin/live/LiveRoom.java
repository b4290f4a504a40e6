// Part of the stand-in for the live-room servers: one room and everything the servers hold for it
// (join codes, the users on the room and chat sockets, chat history, broadcast cache, documents,
// pages and shapes, speak queue, forbids, notices, lotteries). The sockets and the HTTP API change
// it under its own lock.
package com.baijiayun.standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveRoom {

    /** User roles as the client sends them (user_role, user_type). */
    public static final int ROLE_STUDENT = 0;
    public static final int ROLE_TEACHER = 1;
    public static final int ROLE_ASSISTANT = 2;
    public static final int ROLE_VISITOR = 3;

    /** Room types (class_data.room_type). */
    public static final int ROOM_TYPE_SINGLE = 0;
    public static final int ROOM_TYPE_MULTI = 1;
    public static final int ROOM_TYPE_SMALL_GROUP = 2;
    public static final int ROOM_TYPE_ONE_ON_ONE = 3;
    /** class_data.class_sub_type of a self-study room. */
    public static final int CLASS_SUB_TYPE_STUDY_ROOM = 1;

    /** Media engine types (class_data.webrtc_type): 3 is the TRTC adapter, 4 BRTC over TRTC, 5 vloud. */
    public static final int WEBRTC_TYPE_TENCENT = 3;

    /** Link types (partner_config and login_res link_type). */
    public static final int LINK_TYPE_TCP = 0;
    public static final int LINK_TYPE_UDP = 1;

    private static final int CHAT_HISTORY_SIZE = 500;

    /**
     * A chat message kept for late joiners; a whisper also keeps who sent it and to whom.
     */
    static final class ChatEntry {
        JsonObject message;
        String fromNumber;
        String toNumber;
    }

    static final class JoinCode {
        int role;
        String number;
        String name;
        int group;
    }

    final LiveRoomServer server;
    final long id;
    final String title;
    int roomType = ROOM_TYPE_MULTI;
    int webrtcType = WEBRTC_TYPE_TENCENT;
    int linkType = LINK_TYPE_UDP;
    /** Seconds a raised hand waits for an answer (partner_config live_raise_hand_timeout). */
    int raiseHandTimeout;
    /** Whether teachers may use the small blackboard (partner_config enable_use_snippet). */
    boolean snippetEnabled;
    long startTime;
    long endTime;
    int maxUsers;
    /** Seats on stage, sent in the enter data (class_data max_active_users); 6 unless set. */
    int maxActiveUsers = 6;
    boolean expired;
    int classSubType;
    /** Settings of the room's account sent in the enter data's partner_config. */
    final JsonObject partnerConfig = new JsonObject();
    final JsonObject selfStudyTip = new JsonObject();
    /** The self-study room's mode as the clients send it (0 self study, 1 discussion, 2 tutoring). */
    int studyRoomMode;

    final Map<String, JoinCode> joinCodes = new LinkedHashMap<>();
    final Map<String, String> userIds = new HashMap<>();
    final List<Session> roomSessions = new ArrayList<>();
    final List<Session> chatSessions = new ArrayList<>();
    final Set<String> everJoined = new HashSet<>();

    // chat
    final List<ChatEntry> chatHistory = new ArrayList<>();
    long nextMessageId = 1;
    final Map<String, Long> forbidUntil = new HashMap<>();
    final Map<Integer, Long> forbidAllUntil = new HashMap<>();

    // room signals
    final Map<String, JsonObject> broadcastCache = new LinkedHashMap<>();
    final Map<String, JsonObject> customcastCache = new LinkedHashMap<>();
    final Map<String, JsonObject> switchCache = new HashMap<>();
    boolean classStarted;
    long classStartTime;
    final Map<Integer, JsonObject> notices = new HashMap<>();
    JsonObject stickyNotice;
    final Map<String, JsonObject> speakQueue = new LinkedHashMap<>();
    final Map<String, JsonObject> media = new LinkedHashMap<>();
    final Map<String, JsonObject> activeUsers = new LinkedHashMap<>();
    String presenterId;
    final Map<String, JsonObject> blocked = new LinkedHashMap<>();
    final Map<String, JsonObject> mirrorModes = new LinkedHashMap<>();
    JsonObject mixScreen;

    // documents: the whiteboard is document "0"; shapes are kept per document, page and layer
    final Map<String, JsonObject> docs = new LinkedHashMap<>();
    final JsonObject page = new JsonObject();
    long nextDocId = 1;
    int nextWhiteboardPageId = 1;
    long nextShapeId = 1;
    final Map<String, Map<String, JsonObject>> shapes = new HashMap<>();
    final Map<String, JsonObject> homework = new LinkedHashMap<>();

    // class tools
    final Map<String, JsonObject> quizzes = new LinkedHashMap<>();
    final Map<String, JsonObject> quizSubmissions = new LinkedHashMap<>();
    final List<JsonObject> questions = new ArrayList<>();
    JsonObject answerSheet;
    JsonObject answerSheetValue;
    final Map<String, JsonArray> answerSubmissions = new LinkedHashMap<>();
    final Set<String> rollCallAcks = new HashSet<>();
    JsonObject rollCallResult;
    JsonObject commandLottery;
    final Map<String, JsonObject> lotteryHits = new LinkedHashMap<>();
    /** The running race to answer (answer_racer_start), null when none runs. */
    JsonObject answerRacer;
    long nextAnswerRacerId = 1;
    /** Bonus points: on (class_data enable_use_bonus_points) once the teachers have a pool. */
    boolean bonusPointsOn;
    long bonusPointsLeft;
    final Map<String, JsonObject> bonusPoints = new LinkedHashMap<>();
    /** The awards teachers give (partner_config award_config). */
    final JsonArray awards = new JsonArray();
    /** The room's groups (id, name, color) by id, and the awards each group has been given. */
    final Map<Integer, JsonObject> groups = new java.util.TreeMap<>();
    final Map<Integer, Integer> groupAwards = new java.util.TreeMap<>();

    // HTTP side
    final List<JsonObject> chatReports = new ArrayList<>();
    final List<JsonObject> deviceReports = new ArrayList<>();
    final List<JsonObject> coachQuestions = new ArrayList<>();
    final List<String> quickReplies = new ArrayList<>();
    final Map<String, JsonObject> cloudFiles = new LinkedHashMap<>();
    final List<JsonObject> studyReports = new ArrayList<>();
    final JsonArray warmingUpVideos = new JsonArray();
    /** Why the room may not record (room/checkRecordStatus); null: it may. */
    String recordRefusal;

    /** A group room: its parent room and its group there; a parent room: whether all are in it. */
    LiveRoom parent;
    int groupInParent;
    boolean allInParentRoom;
    /** The room this room's class is relayed to (dual teacher), and whether the relay runs. */
    String broadcastRoomId;
    boolean relaying;

    // live show and graphic live
    long likeCount;
    final Map<Integer, JsonObject> gifts = new java.util.TreeMap<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final List<JsonObject> graphicPosts = new ArrayList<>();

    LiveRoom(LiveRoomServer server, long id, String title) {
        this.server = server;
        this.id = id;
        this.title = title;
        long now = System.currentTimeMillis() / 1000;
        startTime = now;
        endTime = now + 2 * 3600;
        JsonObject whiteboard = new JsonObject();
        whiteboard.addProperty("id", "0");
        whiteboard.addProperty("name", "whiteboard");
        whiteboard.addProperty("number", "0");
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("is_doc", false);
        pageInfo.addProperty("total_pages", 1);
        JsonArray pageIds = new JsonArray();
        pageIds.add(0);
        pageInfo.add("page_ids", pageIds);
        whiteboard.add("page_info", pageInfo);
        docs.put("0", whiteboard);
        page.addProperty("doc_id", "0");
        page.addProperty("page", 0);
        page.addProperty("page_id", 0);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A join code for one role. With a user number, everyone entering with the code is that user;
     * without one (null), each entry gets a new number. The name is used when the client sends
     * none.
     */
    public synchronized LiveRoom addJoinCode(String code, int userRole, String userNumber, String userName, int groupId) {
        JoinCode joinCode = new JoinCode();
        joinCode.role = userRole;
        joinCode.number = userNumber;
        joinCode.name = userName;
        joinCode.group = groupId;
        joinCodes.put(code, joinCode);
        return this;
    }

    public LiveRoom setRaiseHandTimeout(int seconds) {
        this.raiseHandTimeout = seconds;
        return this;
    }

    public LiveRoom setSnippetEnabled(boolean enabled) {
        this.snippetEnabled = enabled;
        return this;
    }

    public LiveRoom addJoinCode(String code, int userRole) {
        return addJoinCode(code, userRole, null, null, 0);
    }

    public synchronized LiveRoom setRoomType(int roomType) {
        this.roomType = roomType;
        return this;
    }

    /**
     * The media engine the clients pick (class_data.webrtc_type); 0 and 2 are refused by the
     * client's own rules.
     */
    public synchronized LiveRoom setWebRtcType(int webrtcType) {
        this.webrtcType = webrtcType;
        return this;
    }

    /** Class start and end, in seconds since the epoch. */
    public synchronized LiveRoom setClassTime(long startSeconds, long endSeconds) {
        this.startTime = startSeconds;
        this.endTime = endSeconds;
        return this;
    }

    /** Most users on the room socket at once (teachers and assistants not counted); 0: no limit. */
    public synchronized LiveRoom setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
        return this;
    }

    /** Most users on stage in small-group rooms, as the server and the clients count them; 0: no limit on the server. */
    public synchronized LiveRoom setMaxActiveUsers(int maxActiveUsers) {
        this.maxActiveUsers = maxActiveUsers;
        return this;
    }

    /** class_data.class_sub_type: CLASS_SUB_TYPE_STUDY_ROOM makes a self-study room. */
    public synchronized LiveRoom setClassSubType(int classSubType) {
        this.classSubType = classSubType;
        return this;
    }

    /** One setting of partner_config (its name in the enter data, a number, boolean or string). */
    public synchronized LiveRoom setPartnerConfig(String name, Object value) {
        if (value instanceof Number) {
            partnerConfig.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            partnerConfig.addProperty(name, (Boolean) value);
        } else {
            partnerConfig.addProperty(name, String.valueOf(value));
        }
        return this;
    }

    /** The self-study room's notice (getSelfStudyTip's tip); none until set. */
    public synchronized LiveRoom setSelfStudyTip(String title, String content) {
        selfStudyTip.addProperty("title", title);
        selfStudyTip.addProperty("content", content);
        return this;
    }

    /** An expired class refuses room logins (login_res code 6). */
    public synchronized LiveRoom setExpired(boolean expired) {
        this.expired = expired;
        return this;
    }

    /** One more whiteboard page, as the teacher's console adds before class. */
    public synchronized LiveRoom addWhiteboardPage() {
        JsonObject pageInfo = docs.get("0").getAsJsonObject("page_info");
        pageInfo.getAsJsonArray("page_ids").add(nextWhiteboardPageId++);
        pageInfo.addProperty("total_pages", pageInfo.getAsJsonArray("page_ids").size());
        return this;
    }

    public synchronized LiveRoom addQuickReply(String reply) {
        quickReplies.add(reply);
        return this;
    }

    public synchronized List<String> getOnlineUserNumbers() {
        List<String> numbers = new ArrayList<>();
        for (Session session : roomSessions) {
            numbers.add(session.number);
        }
        return numbers;
    }

    /** The chat messages kept for late joiners, oldest first. */
    public synchronized List<JsonObject> getChatHistory() {
        List<JsonObject> copy = new ArrayList<>();
        for (ChatEntry entry : chatHistory) {
            copy.add(entry.message.deepCopy());
        }
        return copy;
    }

    public synchronized JsonObject getBroadcastCache(String key) {
        JsonObject cached = broadcastCache.get(key);
        return cached == null ? null : cached.deepCopy();
    }

    public synchronized boolean isClassStarted() {
        return classStarted;
    }

    /** The user ids waiting in the speak queue, in order. */
    public synchronized List<String> getSpeakQueue() {
        return new ArrayList<>(speakQueue.keySet());
    }

    /** The page the room shows: doc_id, page and page_id. */
    public synchronized JsonObject getCurrentPage() {
        return page.deepCopy();
    }

    /**
     * The teacher's console starts a lottery by pass phrase: the room gets command_lottery_begin
     * with the phrase, its seconds and its begin time, which also names the lottery. Users join
     * with command_lottery_hit_req.
     */
    public synchronized void startCommandLottery(String command, long durationSeconds) {
        commandLottery = Json.message("command_lottery_begin");
        commandLottery.addProperty("command", command);
        commandLottery.addProperty("duration", durationSeconds);
        commandLottery.addProperty("begin_time", System.currentTimeMillis() / 1000);
        lotteryHits.clear();
        sendToRoom(commandLottery.deepCopy());
    }

    /** The numbers of the users who joined the running lottery by pass phrase. */
    public synchronized List<String> getCommandLotteryEntrants() {
        return new ArrayList<>(lotteryHits.keySet());
    }

    /**
     * The console draws the lottery by pass phrase: up to count of the users who joined win, and
     * the room gets command_lottery_abort with them. Returns the winners' numbers.
     */
    public synchronized List<String> drawCommandLottery(int count) {
        if (commandLottery == null) {
            return new ArrayList<>();
        }
        String lotteryId = Json.str(commandLottery, "begin_time");
        commandLottery = null;
        return drawLottery("command_lottery_abort", lotteryId, new ArrayList<>(lotteryHits.values()), count);
    }

    /**
     * The console draws a standard lottery among the students online; the room gets
     * standard_lottery_end with the winners. Returns their numbers.
     */
    public synchronized List<String> drawStandardLottery(int count) {
        List<JsonObject> students = new ArrayList<>();
        for (Session session : roomSessions) {
            if (session.role == ROLE_STUDENT) {
                students.add(session.user);
            }
        }
        return drawLottery("standard_lottery_end", String.valueOf(System.currentTimeMillis() / 1000), students, count);
    }

    private List<String> drawLottery(String type, String lotteryId, List<JsonObject> pool, int count) {
        java.util.Collections.shuffle(pool);
        List<JsonObject> winners = pool.subList(0, Math.min(Math.max(count, 0), pool.size()));
        List<String> numbers = new ArrayList<>();
        for (JsonObject winner : winners) {
            numbers.add(Json.str(winner, "number"));
        }
        JsonObject result = Json.message(type);
        result.addProperty("lottery_id", lotteryId);
        result.add("winners", Json.array(winners));
        sendToRoom(result);
        return numbers;
    }

    /** Bonus points on in the room, with the points the teachers have left to give. */
    public synchronized LiveRoom setBonusPoints(long pool) {
        bonusPointsOn = true;
        bonusPointsLeft = pool;
        return this;
    }

    /**
     * The teacher's console gives a user online bonus points from the pool: the user gets
     * bonus_points_add, and the rankings count them.
     */
    public synchronized void giveBonusPoints(String number, long points) {
        Session session = roomSessionOf(number);
        if (session == null || points > bonusPointsLeft) {
            return;
        }
        JsonObject row = bonusPoints.get(number);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("number", number);
            row.addProperty("name", Json.str(session.user, "name"));
            row.addProperty("group", session.group);
            bonusPoints.put(number, row);
        }
        row.addProperty("points", Json.num(row, "points", 0) + points);
        bonusPointsLeft -= points;
        JsonObject add = Json.message("bonus_points_add");
        add.addProperty("points", points);
        session.send(add);
    }

    /** An award that teachers can give, enabled. */
    public synchronized LiveRoom addAward(String key, String name) {
        JsonObject award = new JsonObject();
        award.addProperty("key", key);
        award.addProperty("name", name);
        award.addProperty("is_enable", 1);
        awards.add(award);
        return this;
    }

    /** A group of the room, with the name and colour (#rrggbb) that group_info gives it. */
    public synchronized LiveRoom addGroup(int id, String name, String color) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("name", name);
        group.addProperty("color", color);
        groups.put(id, group);
        return this;
    }

    /**
     * The teacher's console gives a group an award: everyone gets award_group_res with the group
     * and its new count, and award_group_info_res counts it.
     */
    public synchronized void giveGroupAward(int group) {
        int count = groupAwards.containsKey(group) ? groupAwards.get(group) + 1 : 1;
        groupAwards.put(group, count);
        JsonObject message = Json.message("award_group_res");
        message.addProperty("group", group);
        message.addProperty("group_name", groups.containsKey(group) ? Json.str(groups.get(group), "name") : "");
        message.addProperty("count", count);
        sendToRoom(message);
    }

    /**
     * The study room's tutor console answers a student's question: the student gets
     * command_receive coach_answer_question with answer_type (1 a reply, 2 an invitation to 1v1
     * tutoring) and student_code, the join code that tutoring is entered by.
     */
    public synchronized void answerQuestion(String number, int answerType, String studentCode) {
        Session session = roomSessionOf(number);
        if (session == null) {
            return;
        }
        JsonObject value = new JsonObject();
        value.addProperty("answer_type", answerType);
        value.addProperty("student_code", studentCode);
        JsonObject data = new JsonObject();
        data.addProperty("command_type", "coach_answer_question");
        data.add("value", value);
        JsonObject message = Json.message("command_receive");
        message.addProperty("to", session.userId);
        message.add("data", data);
        session.send(message);
    }

    /**
     * Makes this room the group room of a parent room: who enters it also gets the parent room's
     * part of the enter data, and the parent's teacher moves the students between the two.
     */
    public synchronized LiveRoom setParentRoom(LiveRoom parent, int group) {
        this.parent = parent;
        this.groupInParent = group;
        return this;
    }

    /** The room this room's class is relayed to by its dual teacher (room/getRoomBroadcast). */
    public synchronized LiveRoom setBroadcastRoom(String roomId) {
        this.broadcastRoomId = roomId;
        return this;
    }

    /** A product of the live-selling shelf (room/getRoomGoodsList, room/getRoomGoodInfo). */
    public synchronized LiveRoom addGood(String id, String name, String price) {
        JsonObject good = new JsonObject();
        good.addProperty("id", id);
        good.addProperty("name", name);
        good.addProperty("price", price);
        goods.put(id, good);
        return this;
    }

    /** A video played before class (video/getWarmingUpVideoList). */
    public synchronized LiveRoom addWarmingUpVideo(String name, String url) {
        JsonObject video = new JsonObject();
        video.addProperty("name", name);
        video.addProperty("url", url);
        warmingUpVideos.add(video);
        return this;
    }

    /** The room may not record, for this reason (room/checkRecordStatus); null lifts it. */
    public synchronized LiveRoom setRecordRefused(String reason) {
        this.recordRefusal = reason;
        return this;
    }

    /**
     * The console posts to the graphic live: kept for room/getGraphicLiveList and pushed to the
     * room as graphic_live_new. Returns the post's id.
     */
    public synchronized String postGraphicLive(String content) {
        JsonObject post = Json.message("graphic_live_new");
        post.addProperty("id", String.valueOf(server.ids.getAndIncrement()));
        post.addProperty("content", content);
        post.addProperty("time", System.currentTimeMillis() / 1000);
        graphicPosts.add(post);
        sendToRoom(post);
        return Json.str(post, "id");
    }

    /** The console deletes a post of the graphic live; the room gets graphic_live_delete. */
    public synchronized void deleteGraphicLive(String id) {
        graphicPosts.removeIf(post -> id.equals(Json.str(post, "id")));
        JsonObject deleted = Json.message("graphic_live_delete");
        deleted.addProperty("id", id);
        sendToRoom(deleted);
    }

    /**
     * The study room's tutor answers a student's latest stored question in writing
     * (coach/getQuestionAndAnswerList lists it) and tells the student (answerQuestion, type 1).
     */
    public synchronized void answerStoredQuestion(String number, String answer) {
        for (int i = coachQuestions.size() - 1; i >= 0; i--) {
            JsonObject question = coachQuestions.get(i);
            if (number.equals(Json.str(question, "student_number")) && !question.has("answer")) {
                question.addProperty("answer", answer);
                break;
            }
        }
        answerQuestion(number, 1, null);
    }

    /** Drops the room sockets of a user, as a lost connection would. */
    public void dropRoomSocket(String number) {
        List<Session> sessions;
        synchronized (this) {
            sessions = new ArrayList<>(roomSessions);
        }
        for (Session session : sessions) {
            if (session.number.equals(number)) {
                ((okhttp3.internal.ws.RealWebSocket) session.socket).failWebSocket(new java.io.IOException("dropped"), null);
            }
        }
    }

    // ---- inside the servers

    /**
     * The server's user id of a number in this room; the same number keeps its id.
     */
    synchronized String userIdFor(String number) {
        String userId = userIds.get(number);
        if (userId == null) {
            userId = String.valueOf(server.nextUserId());
            userIds.put(number, userId);
        }
        return userId;
    }

    void sendToRoom(JsonObject message) {
        for (Session session : new ArrayList<>(roomSessions)) {
            session.send(message);
        }
    }

    void sendToRoomExcept(Session except, JsonObject message) {
        for (Session session : new ArrayList<>(roomSessions)) {
            if (session != except) {
                session.send(message);
            }
        }
    }

    void sendToStaff(JsonObject message) {
        for (Session session : new ArrayList<>(roomSessions)) {
            if (session.isTeacherOrAssistant()) {
                session.send(message);
            }
        }
    }

    void sendTo(String to, JsonObject message) {
        for (Session session : new ArrayList<>(roomSessions)) {
            if (session.isAddressedBy(to)) {
                session.send(message);
            }
        }
    }

    Session roomSessionOf(String numberOrId) {
        for (Session session : roomSessions) {
            if (session.isAddressedBy(numberOrId)) {
                return session;
            }
        }
        return null;
    }

    int countedUsers() {
        int count = 0;
        for (Session session : roomSessions) {
            if (!session.isTeacherOrAssistant()) {
                count++;
            }
        }
        return count;
    }

    JsonObject userCountMessage() {
        JsonObject message = Json.message("user_count_change");
        message.addProperty("user_count", roomSessions.size());
        message.addProperty("accumulative_user_count", everJoined.size());
        JsonObject groups = new JsonObject();
        Map<Integer, Integer> perGroup = new LinkedHashMap<>();
        for (Session session : roomSessions) {
            perGroup.put(session.group, perGroup.containsKey(session.group) ? perGroup.get(session.group) + 1 : 1);
        }
        for (Map.Entry<Integer, Integer> entry : perGroup.entrySet()) {
            groups.addProperty(String.valueOf(entry.getKey()), entry.getValue());
        }
        message.add("group_count", groups);
        return message;
    }

    void addChatMessage(JsonObject message, String fromNumber, String toNumber) {
        ChatEntry entry = new ChatEntry();
        entry.message = message.deepCopy();
        entry.fromNumber = fromNumber;
        entry.toNumber = toNumber;
        chatHistory.add(entry);
        while (chatHistory.size() > CHAT_HISTORY_SIZE) {
            chatHistory.remove(0);
        }
    }

    /**
     * Whether a student's chat is forbidden now: by a forbid on the user, on the whole room (group
     * 0) or on the user's group.
     */
    boolean isChatForbidden(Session sender) {
        if (sender.isTeacherOrAssistant()) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long user = forbidUntil.get(sender.number);
        Long all = forbidAllUntil.get(0);
        Long group = sender.group == 0 ? null : forbidAllUntil.get(sender.group);
        return (user != null && user > now) || (all != null && all > now) || (group != null && group > now);
    }

    /**
     * A forbid on one user (message_send_forbid_trigger): "to" is the user, "duration" the
     * seconds; 0 or less lifts it.
     */
    void applyForbid(JsonObject message) {
        String number = Json.str(Json.obj(message, "to"), "number");
        if (number == null) {
            return;
        }
        long duration = Json.num(message, "duration", 0);
        if (duration > 0) {
            forbidUntil.put(number, System.currentTimeMillis() + duration * 1000);
        } else {
            forbidUntil.remove(number);
        }
    }

    /**
     * A forbid on a group, 0 being the whole room (message_send_forbid_all_trigger): the client
     * sends 86400 seconds to forbid and -1 to lift.
     */
    void applyForbidAll(JsonObject message) {
        int group = (int) Json.num(message, "group", 0);
        long duration = Json.num(message, "duration", -1);
        if (duration > 0) {
            forbidAllUntil.put(group, System.currentTimeMillis() + duration * 1000);
        } else {
            forbidAllUntil.remove(group);
        }
    }

    /**
     * Seconds left of a forbid ending at the given time; 0 when none.
     */
    static long secondsLeft(Long until) {
        if (until == null) {
            return 0;
        }
        long left = (until - System.currentTimeMillis() + 999) / 1000;
        return Math.max(0, left);
    }

    Map<String, JsonObject> shapesOf(String prefix, String docId, String pageKey, String layer) {
        String key = prefix + "|" + docId + "|" + pageKey + "|" + (layer == null ? "" : layer);
        Map<String, JsonObject> page = shapes.get(key);
        if (page == null) {
            page = new LinkedHashMap<>();
            shapes.put(key, page);
        }
        return page;
    }

    /** The chat reports the room received, oldest first: the form fields of each. */
    public synchronized List<JsonObject> getChatReports() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject report : chatReports) {
            copy.add(report.deepCopy());
        }
        return copy;
    }
}
