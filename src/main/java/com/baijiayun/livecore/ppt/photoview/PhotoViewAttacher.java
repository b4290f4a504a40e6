/*
 * Turns touch events into an image matrix for an ImageView. The matrix drawn is baseMatrix, which
 * fits the drawable into the padded view by the scale type, followed by suppMatrix, which holds
 * the user's zoom and pan. getScale reads only suppMatrix, so a scale of 1 means the plain fit.
 * onTouch feeds each event to a gesture detector for taps and, while zooming is allowed, to a
 * scale detector; single-finger moves pan. After each change checkAndDisplayMatrix pulls the image
 * back to centre or to its edges and pushes the product to the view, and update rebuilds the fit.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Keeps the matrix of a PhotoView: a base matrix that fits the drawable into the view by the scale
 * type, and the user's zoom and pan on top of it. Two fingers zoom, one finger pans a zoomed image,
 * a double tap zooms in or back, a single tap goes to the view-tap listener.
 */
public class PhotoViewAttacher {

    /**
     * Zoom limits relative to the base fit; a double tap toggles between MID and MIN.
     */
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    /**
     * drawMatrix, displayRect and matrixValues are reused buffers that each call overwrites, so
     * their contents are valid only until the next call.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    /**
     * zoomable is the lasting setting and zoomDisabled the temporary one; canZoom needs both to
     * allow zooming.
     */
    private boolean zoomDisabled;
    private boolean doubleTapScaleEnable = true;
    private boolean flipEnable = true;
    /**
     * The last pointer position, which turns each ACTION_MOVE into a pan delta.
     */
    private float lastX, lastY;

    private OnViewTapListener viewTapListener;
    private OnDoubleTapListener doubleTapListener;
    private OnScaleChangedListener scaleChangeListener;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                // With no listener the tap is left unconsumed.
                return viewTapListener != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTapConfirmed();
                }
                // The listener above hears every double tap, even one that then zooms nothing.
                if (!canZoom() || !doubleTapScaleEnable) {
                    return false;
                }
                float scale = getScale();
                // Below MID, such as 1.0 or 1.5, the scale goes to 1.75. At or above MID, such as
                // 3.0, it returns to 1.0. Both values lie within the range setScale accepts.
                setScale(scale < DEFAULT_MID_SCALE ? DEFAULT_MID_SCALE : DEFAULT_MIN_SCALE, e.getX(), e.getY(), false);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped, because multiplied into suppMatrix it would
                // make every later scale non-finite too.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                onScaleStep(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private boolean canZoom() {
        return zoomable && !zoomDisabled;
    }

    boolean onTouch(MotionEvent event) {
        // With no drawable nothing is consumed, so the parent or other handlers get the touch.
        if (imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // The scale detector is fed only while zooming is allowed, so with zoomDisabled two
        // fingers neither zoom nor count as a pinch.
        if (canZoom()) {
            scaleDetector.onTouchEvent(event);
        }
        ViewParent parent = imageView.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (parent != null) {
                    // The parent is first told not to intercept, so a pager cannot take the
                    // gesture until the move branch gives it back at an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger and no pinch. Otherwise only the position is refreshed,
                // so the next single-finger move does not jump by the distance covered during the
                // pinch.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    // At scale 1 the image already fits, so there is nothing to pan.
                    if (canZoom() && getScale() > DEFAULT_MIN_SCALE) {
                        suppMatrix.postTranslate(dx, dy);
                        checkAndDisplayMatrix();
                    }
                    // At an edge (or unzoomed) the parent, e.g. a pager, may take the swipe.
                    if (parent != null && flipEnable && isAtHorizontalEdge(dx)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        // Every event is claimed once a drawable exists, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }

    /**
     * Example: a 1000px-wide view with the zoomed image from left 0 to right 1800. A swipe right
     * (dx > 0) is at the edge because left >= 0; a swipe left is not, because right > 1000.
     */
    private boolean isAtHorizontalEdge(float dx) {
        RectF rect = getDisplayRect();
        // Unzoomed or with no drawable, every swipe counts as at the edge, so the parent can flip
        // pages freely.
        if (rect == null || getScale() <= DEFAULT_MIN_SCALE) {
            return true;
        }
        int viewWidth = getViewWidth();
        return (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= viewWidth);
    }

    private void onScaleStep(float factor, float focusX, float focusY) {
        float scale = getScale();
        // A step is refused only when it would push further past a limit: at 3.0 only shrinking
        // passes, at 1.0 only growing.
        if ((scale < DEFAULT_MAX_SCALE || factor < 1f) && (scale > DEFAULT_MIN_SCALE || factor > 1f)) {
            // Example: scale 2.8 and factor 1.2 give 3.36, clamped to 3.0, so the step applied is
            // 3.0 / 2.8, about 1.07. The listener hears this step, not the raw factor.
            float target = Math.max(DEFAULT_MIN_SCALE, Math.min(DEFAULT_MAX_SCALE, scale * factor));
            float step = target / scale;
            suppMatrix.postScale(step, step, focusX, focusY);
            checkAndDisplayMatrix();
            if (scaleChangeListener != null) {
                scaleChangeListener.onScaleChange(step, focusX, focusY);
            }
        }
    }

    public float getScale() {
        // suppMatrix gets only scales and translations here, so skewY is 0 and the result equals
        // scaleX; the root form would also hold under a rotation.
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public void setScale(float scale) {
        // Zooms without animation around the point at half of getRight and getBottom.
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f, false);
    }

    /**
     * Sets the zoom around the focus point; a scale outside the allowed range is refused with an
     * IllegalArgumentException.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        if (scale < DEFAULT_MIN_SCALE || scale > DEFAULT_MAX_SCALE) {
            throw new IllegalArgumentException("Scale must be within the minimum and maximum scale values");
        }
        // The step is relative: at scale 2.0 a request for 1.5 posts 0.75, and 2.0 × 0.75 = 1.5.
        float step = scale / getScale();
        suppMatrix.postScale(step, step, focusX, focusY);
        checkAndDisplayMatrix();
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // update rebuilds the fit and resets any zoom, whichever way the flag goes.
        update();
    }

    /**
     * While the board is drawn on, its gestures zoom nothing, so one finger draws.
     */
    public void setZoomDisabled(boolean disabled) {
        // Read on the next touch event; the current zoom stays as it is.
        this.zoomDisabled = disabled;
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        this.doubleTapScaleEnable = enable;
    }

    /**
     * Whether a swipe at the image's edge may be taken by the parent (to flip pages).
     */
    public void setFlipEnable(boolean enable) {
        this.flipEnable = enable;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangeListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is ignored because the view itself always runs in MATRIX mode. An unchanged type
        // skips the rebuild, which would otherwise reset the zoom.
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX || scaleType == this.scaleType) {
            return;
        }
        this.scaleType = scaleType;
        update();
    }

    /**
     * Recomputes the base matrix for the current drawable and view size and resets the zoom.
     */
    public void update() {
        if (zoomable) {
            updateBaseMatrix(imageView.getDrawable());
        } else {
            suppMatrix.reset();
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the base and supp matrices. The rect returned
     * is the shared displayRect, which the next call overwrites.
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view coordinates
        // on the image as already fitted.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private int getViewWidth() {
        // Padding is subtracted because the fit and the edge checks work in the content area.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * Keeps the zoomed image covering the view where it can: centred when smaller, no gap at an
     * edge when larger.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float deltaX = 0, deltaY = 0;
            int viewWidth = getViewWidth();
            int viewHeight = getViewHeight();
            // Example for one axis: with view height 1000, an image 800 tall at top 50 gets deltaY
            // = (1000 - 800) / 2 - 50 = 50, which centres it. An image 1500 tall with top 20 gets
            // deltaY = -20, which closes the gap.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            // The correction is folded into suppMatrix, so later pans and zooms start from the
            // corrected position.
            suppMatrix.postTranslate(deltaX, deltaY);
        }
        // This runs even without a drawable, so the view always shows the current product.
        imageView.setImageMatrix(getDrawMatrix());
    }

    private void updateBaseMatrix(Drawable drawable) {
        baseMatrix.reset();
        // Resetting suppMatrix here means any rebuild, such as after a resize or a new image,
        // drops the user's zoom and pan.
        suppMatrix.reset();
        if (drawable == null) {
            imageView.setImageMatrix(getDrawMatrix());
            return;
        }
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Before layout, or with a drawable that has no intrinsic size, there is nothing to fit,
        // so the identity matrix is shown.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            imageView.setImageMatrix(getDrawMatrix());
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        switch (scaleType) {
            case CENTER:
                // Keeps the natural size and only centres it; a drawable larger than the view is
                // cropped equally on both sides.
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
                break;
            case CENTER_CROP: {
                // The larger factor fills both axes. Example: view 1000×500 and drawable 500×500
                // give max(2, 1) = 2, so the image is 1000×1000 and shifted by -250 vertically.
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // Like FIT_CENTER, but the factor is capped at 1, so the drawable is never
                // enlarged.
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case FIT_XY:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.END);
                break;
            case FIT_CENTER:
            // FIT_CENTER is the default and also takes any type not listed.
            default:
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
                break;
        }
        imageView.setImageMatrix(getDrawMatrix());
    }
}
