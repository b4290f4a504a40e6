/*
 * Draws a straight stroke between the two points of TwoPointShape and tests touches by their
 * distance to that stroke as it was last drawn.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * A straight line from the source point to the end point.
 */
public class StraightLineShape extends TwoPointShape {
    private static final float TOUCH_TOLERANCE = 10f;
    /**
     * Both ends in view coordinates at the last draw; drawShape fills them and isTouchShape reads
     * them.
     */
    private final float[] drawnLine = new float[4];

    public StraightLineShape(Paint paint) {
        super(paint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    void drawShape(Canvas canvas, Matrix matrix) {
        drawnLine[0] = mSourcePoint.x;
        drawnLine[1] = mSourcePoint.y;
        drawnLine[2] = mEndPoint.x;
        drawnLine[3] = mEndPoint.y;
        // The points are mapped before drawing, so the line is stroked in view pixels and the zoom
        // does not scale the stroke width.
        matrix.mapPoints(drawnLine);
        canvas.drawLine(drawnLine[0], drawnLine[1], drawnLine[2], drawnLine[3], mPaint);
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        if (isValid()) {
            points.add(new LPPointF(mSourcePoint));
            points.add(new LPPointF(mEndPoint));
        }
        return points;
    }

    /**
     * Touched within a few pixels of the drawn line.
     */
    @Override
    public boolean isTouchShape(float x, float y) {
        if (!drawn) {
            return false;
        }
        PointF p = unrotate(x, y);
        float x1 = drawnLine[0], y1 = drawnLine[1], x2 = drawnLine[2], y2 = drawnLine[3];
        float dx = x2 - x1;
        float dy = y2 - y1;
        float lengthSquared = dx * dx + dy * dy;
        // t is where the touch projects onto the line, clamped to its ends; a zero-length line
        // uses its start. For example, with a line from (0, 0) to (100, 0), a touch at (50, 8) and
        // stroke width 4: t is 0.5, the distance is 8 and the limit is 12, so it is a hit.
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - x1) * dx + (p.y - y1) * dy) / lengthSquared));
        float nx = x1 + t * dx - p.x;
        float ny = y1 + t * dy - p.y;
        return Math.sqrt(nx * nx + ny * ny) <= TOUCH_TOLERANCE + mPaint.getStrokeWidth() / 2;
    }
}
