/*
 * Turns raw MotionEvents into scale, drag and fling callbacks on a TouchGestureListener.
 * onTouchEvent passes each event first to a ScaleGestureDetector, which reports pinch scale and
 * focus point, then to handleTouch. handleTouch follows one active pointer, starts a drag once
 * movement passes the touch slop, reports the deltas of each move, and on release measures
 * velocity to decide on a fling. activePointerIndex is recomputed after each event and read by the
 * next one, and setTouchDisabled makes onTouchEvent ignore every event.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * combine scale gesture detector and drag gesture detector
 *
 */

class TouchGestureDetector {
    /**
     * Marks that no pointer is active; real pointer ids are never negative.
     */
    private static final int INVALID_POINTER_ID = -1;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Both thresholds come from ViewConfiguration and are already scaled for screen density.
     */
    private final float minFlingVelocity;
    private final float touchSlop;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * The active pointer's index as of the previous event, recomputed at the end of handleTouch.
     */
    private int activePointerIndex;
    private float mLastTouchX, mLastTouchY;
    private VelocityTracker mVelocityTracker;
    private boolean dragging;
    private boolean touchDisabled;
    private TouchGestureListener touchListener;

    TouchGestureDetector(Context ctx, TouchGestureListener listener) {
        ViewConfiguration vc = ViewConfiguration.get(ctx);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        touchListener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleDetectorListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped; returning false tells the detector the
                // event was not handled, so it keeps building on the previous span.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                touchListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets every pinch go ahead into onScale.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Do nothing.
            }
        };
        scaleDetector = new ScaleGestureDetector(ctx, scaleDetectorListener);
    }

    /**
     * If the stored index is out of range for this event, getX throws and the first pointer's
     * position is used.
     */
    private float getActivePointerX(MotionEvent e) {
        try {
            return e.getX(activePointerIndex);
        } catch (Exception ex) {
            return e.getX();
        }
    }

    private float getActivePointerY(MotionEvent e) {
        try {
            return e.getY(activePointerIndex);
        } catch (Exception ex) {
            return e.getY();
        }
    }

    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                // Each gesture gets a fresh tracker, which is recycled on up or cancel.
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                }
                mLastTouchX = getActivePointerX(ev);
                mLastTouchY = getActivePointerY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActivePointerX(ev);
                final float y = getActivePointerY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;
                // A drag starts once the straight-line distance from the last recorded point
                // reaches touchSlop: with a slop of 8 px, dx 6 and dy 6 give about 8.49, so
                // dragging begins. The last point only moves while dragging, so the first drag
                // delta includes the whole slop distance.
                if (!dragging)
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;

                if (dragging) {
                    touchListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                if (dragging) {
                    if (null != mVelocityTracker) {
                        mLastTouchX = getActivePointerX(ev);
                        mLastTouchY = getActivePointerY(ev);
                        mVelocityTracker.addMovement(ev);
                        // A unit of 1000 gives velocities in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000); // pixels/s

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
                                .getYVelocity();

                        // If the velocity reaches minVelocity, perform a fling

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            touchListener.onFling(mLastTouchX, mLastTouchY, -vX,
                                -vY);
                        }
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventUtil.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                // If the lifted pointer was the active one, the other of the first two pointers
                // takes over and the last point moves to it, so the next move does not report a
                // jump.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);

                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // Falls back to pointer id 0 when none is active; if the id is missing from the event the
        // index is -1, and the getters then fall back to the first pointer.
        activePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);

        return true;
    }

    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves a disabled detector's events unconsumed.
        if (touchDisabled)
            return false;

        try {
            scaleDetector.onTouchEvent(ev);
            return handleTouch(ev);
        } catch (IllegalArgumentException e) {
            // swallow invalid pointer errors and treat the event as consumed
            return true;
        }
    }
}
