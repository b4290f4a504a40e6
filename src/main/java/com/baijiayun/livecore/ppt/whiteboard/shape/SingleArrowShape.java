/*
 * Draws an arrow as one filled polygon built from the source and end points of TwoPointShape.
 * getPoints works out the outline in image coordinates, and drawShape maps it through the board
 * matrix into a closed path. getBoundary wraps the whole outline, so the drawn box that the hit
 * tests use covers the arrow heads too.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * A solid arrow from the source point to the end point (with a head at both ends when double),
 * drawn as a filled outline whose points go on the wire as a closed path.
 */
public class SingleArrowShape extends TwoPointShape {
    private final boolean doubleHead;
    private final Paint fillPaint;
    private final Path path = new Path();

    public SingleArrowShape(Paint paint) {
        this(paint, false);
    }

    public SingleArrowShape(Paint paint, boolean doubleHead) {
        super(paint);
        this.doubleHead = doubleHead;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        // This is the same object as mPaint, which the base constructor already copied, so setting
        // the fill style here never touches the caller's paint.
        fillPaint = mPaint;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * The outline of the arrow in image coordinates: shaft half-width from the stroke width, head
     * three times as long as it is wide.
     */
    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        if (!isValid()) {
            return points;
        }
        float dx = mEndPoint.x - mSourcePoint.x;
        float dy = mEndPoint.y - mSourcePoint.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Coinciding ends have no direction, so one point is returned; drawShape needs at least
        // three points and therefore draws nothing.
        if (length == 0) {
            points.add(new LPPointF(mSourcePoint));
            return points;
        }
        float ux = dx / length, uy = dy / length;
        float nx = -uy, ny = ux;
        // Half the shaft width, at least 1. For example, with stroke width 4 and an arrow from (0,
        // 0) to (100, 0): half is 2, headHalf 6, headLength min(100, 12) = 12, and the head base
        // is at x 88. The outline is then (0, 2), (88, 2), (88, 6), (100, 0), (88, -6), (88, -2),
        // (0, -2).
        float half = Math.max(1f, mPaint.getStrokeWidth() / 2f);
        float headHalf = half * 3f;
        // A double arrow gives each head at most half the length, so the two heads never cross: a
        // length of 10 gives heads of 5 that meet in the middle.
        float headLength = Math.min(length / (doubleHead ? 2f : 1f), headHalf * 2f);
        float sx = mSourcePoint.x, sy = mSourcePoint.y, ex = mEndPoint.x, ey = mEndPoint.y;
        float baseEx = ex - ux * headLength, baseEy = ey - uy * headLength;
        float baseSx = doubleHead ? sx + ux * headLength : sx;
        float baseSy = doubleHead ? sy + uy * headLength : sy;
        // The points go round the outline in order, one side of the shaft and then the other, so
        // joining them with lines and closing the path gives the arrow shape.
        if (doubleHead) {
            points.add(new LPPointF(sx, sy));
            points.add(new LPPointF(baseSx + nx * headHalf, baseSy + ny * headHalf));
        }
        points.add(new LPPointF(baseSx + nx * half, baseSy + ny * half));
        points.add(new LPPointF(baseEx + nx * half, baseEy + ny * half));
        points.add(new LPPointF(baseEx + nx * headHalf, baseEy + ny * headHalf));
        points.add(new LPPointF(ex, ey));
        points.add(new LPPointF(baseEx - nx * headHalf, baseEy - ny * headHalf));
        points.add(new LPPointF(baseEx - nx * half, baseEy - ny * half));
        points.add(new LPPointF(baseSx - nx * half, baseSy - ny * half));
        if (doubleHead) {
            points.add(new LPPointF(baseSx - nx * headHalf, baseSy - ny * headHalf));
        }
        return points;
    }

    @Override
    void drawShape(Canvas canvas, Matrix matrix) {
        ArrayList<LPPointF> points = getPoints();
        if (points.size() < 3) {
            return;
        }
        // The path is a reused field, so it is cleared before each build.
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            float[] mapped = mapPoint(matrix, p.x, p.y);
            if (i == 0) {
                path.moveTo(mapped[0], mapped[1]);
            } else {
                path.lineTo(mapped[0], mapped[1]);
            }
        }
        path.close();
        canvas.drawPath(path, mPaint);
    }

    @Override
    public RectF getBoundary() {
        ArrayList<LPPointF> points = getPoints();
        if (points.isEmpty()) {
            return null;
        }
        RectF rect = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (LPPointF p : points) {
            rect.union(p.x, p.y);
        }
        return rect;
    }
}
