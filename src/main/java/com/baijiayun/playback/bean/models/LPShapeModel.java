/*
 * Gson model of one shape. The field initializers apply when the JSON lacks a key, since Gson
 * builds the object through its no-argument constructor. The transient isAppend is skipped by
 * Gson, so it never comes from JSON.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A whiteboard shape. Points are relative to the page (0 to 1 across and down). A stroke drawn
 * while it is being made comes as chunks of one group, in sequence order.
 */
public class LPShapeModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("sequence")
    public int sequence;
    /**
     * doodle, line, rect, ellipse or text.
     */
    @SerializedName("type")
    public String type;
    @SerializedName("points")
    public List<Point> points;
    @SerializedName("line_width")
    public float lineWidth = 2;
    /**
     * Defaults: a stroke 2 wide in red when line_width or stroke_style is missing.
     */
    @SerializedName("stroke_style")
    public String strokeStyle = "#FF0000";
    @SerializedName("fill_style")
    public String fillStyle;
    @SerializedName("text")
    public String text;
    @SerializedName("smooth")
    public boolean smooth;
    /**
     * Set by code for the chunks of a stroke being drawn.
     */
    public transient boolean isAppend;

    /**
     * Plain x/y pair; the empty constructor lets Gson build points from JSON.
     */
    public static class Point {
        public float x;
        public float y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
