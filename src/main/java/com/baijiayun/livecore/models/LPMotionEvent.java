/*
 * Wraps whichever input source was set last behind a MotionEvent-like API, so whiteboard drawing
 * code reads a single type for both screen touches and pen packets. The two setters keep at most
 * one source non-null at a time. Every getter checks motionEvent first and then falls back to the
 * packet or to a fixed default. With neither source set, the action reads as ACTION_MOVE while
 * isActionMove is false and both coordinates read 0.
 */
package com.baijiayun.livecore.models;

import android.view.MotionEvent;
import android_serialport_api.c_2;

/**
 * A touch on a whiteboard: either a screen MotionEvent or a packet of the handwriting pen. A pen
 * packet reads as a move of one pointer at its position.
 */
public class LPMotionEvent {
    private MotionEvent motionEvent;
    private c_2 xyDataPacket;

    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
        // Clearing the other source keeps the getters from mixing a stale packet with a new touch,
        // and the reverse in the other setter.
        this.xyDataPacket = null;
    }

    public void setXyDataPacket(c_2 xyDataPacket) {
        this.xyDataPacket = xyDataPacket;
        this.motionEvent = null;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public int getActionMasked() {
        // With no MotionEvent this is always ACTION_MOVE, even when no packet is set either.
        return motionEvent != null ? motionEvent.getActionMasked() : MotionEvent.ACTION_MOVE;
    }

    public boolean isActionDown() {
        return motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionMove() {
        // Unlike getActionMasked, this is true on the pen path only when a packet is actually set.
        return motionEvent == null ? xyDataPacket != null : motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    public boolean isActionUp() {
        return motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_UP;
    }

    public boolean isActionCancel() {
        return motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL;
    }

    public boolean isActionHover() {
        return motionEvent != null && (motionEvent.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE
                || motionEvent.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER);
    }

    public boolean isActionLeave() {
        return motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT;
    }

    /**
     * A hover of a mouse or stylus shows the pointer icon; a finger does not hover.
     */
    public boolean isShowHoverIcon() {
        return isActionHover();
    }

    public float getX() {
        // Falls back to the packet's tx, or to 0 when no source is set at all.
        return motionEvent != null ? motionEvent.getX() : xyDataPacket == null ? 0 : xyDataPacket.tx;
    }

    public float getY() {
        return motionEvent != null ? motionEvent.getY() : xyDataPacket == null ? 0 : xyDataPacket.ty;
    }

    public float getX(int pointerIndex) {
        // A pen packet has a single position, so every pointer index maps to it.
        return motionEvent != null ? motionEvent.getX(pointerIndex) : getX();
    }

    public float getY(int pointerIndex) {
        return motionEvent != null ? motionEvent.getY(pointerIndex) : getY();
    }

    public int getActionIndex() {
        // Pen input reports index 0, id 0 and index 0 again from findPointerIndex, so
        // multi-pointer code treats it as the first pointer.
        return motionEvent != null ? motionEvent.getActionIndex() : 0;
    }

    public int getPointerId(int pointerIndex) {
        return motionEvent != null ? motionEvent.getPointerId(pointerIndex) : 0;
    }

    public int findPointerIndex(int pointerId) {
        return motionEvent != null ? motionEvent.findPointerIndex(pointerId) : 0;
    }

    /**
     * The screen pressure; a pen packet carries none, which reads as -1.
     */
    public float getPressure() {
        return motionEvent != null ? motionEvent.getPressure() : -1;
    }
}
