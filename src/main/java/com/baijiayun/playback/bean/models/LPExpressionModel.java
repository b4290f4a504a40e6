/*
 * Gson model with three string fields, each null when its key is missing from the JSON.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A chat expression: the key written in a message ([key]), its name and its image.
 */
public class LPExpressionModel extends LPDataModel {
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
