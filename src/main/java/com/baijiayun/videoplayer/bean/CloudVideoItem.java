/*
 * Plain Gson-mapped data holder for a cloud video: an array of CDNInfo entries, a cover, a fid,
 * and an mp3 address with its int size.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

public class CloudVideoItem {
    @SerializedName("urls")
    public CDNInfo[] urls;
    @SerializedName("cover")
    public String cover;
    @SerializedName("fid")
    public String fid;
    @SerializedName("mp3")
    public String mp3;
    @SerializedName("mp3Size")
    public int mp3Size;


}
