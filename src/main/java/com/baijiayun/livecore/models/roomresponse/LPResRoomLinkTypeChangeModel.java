/*
 * Gson model reading link_type straight into the LPConstants.LPLinkType enum and
 * teacher_switchable as an integer.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
}
