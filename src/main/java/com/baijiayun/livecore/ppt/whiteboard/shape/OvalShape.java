/*
 * Draws an ellipse inscribed in its two-point box, either outlined or filled, and exposes the box
 * as width and height offsets from the source point. Touch testing first undoes the rotation, then
 * normalises the point against the drawn box. A filled ellipse is hit anywhere inside it, an
 * outline only near its edge.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * An ellipse in the box from the source point to the end point; its size goes on the wire as
 * width and height from the source point.
 */
public class OvalShape extends TwoPointShape {
    private Paint fillPaint;

    public OvalShape(Paint paint) {
        this(paint, false);
    }

    /**
     * A filled ellipse is drawn with its one paint in fill style, which is then also its fill
     * paint.
     */
    public OvalShape(Paint paint, boolean fill) {
        super(paint);
        if (fill) {
            mPaint.setStyle(Paint.Style.FILL);
            // getFillPaint stays null for outlines, and isTouchShape uses that to choose between
            // the inside test and the edge-band test.
            fillPaint = mPaint;
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public float getWidth() {
        return mEndPoint == null ? 0 : mEndPoint.x - mSourcePoint.x;
    }

    public float getHeight() {
        return mEndPoint == null ? 0 : mEndPoint.y - mSourcePoint.y;
    }

    public void setWidth(float width) {
        ensureEndPoint();
        mEndPoint.x = mSourcePoint.x + width;
    }

    public void setHeight(float height) {
        ensureEndPoint();
        mEndPoint.y = mSourcePoint.y + height;
    }

    /**
     * A missing end point starts at the source point, so the ellipse begins with zero size.
     */
    private void ensureEndPoint() {
        if (mEndPoint == null) {
            mEndPoint = new LPPointF(mSourcePoint.x, mSourcePoint.y);
        }
    }

    @Override
    void drawShape(Canvas canvas, Matrix matrix) {
        canvas.drawOval(drawnRect, mPaint);
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        if (isValid()) {
            // Copies of both points, source first and then end; an invalid shape gives an empty
            // list.
            points.add(new LPPointF(mSourcePoint));
            points.add(new LPPointF(mEndPoint));
        }
        return points;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        // A zero-size box would divide by zero in the normalisation below.
        if (!drawn || drawnRect.width() <= 0 || drawnRect.height() <= 0) {
            return false;
        }
        PointF p = unrotate(x, y);
        float rx = drawnRect.width() / 2f;
        float ry = drawnRect.height() / 2f;
        float nx = (p.x - drawnRect.centerX()) / rx;
        float ny = (p.y - drawnRect.centerY()) / ry;
        // d is 1 on the edge and below 1 inside; for example, in a 100 by 50 box centred at
        // (50,25), the touch (100,25) gives nx 1, ny 0 and d 1.
        float d = nx * nx + ny * ny;
        if (fillPaint != null) {
            return d <= 1.1f;
        }
        // The outline band is d from 0.7 to 1.3; in the same box, (90,25) gives nx 0.8 and d 0.64,
        // which is a miss.
        return d >= 0.7f && d <= 1.3f;
    }
}
