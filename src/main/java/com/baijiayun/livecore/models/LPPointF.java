/*
 * Keeps PointF's x and y and adds per-point data for drawing.
 */
package com.baijiayun.livecore.models;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

/**
 * A point of a drawing, with its pen pressure factor and the time it was made.
 */
public class LPPointF extends PointF {
    @SerializedName("line_width_factor")
    public float lineWidthFactor = 1f;
    /**
     * Transient, so the creation time is never serialized; each constructor stamps it with the
     * current wall-clock time.
     */
    public transient long timestamp;

    public LPPointF() {
        timestamp = System.currentTimeMillis();
    }

    public LPPointF(float x, float y) {
        super(x, y);
        timestamp = System.currentTimeMillis();
    }

    public LPPointF(PointF point) {
        this(point.x, point.y);
        // Only another LPPointF has a width factor to copy; a plain PointF leaves the default 1.
        // The copy always gets a fresh timestamp, not the source's.
        if (point instanceof LPPointF) {
            lineWidthFactor = ((LPPointF) point).lineWidthFactor;
        }
    }

    public void setLineWidthFactor(float lineWidthFactor) {
        this.lineWidthFactor = lineWidthFactor;
    }
}
