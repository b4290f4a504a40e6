/*
 * Pairs a command type name with a log text, both read from JSON.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

public class LPDebugLogInfoModel {
    @SerializedName("command_type")
    public String commandType;
    public String log;
}
