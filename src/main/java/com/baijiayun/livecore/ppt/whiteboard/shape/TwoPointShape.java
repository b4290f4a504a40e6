/*
 * Common frame for figures defined by two points. appendPoint replaces the end point as a gesture
 * goes on, and getBoundary and the move and scale methods work in image coordinates. onDraw maps
 * the boundary into view coordinates, remembers it in drawnRect, applies the clip and rotation,
 * then calls drawShape. The hit tests read drawnRect, so they answer false until the first draw
 * and then reflect the most recent one.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

/**
 * A shape laid out by two points: the source point where it starts and the end point (the last
 * point appended). It remembers where it was last drawn, in view coordinates, for hit tests.
 */
abstract class TwoPointShape extends Shape {
    /**
     * A margin in view pixels, not scaled by the zoom, that widens the hit box on every side.
     */
    private static final float TOUCH_TOLERANCE = 10f;

    protected LPPointF mEndPoint;
    /**
     * The shape's box in view coordinates at the last draw (before rotation).
     */
    protected final RectF drawnRect = new RectF();
    protected boolean drawn;

    TwoPointShape(Paint paint) {
        super(paint);
    }

    @Override
    public void appendPoint(LPPointF point) {
        // Keeps the caller's object rather than a copy and replaces any earlier end point.
        mEndPoint = point;
    }

    @Override
    public void copyShape(Shape shape) {
        // When the other figure has no end point, this one keeps its own.
        if (shape instanceof TwoPointShape && ((TwoPointShape) shape).mEndPoint != null) {
            mEndPoint = new LPPointF(((TwoPointShape) shape).mEndPoint);
        }
    }

    @Override
    public boolean isValid() {
        return mSourcePoint != null && mEndPoint != null;
    }

    @Override
    public RectF getBoundary() {
        if (!isValid()) {
            return null;
        }
        // Min and max keep the box positive whichever way the gesture went; for example, going
        // from (50, 40) to (10, 20) gives left 10, top 20, right 50, bottom 40.
        return new RectF(Math.min(mSourcePoint.x, mEndPoint.x), Math.min(mSourcePoint.y, mEndPoint.y),
                Math.max(mSourcePoint.x, mEndPoint.x), Math.max(mSourcePoint.y, mEndPoint.y));
    }

    @Override
    public void moveShapeBy(float dx, float dy) {
        if (!isValid()) {
            return;
        }
        mSourcePoint.offset(dx, dy);
        mEndPoint.offset(dx, dy);
    }

    @Override
    public void scaleShapeBy(int direction, float scaleX, float scaleY, float width, float height, RectF rect, boolean noAngle) {
        if (!isValid()) {
            return;
        }
        // Taken before either point moves: getBoundary returns a new rect, so the second
        // scalePoint call still uses the box from before scaling.
        RectF rectF = rect == null ? getBoundary() : rect;
        scalePoint(mSourcePoint, direction, scaleX, scaleY, rectF);
        scalePoint(mEndPoint, direction, scaleX, scaleY, rectF);
    }

    @Override
    public void setAngle(float angle) {
        rotateAngle = angle;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        if (!isValid()) {
            return;
        }
        // mapRect gives the axis-aligned box of the mapped corners, in view coordinates.
        drawnRect.set(getBoundary());
        matrix.mapRect(drawnRect);
        drawn = true;
        // save and restore keep the clip and rotation from reaching the next figure drawn on this
        // canvas.
        canvas.save();
        if (region != null) {
            canvas.clipRect(region.left, region.top, region.right, region.bottom);
        }
        if (rotateAngle != 0) {
            // Turns about the centre of the drawn box, the same point that unrotate uses to undo
            // the turn.
            canvas.rotate(rotateAngle, drawnRect.centerX(), drawnRect.centerY());
        }
        drawShape(canvas, matrix);
        canvas.restore();
    }

    /**
     * Draws the shape; the canvas is already turned by the shape's rotation.
     */
    abstract void drawShape(Canvas canvas, Matrix matrix);

    /**
     * A view point turned back by the shape's rotation, to test against drawnRect.
     */
    PointF unrotate(float x, float y) {
        if (rotateAngle == 0) {
            return new PointF(x, y);
        }
        // Turning by the negative angle undoes canvas.rotate, so the point can be tested against
        // the unrotated box.
        return calcRotatePoint(x, y, drawnRect.centerX(), drawnRect.centerY(), -rotateAngle);
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        if (!drawn) {
            return false;
        }
        PointF p = unrotate(x, y);
        // For example, with a drawn box from left 100 to right 200, x 92 counts and x 89 does not.
        return p.x >= drawnRect.left - TOUCH_TOLERANCE && p.x <= drawnRect.right + TOUCH_TOLERANCE
                && p.y >= drawnRect.top - TOUCH_TOLERANCE && p.y <= drawnRect.bottom + TOUCH_TOLERANCE;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return isInBoundary(x, y);
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        return drawn && RectF.intersects(rect, drawnRect);
    }

    /**
     * Returns a new two-element array on each call, holding the point in view coordinates.
     */
    float[] mapPoint(Matrix matrix, float x, float y) {
        float[] point = new float[]{x, y};
        matrix.mapPoints(point);
        return point;
    }
}
