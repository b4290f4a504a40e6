/*
 * Holds a batch of main-screen notices that arrive under the JSON key list.
 */
package com.baijiayun.livecore.models.broadcast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPMainScreenNoticeModelList {
    @SerializedName("list")
    public List<LPMainScreenNoticeModel> noticeModelList;
}
