/*
 * Gson model; from is the sender as a full user model, and count stays 0 when its key is absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A gift a user sent.
 */
public class LPLiveGiftModel extends LPDataModel {
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("gift_name")
    public String giftName;
    @SerializedName("gift_img")
    public String giftImg;
    @SerializedName("count")
    public int count;
}
