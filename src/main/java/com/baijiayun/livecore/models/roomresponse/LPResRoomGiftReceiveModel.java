/*
 * Gson model of a gift between two users, from and to, with the gift named by gift_id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomGiftReceiveModel extends LPResRoomModel {
    public LPUserModel from;
    public LPUserModel to;
    @SerializedName("gift_id")
    public String giftId;
}
