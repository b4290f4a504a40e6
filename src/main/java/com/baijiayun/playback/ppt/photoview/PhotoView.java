/*
 * Adds a GestureDetector to an AppCompatImageView. Every touch goes to the detector, which tells
 * single taps from double taps. A confirmed single tap reaches both listeners. A double tap
 * reaches the double-tap listener and, when the Attacher allows it, toggles a 2x zoom.
 */
package com.baijiayun.playback.ppt.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that reports taps and double taps, and zooms to twice the size on a double tap
 * when that is enabled.
 */
public class PhotoView extends AppCompatImageView {
    private final Attacher attacher = new Attacher();
    private final GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts centred and fitted; toggleZoom returns to this type when zooming out.
        super.setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event keeps the detector receiving the rest of the
                // gesture; without it no tap would be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onSingleTapConfirmed(e);
                }
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTap(e);
                }
                if (attacher.doubleTapScaleEnable) {
                    attacher.toggleZoom(e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's own handling runs only for events the detector did not take.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public Attacher getAttacher() {
        return attacher;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    /**
     * The view's scale settings.
     */
    public class Attacher {
        private boolean doubleTapScaleEnable = true;
        private boolean zoomed;

        public void setScaleType(ScaleType scaleType) {
            // Setting a scale type clears the zoom state, so the next double tap zooms in instead
            // of resetting.
            zoomed = false;
            PhotoView.super.setScaleType(scaleType);
        }

        public void setDoubleTapScaleEnable(boolean enable) {
            doubleTapScaleEnable = enable;
        }

        void toggleZoom(float x, float y) {
            if (zoomed) {
                PhotoView.super.setScaleType(ScaleType.FIT_CENTER);
            } else {
                // Starts from the current fitted matrix and doubles it around the tap point: a tap
                // at (100, 50) stays under the finger while every other point moves twice as far
                // from it. The MATRIX type is needed for setImageMatrix to take effect.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(2f, 2f, x, y);
                PhotoView.super.setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
            }
            // Flips after either branch, so successive double taps alternate between 2x and
            // fitted.
            zoomed = !zoomed;
        }
    }
}
