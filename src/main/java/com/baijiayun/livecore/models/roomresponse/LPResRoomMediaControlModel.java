/*
 * Gson model implementing IMediaControlModel. The snake-case fields speak_state, audio_on and
 * video_on match their JSON keys by name, and to maps to sendTo. The getters return the fields
 * directly, except isApplyAgreed, which derives a boolean.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher's answer to a raised hand (speak_apply_res: speak_state 0 agrees) or a remote switch
 * of a user's media (media_remote_control).
 */
public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    public LPUserModel user;
    public int speak_state;
    public boolean audio_on;
    public boolean video_on;
    @SerializedName("to")
    public String sendTo;

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public boolean isApplyAgreed() {
        // Any value other than 0 counts as not agreed. A message without speak_state reads as 0,
        // so it also reports agreed.
        return speak_state == 0;
    }

    @Override
    public boolean isVideoOn() {
        return video_on;
    }

    @Override
    public boolean isAudioOn() {
        return audio_on;
    }
}
