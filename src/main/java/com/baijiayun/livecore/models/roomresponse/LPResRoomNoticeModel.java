/*
 * Gson model implementing IAnnouncementModel, whose getters return content and link as parsed. It
 * also carries a group number, the is_sticky flag, and sticky_list parsed into LPMessageModel
 * objects, which is null when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The room notice (notice_res, notice_change), and the sticky chat messages.
 */
public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel {
    public String content;
    public String link;
    public int group;
    @SerializedName("is_sticky")
    public boolean isSticky;
    @SerializedName("sticky_list")
    public List<LPMessageModel> stickyList;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        return link;
    }
}
