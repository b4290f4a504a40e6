/*
 * Gson model pairing a command name with a numeric code.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomCloudRecordStartProcessingModel extends LPResRoomModel {
    public String command;
    public int code;
}
