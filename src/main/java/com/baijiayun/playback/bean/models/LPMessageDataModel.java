/*
 * Attachment data for a chat message; LPMessageModel.parse reads its type, url and key.
 */
package com.baijiayun.playback.bean.models;

public class LPMessageDataModel {
    public String type;
    public String url;
    public String key;
    public int width;
    public int height;
    public String giftName;
    public String giftImg;
    public String price;
}
