/*
 * Draws the selection box with its scale and rotate handles and turns drags on those handles into
 * new box geometry. isInScaleRect picks the handle under an image point, the caller stores it with
 * setScaleOperatorDir, and each move then calls getScaleParams, which resizes or rotates the box
 * and returns that step's factors. Handles are drawn at a fixed pixel size, so drawShape records
 * the board's zoom in lastScale and the hit tests divide by it; hit tests made before the first
 * draw assume zoom 1. Points are turned into the box's unrotated frame, about its centre, before
 * any test or resize.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The box around selected shapes, with handles to scale them (0 top-left, 1 left, 2 bottom-left,
 * 3 bottom, 4 bottom-right, 5 right, 6 top-right, 7 top, as Shape.scalePoint counts them) and one
 * above the top to rotate them (8). Handle tests and scale steps take image coordinates.
 */
public class RectBoundaryShape extends RectShape {
    public static final int DIR_NONE = -1;
    public static final int DIR_ROTATE = 8;

    /**
     * Handle radius in pixels: 5 dp converted with the display density.
     */
    private final float handleRadius;
    /**
     * The rotate handle sits five handle radii above the top edge.
     */
    private final float rotateHandleDistance;
    private final Paint handlePaint;
    private final Paint ownerPaint;

    private boolean scaleEnable = true;
    private boolean rotateEnable;
    private boolean ratioScaleEnable;
    private boolean showPaintOwnerEnable;
    private int scaleOperatorDir = DIR_NONE;
    /**
     * Names drawn under the box, joined with commas; holds a copy of the caller's list.
     */
    private final List<String> ownerList = new ArrayList<>();
    /**
     * The board's zoom at the last draw, to size the handles in image coordinates.
     */
    private float lastScale = 1f;

    public RectBoundaryShape(Paint paint, Context context) {
        super(paint);
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        rotateHandleDistance = handleRadius * 5;
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        ownerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ownerPaint.setColor(Color.GRAY);
        ownerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    }

    public void setShowPaintOwnerEnable(boolean enable) {
        this.showPaintOwnerEnable = enable;
    }

    public boolean isScaleEnable() {
        return scaleEnable;
    }

    public void setScaleEnable(boolean enable) {
        this.scaleEnable = enable;
    }

    public void setRotateEnable(boolean enable) {
        this.rotateEnable = enable;
    }

    public void setRatioScaleEnable(boolean enable) {
        this.ratioScaleEnable = enable;
    }

    public void setOwnerList(List<String> owners) {
        // Replaces the list instead of appending to it; null leaves it empty.
        ownerList.clear();
        if (owners != null) {
            ownerList.addAll(owners);
        }
    }

    public int getScaleOperatorDir() {
        return scaleOperatorDir;
    }

    public void setScaleOperatorDir(int dir) {
        this.scaleOperatorDir = dir;
    }

    private PointF toBoxFrame(float x, float y, RectF rect) {
        // Without rotation the point is used as it is and the trigonometry is skipped.
        if (rotateAngle == 0) {
            return new PointF(x, y);
        }
        return calcRotatePoint(x, y, rect.centerX(), rect.centerY(), -rotateAngle);
    }

    /**
     * The order matches the handle numbers: corners at even indexes, edge midpoints at odd ones.
     */
    private PointF[] handles(RectF r) {
        return new PointF[]{
                new PointF(r.left, r.top), new PointF(r.left, r.centerY()), new PointF(r.left, r.bottom),
                new PointF(r.centerX(), r.bottom), new PointF(r.right, r.bottom), new PointF(r.right, r.centerY()),
                new PointF(r.right, r.top), new PointF(r.centerX(), r.top)};
    }

    /**
     * The handle at the image point, or -1.
     */
    public int isInScaleRect(float x, float y) {
        RectF rect = getBoundary();
        if (rect == null) {
            return DIR_NONE;
        }
        PointF p = toBoxFrame(x, y, rect);
        // The hit radius is twice the drawn radius, converted to image units; for example a 10 px
        // radius at zoom 2 gives a hit radius of 10 units.
        float radius = handleRadius * 2 / lastScale;
        // The rotate handle is tested first, so it wins where it overlaps a scale handle, and it
        // still works when scaling is off.
        if (rotateEnable) {
            float rx = rect.centerX();
            float ry = rect.top - rotateHandleDistance / lastScale;
            if (Math.hypot(p.x - rx, p.y - ry) <= radius) {
                return DIR_ROTATE;
            }
        }
        if (!scaleEnable) {
            return DIR_NONE;
        }
        PointF[] handles = handles(rect);
        for (int i = 0; i < handles.length; i++) {
            // Only the corners scale a box that keeps its aspect ratio.
            if (ratioScaleEnable && i % 2 == 1) {
                continue;
            }
            if (Math.hypot(p.x - handles[i].x, p.y - handles[i].y) <= radius) {
                return i;
            }
        }
        return DIR_NONE;
    }

    /**
     * One step of dragging the held handle to the image point: the box takes its new size (or
     * angle) and the step is returned as {scaleX, scaleY, newWidth, newHeight}, or null when no
     * handle is held or the box has no size.
     */
    public float[] getScaleParams(float x, float y) {
        RectF rect = getBoundary();
        if (rect == null || scaleOperatorDir == DIR_NONE) {
            return null;
        }
        if (scaleOperatorDir == DIR_ROTATE) {
            // atan2 of (dx, -dy) measures clockwise from straight up: a point right of the centre
            // gives 90, one below it 180, and one left of it -90, which the next line turns into
            // 270.
            double angle = Math.toDegrees(Math.atan2(x - rect.centerX(), rect.centerY() - y));
            rotateAngle = (float) ((angle + 360) % 360);
            // Rotation leaves the size alone, so the factors are 1 and the current size is
            // reported.
            return new float[]{1f, 1f, rect.width(), rect.height()};
        }
        // A zero-size box would make the factors below divide by zero.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        PointF p = toBoxFrame(x, y, rect);
        float newWidth = rect.width();
        float newHeight = rect.height();
        switch (scaleOperatorDir) {
            case 0:
            case 1:
            case 2:
                // Left-side handles move the left edge while the right edge stays fixed; dragging
                // past it gives a negative width and a negative factor.
                newWidth = rect.right - p.x;
                break;
            case 4:
            case 5:
            case 6:
                newWidth = p.x - rect.left;
                break;
            default:
                break;
        }
        switch (scaleOperatorDir) {
            case 0:
            case 6:
            case 7:
                // For example, with top 0 and bottom 100, dragging top handle 7 to y 20 gives
                // height 80 and scaleY 0.8.
                newHeight = rect.bottom - p.y;
                break;
            case 2:
            case 3:
            case 4:
                newHeight = p.y - rect.top;
                break;
            default:
                break;
        }
        float scaleX = newWidth / rect.width();
        float scaleY = newHeight / rect.height();
        if (ratioScaleEnable) {
            // The factor of larger magnitude is used for both axes; for example scaleX 1.5 and
            // scaleY 0.9 both become 1.5.
            float scale = Math.abs(scaleX) > Math.abs(scaleY) ? scaleX : scaleY;
            scaleX = scale;
            scaleY = scale;
        }
        // A zero factor would collapse the box and make the next step divide by zero, so this step
        // is ignored.
        if (scaleX == 0 || scaleY == 0) {
            return null;
        }
        PointF start = new PointF(rect.left, rect.top);
        PointF end = new PointF(rect.right, rect.bottom);
        // Both corners go through scalePoint with the held handle; the min and max below keep the
        // new box ordered even if the corners crossed.
        scalePoint(start, scaleOperatorDir, scaleX, scaleY, rect);
        scalePoint(end, scaleOperatorDir, scaleX, scaleY, rect);
        setBoundaryRect(new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y)));
        // The reported size comes from the scaled corners and is positive whichever way the drag
        // went.
        return new float[]{scaleX, scaleY, Math.abs(end.x - start.x), Math.abs(end.y - start.y)};
    }

    /**
     * Whether the image point is inside the box.
     */
    @Override
    public boolean isInBoundary(float x, float y) {
        RectF rect = getBoundary();
        if (rect == null) {
            return false;
        }
        PointF p = toBoxFrame(x, y, rect);
        return rect.contains(p.x, p.y);
    }

    @Override
    void drawShape(Canvas canvas, Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // The x zoom stands for both axes; a zero or negative value falls back to 1.
        lastScale = values[Matrix.MSCALE_X] <= 0 ? 1 : values[Matrix.MSCALE_X];
        canvas.drawRect(drawnRect, mPaint);
        if (scaleEnable) {
            for (PointF handle : handles(drawnRect)) {
                // Each handle is a white fill followed by an outline in the box paint.
                canvas.drawCircle(handle.x, handle.y, handleRadius, handlePaint);
                canvas.drawCircle(handle.x, handle.y, handleRadius, mPaint);
            }
        }
        if (rotateEnable) {
            float rx = drawnRect.centerX();
            float ry = drawnRect.top - rotateHandleDistance;
            // The stem runs from the middle of the top edge up to the rotate handle.
            canvas.drawLine(rx, drawnRect.top, rx, ry, mPaint);
            canvas.drawCircle(rx, ry, handleRadius, handlePaint);
            canvas.drawCircle(rx, ry, handleRadius, mPaint);
        }
        if (showPaintOwnerEnable && !ownerList.isEmpty()) {
            // The names sit 1.2 text sizes below the bottom edge, aligned with its left side.
            canvas.drawText(TextUtils.join(",", ownerList), drawnRect.left, drawnRect.bottom + ownerPaint.getTextSize() * 1.2f, ownerPaint);
        }
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return super.getPoints();
    }
}
