/*
 * Gson reads the outline request's reply into this. The message comes from either "message" or
 * "msg", and the outline list sits under "data".
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

/**
 * The getRoomOutline answer.
 */
public class RoomOutlineResponseData {
    public int code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    @SerializedName("data")
    public RoomOutlineListBean roomOutlineList;
}
