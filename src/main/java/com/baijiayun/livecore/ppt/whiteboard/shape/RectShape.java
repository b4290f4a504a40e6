/*
 * Stores a rectangle as a source point and an end point and draws it outlined or filled. Selection
 * boxes are built either in two steps, setSelectedStartPoint then setSelectedEndPoint, or all at
 * once with setBoundaryRect. On the wire the rectangle is sent as the four corners of its
 * boundary. A filled rectangle is touched anywhere inside its boundary, an outline only within a
 * band around its sides.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * A rectangle from the source point to the end point, outlined or (solid) filled. Also the
 * selection boxes of the board.
 */
public class RectShape extends TwoPointShape {
    private Paint fillPaint;

    public RectShape(Paint paint) {
        this(paint, false);
    }

    /**
     * A filled rectangle is drawn with its one paint in fill style, which is then also its fill
     * paint.
     */
    public RectShape(Paint paint, boolean fill) {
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

    public void setWidth(float width) {
        ensureEndPoint();
        // Only the end x moves; for example source x 20 and width 30 put the end at 50, and a
        // negative width puts it left of the source point.
        mEndPoint.x = mSourcePoint.x + width;
    }

    public void setHeight(float height) {
        ensureEndPoint();
        mEndPoint.y = mSourcePoint.y + height;
    }

    private void ensureEndPoint() {
        if (mEndPoint == null) {
            // Without an end point the rectangle starts with zero size at the source point.
            mEndPoint = new LPPointF(mSourcePoint.x, mSourcePoint.y);
        }
    }

    public void setBoundaryRect(RectF rect) {
        if (rect == null) {
            return;
        }
        // New point objects replace the old ones instead of updating them in place.
        mSourcePoint = new LPPointF(rect.left, rect.top);
        mEndPoint = new LPPointF(rect.right, rect.bottom);
    }

    public void setSelectedStartPoint(float x, float y) {
        mSourcePoint = new LPPointF(x, y);
        // Clearing the end point leaves the box unfinished until setSelectedEndPoint runs.
        mEndPoint = null;
    }

    public void setSelectedEndPoint(float x, float y) {
        mEndPoint = new LPPointF(x, y);
    }

    @Override
    void drawShape(Canvas canvas, Matrix matrix) {
        canvas.drawRect(drawnRect, mPaint);
    }

    /**
     * The four corners, clockwise from the top left (the drawing protocol closes the path).
     */
    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        RectF rect = getBoundary();
        if (rect == null) {
            return points;
        }
        points.add(new LPPointF(rect.left, rect.top));
        points.add(new LPPointF(rect.right, rect.top));
        points.add(new LPPointF(rect.right, rect.bottom));
        points.add(new LPPointF(rect.left, rect.bottom));
        return points;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        if (!drawn) {
            return false;
        }
        if (fillPaint != null) {
            return isInBoundary(x, y);
        }
        // An outline is touched near one of its sides.
        android.graphics.PointF p = unrotate(x, y);
        // The tolerance is 10 units in the unrotated frame, on both sides of each edge.
        float tolerance = 10f;
        boolean inOuter = p.x >= drawnRect.left - tolerance && p.x <= drawnRect.right + tolerance
                && p.y >= drawnRect.top - tolerance && p.y <= drawnRect.bottom + tolerance;
        boolean inInner = p.x > drawnRect.left + tolerance && p.x < drawnRect.right - tolerance
                && p.y > drawnRect.top + tolerance && p.y < drawnRect.bottom - tolerance;
        // For example, in a box from 0 to 100 on both axes, (5,50) is inside the outer box but
        // outside the inner one from 10 to 90, so it touches; (50,50) does not.
        return inOuter && !inInner;
    }
}
