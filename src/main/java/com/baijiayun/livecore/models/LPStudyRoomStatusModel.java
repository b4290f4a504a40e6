/*
 * Holds the study room mode as an LPConstants.StudyRoomMode, together with its start time.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPStudyRoomStatusModel {
    public LPConstants.StudyRoomMode status;
    @SerializedName("start_time")
    public long startTime;
}
