/*
 * Carries the new page, step and textual scroll_top that a doc_update moves a document to.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The new position of a document in doc_update.
 */
public class LPDocUpdateExtraModel {
    public int page;
    public int step;
    @SerializedName("scroll_top")
    public String scrollTop;
}
