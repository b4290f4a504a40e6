/*
 * Gson target of the play-info answer. message also accepts a msg key, and data holds the room
 * info.
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The getPlayInfo answer.
 */
public class Data {
    public int code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    @SerializedName("data")
    public PBRoomData roomData;
}
