/*
 * Gson model of a command lottery: the phrase to send, its duration, and begin_time read into
 * beginTime.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * A lottery by pass phrase: whoever sends the command in chat joins (command_lottery_begin).
 */
public class LPCommandLotteryModel extends LPResRoomModel {
    public String command;
    public long duration;
    @SerializedName("begin_time")
    public long beginTime;
}
