/*
 * Each of the four has flags reports whether a step or page exists in that direction.
 */
package com.baijiayun.livecore.models.animppt;

import com.google.gson.annotations.SerializedName;

/**
 * The animated courseware page tells that a page change has finished, and what can be turned next.
 */
public class LPAnimPPTPageChangeEndModel {
    @SerializedName("doc_id")
    public String docId;
    /**
     * page and step together give the position reached; width and height are floats, unlike these
     * ints.
     */
    public int page;
    public int step;
    @SerializedName("use_relative_page")
    public boolean useRelativePage;
    @SerializedName("has_prev_step")
    public boolean hasPrevStep;
    @SerializedName("has_next_step")
    public boolean hasNextStep;
    @SerializedName("has_prev_page")
    public boolean hasPrevPage;
    @SerializedName("has_next_page")
    public boolean hasNextPage;
    public float width;
    public float height;
}
