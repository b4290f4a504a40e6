/*
 * Records a document's last place, with scroll_top kept as text rather than a number.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Where a document was left: its page, animation step and scroll position.
 */
public class LPDocExtraModel {
    public int page;
    public int step;
    @SerializedName("scroll_top")
    public String scrollTop;
}
