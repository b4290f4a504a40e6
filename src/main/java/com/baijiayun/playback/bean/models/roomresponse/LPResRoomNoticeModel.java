/*
 * Gson model exposed through IAnnouncementModel, with value equality over both fields.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.google.gson.annotations.SerializedName;

/**
 * The room's announcement (notice_res, notice_change). Equal when text and link are.
 */
public class LPResRoomNoticeModel extends LPDataModel implements IAnnouncementModel {
    @SerializedName("content")
    public String content;
    @SerializedName("link")
    public String link;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals is null-safe, so two notices with null content and equal links are
        // equal.
        return obj instanceof LPResRoomNoticeModel
                && TextUtils.equals(content, ((LPResRoomNoticeModel) obj).content)
                && TextUtils.equals(link, ((LPResRoomNoticeModel) obj).link);
    }

    @Override
    public int hashCode() {
        // Matches equals: null fields count as 0, and the hash is content's hash * 31 + link's
        // hash.
        return (content == null ? 0 : content.hashCode()) * 31 + (link == null ? 0 : link.hashCode());
    }
}
