// Part of the stand-in for the live-room servers: one logged-in connection (room or chat socket)
// and the user behind it.
package com.baijiayun.standin.live;

import com.google.gson.JsonObject;

import okhttp3.WebSocket;

final class Session {
    final WebSocket socket;
    final LiveRoom room;
    final String userId;
    final String number;
    final int role;
    int group;
    /**
     * The user as the client sent it at login, with "id" set to the server's user id; updates
     * from user_update_trigger are merged in.
     */
    JsonObject user;
    /** The user ids that user_more_res has sent this connection. */
    final java.util.Set<String> usersSent = new java.util.HashSet<>();
    /** When the user logged in, in milliseconds. */
    final long since = System.currentTimeMillis();

    Session(WebSocket socket, LiveRoom room, String userId, String number, int role, int group, JsonObject user) {
        this.socket = socket;
        this.room = room;
        this.userId = userId;
        this.number = number;
        this.role = role;
        this.group = group;
        this.user = user;
    }

    void send(JsonObject message) {
        socket.send(message.toString());
    }

    boolean isTeacherOrAssistant() {
        return role == LiveRoom.ROLE_TEACHER || role == LiveRoom.ROLE_ASSISTANT;
    }

    /**
     * A message addressed by user number or by user id reaches this session.
     */
    boolean isAddressedBy(String to) {
        return to != null && (to.equals(number) || to.equals(userId));
    }
}
