/*
 * Reports a lottery's id and its winners as full user models.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The winners of a lottery.
 */
public class LPLotteryResultModel extends LPResRoomModel {
    @SerializedName("lottery_id")
    public String lotteryId;
    public List<LPUserModel> winners;
}
