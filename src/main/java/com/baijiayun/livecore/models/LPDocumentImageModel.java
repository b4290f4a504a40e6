/*
 * Holds what doc/getImage returns for one file: page image prefix, HTML url, page count, size,
 * document flag and remarks, each read from its snake_case key.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The converted form of an uploaded file, as doc/getImage answers it.
 */
public class LPDocumentImageModel {
    @SerializedName("fid")
    public String fileId;
    @SerializedName("url_prefix")
    public String urlPrefix;
    @SerializedName("ppt_html_url")
    public String pptHtmlUrl;
    @SerializedName("total_pages")
    public int totalPages;
    public int width;
    public int height;
    @SerializedName("is_doc")
    public boolean isDoc;
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;
}
