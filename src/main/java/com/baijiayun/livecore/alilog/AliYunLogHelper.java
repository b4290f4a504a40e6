/*
 * A process-wide logger that prefixes each line with the topic and then either the room and user
 * number or, with no room, the code. It filters lines by level before writing them to the Android
 * log. The setters store the context strings and turn null into empty, so format never prints
 * "null". onDestroy clears the room, user, code and url but keeps the topic and the level.
 */
package com.baijiayun.livecore.alilog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.livecore.models.LPUserModel;

/**
 * The live room's log helper. Lines go to the Android log, tagged with the topic and the room.
 * A remote log service would be named by setConfig; there is none here, so nothing is kept or
 * uploaded, whatever the url.
 */
public class AliYunLogHelper {
    private static final String TAG = "AliYunLog";
    /**
     * Eager singleton, so every caller shares one set of context fields.
     */
    private static final AliYunLogHelper instance = new AliYunLogHelper();

    private String topic = "";
    private String roomId = "";
    private String userNumber = "";
    private String code = "";
    private String userAgent = "";
    private String logUrl;
    /**
     * 0 writes every line; 1 drops verbose lines; 2 and up write errors only.
     */
    private int level;

    private AliYunLogHelper() {
    }

    public static AliYunLogHelper getInstance() {
        return instance;
    }

    public void setTopic(String topic) {
        this.topic = topic == null ? "" : topic;
    }

    /**
     * Resets to full output and no url; the context and the flag are not read here.
     */
    public void setDefaultConfig(Context context, boolean isDualTeacher) {
        logUrl = null;
        level = 0;
    }

    public void setConfig(String url, int level, boolean isDualTeacher) {
        this.logUrl = url;
        this.level = level;
    }

    public void setLiveRoomInfo(String roomId, LPUserModel user) {
        this.roomId = roomId == null ? "" : roomId;
        // A null user and a user with a null number both give an empty number.
        this.userNumber = user == null || user.number == null ? "" : user.number;
    }

    public void setLiveRoomInfo(String roomId, String sign, LPUserModel user) {
        setLiveRoomInfo(roomId, user);
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public void addVerboseLog(String message) {
        // Only level 0 passes; after setConfig(url, 1, ...) verbose lines are dropped while debug
        // lines still pass.
        if (level < 1) {
            Log.v(TAG, format(message));
        }
    }

    public void addDebugLog(String message) {
        if (level < 2) {
            Log.d(TAG, format(message));
        }
    }

    public void addDebugLog(String tag, String message) {
        // Joined as "tag: message" before the level check.
        addDebugLog(tag + ": " + message);
    }

    public void addErrorLog(String message) {
        // Written at every level.
        Log.e(TAG, format(message));
    }

    /**
     * A crash report would carry the last messages; with no log service they are not kept.
     */
    public void addMessageForCrash(String message) {
    }

    public void onDestroy() {
        roomId = "";
        userNumber = "";
        code = "";
        logUrl = null;
    }

    /**
     * Example: topic "chat", room "42" and user number "7" give "[chat 42/7] hi". With no room but
     * code "c1" the result is "[chat c1] hi", and with neither it is "[chat] hi". The room wins
     * when both the room and the code are set.
     */
    private String format(String message) {
        StringBuilder builder = new StringBuilder();
        builder.append('[').append(topic);
        if (!TextUtils.isEmpty(roomId)) {
            builder.append(' ').append(roomId).append('/').append(userNumber);
        } else if (!TextUtils.isEmpty(code)) {
            builder.append(' ').append(code);
        }
        return builder.append("] ").append(message).toString();
    }
}
