/*
 * Shows a laser-pointer marker at a single point, either as two concentric red circles or as a
 * cursor bitmap centred on that point. isValid works as a redraw flag: copyShape, moveShapeTo and
 * setValid raise it, and each onDraw clears it. The marker position is stored in unmapped
 * coordinates, and it is only mapped through the matrix when drawn. As a result, the circle radii
 * and the bitmap size stay in screen pixels whatever the zoom.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class LaserShape extends Shape {

    public static final float OUTER_RADIUS = 20f;
    private static final float INNER_RADIUS = 10f;
    private Bitmap mouseBitmap;
    private boolean isValid;

    public LaserShape(Paint paint) {
        super(paint);
        mPaint.setColor(Color.RED);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void appendPoint(LPPointF point) {
        // The point object is kept by reference, so moveShapeTo changes the caller's object and
        // getCenter returns that same object.
        mSourcePoint = point;
    }

    @Override
    public void copyShape(Shape shape) {
        isValid = true;
    }

    @Override
    public void moveShapeBy(float dx, float dy) {
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        float[] value = new float[2];
        value[0] = mSourcePoint.x;
        value[1] = mSourcePoint.y;
        // The full matrix is applied here, including any rotation or skew, unlike a
        // scale-and-translate-only mapping.
        matrix.mapPoints(value);

        if (mouseBitmap == null) {
            // Draws a translucent halo at alpha 100, then restores full alpha for the solid inner
            // dot so the paint is left opaque.
            mPaint.setAlpha(100);
            canvas.drawCircle(value[0], value[1], OUTER_RADIUS, mPaint);
            mPaint.setAlpha(255);
            canvas.drawCircle(value[0], value[1], INNER_RADIUS, mPaint);
        } else {
            canvas.drawBitmap(mouseBitmap, value[0] - mouseBitmap.getWidth() * 0.5f, value[1] - mouseBitmap.getHeight() * 0.5f, getPaint());
        }
        // Clearing the flag after drawing means that another draw is only due once the point moves
        // or the flag is set again.
        isValid = false;
    }

    @Override
    public void scaleShapeBy(int actionType, float startX, float startY, float endX, float endY, RectF canvasRect, boolean ifFinish) {}

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public void setAngle(float angle) {
        rotateAngle = angle;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return null;
    }

    @Override
    public RectF getBoundary() {
        // The box uses the unmapped point with the pixel radius, so at other zoom levels it does
        // not match the drawn size exactly.
        return new RectF(mSourcePoint.x - OUTER_RADIUS, mSourcePoint.y - OUTER_RADIUS, mSourcePoint.x + OUTER_RADIUS, mSourcePoint.y + OUTER_RADIUS);
    }

    @Override
    public boolean isTouchShape(float mActualX, float mActualY) {
        return false;
    }

    @Override
    public boolean isInBoundary(float mActualX, float mActualY) {
        return false;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        return false;
    }

    public PointF getCenter() {
        return mSourcePoint;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public void setShowMouse(Bitmap bitmap) {
        mouseBitmap = bitmap;
    }

    public void setCursorVectorDrawable(VectorDrawableCompat drawableCompat) {
        if (drawableCompat == null) {
            mouseBitmap = null;
            return;
        }
        // mutate keeps the bounds change below from affecting other drawables that share the same
        // state.
        drawableCompat.mutate();
        // The bitmap uses the drawable's intrinsic size. A null drawable clears the bitmap so that
        // onDraw falls back to the circles.
        Bitmap bitmap = Bitmap.createBitmap(drawableCompat.getIntrinsicWidth(), drawableCompat.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        mouseBitmap = bitmap;
        final Canvas canvas = new Canvas(bitmap);
        drawableCompat.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableCompat.draw(canvas);
    }

    public void moveShapeTo(float x, float y) {
        mSourcePoint.x = x;
        mSourcePoint.y = y;
        isValid = true;
    }

}
