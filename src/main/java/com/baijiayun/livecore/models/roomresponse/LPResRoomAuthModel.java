/*
 * Gson model of three lists of student entries, one per right: ppt_auth, assist_camera and
 * screen_share. A missing key leaves its list null.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The students given rights in the room, by number.
 */
public class LPResRoomAuthModel {
    @SerializedName("ppt_auth")
    public List<String> pptAuth;
    @SerializedName("assist_camera")
    public List<String> assistCamera;
    @SerializedName("screen_share")
    public List<String> screenShare;
}
