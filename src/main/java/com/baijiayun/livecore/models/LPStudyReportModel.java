/*
 * A study report: its task number, link and a long creation time.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyReportModel {
    @SerializedName("task_no")
    public String taskNo;
    public String url;
    @SerializedName("create_time")
    public long createTime;
}
