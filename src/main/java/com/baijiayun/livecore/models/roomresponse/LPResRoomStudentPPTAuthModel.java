/*
 * Gson model whose value key holds an LPResRoomAuthModel of right lists.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomStudentPPTAuthModel extends LPResRoomModel {
    @SerializedName("value")
    public LPResRoomAuthModel lpResRoomAuthModel;
}
