/*
 * Keeps data as an untyped JsonObject that is parsed no further here, alongside from and to as
 * plain strings.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.JsonObject;

/**
 * A command sent to one user (command_receive): data carries its type and arguments.
 */
public class LPResRoomDebugModel extends LPResRoomModel {
    public String from;
    public String to;
    public JsonObject data;
}
