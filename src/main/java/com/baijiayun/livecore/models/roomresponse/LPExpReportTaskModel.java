/*
 * Gson model that pairs a task number under task_no with a numeric status.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPExpReportTaskModel {
    @SerializedName("task_no")
    public String taskNo;
    public int status;
}
