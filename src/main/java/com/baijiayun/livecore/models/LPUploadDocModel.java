/*
 * fid is read into fileId; the other keys keep their own names.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file as doc/upload answers it.
 */
public class LPUploadDocModel {
    @SerializedName("fid")
    public long fileId;
    public String name;
    public String fext;
    public long size;
    public int width;
    public int height;
    public String url;
}
