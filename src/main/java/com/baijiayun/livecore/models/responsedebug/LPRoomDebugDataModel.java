/*
 * Gson model of a debug message holding a command type and one data string.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

public class LPRoomDebugDataModel {
    @SerializedName("command_type")
    public String commandType;
    public String data;
}
