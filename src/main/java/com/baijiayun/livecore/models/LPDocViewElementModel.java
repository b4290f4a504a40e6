/*
 * Places one document window; the geometry arrives as strings, so readers must parse it, while
 * full and max come as ints.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Where one document window sits; sizes and coordinates are ratios written as text.
 */
public class LPDocViewElementModel extends LPDataModel {
    @SerializedName("id")
    public String docId;
    public String name;
    public String width;
    public String height;
    public String x;
    public String y;
    public int full;
    public int max;
}
