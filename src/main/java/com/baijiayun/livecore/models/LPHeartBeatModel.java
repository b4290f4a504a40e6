/*
 * Reports one stream for the quality heartbeat: whose it is, whether it is audio-only, its
 * up_or_down_link value, ls and its link type. Gson writes the enums as their constant names.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * One stream's state in the quality heartbeat that goes to the analytics service.
 */
public class LPHeartBeatModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_type")
    public LPConstants.LPUserType userType;
    @SerializedName("audio_only")
    public boolean audioOnly;
    @SerializedName("up_or_down_link")
    public int upOrDownLink;
    public String ls;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
}
