/*
 * Gson-mapped subtitle track of a video: its display name, its language, the address of its SRT
 * file and a flag that marks the default track.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subtitle file of a video (SRT text), and whether it is the one shown by default.
 */
public class SubtitleItem implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("lang")
    public String lang;
    @SerializedName("url")
    public String url;
    @SerializedName("is_default")
    public boolean isDefault;
}
