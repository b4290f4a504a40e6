/*
 * Carries one mirror-mode change for the user named by userNumber, sent to the single receiver in
 * to or to everyone when isToAll is set.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user's video mirrored horizontally or vertically (mirror_mode_switch); 1 is on.
 */
public class LPMirrorModeModel extends LPResRoomModel {
    @SerializedName("user_number")
    public String userNumber;
    public String to;
    @SerializedName("is_to_all")
    public boolean isToAll;
    @SerializedName("horizon_mirror_mode")
    public int horizonMirrorMode;
    @SerializedName("vertical_mirror_mode")
    public int verticalMirrorMode;
}
