/*
 * Room answer to deleting homework, naming the deleted entry by the id Gson reads from
 * homework_id.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPResHomeworkDelModel extends LPResRoomModel {
    @SerializedName("homework_id")
    public String homeworkId;

    public String getHomeworkId() {
        return homeworkId;
    }
}
