/*
 * Gson model pairing a session with the user id under subscribe_user_id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomMediaSubscribeModel extends LPResRoomModel {
    public String session;
    @SerializedName("subscribe_user_id")
    public String subscribeUserId;
}
