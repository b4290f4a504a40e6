/*
 * A banner's link content and its int link type, read from the JSON keys link_content and
 * link_type through Gson's SerializedName.
 */
package com.nj.baijiayun.module_main.bean;

import com.google.gson.annotations.SerializedName;

public class NewBannerBean {
    @SerializedName("link_content")
    private String linkContent;
    @SerializedName("link_type")
    private int linkType;

    public String getLinkContent() {
        return linkContent;
    }

    public int getLinkType() {
        return linkType;
    }
}
