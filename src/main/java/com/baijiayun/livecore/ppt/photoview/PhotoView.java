/*
 * Wraps an AppCompatImageView so that its drawing matrix is owned by a PhotoViewAttacher. Every
 * touch goes to the attacher, and every change of image or frame asks it to rebuild the base fit.
 * The view's own scale type stays MATRIX. The requested type is kept by the attacher and used only
 * to compute that fit. Zoom, tap and scale settings are forwarded unchanged.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can be zoomed with two fingers, panned when zoomed and zoomed by a double tap.
 * Its touch events go to its PhotoViewAttacher, which keeps the image matrix.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;
    /**
     * Holds a scale type set while the superclass constructor runs and attacher is still null; it
     * has no initializer, so it keeps that value after super returns.
     */
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
        // super is called directly because the overridden setScaleType would hand the type to the
        // attacher instead of applying MATRIX to the view.
        super.setScaleType(ScaleType.MATRIX);
        // Applies a scale type held from construction, such as one from XML attributes, now that
        // the attacher exists.
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The attacher returns false only when there is no drawable, so an empty view lets touches
        // pass on.
        return attacher.onTouch(event);
    }

    @Override
    public ScaleType getScaleType() {
        // attacher is null while the superclass constructor runs, which may call this getter.
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The ImageView constructor sets a scale type before the attacher exists.
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check matters because the superclass constructor may set an image before
        // attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of size or position rebuilds the base matrix, and that rebuild also
        // drops any zoom.
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public boolean isZoomable() {
        return attacher.isZoomable();
    }

    /**
     * Turns zooming by a double tap on or off.
     */
    public void isDoubleTapScaleEnable(boolean enable) {
        attacher.setDoubleTapScaleEnable(enable);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        attacher.setScale(scale, focusX, focusY, animate);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        attacher.setOnScaleChangeListener(listener);
    }
}
