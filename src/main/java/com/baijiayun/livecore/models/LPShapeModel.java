/*
 * Mirrors one whiteboard shape message field for field, so Gson can read and write it directly.
 * Most geometry stays as strings, while alphas, rotation, ratio and flags are numbers. The shape
 * kind is kept as its string value and converted through LPConstants.ShapeType on every typed
 * access.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard shape as the shape_* messages carry it. Positions and sizes are ratios of the page,
 * written as text; the keys keep the camel case of the drawing protocol. points holds the points
 * as JSON (encodeType 0) or in the packed form (encodeType 2).
 */
public class LPShapeModel {
    public String id;
    public String number;
    @SerializedName("type")
    public String shapeType;
    public String userName;
    public String userNumber;
    public LPConstants.LPUserType userRole;
    public String x;
    public String y;
    public String width;
    public String height;
    public String endX;
    public String endY;
    public String lineWidth;
    public String thickness;
    public String strokeStyle;
    /**
     * strokeAlpha stays 1 and fillAlpha stays 0 when the JSON omits them.
     */
    public float strokeAlpha = 1f;
    public String fillStyle;
    public float fillAlpha;
    public int dashType;
    public boolean autoClosePath;
    public float rotate;
    public boolean smooth;
    public int encodeType;
    public String points;
    public String lineWidthFactors;
    public String fontSize;
    public String fontFamily;
    public String fontItalic;
    public String fontWeight;
    public float maxWidth;
    public String text;
    public float ratio;
    public String url;
    public int index;
    public int isEnd;

    public void setShapeType(LPConstants.ShapeType shapeType) {
        // A null type clears the field instead of failing.
        this.shapeType = shapeType == null ? null : shapeType.getValue();
    }

    public LPConstants.ShapeType getShapeType() {
        return LPConstants.ShapeType.from(shapeType);
    }

    /**
     * One point of a drawing as page ratios.
     */
    public static class ShapePoint {
        public String x;
        public String y;

        public ShapePoint() {
        }

        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }
    }
}
