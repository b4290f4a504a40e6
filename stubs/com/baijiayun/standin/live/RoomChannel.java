// Part of the stand-in for the live-room servers: the room socket. login_req opens it with the
// token of the enter call (login_res with a code: 0, or 2 full, 3 kicked out, 4 a second teacher,
// 6 expired). Then X_trigger goes to the whole room as X, the sender included, and X_req comes back
// to the sender as X_res, answered from what the room holds: users and their count, broadcasts and
// their cache, speak queue, forbids, notices, documents, pages and shapes (kept for late joiners),
// homework, quizzes, questions, roll calls, lotteries by pass phrase, the class switch between a
// parent room and its group rooms, the dual teacher's relay, likes and gifts. A request for
// something the room doesn't hold gets no answer.
package com.baijiayun.standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class RoomChannel extends WebSocketListener {

    private static final String TRIGGER = "_trigger";

    private final LiveRoomServer server;
    private volatile Session session;

    RoomChannel(LiveRoomServer server) {
        this.server = server;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject message = Json.parseObject(text);
        String type = Json.str(message, "message_type");
        if (type == null || "heart_beat".equals(type)) {
            return;
        }
        if ("login_req".equals(type)) {
            login(webSocket, message);
            return;
        }
        Session sender = session;
        if (sender == null) {
            return;
        }
        synchronized (sender.room) {
            if (sender.room.roomSessions.contains(sender)) {
                handle(sender.room, sender, type, message);
            }
        }
    }

    private void login(WebSocket webSocket, JsonObject message) {
        LiveRoomServer.Member member = server.member(Json.str(message, "token"));
        JsonObject reply = Json.message("login_res");
        if (member == null || !String.valueOf(member.room.id).equals(Json.str(message, "class_id"))) {
            reply.addProperty("code", 1);
            webSocket.send(reply.toString());
            return;
        }
        LiveRoom room = member.room;
        synchronized (room) {
            boolean staff = member.role == LiveRoom.ROLE_TEACHER || member.role == LiveRoom.ROLE_ASSISTANT;
            int code = 0;
            if (room.blocked.containsKey(member.number)) {
                code = 3;
            } else if (room.expired) {
                code = 6;
            } else if (!staff && room.maxUsers > 0 && room.countedUsers() >= room.maxUsers) {
                code = 2;
            } else if (member.role == LiveRoom.ROLE_TEACHER && Json.num(message, "check_unique", 0) == 1) {
                for (Session other : room.roomSessions) {
                    if (other.role == LiveRoom.ROLE_TEACHER && !other.number.equals(member.number)) {
                        code = 4;
                    }
                }
            }
            if (code != 0) {
                reply.addProperty("code", code);
                webSocket.send(reply.toString());
                return;
            }
            Session old = room.roomSessionOf(member.number);
            if (old != null) {
                // the same user logged in again: the older connection is told and dropped
                room.roomSessions.remove(old);
                JsonObject conflict = Json.message("login_conflict");
                conflict.addProperty("user_id", old.userId);
                conflict.addProperty("number", old.number);
                old.send(conflict);
                old.socket.close(1000, "login conflict");
                room.sendToRoom(userOut(old));
            }
            String userId = room.userIdFor(member.number);
            JsonObject user = Json.obj(message, "user");
            user = user == null ? new JsonObject() : user.deepCopy();
            user.addProperty("id", userId);
            Session joined = new Session(webSocket, room, userId, member.number, member.role, member.group, user);
            room.roomSessions.add(joined);
            room.everJoined.add(member.number);
            session = joined;

            reply.addProperty("code", 0);
            reply.addProperty("class_id", String.valueOf(room.id));
            reply.addProperty("user_id", userId);
            reply.addProperty("group", member.group);
            reply.addProperty("started", room.classStarted);
            reply.addProperty("link_type", room.linkType);
            // 1 while the teacher has everyone in the parent room: a group room's students move there
            LiveRoom parentOrSelf = room.parent != null ? room.parent : room;
            reply.addProperty("switch_class", parentOrSelf.allInParentRoom ? 1 : 0);
            reply.addProperty("teacher_switchable", 0);
            joined.send(reply);

            JsonObject userIn = Json.message("user_in");
            userIn.add("user", user.deepCopy());
            room.sendToRoomExcept(joined, userIn);
            room.sendToRoom(room.userCountMessage());
        }
    }

    private static JsonObject userOut(Session gone) {
        JsonObject out = Json.message("user_out");
        out.addProperty("user_id", gone.userId);
        out.add("signal_send_by", gone.user.deepCopy());
        return out;
    }

    private void handle(LiveRoom room, Session sender, String type, JsonObject message) {
        String prefix = type.startsWith("s_") ? "s_" : "";
        String base = type.substring(prefix.length());
        switch (base) {
            case "broadcast_send":
                // every receiver reads who sent it (the answer sheet's asker gets the answers)
                message.addProperty("user_id", sender.userId);
                if ("answer_start".equals(Json.str(message, "key"))) {
                    room.answerSubmissions.clear();
                    room.answerSheetValue = Json.obj(message, "value");
                }
                broadcast(room, message, room.broadcastCache, "broadcast_receive");
                return;
            case "customcast_send":
                broadcast(room, message, room.customcastCache, "customcast_receive");
                return;
            case "broadcast_cache_req":
                cached(sender, room.broadcastCache, Json.str(message, "key"), "broadcast_cache_res");
                return;
            case "customcast_cache_req":
                cached(sender, room.customcastCache, Json.str(message, "key"), "customcast_cache_res");
                return;
            case "award_group_info_req": {
                JsonObject reply = Json.message("award_group_info_res");
                JsonArray groups = new JsonArray();
                for (Map.Entry<Integer, Integer> entry : room.groupAwards.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("group", entry.getKey());
                    group.addProperty("count", entry.getValue());
                    groups.add(group);
                }
                reply.add("groups", groups);
                sender.send(reply);
                return;
            }
            case "user_state_req":
                userState(room, sender, message);
                return;
            case "user_more_req":
                userMore(room, sender, message);
                return;
            case "user_active_req":
                userActive(room, sender);
                return;
            case "user_update_trigger":
                userUpdate(room, message);
                return;
            case "user_active_add_trigger":
                activeUserAdd(room, sender, message);
                return;
            case "user_active_remove_trigger": {
                room.activeUsers.remove(Json.str(Json.obj(message, "user"), "id"));
                room.sendToRoom(Json.retype(message, "user_active_remove"));
                return;
            }
            case "blocked_user_list_req": {
                JsonObject reply = Json.message("blocked_user_list_res");
                reply.add("user_list", Json.array(room.blocked.values()));
                sender.send(reply);
                return;
            }
            case "blocked_user_free_trigger":
                if (sender.isTeacherOrAssistant()) {
                    String number = Json.str(message, "user_number");
                    room.blocked.remove(number);
                    JsonObject reply = Json.message("blocked_user_free_trigger_res");
                    reply.addProperty("code", 0);
                    reply.addProperty("number", number);
                    room.sendToStaff(reply);
                }
                return;
            case "blocked_user_free_all_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.blocked.clear();
                    JsonObject reply = Json.message("blocked_user_free_all_trigger_res");
                    reply.addProperty("code", 0);
                    room.sendToStaff(reply);
                }
                return;
            case "command_send":
                command(room, sender, message);
                return;
            case "class_start_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.classStarted = true;
                    room.classStartTime = System.currentTimeMillis() / 1000;
                    JsonObject out = Json.retype(message, "class_start");
                    out.addProperty("start_time", room.classStartTime);
                    room.sendToRoom(out);
                }
                return;
            case "class_end_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.classStarted = false;
                    room.sendToRoom(Json.retype(message, "class_end"));
                }
                return;
            case "notice_req":
                notice(room, sender, message);
                return;
            case "notice_change_trigger":
                if (sender.isTeacherOrAssistant()) {
                    if (message.has("sticky_list") || Json.bool(message, "is_sticky")) {
                        room.stickyNotice = message.deepCopy();
                    } else {
                        room.notices.put((int) Json.num(message, "group", 0), message.deepCopy());
                    }
                    room.sendToRoom(Json.retype(message, "notice_change"));
                }
                return;
            case "message_send_forbid_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.applyForbid(message);
                    room.sendToRoom(Json.retype(message, "message_send_forbid"));
                }
                return;
            case "message_send_forbid_all_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.applyForbidAll(message);
                    room.sendToRoom(Json.retype(message, "message_send_forbid_all"));
                }
                return;
            case "message_send_forbid_all_req": {
                int group = (int) Json.num(message, "group", 0);
                JsonObject reply = Json.message("message_send_forbid_all_res");
                reply.addProperty("group", group);
                reply.addProperty("duration", LiveRoom.secondsLeft(room.forbidAllUntil.get(group)));
                reply.addProperty("super_duration", LiveRoom.secondsLeft(room.forbidAllUntil.get(0)));
                sender.send(reply);
                return;
            }
            case "get_forbid_list": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Long> entry : room.forbidUntil.entrySet()) {
                    long left = LiveRoom.secondsLeft(entry.getValue());
                    if (left > 0) {
                        JsonObject item = new JsonObject();
                        item.addProperty("user_id", room.userIdFor(entry.getKey()));
                        item.addProperty("number", entry.getKey());
                        Session online = room.roomSessionOf(entry.getKey());
                        item.addProperty("name", online == null ? null : Json.str(online.user, "name"));
                        item.addProperty("duration", left);
                        list.add(item);
                    }
                }
                JsonObject reply = Json.message("get_forbid_list_res");
                reply.add("user_list", list);
                sender.send(reply);
                return;
            }
            case "speak_apply_req": {
                JsonObject from = Json.obj(message, "from");
                room.speakQueue.put(sender.userId, from == null ? sender.user.deepCopy() : from.deepCopy());
                room.sendToRoom(message.deepCopy());
                return;
            }
            case "speak_apply_res":
                speakApplyRes(room, sender, message);
                return;
            case "speak_invite_req":
                room.sendTo(Json.str(message, "to"), message.deepCopy());
                return;
            case "speak_invite_res": {
                JsonObject answer = message.deepCopy();
                answer.addProperty("from", sender.userId);
                room.sendToStaff(answer);
                return;
            }
            case "media_publish_trigger":
            case "media_publish_ext_trigger":
            case "media_republish_trigger": {
                JsonObject out = Json.retype(message, base.substring(0, base.length() - TRIGGER.length()));
                room.media.put(sender.userId + (base.contains("_ext") ? "|ext" : "|main"), out.deepCopy());
                room.sendToRoom(out);
                return;
            }
            case "media_unpublish":
                room.media.remove(sender.userId + "|main");
                room.media.remove(sender.userId + "|ext");
                return;
            case "media_remote_control_res":
            case "attention_detection_report":
                room.sendToStaff(message.deepCopy());
                return;
            case "presenter_change_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.presenterId = Json.str(message, "presenter_id");
                    room.sendToRoom(Json.retype(message, "presenter_change"));
                }
                return;
            case "student_paint_switch_trigger":
            case "student_auth_switch_trigger":
                studentSwitch(room, sender, base, message);
                return;
            case "mirror_mode_switch_trigger":
            case "mirror_mode_switch_all_trigger": {
                JsonObject out = Json.retype(message, "mirror_mode_switch");
                if (base.startsWith("mirror_mode_switch_all")) {
                    // the switch for everyone goes out marked as such
                    out.addProperty("is_to_all", true);
                    room.mirrorModes.clear();
                    room.mirrorModes.put("*", out.deepCopy());
                } else {
                    String to = Json.str(message, "to");
                    room.mirrorModes.put(to == null ? sender.number : to, out.deepCopy());
                }
                room.sendToRoom(out);
                return;
            }
            case "mirror_mode_list_req": {
                JsonObject reply = Json.message("mirror_mode_list_res");
                reply.add("list", Json.array(room.mirrorModes.values()));
                sender.send(reply);
                return;
            }
            case "mix_screen_change_trigger":
                room.mixScreen = message.deepCopy();
                room.sendToRoom(Json.retype(message, "mix_screen_change"));
                return;
            case "mix_main_screen_req":
                sender.send(room.mixScreen == null ? Json.retype(message, "mix_main_screen_res")
                        : Json.retype(room.mixScreen, "mix_main_screen_res"));
                return;
            case "doc_all_req":
                docAll(room, sender);
                return;
            case "doc_add_trigger":
                docAdd(room, message);
                return;
            case "doc_del_trigger":
                docDel(room, message);
                return;
            case "page_change_trigger":
                pageChange(room, message);
                return;
            case "page_add_trigger":
                pageAdd(room, message);
                return;
            case "page_del_trigger":
                pageDel(room, message);
                return;
            case "shape_all_req":
                shapeAll(room, sender, prefix, message);
                return;
            case "shape_add_trigger":
            case "shape_update_trigger":
            case "shape_append_trigger":
            case "shape_del_trigger":
                shapeChange(room, prefix, base, message);
                return;
            case "homework_add_trigger": {
                JsonObject homework = Json.obj(message, "homework");
                if (homework != null) {
                    String id = Json.str(homework, "homework_id");
                    if (id == null) {
                        id = String.valueOf(server.ids.getAndIncrement());
                        homework.addProperty("homework_id", id);
                    }
                    // added after its upload: the uploaded file's entry (its url) takes the homework's fields
                    JsonObject kept = room.homework.get(id);
                    if (kept != null) {
                        for (Map.Entry<String, JsonElement> field : homework.entrySet()) {
                            kept.add(field.getKey(), field.getValue().deepCopy());
                        }
                    } else {
                        room.homework.put(id, homework.deepCopy());
                    }
                }
                room.sendToRoom(Json.retype(message, "homework_add"));
                return;
            }
            case "homework_del_trigger":
                room.homework.remove(Json.str(message, "homework_id"));
                room.sendToRoom(Json.retype(message, "homework_del"));
                return;
            case "homework_all_req": {
                JsonObject reply = Json.retype(message, "homework_all_res");
                reply.add("list", Json.array(room.homework.values()));
                reply.addProperty("has_more", false);
                sender.send(reply);
                return;
            }
            case "quiz_start_trigger":
            case "quiz_end_trigger":
            case "quiz_solution_trigger":
                quizChange(room, sender, base, message);
                return;
            case "quiz_req":
                quizState(room, sender, message);
                return;
            case "quiz_submit": {
                String key = Json.str(message, "quiz_id") + "|" + sender.number;
                room.quizSubmissions.put(key, message.deepCopy());
                return;
            }
            case "parent_room_quiz_req": {
                JsonObject reply = Json.message("parent_room_quiz_res");
                reply.add("list", new JsonArray());
                sender.send(reply);
                return;
            }
            case "question_send_req":
                questionSend(room, sender, message);
                return;
            case "question_pull_req":
                questionPull(room, sender, message);
                return;
            case "answer_start_trigger":
                room.answerSheet = message.deepCopy();
                room.sendToRoom(Json.retype(message, "answer_start"));
                return;
            case "answer_end_trigger":
                room.answerSheet = null;
                room.sendToRoom(Json.retype(message, "answer_end"));
                return;
            case "answer_pull_req": {
                JsonObject reply = room.answerSheet == null ? Json.retype(message, "answer_pull_res")
                        : Json.retype(room.answerSheet, "answer_pull_res");
                sender.send(reply);
                return;
            }
            case "answer_racer_start_trigger":
                if (sender.isTeacherOrAssistant()) {
                    // a race to answer after prepare_time seconds: the first to take part wins it
                    room.answerRacer = Json.retype(message, "answer_racer_start");
                    room.answerRacer.addProperty("id", String.valueOf(room.nextAnswerRacerId++));
                    room.answerRacer.addProperty("duration", Json.num(message, "prepare_time", 0));
                    room.sendToRoom(room.answerRacer.deepCopy());
                }
                return;
            case "answer_racer_participate_trigger":
                // the first student to take part in the running race wins it; it ends for everyone
                if (room.answerRacer != null && !sender.isTeacherOrAssistant()) {
                    room.sendToRoom(answerRacerEnd(room, sender.user, false));
                }
                return;
            case "answer_racer_end_trigger":
                // ended by the teacher before anyone took part: no winner, or revoked
                if (room.answerRacer != null && sender.isTeacherOrAssistant()) {
                    room.sendToRoom(answerRacerEnd(room, null, Json.bool(message, "is_revoke")));
                }
                return;
            case "roll_call_trigger":
                if (sender.isTeacherOrAssistant()) {
                    room.rollCallAcks.clear();
                    room.rollCallResult = null;
                    room.sendToRoom(Json.retype(message, "roll_call"));
                }
                return;
            case "roll_call_res":
                room.rollCallAcks.add(sender.number);
                return;
            case "roll_call_finish":
                room.rollCallResult = rollCallResult(room, (int) Json.num(message, "group_id", 0));
                room.sendToStaff(room.rollCallResult.deepCopy());
                return;
            case "roll_call_result_req":
                sender.send(room.rollCallResult != null ? room.rollCallResult.deepCopy() : Json.message("roll_call_result"));
                return;
            case "command_lottery_hit_req":
                if (room.commandLottery != null) {
                    room.lotteryHits.put(sender.number, sender.user.deepCopy());
                }
                return;
            case "command_lottery_status_req": {
                // the running lottery by pass phrase with its seconds left; none has 0 for both
                JsonObject reply = Json.message("command_lottery_status_res");
                JsonObject running = room.commandLottery;
                long begin = running == null ? 0 : Json.num(running, "begin_time", 0);
                long left = running == null ? 0 : begin + Json.num(running, "duration", 0) - System.currentTimeMillis() / 1000;
                reply.addProperty("command", running == null ? "" : Json.str(running, "command"));
                reply.addProperty("duration", Math.max(0, left));
                reply.addProperty("begin_time", left > 0 ? begin : 0);
                sender.send(reply);
                return;
            }
            case "study_room_tutor_apply_req":
            case "study_room_tutor_apply_res":
                room.sendTo(Json.str(message, "to"), message.deepCopy());
                return;
            case "cloud_record_command_send":
                sender.send(Json.retype(message, "cloud_record_command_accept"));
                return;
            case "study_room_time_rank_req":
            case "study_room_active_user_status_req": {
                JsonObject reply = Json.retype(message, base.substring(0, base.length() - "_req".length()) + "_res");
                reply.add("user_list", Json.array(studyTimes(room)));
                sender.send(reply);
                return;
            }
            case "study_room_change_trigger":
                room.studyRoomMode = (int) Json.num(message, "status", 0);
                room.sendToRoom(Json.retype(message, "study_room_change"));
                return;
            case "study_room_status_req": {
                JsonObject reply = Json.retype(message, "study_room_status_res");
                reply.addProperty("status", room.studyRoomMode);
                reply.addProperty("start_time", room.classStartTime);
                sender.send(reply);
                return;
            }
            case "group_info_req":
                groupInfo(room, sender);
                return;
            case "class_type_change_trigger":
                if (sender.isTeacherOrAssistant()) {
                    classTypeChange(room, (int) Json.num(message, "class_type", 0));
                }
                return;
            case "class_switch_trigger":
                classSwitch(room, sender, message);
                return;
            case "transfer_class_begin_req":
            case "transfer_class_end_req":
                if (sender.isTeacherOrAssistant() && room.broadcastRoomId != null
                        && room.broadcastRoomId.equals(Json.str(message, "relation_class"))) {
                    room.relaying = base.startsWith("transfer_class_begin");
                    room.sendToRoom(relayState(room, base.replace("_req", "_res")));
                }
                return;
            case "transfer_class_status_req":
                sender.send(relayState(room, "transfer_class_status_res"));
                return;
            case "live_like_req":
                room.likeCount += Math.max(0, Json.num(message, "like_count", 0));
                room.sendToRoom(likes(room));
                return;
            case "live_like_count_req":
                sender.send(likes(room));
                return;
            case "live_gift_req":
                liveGift(room, sender, message);
                return;
            case "live_gift_teacher_req": {
                JsonObject reply = Json.message("live_gift_teacher_msg");
                reply.add("gift_list", Json.array(room.gifts.values()));
                sender.send(reply);
                return;
            }
            case "bonus_points_rank_list_req":
                bonusPointsRankList(room, sender, message);
                return;
            case "call_service_req":
            case "record_shape_clean_req":
            case "quiz_submit_tosuper":
                // reports only
                return;
            default:
                if (type.endsWith(TRIGGER)) {
                    room.sendToRoom(Json.retype(message, type.substring(0, type.length() - TRIGGER.length())));
                }
        }
    }

    /** The running race to answer ends for everyone, with its winner if there is one. */
    private static JsonObject answerRacerEnd(LiveRoom room, JsonObject winner, boolean revoked) {
        JsonObject end = Json.message("answer_racer_end");
        end.addProperty("id", Json.str(room.answerRacer, "id"));
        if (winner != null) {
            end.add("user", winner.deepCopy());
        }
        end.addProperty("is_revoke", revoked);
        room.answerRacer = null;
        return end;
    }

    private static void broadcast(LiveRoom room, JsonObject message, Map<String, JsonObject> cache, String outType) {
        String key = Json.str(message, "key");
        if (key == null) {
            return;
        }
        JsonObject out = Json.retype(message, outType);
        if (Json.bool(Json.obj(message, "options"), "cache")) {
            cache.put(key, out.deepCopy());
        }
        room.sendToRoom(out);
    }

    /**
     * The kept value of a key goes back to the asker; a key never sent with a cache gets no
     * answer (the client reads the value of every answer).
     */
    private static void cached(Session sender, Map<String, JsonObject> cache, String key, String outType) {
        JsonObject value = key == null ? null : cache.get(key);
        if (value != null) {
            sender.send(Json.retype(value, outType));
        }
    }

    /**
     * The bonus points ranking asked for (type 0 everyone, 1 the groups, 2 the asker, 3 the
     * asker's group): highest points first, equal points sharing a rank, at most "top" rows, with
     * the points the teachers have left.
     */
    private static void bonusPointsRankList(LiveRoom room, Session sender, JsonObject message) {
        int type = (int) Json.num(message, "type", 0);
        boolean groups = type == 1 || type == 3;
        List<JsonObject> rows = new ArrayList<>();
        Map<Long, JsonObject> byGroup = new LinkedHashMap<>();
        for (JsonObject user : room.bonusPoints.values()) {
            long group = Json.num(user, "group", 0);
            if (!groups) {
                rows.add(user.deepCopy());
            } else if (!byGroup.containsKey(group)) {
                JsonObject row = new JsonObject();
                row.addProperty("group", group);
                row.addProperty("name", String.valueOf(group));
                row.addProperty("points", Json.num(user, "points", 0));
                byGroup.put(group, row);
                rows.add(row);
            } else {
                JsonObject row = byGroup.get(group);
                row.addProperty("points", Json.num(row, "points", 0) + Json.num(user, "points", 0));
            }
        }
        rows.sort((a, b) -> Long.compare(Json.num(b, "points", 0), Json.num(a, "points", 0)));
        String own = type == 2 ? sender.number : type == 3 ? String.valueOf(sender.group) : null;
        JsonArray list = new JsonArray();
        long top = Json.num(message, "top", rows.size());
        for (int i = 0, rank = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i);
            if (i == 0 || Json.num(row, "points", 0) != Json.num(rows.get(i - 1), "points", 0)) {
                rank = i + 1;
            }
            row.addProperty("rank", rank);
            if (own == null ? list.size() < top : own.equals(Json.str(row, groups ? "group" : "number"))) {
                list.add(row);
            }
        }
        JsonObject reply = Json.message("bonus_points_rank_list_res");
        reply.addProperty("type", type);
        reply.add("list", list);
        reply.addProperty("remain_points", room.bonusPointsLeft);
        sender.send(reply);
    }

    private static void userState(LiveRoom room, Session sender, JsonObject message) {
        String number = Json.str(message, "user_number");
        Session target = room.roomSessionOf(number);
        JsonObject reply = Json.message("user_state_res");
        reply.addProperty("user_number", number);
        reply.addProperty("online", target != null);
        if (target != null) {
            reply.add("user", target.user.deepCopy());
        }
        // the user's own state: a running chat forbid and its seconds left
        JsonObject state = new JsonObject();
        long left = LiveRoom.secondsLeft(room.forbidUntil.get(number));
        if (left > 0) {
            JsonObject forbid = new JsonObject();
            forbid.addProperty("duration", left);
            state.add("forbid_send_message", forbid);
        }
        reply.add("user_state", state);
        sender.send(reply);
    }

    /**
     * The next page of users: those this connection has not been sent yet, at most count.
     */
    private static void userMore(LiveRoom room, Session sender, JsonObject message) {
        int count = (int) Math.max(0, Json.num(message, "count", 30));
        int group = message.has("group") ? (int) Json.num(message, "group", -1) : -1;
        List<JsonObject> users = new ArrayList<>();
        int total = 0;
        for (Session session : room.roomSessions) {
            if (group < 0 || session.group == group) {
                total++;
                if (!sender.usersSent.contains(session.userId)) {
                    users.add(session.user);
                }
            }
        }
        List<JsonObject> page = users.subList(0, Math.min(count, users.size()));
        for (JsonObject user : page) {
            sender.usersSent.add(Json.str(user, "id"));
        }
        JsonObject reply = Json.message("user_more_res");
        reply.add("user_list", Json.array(page));
        reply.addProperty("user_count", total);
        reply.addProperty("has_more", count < users.size());
        sender.send(reply);
    }

    /**
     * The teacher of a parent room moves everyone: class_type 1 sends the students to their
     * group rooms (each student in the parent room hears of its own group room), 0 brings them
     * all into the parent room. The teacher hears of it too, which keeps its state.
     */
    private void classTypeChange(LiveRoom room, int classType) {
        room.allInParentRoom = classType == 0;
        boolean anyGroup = false;
        for (long id : server.roomIds()) {
            LiveRoom group = server.getRoom(id);
            if (group.parent == room) {
                anyGroup = true;
                JsonObject out = classSwitchMessage(group, classType);
                if (classType == 0) {
                    group.sendToRoom(out);
                } else {
                    room.sendToRoom(out);
                }
            }
        }
        if (classType == 0 || !anyGroup) {
            room.sendToRoom(classSwitchMessage(room, classType));
        }
    }

    /**
     * One user switches between its group room and the parent room: it hears of its group room,
     * named by the request or by where it is now.
     */
    private void classSwitch(LiveRoom room, Session sender, JsonObject message) {
        String target = Json.str(message, "target_class_id");
        LiveRoom group = target == null ? null : server.getRoom(Long.parseLong(target));
        if (group == null && room.parent != null) {
            group = room;
        }
        for (long id : server.roomIds()) {
            LiveRoom child = server.getRoom(id);
            if (group == null && child.parent == room && child.groupInParent == sender.group) {
                group = child;
            }
        }
        if (group != null) {
            sender.send(classSwitchMessage(group, -1));
        }
    }

    private static JsonObject classSwitchMessage(LiveRoom group, int classType) {
        JsonObject out = Json.message("class_switch");
        out.addProperty("class_id", String.valueOf(group.id));
        out.addProperty("target_class_id", String.valueOf(group.id));
        out.addProperty("group_id", group.groupInParent);
        out.addProperty("class_type", classType);
        return out;
    }

    private static JsonObject relayState(LiveRoom room, String type) {
        JsonObject out = Json.message(type);
        out.addProperty("status", room.relaying);
        out.addProperty("relation_class", room.broadcastRoomId);
        return out;
    }

    private static JsonObject likes(LiveRoom room) {
        JsonObject out = Json.message("live_like");
        out.addProperty("total_count", room.likeCount);
        return out;
    }

    /**
     * A gift: the room counts it by gift id; the sender gets live_gift_res with it, signed with
     * its user, the others live_gift_broadcast.
     */
    private static void liveGift(LiveRoom room, Session sender, JsonObject message) {
        JsonObject gift = Json.obj(message, "gift");
        if (gift == null || Json.num(gift, "count", 0) <= 0) {
            return;
        }
        gift = gift.deepCopy();
        gift.addProperty("user_id", sender.userId);
        gift.addProperty("user_name", Json.str(sender.user, "name"));
        int giftId = (int) Json.num(gift, "gift_id", 0);
        JsonObject total = room.gifts.get(giftId);
        if (total == null) {
            room.gifts.put(giftId, gift.deepCopy());
        } else {
            total.addProperty("count", Json.num(total, "count", 0) + Json.num(gift, "count", 0));
        }
        JsonObject reply = Json.message("live_gift_res");
        reply.addProperty("result", 0);
        reply.add("gift", gift.deepCopy());
        sender.send(reply);
        JsonObject others = Json.message("live_gift_broadcast");
        JsonArray list = new JsonArray();
        list.add(gift);
        others.add("gift_list", list);
        room.sendToRoomExcept(sender, others);
    }

    /**
     * The users on stage: those publishing media (the user with its latest media state) and those
     * added to the stage of a small-group room.
     */
    private static void userActive(LiveRoom room, Session sender) {
        JsonArray list = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : room.media.entrySet()) {
            if (!entry.getKey().endsWith("|main")) {
                continue;
            }
            String userId = entry.getKey().substring(0, entry.getKey().length() - "|main".length());
            Session publisher = room.roomSessionOf(userId);
            if (publisher == null) {
                continue;
            }
            JsonObject item = publisher.user.deepCopy();
            for (String key : entry.getValue().keySet()) {
                if (!isRouting(key)) {
                    item.add(key, entry.getValue().get(key).deepCopy());
                }
            }
            list.add(item);
            listed.add(userId);
        }
        for (Map.Entry<String, JsonObject> entry : room.activeUsers.entrySet()) {
            if (!listed.contains(entry.getKey())) {
                list.add(entry.getValue().deepCopy());
            }
        }
        JsonObject reply = Json.message("user_active_res");
        reply.add("user_list", list);
        reply.addProperty("presenter_id", room.presenterId);
        sender.send(reply);
    }

    private static boolean isRouting(String key) {
        return key.equals("message_type") || key.equals("class_id") || key.equals("user_id")
                || key.equals("signal_send_by") || key.equals("user");
    }

    private static void userUpdate(LiveRoom room, JsonObject message) {
        Session target = room.roomSessionOf(Json.str(message, "user_number"));
        JsonObject out = Json.retype(message, "user_update");
        JsonObject update = Json.obj(message, "user");
        if (target != null && update != null) {
            for (String key : update.keySet()) {
                target.user.add(key, update.get(key).deepCopy());
            }
            out.add("user", target.user.deepCopy());
        }
        room.sendToRoom(out);
    }

    private static void activeUserAdd(LiveRoom room, Session sender, JsonObject message) {
        JsonObject user = Json.obj(message, "user");
        String id = Json.str(user, "id");
        if (id == null) {
            return;
        }
        if (room.maxActiveUsers > 0 && room.activeUsers.size() >= room.maxActiveUsers && !room.activeUsers.containsKey(id)) {
            sender.send(Json.retype(message, "user_active_add_deny"));
            return;
        }
        room.activeUsers.put(id, user.deepCopy());
        room.sendToRoom(Json.retype(message, "user_active_add"));
    }

    /**
     * command_send goes to its "to" (a user number or id) as command_receive. A kick (logout or
     * goback from a teacher or assistant) with not_block 0 also keeps the user out of the room.
     */
    private static void command(LiveRoom room, Session sender, JsonObject message) {
        String to = Json.str(message, "to");
        JsonObject data = Json.obj(message, "data");
        String commandType = Json.str(data, "command_type");
        room.sendTo(to, Json.retype(message, "command_receive"));
        if ("submit_answer".equals(commandType)) {
            answerUpdate(room, sender, to, data);
        }
        if (sender.isTeacherOrAssistant() && ("logout".equals(commandType) || "goback".equals(commandType))
                && Json.num(data, "not_block", 1) == 0) {
            Session target = room.roomSessionOf(to);
            String number = target != null ? target.number : to;
            JsonObject user = target != null ? target.user.deepCopy() : new JsonObject();
            room.blocked.put(number, user);
            JsonObject blocked = Json.message("blocked_user");
            blocked.addProperty("number", number);
            blocked.add("user", user.deepCopy());
            room.sendToStaff(blocked);
        }
    }

    /**
     * A student's answers: kept by student, and the asker is told the tally as answer_update
     * (the sheet's kind, each option's selectedCount, how many took part and submitted).
     */
    private static void answerUpdate(LiveRoom room, Session sender, String to, JsonObject data) {
        JsonArray answers = data.getAsJsonArray("answers");
        if (answers == null) {
            return;
        }
        room.answerSubmissions.put(sender.number, answers.deepCopy());
        JsonArray options = new JsonArray();
        for (int i = 0; i < answers.size(); i++) {
            JsonObject option = answers.get(i).getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonArray submitted : room.answerSubmissions.values()) {
                if (i < submitted.size() && Json.bool(submitted.get(i).getAsJsonObject(), "isActive")) {
                    count++;
                }
            }
            option.addProperty("selectedCount", count);
            option.remove("isActive");
            options.add(option);
        }
        JsonObject update = Json.message("answer_update");
        update.addProperty("isJudgement", Json.bool(room.answerSheetValue, "isJudgement"));
        update.addProperty("description", Json.str(room.answerSheetValue, "description"));
        update.add("options", options);
        update.addProperty("userParticipateCount", room.answerSubmissions.size());
        update.addProperty("userSubmitCount", room.answerSubmissions.size());
        room.sendTo(to, update);
    }

    private static void notice(LiveRoom room, Session sender, JsonObject message) {
        int group = (int) Json.num(message, "group", 0);
        boolean sticky = Json.bool(message, "is_sticky");
        JsonObject reply = Json.message("notice_res");
        reply.addProperty("group", group);
        reply.addProperty("is_sticky", sticky);
        if (sticky) {
            JsonElement list = room.stickyNotice == null ? null : room.stickyNotice.get("sticky_list");
            reply.add("sticky_list", list == null ? new JsonArray() : list.deepCopy());
        } else {
            JsonObject notice = room.notices.get(group);
            reply.addProperty("content", notice == null ? "" : Json.str(notice, "content"));
            reply.addProperty("link", notice == null ? "" : Json.str(notice, "link"));
        }
        sender.send(reply);
    }

    /**
     * A speak answer: a teacher or assistant answering a student (speak_state 0 agrees, 1
     * refuses) or a student taking back its own request. The whole room gets speak_apply_res, the
     * teachers and assistants also speak_apply_res_result.
     */
    private static void speakApplyRes(LiveRoom room, Session sender, JsonObject message) {
        String userId = Json.str(Json.obj(message, "user"), "id");
        if (userId == null || !sender.isTeacherOrAssistant() && !userId.equals(sender.userId)) {
            return;
        }
        room.speakQueue.remove(userId);
        room.sendToRoom(Json.retype(message, "speak_apply_res"));
        room.sendToStaff(Json.retype(message, "speak_apply_res_result"));
    }

    /**
     * student_*_switch_trigger with "cache" true sets the grants for everyone and keeps them; with
     * "cache" false it asks for them (a joining client does), and only the sender gets the kept
     * grants.
     */
    private static void studentSwitch(LiveRoom room, Session sender, String base, JsonObject message) {
        String outType = base.substring(0, base.length() - TRIGGER.length());
        if (Json.bool(message, "cache")) {
            if (sender.isTeacherOrAssistant()) {
                JsonObject out = Json.retype(message, outType);
                room.switchCache.put(outType, out.deepCopy());
                room.sendToRoom(out);
            }
        } else if (room.switchCache.containsKey(outType)) {
            sender.send(room.switchCache.get(outType).deepCopy());
        }
    }

    private static void docAll(LiveRoom room, Session sender) {
        JsonObject reply = Json.message("doc_all_res");
        // The whiteboard's pages show the server's blank page, whose size places the shapes.
        JsonObject whiteboardPages = room.docs.get("0").getAsJsonObject("page_info");
        whiteboardPages.addProperty("url", room.server.getBaseUrl() + "whiteboard.png");
        whiteboardPages.addProperty("width", HttpApi.WHITEBOARD_WIDTH);
        whiteboardPages.addProperty("height", HttpApi.WHITEBOARD_HEIGHT);
        reply.add("doc_list", Json.array(room.docs.values()));
        for (String key : room.page.keySet()) {
            reply.add(key, room.page.get(key).deepCopy());
        }
        sender.send(reply);
    }

    private void docAdd(LiveRoom room, JsonObject message) {
        JsonObject doc = Json.obj(message, "doc");
        if (doc == null) {
            return;
        }
        doc = doc.deepCopy();
        String id = String.valueOf(room.nextDocId++);
        doc.addProperty("id", id);
        room.docs.put(id, doc);
        JsonObject out = Json.retype(message, "doc_add");
        out.add("doc", doc.deepCopy());
        room.sendToRoom(out);
    }

    private static void docDel(LiveRoom room, JsonObject message) {
        String id = Json.str(message, "doc_id");
        if (id == null || "0".equals(id) || room.docs.remove(id) == null) {
            return;
        }
        for (Iterator<String> it = room.shapes.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith("|" + id + "|") || key.startsWith("s_|" + id + "|")) {
                it.remove();
            }
        }
        if (id.equals(Json.str(room.page, "doc_id"))) {
            room.page.addProperty("doc_id", "0");
            room.page.addProperty("page", 0);
            room.page.addProperty("page_id", firstWhiteboardPage(room));
        }
        room.sendToRoom(Json.retype(message, "doc_del"));
    }

    private static JsonArray whiteboardPageIds(LiveRoom room) {
        return room.docs.get("0").getAsJsonObject("page_info").getAsJsonArray("page_ids");
    }

    private static int firstWhiteboardPage(LiveRoom room) {
        JsonArray ids = whiteboardPageIds(room);
        return ids.size() == 0 ? 0 : ids.get(0).getAsInt();
    }

    private static void pageChange(LiveRoom room, JsonObject message) {
        String docId = Json.str(message, "doc_id");
        if (docId == null || !room.docs.containsKey(docId)) {
            return;
        }
        room.page.addProperty("doc_id", docId);
        room.page.addProperty("page", Json.num(message, "page", 0));
        if (message.has("page_id")) {
            room.page.addProperty("page_id", Json.num(message, "page_id", 0));
        }
        room.sendToRoom(Json.retype(message, "page_change"));
    }

    private static void pageAdd(LiveRoom room, JsonObject message) {
        int pageId = room.nextWhiteboardPageId++;
        JsonArray ids = whiteboardPageIds(room);
        ids.add(pageId);
        room.docs.get("0").getAsJsonObject("page_info").addProperty("total_pages", ids.size());
        JsonObject out = Json.retype(message, "page_add");
        out.addProperty("doc_id", "0");
        out.addProperty("page_id", pageId);
        room.sendToRoom(out);
    }

    private static void pageDel(LiveRoom room, JsonObject message) {
        long pageId = Json.num(message, "page_id", -1);
        JsonArray ids = whiteboardPageIds(room);
        boolean removed = false;
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsLong() == pageId && ids.size() > 1) {
                ids.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            return;
        }
        room.docs.get("0").getAsJsonObject("page_info").addProperty("total_pages", ids.size());
        for (Iterator<String> it = room.shapes.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith("|0|" + pageId + "|") || key.startsWith("s_|0|" + pageId + "|")) {
                it.remove();
            }
        }
        if ("0".equals(Json.str(room.page, "doc_id")) && Json.num(room.page, "page_id", -1) == pageId) {
            room.page.addProperty("page", 0);
            room.page.addProperty("page_id", firstWhiteboardPage(room));
        }
        room.sendToRoom(Json.retype(message, "page_del"));
    }

    private static String pageKey(JsonObject message) {
        return String.valueOf(Json.num(message, "page", 0));
    }

    /**
     * The shapes of a page: of one layer when the request names one, else of all its layers.
     */
    private static void shapeAll(LiveRoom room, Session sender, String prefix, JsonObject message) {
        String docId = Json.str(message, "doc_id");
        String layer = Json.str(message, "layer");
        String page = pageKey(message);
        JsonArray list = new JsonArray();
        String start = prefix + "|" + docId + "|" + page + "|";
        for (Map.Entry<String, Map<String, JsonObject>> entry : room.shapes.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(start) && (layer == null || layer.isEmpty() || key.equals(start + layer))) {
                list.addAll(Json.array(entry.getValue().values()));
            }
        }
        JsonObject reply = Json.message(prefix + "shape_all_res");
        reply.addProperty("doc_id", docId);
        reply.addProperty("page", Json.num(message, "page", 0));
        if (layer != null) {
            reply.addProperty("layer", layer);
        }
        reply.add("shape_list", list);
        sender.send(reply);
    }

    private static void shapeChange(LiveRoom room, String prefix, String base, JsonObject message) {
        String docId = Json.str(message, "doc_id");
        Map<String, JsonObject> shapes = room.shapesOf(prefix, docId, pageKey(message), Json.str(message, "layer"));
        switch (base) {
            case "shape_add_trigger": {
                JsonObject shape = Json.obj(message, "shape");
                String id = Json.str(shape, "id");
                if (id == null && shape != null) {
                    // a new shape gets its id here; the echo tells the drawer
                    id = String.valueOf(room.nextShapeId++);
                    shape.addProperty("id", id);
                }
                if (id != null) {
                    shapes.put(id, shape.deepCopy());
                }
                break;
            }
            case "shape_update_trigger": {
                List<JsonObject> changed = new ArrayList<>();
                if (Json.obj(message, "shape") != null) {
                    changed.add(Json.obj(message, "shape"));
                }
                JsonElement list = message.get("shape_list");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement element : list.getAsJsonArray()) {
                        if (element.isJsonObject()) {
                            changed.add(element.getAsJsonObject());
                        }
                    }
                }
                for (JsonObject shape : changed) {
                    String id = Json.str(shape, "id");
                    JsonObject stored = id == null ? null : shapes.get(id);
                    if (stored != null) {
                        for (String key : shape.keySet()) {
                            stored.add(key, shape.get(key).deepCopy());
                        }
                    }
                }
                break;
            }
            case "shape_append_trigger": {
                JsonObject shape = Json.obj(message, "shape");
                String id = Json.str(shape, "id");
                if (id != null) {
                    JsonObject stored = shapes.get(id);
                    if (stored == null) {
                        shapes.put(id, shape.deepCopy());
                    } else {
                        Json.mergeAppending(stored, shape);
                    }
                }
                break;
            }
            default: {
                String ids = Json.str(message, "shape_id");
                if (ids == null || ids.isEmpty()) {
                    String layer = Json.str(message, "layer");
                    if (layer == null || layer.isEmpty() || "all".equals(layer)) {
                        String start = prefix + "|" + docId + "|" + pageKey(message) + "|";
                        for (Map.Entry<String, Map<String, JsonObject>> entry : room.shapes.entrySet()) {
                            if (entry.getKey().startsWith(start)) {
                                entry.getValue().clear();
                            }
                        }
                    } else {
                        shapes.clear();
                    }
                } else {
                    for (String id : ids.split(",")) {
                        shapes.remove(id.trim());
                    }
                }
            }
        }
        room.sendToRoom(Json.retype(message, prefix + base.substring(0, base.length() - TRIGGER.length())));
    }

    private static void quizChange(LiveRoom room, Session sender, String base, JsonObject message) {
        if (!sender.isTeacherOrAssistant()) {
            return;
        }
        String quizId = Json.str(message, "quiz_id");
        JsonObject quiz = room.quizzes.get(quizId);
        if (quiz == null) {
            quiz = new JsonObject();
            quiz.addProperty("quiz_id", quizId);
            room.quizzes.put(quizId, quiz);
        }
        if ("quiz_start_trigger".equals(base)) {
            quiz.addProperty("force_join", Json.num(message, "force_join", 0));
            quiz.addProperty("end_flag", 0);
        } else if ("quiz_end_trigger".equals(base)) {
            quiz.addProperty("end_flag", 1);
        } else if (message.has("solution")) {
            quiz.add("solution", message.get("solution").deepCopy());
        }
        room.sendToRoom(Json.retype(message, base.substring(0, base.length() - TRIGGER.length())));
    }

    /**
     * The latest quiz, with the asking user's own answer when it sent one.
     */
    private static void quizState(LiveRoom room, Session sender, JsonObject message) {
        JsonObject reply = Json.message("quiz_res");
        JsonObject latest = null;
        for (JsonObject quiz : room.quizzes.values()) {
            latest = quiz;
        }
        if (latest != null) {
            for (String key : latest.keySet()) {
                reply.add(key, latest.get(key).deepCopy());
            }
            String number = Json.str(message, "user_number");
            JsonObject submitted = room.quizSubmissions.get(Json.str(latest, "quiz_id") + "|" + (number == null ? sender.number : number));
            if (submitted != null && submitted.has("solution")) {
                reply.add("user_solution", submitted.get("solution").deepCopy());
            }
        }
        sender.send(reply);
    }

    /**
     * The study time of each user on the room socket (seconds since the login), longest first and
     * ranked, equal times sharing a rank.
     */
    private static List<JsonObject> studyTimes(LiveRoom room) {
        long now = System.currentTimeMillis();
        List<Session> sessions = new ArrayList<>(room.roomSessions);
        sessions.sort((a, b) -> Long.compare(a.since, b.since));
        List<JsonObject> users = new ArrayList<>();
        long lastDuration = -1;
        int rank = 0;
        for (Session session : sessions) {
            long duration = (now - session.since) / 1000;
            if (duration != lastDuration) {
                rank = users.size() + 1;
                lastDuration = duration;
            }
            JsonObject user = new JsonObject();
            user.addProperty("user_number", session.number);
            user.addProperty("user_name", Json.str(session.user, "name"));
            user.addProperty("rank", rank);
            user.addProperty("duration", duration);
            user.addProperty("is_active", room.activeUsers.containsKey(session.userId));
            users.add(user);
        }
        return users;
    }

    private void questionSend(LiveRoom room, Session sender, JsonObject message) {
        JsonObject question = new JsonObject();
        question.addProperty("id", String.valueOf(server.ids.getAndIncrement()));
        question.addProperty("content", Json.str(message, "content"));
        JsonObject from = Json.obj(message, "from");
        question.add("from", from == null ? sender.user.deepCopy() : from.deepCopy());
        question.addProperty("number", sender.number);
        question.addProperty("status", 0);
        question.addProperty("time", System.currentTimeMillis() / 1000);
        room.questions.add(question);
        JsonObject reply = Json.retype(question, "question_send_res");
        reply.addProperty("code", 0);
        sender.send(reply);
    }

    private static void questionPull(LiveRoom room, Session sender, JsonObject message) {
        int page = (int) Math.max(1, Json.num(message, "page", 1));
        int perPage = (int) Math.max(1, Json.num(message, "count_per_page", 20));
        boolean self = Json.num(message, "is_self", 0) == 1;
        String number = Json.str(message, "number");
        List<JsonObject> matching = new ArrayList<>();
        for (int i = room.questions.size() - 1; i >= 0; i--) {
            JsonObject question = room.questions.get(i);
            if (!self || Json.str(question, "number").equals(number == null ? sender.number : number)) {
                matching.add(question);
            }
        }
        int from = Math.min((page - 1) * perPage, matching.size());
        int to = Math.min(from + perPage, matching.size());
        JsonObject reply = Json.message("question_pull_res");
        reply.addProperty("page", page);
        reply.addProperty("count_per_page", perPage);
        reply.addProperty("has_more", to < matching.size());
        reply.add("list", Json.array(matching.subList(from, to)));
        sender.send(reply);
    }

    private static JsonObject rollCallResult(LiveRoom room, int group) {
        JsonArray acked = new JsonArray();
        JsonArray missing = new JsonArray();
        for (Session session : room.roomSessions) {
            if (session.role != LiveRoom.ROLE_STUDENT || group != 0 && session.group != group) {
                continue;
            }
            (room.rollCallAcks.contains(session.number) ? acked : missing).add(session.user.deepCopy());
        }
        JsonObject result = Json.message("roll_call_result");
        result.addProperty("group_id", group);
        result.add("ack_list", acked);
        result.add("nack_list", missing);
        return result;
    }

    /**
     * The room's groups (group_info groups): those set up with their name and colour, and any
     * other group a user on the room socket is in.
     */
    private static void groupInfo(LiveRoom room, Session sender) {
        Map<Integer, JsonObject> groups = new java.util.TreeMap<>(room.groups);
        for (Session session : room.roomSessions) {
            if (session.group != 0 && !groups.containsKey(session.group)) {
                JsonObject group = new JsonObject();
                group.addProperty("id", session.group);
                groups.put(session.group, group);
            }
        }
        JsonObject reply = Json.message("group_info");
        reply.add("groups", Json.array(groups.values()));
        sender.send(reply);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        leave();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        leave();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        leave();
    }

    /**
     * The user leaves the room: it drops out of the speak queue, its media and the stage, and the
     * others get user_out and the new count.
     */
    private void leave() {
        Session gone = session;
        if (gone == null) {
            return;
        }
        LiveRoom room = gone.room;
        synchronized (room) {
            if (!room.roomSessions.remove(gone)) {
                return;
            }
            room.speakQueue.remove(gone.userId);
            room.media.remove(gone.userId + "|main");
            room.media.remove(gone.userId + "|ext");
            room.activeUsers.remove(gone.userId);
            room.sendToRoom(userOut(gone));
            room.sendToRoom(room.userCountMessage());
        }
    }
}
