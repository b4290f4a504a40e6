/*
 * State of one snippet: the has_more flag, the teacher's publish flag, the active flag, start time
 * and duration, plus the users who took part and the users who submitted.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSnippetPullResModel extends LPResRoomModel {
    public String id;
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("is_teacher_in_publish_status")
    public boolean isTeacherInPublishStatus;
    @SerializedName("is_active")
    public boolean isActive;
    public long duration;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("user_participated_list")
    public List<LPUserModel> userParticipatedList;
    @SerializedName("user_submitted_list")
    public List<LPUserModel> userSubmittedList;
}
