// Part of the stand-in for the live-room servers: the chat socket. After login_req (answered by
// login_res with the history this user may see, newest first) it relays public messages to the
// whole room, the sender included, and whispers to both ends, giving each an id and a time; it
// keeps them for late joiners, revokes them, lists whispers and applies chat forbids.
package com.baijiayun.standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class ChatChannel extends WebSocketListener {

    private final LiveRoomServer server;
    private volatile Session session;

    ChatChannel(LiveRoomServer server) {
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
        LiveRoom room = sender.room;
        synchronized (room) {
            switch (type) {
                case "message_send":
                    sendPublic(room, sender, message);
                    break;
                case "message_whisper_send":
                    sendWhisper(room, sender, message);
                    break;
                case "message_revoke_req":
                    revoke(room, sender, message);
                    break;
                case "message_translate_send":
                    translate(sender, message);
                    break;
                case "message_whisper_list_req":
                    whisperList(room, sender, message);
                    break;
                case "message_send_forbid_trigger":
                    if (sender.isTeacherOrAssistant()) {
                        room.applyForbid(message);
                    }
                    break;
                case "message_send_forbid_all_trigger":
                    if (sender.isTeacherOrAssistant()) {
                        room.applyForbidAll(message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void login(WebSocket webSocket, JsonObject message) {
        LiveRoom room = null;
        try {
            room = server.getRoom(Long.parseLong(Json.str(message, "class_id")));
        } catch (RuntimeException e) {
            // not a room id
        }
        JsonObject user = Json.obj(message, "user");
        String number = Json.str(user, "number");
        LiveRoomServer.Member member = room == null || number == null ? null : server.findMember(room, number);
        if (member == null) {
            JsonObject refused = Json.message("login_res");
            refused.addProperty("code", 1);
            webSocket.send(refused.toString());
            return;
        }
        synchronized (room) {
            if (session != null) {
                room.chatSessions.remove(session);
            }
            String userId = room.userIdFor(number);
            JsonObject stored = user.deepCopy();
            stored.addProperty("id", userId);
            Session joined = new Session(webSocket, room, userId, number, member.role, member.group, stored);
            session = joined;
            room.chatSessions.add(joined);

            JsonObject reply = Json.message("login_res");
            reply.addProperty("code", 0);
            reply.addProperty("user_id", userId);
            JsonArray history = new JsonArray();
            for (int i = room.chatHistory.size() - 1; i >= 0; i--) {
                LiveRoom.ChatEntry entry = room.chatHistory.get(i);
                if (entry.toNumber == null || number.equals(entry.toNumber) || number.equals(entry.fromNumber)) {
                    history.add(entry.message.deepCopy());
                }
            }
            reply.add("message_list", history);
            joined.send(reply);
        }
    }

    private JsonObject stamp(LiveRoom room, Session sender, JsonObject message, String type) {
        JsonObject out = Json.retype(message, type);
        out.addProperty("id", String.valueOf(room.nextMessageId++));
        // the client reads both times as dates (Gson's ISO 8601 form)
        String now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
        out.addProperty("time", now);
        out.addProperty("timestamp", now);
        out.addProperty("class_id", String.valueOf(room.id));
        if (Json.obj(out, "from") == null) {
            out.add("from", sender.user.deepCopy());
        }
        return out;
    }

    private void sendPublic(LiveRoom room, Session sender, JsonObject message) {
        if (room.isChatForbidden(sender)) {
            return;
        }
        JsonObject out = stamp(room, sender, message, "message_receive");
        out.addProperty("to", "-1");
        room.addChatMessage(out, sender.number, null);
        for (Session session : new ArrayList<>(room.chatSessions)) {
            session.send(out);
        }
    }

    private void sendWhisper(LiveRoom room, Session sender, JsonObject message) {
        if (room.isChatForbidden(sender)) {
            return;
        }
        String to = Json.str(message, "to");
        String toNumber = Json.str(message, "to_num");
        if (toNumber == null) {
            for (Session session : room.chatSessions) {
                if (session.isAddressedBy(to)) {
                    toNumber = session.number;
                }
            }
        }
        JsonObject out = stamp(room, sender, message, "message_whisper_receive");
        room.addChatMessage(out, sender.number, toNumber);
        for (Session session : new ArrayList<>(room.chatSessions)) {
            if (session.number.equals(sender.number) || session.number.equals(toNumber) || session.isAddressedBy(to)) {
                session.send(out);
            }
        }
    }

    private void revoke(LiveRoom room, Session sender, JsonObject message) {
        String id = Json.str(message, "id");
        boolean revoked = false;
        for (Iterator<LiveRoom.ChatEntry> it = room.chatHistory.iterator(); it.hasNext(); ) {
            LiveRoom.ChatEntry entry = it.next();
            if (id != null && id.equals(Json.str(entry.message, "id"))
                    && (sender.isTeacherOrAssistant() || sender.number.equals(entry.fromNumber))) {
                it.remove();
                revoked = true;
                break;
            }
        }
        JsonObject notice = Json.message("message_revoke");
        notice.addProperty("class_id", String.valueOf(room.id));
        notice.addProperty("from_uid", Json.str(message, "from_uid"));
        if (revoked) {
            notice.addProperty("id", id);
            for (Session session : new ArrayList<>(room.chatSessions)) {
                if (session != sender) {
                    session.send(notice);
                }
            }
        }
        JsonObject reply = Json.retype(notice, "message_revoke_res");
        reply.addProperty("code", revoked ? 0 : 1);
        sender.send(reply);
    }

    /**
     * There is no translator here: the text comes back in the "result" field as it was sent.
     */
    private void translate(Session sender, JsonObject message) {
        JsonObject reply = Json.message("message_translate_receive");
        reply.addProperty("id", Json.str(message, "id"));
        reply.addProperty("from", Json.str(message, "from"));
        reply.addProperty("to", Json.str(message, "to"));
        reply.addProperty("content", Json.str(message, "content"));
        reply.addProperty("result", Json.str(message, "content"));
        sender.send(reply);
    }

    private void whisperList(LiveRoom room, Session sender, JsonObject message) {
        String userNumber = Json.str(message, "user_num");
        String talkerNumber = Json.str(message, "talker_num");
        int start = (int) Json.num(message, "start", 0);
        int count = (int) Json.num(message, "count", 20);
        List<JsonObject> whispers = new ArrayList<>();
        for (int i = room.chatHistory.size() - 1; i >= 0; i--) {
            LiveRoom.ChatEntry entry = room.chatHistory.get(i);
            if (entry.toNumber != null
                    && (entry.fromNumber.equals(userNumber) && entry.toNumber.equals(talkerNumber)
                    || entry.fromNumber.equals(talkerNumber) && entry.toNumber.equals(userNumber))) {
                whispers.add(entry.message);
            }
        }
        JsonObject reply = Json.message("message_whisper_list_res");
        reply.addProperty("user_num", userNumber);
        reply.addProperty("talker_num", talkerNumber);
        reply.addProperty("start", start);
        reply.addProperty("count", count);
        int from = Math.min(Math.max(start, 0), whispers.size());
        int to = Math.min(from + Math.max(count, 0), whispers.size());
        reply.add("message_list", Json.array(whispers.subList(from, to)));
        reply.addProperty("has_more", to < whispers.size());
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

    private void leave() {
        Session gone = session;
        if (gone != null) {
            synchronized (gone.room) {
                gone.room.chatSessions.remove(gone);
            }
        }
    }
}
