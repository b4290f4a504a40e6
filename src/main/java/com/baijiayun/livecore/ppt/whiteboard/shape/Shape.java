/*
 * Base of whiteboard figures: it holds the identity, sender, rotation, paint and source point that
 * every figure shares, and declares what each figure must supply to grow, draw, move, scale and be
 * hit-tested. A figure is built with a paint and given its source point, then grown with
 * appendPoint. The board draws it through onDraw with its image matrix and queries the hit tests
 * with view coordinates. copy duplicates another figure by filling the shared fields first and
 * then handing over to copyShape, and scalePoint gives subclasses one rule for how handle drags
 * move a point.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * A figure on a whiteboard. Its points are kept in image (page) coordinates; onDraw maps them to
 * the view with the board's image matrix. Hit tests (isInBoundary, isTouchShape,
 * isBoundaryOverlap) take view coordinates, getBoundary gives image coordinates.
 */
public abstract class Shape {
    public String id;
    public String number;
    public String sendByUserName;
    public String sendByUserNumber;
    public int dashType;
    public LPConstants.LPUserType userRole;
    /**
     * Rotation in degrees, clockwise, about the shape's centre.
     */
    public float rotateAngle;
    /**
     * Set once the board draws the shape from its shape list.
     */
    public boolean hasAddedToPaintList;
    /**
     * The pen's trace shown before drawing (hover), not a drawn shape.
     */
    public boolean isHoverTrace;

    /**
     * Starts as a fresh point, so the source point is non-null until setSourcePoint passes null;
     * TextShape and TwoPointShape treat a null source point as not valid.
     */
    protected LPPointF mSourcePoint = new LPPointF();
    public Paint mPaint;

    /**
     * The paint is copied, so drawing never changes the caller's paint; a null paint gives a
     * default one.
     */
    public Shape(Paint paint) {
        mPaint = paint == null ? new Paint() : new Paint(paint);
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * Keeps the given object itself rather than a copy, so later changes to it show in drawing;
     * null leaves the current paint in place.
     */
    public void setPaint(Paint paint) {
        if (paint != null) {
            mPaint = paint;
        }
    }

    public LPPointF getSourcePoint() {
        return mSourcePoint;
    }

    /**
     * Stores the caller's object; moveShapeBy and scaleShapeBy in the subclasses shift it in
     * place, so the caller sees those moves.
     */
    public void setSourcePoint(LPPointF sourcePoint) {
        mSourcePoint = sourcePoint;
    }

    /**
     * Takes over the identity, sender and paint of the given shape, then its own state through
     * copyShape.
     */
    public void copy(Shape shape) {
        if (shape == null) {
            return;
        }
        id = shape.id;
        number = shape.number;
        sendByUserName = shape.sendByUserName;
        sendByUserNumber = shape.sendByUserNumber;
        dashType = shape.dashType;
        userRole = shape.userRole;
        rotateAngle = shape.rotateAngle;
        // Copied, not shared, so later paint changes on either figure leave the other alone.
        mPaint = new Paint(shape.mPaint);
        // When the other figure has no source point, this one keeps its own.
        if (shape.mSourcePoint != null) {
            mSourcePoint = new LPPointF(shape.mSourcePoint);
        }
        // Runs last so that subclasses copy their own state on top of the shared fields already
        // set.
        copyShape(shape);
    }

    /**
     * The point (x, y) turned by angle degrees about (centerX, centerY).
     */
    protected PointF calcRotatePoint(float x, float y, float centerX, float centerY, float angle) {
        // In view coordinates, where y grows downward, a positive angle turns clockwise on screen:
        // (10, 0) turned about (0, 0) by 90 gives about (0, 10).
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = x - centerX;
        float dy = y - centerY;
        return new PointF((float) (dx * cos - dy * sin + centerX), (float) (dx * sin + dy * cos + centerY));
    }

    /**
     * Moves a point for a drag of the given handle of rect: the side opposite the handle stays,
     * the point moves away from it by the scale (a negative scale mirrors it across that side).
     * Handles are numbered 0 top-left, 1 left, 2 bottom-left, 3 bottom, 4 bottom-right, 5 right,
     * 6 top-right, 7 top.
     */
    protected static void scalePoint(PointF point, int direction, float scaleX, float scaleY, RectF rect) {
        // Handles 0, 1 and 2 sit on the left, so the right edge is the anchor; 4, 5 and 6 sit on
        // the right and are anchored at the left edge; 3 and 7 leave x alone. For example, with
        // handle 5, rect left 10, right 50, point x 50 and scaleX 2, the result is 10 + 40 * 2 =
        // 90.
        switch (direction) {
            case 0:
            case 1:
            case 2:
                point.x = rect.right + (point.x - rect.right) * scaleX;
                break;
            case 4:
            case 5:
            case 6:
                point.x = rect.left + (point.x - rect.left) * scaleX;
                break;
            default:
                break;
        }
        // Handles 0, 6 and 7 sit on top and are anchored at the bottom; 2, 3 and 4 sit at the
        // bottom and are anchored at the top; 1 and 5 leave y alone. The point is changed in
        // place.
        switch (direction) {
            case 0:
            case 6:
            case 7:
                point.y = rect.bottom + (point.y - rect.bottom) * scaleY;
                break;
            case 2:
            case 3:
            case 4:
                point.y = rect.top + (point.y - rect.top) * scaleY;
                break;
            default:
                break;
        }
    }

    /**
     * Takes the next point of the gesture; TwoPointShape stores it as the end point, while
     * TextShape ignores it.
     */
    public abstract void appendPoint(LPPointF point);

    public abstract void copyShape(Shape shape);

    public abstract RectF getBoundary();

    public abstract ArrayList<LPPointF> getPoints();

    public abstract boolean isBoundaryOverlap(RectF rect);

    public abstract boolean isInBoundary(float x, float y);

    public abstract boolean isTouchShape(float x, float y);

    public abstract boolean isValid();

    public abstract void moveShapeBy(float dx, float dy);

    /**
     * In the subclasses shown, a region clips the drawing, and the two-argument form passes null.
     */
    public abstract void onDraw(Canvas canvas, Matrix matrix);

    public abstract void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region);

    /**
     * Scales the shape for a drag of a selection handle (see scalePoint); rect is the selection,
     * null for the shape's own boundary; width and height are the selection's new size.
     */
    public abstract void scaleShapeBy(int direction, float scaleX, float scaleY, float width, float height, RectF rect, boolean noAngle);

    public abstract void setAngle(float angle);
}
