/*
 * Reports, for the user in to, whether question sending is forbidden (is_forbid).
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPQuestionForbidResModel extends LPResRoomModel {
    public LPUserModel to;
    @SerializedName("is_forbid")
    public boolean isForbid;
}
