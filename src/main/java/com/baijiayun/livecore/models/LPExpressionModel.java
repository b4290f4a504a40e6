/*
 * Describes one chat emoji and exposes it through IExpressionModel, whose getters hand back the
 * raw fields.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.google.gson.annotations.SerializedName;

/**
 * A chat emoji: sent in a message as "[key]", shown by its name.
 */
public class LPExpressionModel implements IExpressionModel {
    public String key;
    public String name;
    @SerializedName("name_en")
    public String nameEn;
    public String url;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The text that stands for the emoji in the input box: "[name]".
     */
    public String getBoxName() {
        // Uses name, not key, so the box text differs from the "[key]" that is sent whenever the
        // two differ; name "smile" gives "[smile]".
        return "[" + name + "]";
    }
}
