/*
 * Gson model of the full gift list under gift_list. The getter returns that list itself, which is
 * null when the key was missing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResLiveGiftAllModel extends LPResRoomModel {
    @SerializedName("gift_list")
    public List<LPLiveGiftModel> giftList;

    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
