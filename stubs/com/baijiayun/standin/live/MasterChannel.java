// Part of the stand-in for the live-room servers: the master socket. A client that entered a room
// over HTTP asks it (server_info_req) for its user id and the chat and room socket addresses, and
// gets back the user it sent, with the id set (server_info_res).
package com.baijiayun.standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class MasterChannel extends WebSocketListener {

    private final LiveRoomServer server;

    MasterChannel(LiveRoomServer server) {
        this.server = server;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject message = Json.parseObject(text);
        if (message == null || !"server_info_req".equals(Json.str(message, "message_type"))) {
            return;
        }
        LiveRoom room = null;
        try {
            room = server.getRoom(Long.parseLong(Json.str(message, "class_id")));
        } catch (RuntimeException e) {
            // not a room id
        }
        String number = Json.str(message, "teacher_number");
        if (room == null || number == null || !server.hasMember(room, number)) {
            webSocket.close(4004, "no such room or user");
            return;
        }
        String userId = room.userIdFor(number);
        JsonObject reply = Json.message("server_info_res");
        reply.addProperty("code", 0);
        JsonObject user = Json.obj(message, "user");
        user = user == null ? new JsonObject() : user.deepCopy();
        user.addProperty("id", userId);
        reply.add("user", user);
        reply.addProperty("user_id", Long.parseLong(userId));
        reply.addProperty("user_ip", "127.0.0.1");
        reply.add("chat_server", address(LiveRoomServer.CHAT_PATH));
        reply.add("room_server", address(LiveRoomServer.ROOM_PATH));
        reply.add("chat_server_proxy_list", new JsonArray());
        reply.add("room_server_proxy_list", new JsonArray());
        JsonObject webrtc = new JsonObject();
        webrtc.addProperty("appId", 1400000000 + room.id % 100000000);
        webrtc.addProperty("token", LiveRoomServer.md5("rtc|" + room.id + "|" + userId));
        webrtc.addProperty("video_codec", "h264");
        reply.add("webrtc_info", webrtc);
        reply.add("cdn_domains", new JsonObject());
        webSocket.send(reply.toString());
    }

    private JsonObject address(String path) {
        JsonObject address = new JsonObject();
        address.addProperty("url", server.socketUrl(path));
        address.addProperty("ip", "127.0.0.1");
        address.addProperty("port", server.getPort());
        return address;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }
}
