/*
 * Paging fields plus filters. isSelf defaults to -1, so it is sent as -1 unless the caller sets
 * it.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A request for a page of questions.
 */
public class LPQuestionPullReqModel {
    public int page;
    @SerializedName("count_per_page")
    public int countPerPage;
    public int status;
    public String number;
    @SerializedName("is_self")
    public int isSelf = -1;
}
