/*
 * Gson model of the login answer. Besides code, it carries switch_class and teacher_switchable as
 * integers, link_type as an enum, the key group mapped to groupId, and the started flag. A missing
 * started key reads as false, and a missing code as 0.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the room server to login_req. code 0 is success; see LPSDKContextImpl for the others.
 */
public class LPResRoomLoginModel extends LPResRoomModel {
    public int code;
    @SerializedName("switch_class")
    public int switchClass;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("group")
    public int groupId;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
    public boolean started;
}
