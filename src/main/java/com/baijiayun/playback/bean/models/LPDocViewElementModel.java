/*
 * Gson bean for one element of a document view: id read from JSON "id", a name, width, height, x
 * and y held as strings, and integer full and max values.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPDocViewElementModel extends LPDataModel {
    @SerializedName("id")
    public String docId;
    public String name;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("x")
    public String x;
    @SerializedName("y")
    public String y;
    @SerializedName("full")
    public int full;
    @SerializedName("max")
    public int max;
}
