/*
 * Serializable Gson data holder for a marquee text overlay, carrying its text plus font, color,
 * opacity, background and display timing settings, with field initializers as defaults.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPHorseLamp implements Serializable {
    /**
     * Sets only the text, so every styling field keeps its initializer default, for example font
     * size 14 and color #000000.
     */
    public LPHorseLamp(String value) {
        this.value = value;
    }

    /**
     * Overrides size and color only; opacity, count, background and display mode and durations
     * keep their defaults.
     */
    public LPHorseLamp(String value, int fontSize, String color) {
        this.value = value;
        this.fontSize = fontSize;
        this.color = color;
    }

    @SerializedName("value")
    public String value;
    @SerializedName("font_bold")
    public int fontBold;
    @SerializedName("font_size")
    public int fontSize = 14;
    @SerializedName("color")
    public String color = "#000000";
    @SerializedName("opacity")
    public float opacity = 1f;
    @SerializedName("count")
    public int count = 1;
    @SerializedName("background_color")
    public String backgroundColor = "#090300";
    @SerializedName("background_opacity")
    public float backgroundOpacity = 0.7f;
    @SerializedName("display_mode")
    public String displayMode = "roll";
    @SerializedName("display_roll_duration")
    public int displayRollDuration = 30;
    @SerializedName("display_blink_duration")
    public int displayBlinkDuration = 3;
    @SerializedName("type")
    public int type;
}
