/*
 * Builds an arrow from separately received end coordinates: setEx and setEy store them, and
 * measureArrow appends that end point to the inherited single-arrow shape.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Paint;

import com.baijiayun.livecore.models.LPPointF;

/**
 * An arrow received as a start point and an end point (ex, ey) with the stroke width as its
 * thickness; it is drawn and sent like a single arrow.
 */
public class ArrowShape extends SingleArrowShape {
    private int ex;
    private int ey;

    public ArrowShape(Paint paint) {
        super(paint);
    }

    public void setEx(int ex) {
        this.ex = ex;
    }

    public void setEy(int ey) {
        this.ey = ey;
    }

    /**
     * Lays the arrow out from the source point to (ex, ey).
     */
    public void measureArrow() {
        // The integer end coordinates become a float point; call this after both setters, because
        // any that was not set is still 0.
        appendPoint(new LPPointF(ex, ey));
    }
}
