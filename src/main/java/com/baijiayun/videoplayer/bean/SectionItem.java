/*
 * Gson-mapped description of a video inside a video item: the video and partner ids, the title and
 * the cover image address.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The video's own description in a video item.
 */
public class SectionItem implements Serializable {
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("partner_id")
    public long partnerId;
    @SerializedName("title")
    public String title;
    @SerializedName("cover_url")
    public String coverUrl;
}
