/*
 * Holds one quality level of a video, parsed from JSON by Gson: the definition name, the file size
 * and the CDN entries that serve the file.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One definition of a video: its name and the CDN addresses of its file.
 */
public class PlayItem implements Serializable {
    @SerializedName("definition")
    public String definition;
    @SerializedName("size")
    public long size;
    @SerializedName("cdn_list")
    public CDNInfo[] cdnList;
}
