/*
 * Gson model of a media message; the two flags default to false when their keys are absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's published media: whether its video and audio are on.
 */
public class LPMediaModel extends LPDataModel {
    @SerializedName("id")
    public String mediaId;
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;

    /**
     * Only the user has a getter; the other fields are read directly.
     */
    public LPUserModel getUser() {
        return user;
    }
}
