/*
 * Holds the settings its window reads when deciding how to treat a touch: the size of the scale
 * area, whether touches pass through, and whether scaling and dragging are allowed. The layout
 * itself intercepts no events. Callers pass an event to isDownActionInScaleThreshold to test it.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of a titled window that its window drags and scales. A press in the scale area, a
 * rectangle of the threshold's size at the bottom-right corner, starts a scale; none does while
 * scaling and dragging are switched off.
 */
public class DragScaleRelativeLayout extends RelativeLayout {

    /**
     * Only stored here and read back through isForceNotConsume.
     */
    private boolean forceNotConsume;

    /**
     * Both are 0 until setDragThreshold is called, which leaves only the exact bottom-right edge
     * point inside the area.
     */
    private int scaleAreaWidth;
    private int scaleAreaHeight;
    private boolean canScaleOrDrag = true;

    public DragScaleRelativeLayout(Context context) {
        super(context);
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height (pixels) of the scale area at the bottom-right corner.
     */
    public void setDragThreshold(int width, int height) {
        scaleAreaWidth = width;
        scaleAreaHeight = height;
    }

    /**
     * True lets touches pass through to the views below instead of dragging the window.
     */
    public void setForceNotConsume(boolean forceNotConsume) {
        this.forceNotConsume = forceNotConsume;
    }

    public boolean isForceNotConsume() {
        return forceNotConsume;
    }

    public void setCanScaleOrDrag(boolean canScaleOrDrag) {
        this.canScaleOrDrag = canScaleOrDrag;
    }

    /**
     * Whether the event, in this view's coordinates, is a press inside the scale area.
     */
    public boolean isDownActionInScaleThreshold(MotionEvent event) {
        if (!canScaleOrDrag || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Bounds are inclusive. With a 300×200 view and a 40×40 area, a press at (270, 180) is
        // inside, but one at (250, 180) is not.
        return event.getX() >= getWidth() - scaleAreaWidth && event.getX() <= getWidth()
                && event.getY() >= getHeight() - scaleAreaHeight && event.getY() <= getHeight();
    }
}
