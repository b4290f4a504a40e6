/*
 * Holds one whiteboard shape as a list of points in page pixels plus a stroke paint, and draws it
 * by mapping those points through the view's matrix at draw time, so the stored points never
 * change with zoom or scroll. draw picks one of three renderings from type: text at the first
 * point, a box from the first two points for rect and ellipse, and a polyline through every point
 * for anything else. Equality and hashing rest on shapeId alone, with equals also needing the same
 * class.
 */
package com.baijiayun.videoplayer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished whiteboard shape in the page's pixels, drawn through the image matrix of the view.
 * Two shapes are the same when their ids are.
 */
public class BaseShape {
    public String shapeId;
    public String groupId;
    /**
     * doodle, line, rect, ellipse or text.
     */
    public String type = "doodle";
    public String text;
    /**
     * The constructor makes this a round-capped, round-joined stroke paint; text drawing works on
     * a copy switched to fill, so this shared paint always stays a stroke.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A rect or ellipse uses the first two points as opposite corners, and text uses the first
     * point as its drawing origin.
     */
    protected List<PointF> points = new ArrayList<>();
    private boolean visible = true;

    public BaseShape(String shapeId, String groupId) {
        this.shapeId = shapeId;
        this.groupId = groupId;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPoints(List<PointF> points) {
        // A null list becomes an empty one, so draw never meets null; a list passed in is kept as
        // it is, so later changes to it show in the shape.
        this.points = points == null ? new ArrayList<>() : points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void draw(Canvas canvas, Matrix matrix) {
        if (points.isEmpty()) {
            return;
        }
        // Points are flattened to x,y pairs because Matrix.mapPoints maps such an array in place:
        // (10,20),(30,40) becomes [10,20,30,40].
        float[] mapped = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            mapped[i * 2] = points.get(i).x;
            mapped[i * 2 + 1] = points.get(i).y;
        }
        // Without a matrix the page pixels are drawn unmapped.
        if (matrix != null) {
            matrix.mapPoints(mapped);
        }
        if ("text".equals(type)) {
            if (text != null) {
                Paint textPaint = new Paint(paint);
                textPaint.setStyle(Paint.Style.FILL);
                canvas.drawText(text, mapped[0], mapped[1], textPaint);
            }
            return;
        }
        if (("rect".equals(type) || "ellipse".equals(type)) && mapped.length >= 4) {
            // min and max order the corners, so a drag up and to the left still gives a valid box:
            // corners (50,80) and (10,20) give left 10, top 20, right 50, bottom 80.
            RectF rect = new RectF(Math.min(mapped[0], mapped[2]), Math.min(mapped[1], mapped[3]),
                    Math.max(mapped[0], mapped[2]), Math.max(mapped[1], mapped[3]));
            if ("rect".equals(type)) {
                canvas.drawRect(rect, paint);
            } else {
                canvas.drawOval(rect, paint);
            }
            return;
        }
        // Doodle, line, any other type, and a rect or ellipse with a single point end here; with
        // one point the path is only a moveTo.
        Path path = new Path();
        path.moveTo(mapped[0], mapped[1]);
        for (int i = 2; i < mapped.length; i += 2) {
            path.lineTo(mapped[i], mapped[i + 1]);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean equals(Object obj) {
        // A null shapeId is never equal to anything, not even the same object.
        return obj instanceof BaseShape && shapeId != null && shapeId.equals(((BaseShape) obj).shapeId)
                && getClass() == obj.getClass();
    }

    @Override
    public int hashCode() {
        return shapeId == null ? 0 : shapeId.hashCode();
    }
}
