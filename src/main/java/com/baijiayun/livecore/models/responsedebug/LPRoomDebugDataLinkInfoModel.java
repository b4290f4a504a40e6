/*
 * Gson model of a debug message that reports a link: its command type, IP, port and link type.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

public class LPRoomDebugDataLinkInfoModel {
    @SerializedName("command_type")
    public String commandType;
    public String ip;
    public int port;
    @SerializedName("link_type")
    public String linkType;
}
