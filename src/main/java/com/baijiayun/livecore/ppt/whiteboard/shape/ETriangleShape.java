/*
 * Draws a triangle whose first vertex is the point passed to appendPoint and whose other two
 * vertices come from rotating that point by 120 degrees twice around mSourcePoint. Each onDraw
 * rebuilds the vertex queue and the sorted x and y lists from mPoint, and getBoundary, getPoints
 * and the two hit tests read those cached values. Because of this, shape queries only see data
 * once the shape has been drawn. The vertices are kept in unscaled coordinates, and only the drawn
 * path is mapped through the matrix's scale and translation.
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ETriangleShape extends Shape {

    /**
     * 120 degrees in radians, so that two rotations of the first vertex give the other two
     * corners.
     */
    private final double angle = (2 * Math.PI) / 3;
    private PointF mPoint;
    private PointF rotatePoint;
    // Vertices of the triangle as computed by the last draw.
    private Queue<LPPointF> mPoints = new LinkedList<>();
    private Paint fillPaint;
    private float fillPadding;

    /**
     * Vertex coordinates from the last draw, sorted ascending, so index 0 is the minimum and the
     * last index is the maximum of the bounding box.
     */
    private List<Float> pointX = new ArrayList<>();
    private List<Float> pointY = new ArrayList<>();

    public ETriangleShape(Paint paint, boolean ifFill) {
        super(paint);
        if(ifFill) {
            // The fill paint is the same object as mPaint, so onDraw switches that one paint
            // between STROKE and FILL.
            fillPaint = mPaint;
        }
    }

    public ETriangleShape(Paint paint) {
        super(paint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void scaleShapeBy(int actionType, float startX, float startY, float endX, float endY, RectF canvasRect, boolean ifFinish) {

    }

    @Override
    public void appendPoint(LPPointF point) {
        // rotatePoint starts as the same object as mPoint. onDraw later replaces it with fresh
        // points, so the rotations never change mPoint itself.
        mPoint = point;
        rotatePoint = mPoint;
    }

    @Override
    public void moveShapeBy(float dx, float dy) {
        // Before the first draw there are no cached vertices, so the move is ignored. The cached
        // bounds keep the old position until the next draw.
        if (mPoints.isEmpty()) {
            return;
        }
        mPoint.x += dx;
        mPoint.y += dy;
        mSourcePoint.x += dx;
        mSourcePoint.y += dy;
        rotatePoint.x = rotatePoint.x + dx;
        rotatePoint.y = rotatePoint.y + dy;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        if (mSourcePoint == null || mPoint == null) {
            return;
        }
        rotatePoint.x = mPoint.x;
        rotatePoint.y = mPoint.y;
        Path path = new Path();
        float[] value = new float[10];
        matrix.getValues(value);
        // The style is reset on every draw because a shared fill paint was left in FILL mode by
        // the previous draw.
        mPaint.setStyle(Paint.Style.STROKE);
        float k = value[Matrix.MSCALE_X];
        float j = value[Matrix.MSCALE_Y];
        float m = value[Matrix.MTRANS_X];
        float n = value[Matrix.MTRANS_Y];
        mPoints.clear();
        pointX.clear();
        pointY.clear();
        path.moveTo(mPoint.x * k + m, mPoint.y * j + n);
        mPoints.add(new LPPointF(mPoint.x, mPoint.y));
        pointX.add(mPoint.x);
        pointY.add(mPoint.y);
        // For example, with centre (0,0) and first vertex (10,0), the next vertices are (-5,8) and
        // then (-4,-8). Each result is truncated to whole numbers before it is rotated again.
        for (int i = 0; i < 2; i++) {
            rotatePoint = rotatePoint(rotatePoint);
            path.lineTo(rotatePoint.x * k + m, rotatePoint.y * j + n);
            mPoints.add(new LPPointF(rotatePoint.x, rotatePoint.y));
            pointX.add(rotatePoint.x);
            pointY.add(rotatePoint.y);
        }
        Collections.sort(pointX);
        Collections.sort(pointY);
        path.close();
        canvas.drawPath(path, getPaint());
        if(fillPaint != null){
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, fillPaint);
        }

    }

    /**
     * 旋转任意点
     */
    private PointF rotatePoint(PointF point) {
        double rotateX = Math.cos(angle) * (point.x - mSourcePoint.x) - Math.sin(angle) * (point.y - mSourcePoint.y);
        double rotateY = Math.sin(angle) * (point.x - mSourcePoint.x) + Math.cos(angle) * (point.y - mSourcePoint.y);
        // The cast to int truncates toward zero, so the small rounding errors can add up across
        // the two rotations.
        return new PointF((int) (rotateX + mSourcePoint.x), (int) (rotateY + mSourcePoint.y));
    }

    @Override
    public RectF getBoundary() {
        // The extremes start near the int range limits. With no vertices, the rectangle comes back
        // inverted, with left greater than right.
        float top = 2.1474836E9f;
        float left = 2.1474836E9f;
        float bottom = -2.1474836E9f;
        float right = -2.1474836E9f;
        for (PointF point : mPoints) {
            left = left > point.x ? point.x : left;
            top = top > point.y ? point.y : top;
            right = right < point.x ? point.x : right;
            bottom = bottom < point.y ? point.y : bottom;
        }
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }

    public Paint getFillPaint(){
        return fillPaint;
    }

    @Override
    public void copyShape(Shape shape) {

    }

    @Override
    public boolean isValid() {
        return mSourcePoint != null && mPoint != null;
    }

    @Override
    public void setAngle(float angle) {

    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return new ArrayList<>(mPoints);
    }

    @Override
    public boolean isTouchShape(float mActualX, float mActualY) {
        return false;
    }

    @Override
    public boolean isInBoundary(float mActualX, float mActualY) {
        if(pointY.isEmpty() || pointX.isEmpty()){
            return false;
        }
        // The point counts as inside when it falls within the axis-aligned box of the last drawn
        // vertices, not only inside the triangle.
        if(pointX.get(0) <= mActualX &&  pointY.get(0) <= mActualY && pointX.get(pointX.size() - 1) >= mActualX && pointY.get(pointY.size() - 1) >= mActualY){
            return true;
        }
        return false;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        if(pointY.isEmpty() || pointX.isEmpty() || mSourcePoint == null){
            return false;
        }
        // A rectangle that only touches an edge of the box still counts as overlapping.
        if(rect.right < pointX.get(0) || rect.bottom < pointY.get(0) || pointX.get(pointX.size() - 1) < rect.left || pointY.get(pointY.size() - 1) < rect.top){
            return false;
        }
        return true;
    }
}
