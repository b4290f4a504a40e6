/*
 * Gson model of a debug message that carries its runtime information as one string under
 * runtime_info.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

public class LPRoomDebugDataRuntimeInfoModel {
    @SerializedName("command_type")
    public String commandType;
    @SerializedName("runtime_info")
    public String runtimeInfo;
}
