package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of homework (homework_all_res).
 */
public class LPResHomeworkAllModel extends LPResRoomModel {
    @SerializedName("list")
    public List<LPHomeworkModel> homeworkModelList = new ArrayList<>();
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("keyword")
    public String searchKeyword;

    /**
     * A copy with its own list, so a holder of the copy sees no later change to this one.
     */
    public LPResHomeworkAllModel copy() {
        LPResHomeworkAllModel copy = new LPResHomeworkAllModel();
        copy.messageType = messageType;
        copy.homeworkModelList = homeworkModelList == null ? null : new ArrayList<>(homeworkModelList);
        copy.hasMore = hasMore;
        copy.totalCount = totalCount;
        copy.searchKeyword = searchKeyword;
        return copy;
    }

    public List<LPHomeworkModel> getHomeworkModelList() {
        return homeworkModelList;
    }

    public void setHomeworkModelList(List<LPHomeworkModel> homeworkModelList) {
        this.homeworkModelList = homeworkModelList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
