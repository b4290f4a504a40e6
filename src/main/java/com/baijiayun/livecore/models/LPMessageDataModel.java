/*
 * Holds the extra payload of a message: image url and size, emoji key, and gift name, image and
 * price, with price kept as text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The payload of an emoji, image or reward message. Its type ("emoji", "image", "reward-gift",
 * "reward-cash") decides how the message shows.
 */
public class LPMessageDataModel {
    public String type;
    public String url;
    public String key;
    public int width;
    public int height;
    @SerializedName("gift_name")
    public String giftName;
    @SerializedName("gift_img")
    public String giftImg;
    public String price;
}
