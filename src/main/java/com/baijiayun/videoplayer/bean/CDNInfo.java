/*
 * Gson fills each field from the JSON name in its SerializedName. Fields missing from the JSON
 * leave the strings null and size 0.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One CDN address of a media file: url in the clear (audio), enc_url encoded (video, read through
 * VideoPlayerUtils.decodeUrl).
 */
public class CDNInfo implements Serializable {
    @SerializedName("cdn")
    public String cdn;
    @SerializedName("url")
    public String url;
    @SerializedName("enc_url")
    public String enc_url;
    @SerializedName("size")
    public long size;
}
