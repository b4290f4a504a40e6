/*
 * A plain view layer that stores a seat width set by its owner and hands it back on request.
 * Destroying it runs the base layer's teardown and then detaches every child view it still holds.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layer above the seats that a video tile is dragged in; it knows how wide a seat is, so a
 * tile dropped back keeps the seat's size.
 */
public class VideoDragLayer extends BaseLayer {

    private int seatContainerWidth;

    public VideoDragLayer(Context context) {
        super(context);
    }

    public VideoDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeatContainerWidth(int seatContainerWidth) {
        this.seatContainerWidth = seatContainerWidth;
    }

    public int getSeatContainerWidth() {
        return seatContainerWidth;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches whatever tile views are still in the layer once it is destroyed.
        removeAllViews();
    }
}
