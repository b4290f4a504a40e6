/*
 * Holds an image on the board as a two-point box, plus its url, aspect ratio and loaded bitmap.
 * Width and height are stored as the end point's offset from the source point, so setting either
 * one first creates the end point if it is missing. scale moves both corners about the box centre.
 * Copying shares the same bitmap object, and drawing stretches the bitmap into the drawn box only
 * while it is loaded and not recycled.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * An image placed on the board: its url, its box from the source point (top left) and the bitmap
 * once it is loaded.
 */
public class BitmapShape extends TwoPointShape {
    private String url;
    private float ratio;
    private Bitmap bitmap;

    /**
     * Filtering smooths the bitmap when it is stretched into a box of a different size.
     */
    public BitmapShape(Paint paint, float rotateAngle) {
        super(paint);
        this.rotateAngle = rotateAngle;
        mPaint.setFilterBitmap(true);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Height over width.
     */
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getWidth() {
        // Zero until an end point exists; negative if the end point lies left of the source point.
        return mEndPoint == null ? 0 : mEndPoint.x - mSourcePoint.x;
    }

    public float getHeight() {
        return mEndPoint == null ? 0 : mEndPoint.y - mSourcePoint.y;
    }

    public void setWidth(float width) {
        ensureEndPoint();
        // Only x changes, so the height is kept; for example source x 10 and width 50 put the end
        // at x 60.
        mEndPoint.x = mSourcePoint.x + width;
    }

    public void setHeight(float height) {
        ensureEndPoint();
        mEndPoint.y = mSourcePoint.y + height;
    }

    /**
     * Scales the image about its centre.
     */
    public void scale(float scale) {
        if (!isValid()) {
            return;
        }
        float centerX = (mSourcePoint.x + mEndPoint.x) / 2f;
        float centerY = (mSourcePoint.y + mEndPoint.y) / 2f;
        // Each corner moves by its offset from the centre times scale; for example corners (0,0)
        // and (100,50) at scale 2 become (-50,-25) and (150,75).
        mSourcePoint.set(centerX + (mSourcePoint.x - centerX) * scale, centerY + (mSourcePoint.y - centerY) * scale);
        mEndPoint.set(centerX + (mEndPoint.x - centerX) * scale, centerY + (mEndPoint.y - centerY) * scale);
    }

    private void ensureEndPoint() {
        if (mEndPoint == null) {
            mEndPoint = new LPPointF(mSourcePoint.x, mSourcePoint.y);
        }
    }

    @Override
    public void copyShape(Shape shape) {
        super.copyShape(shape);
        if (shape instanceof BitmapShape) {
            BitmapShape other = (BitmapShape) shape;
            url = other.url;
            ratio = other.ratio;
            // The bitmap reference is shared, not duplicated, so both shapes draw the same image
            // object.
            bitmap = other.bitmap;
        }
    }

    @Override
    void drawShape(Canvas canvas, Matrix matrix) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle draws the whole bitmap, scaled into drawnRect.
            canvas.drawBitmap(bitmap, null, drawnRect, mPaint);
        }
    }

    /**
     * The four corners, clockwise from the top left.
     */
    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        RectF rect = getBoundary();
        // With no boundary the list stays empty.
        if (rect == null) {
            return points;
        }
        points.add(new LPPointF(rect.left, rect.top));
        points.add(new LPPointF(rect.right, rect.top));
        points.add(new LPPointF(rect.right, rect.bottom));
        points.add(new LPPointF(rect.left, rect.bottom));
        return points;
    }
}
