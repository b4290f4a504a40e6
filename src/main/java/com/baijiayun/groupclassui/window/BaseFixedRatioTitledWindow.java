/*
 * Constrains a titled window's corner-drag resize to the aspect ratio of the layout parameters
 * given to setWindowLayoutParams. That method has to run before resizing: it sets the minimum
 * size, the signed side ratio and the height-to-width ratio. The move handler then derives the
 * vertical offset from the horizontal drag alone. Down and up handling match the base class.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.utils.DisplayUtils;

public abstract class BaseFixedRatioTitledWindow extends BaseTitledWindow {

    //高宽比
    private float y2x_ratio;//y/x

    protected BaseFixedRatioTitledWindow(Context context) {
        super(context);
    }

    @Override
    protected void handleScaleTouchEvent(View itemView, MotionEvent event) {
        int nowX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the x position is recorded, because the y offset is always computed from
                // it.
                downX = nowX;
                ViewGroup.LayoutParams layoutParams = dragScaleRelativeLayout.getLayoutParams();
                downWidth = layoutParams.width;
                downHeight = layoutParams.height;
                if (itemView.getParent() != null && itemView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) itemView.getParent();
                    measuredParentHeight = parent.getMeasuredHeight();
                    measuredParentWidth = parent.getMeasuredWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                scaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = nowX - downX;
                // The vertical finger movement is ignored; e.g. ratio 0.5 and a 40 px drag right
                // give offsetY 20.
                int offsetY = Math.round(offsetX * y2x_ratio);
                if (itemView.getLeft() + downWidth + offsetX >= measuredParentWidth
                        || itemView.getTop() + downHeight + offsetY >= measuredParentHeight) {//不允许拖出父view
                    // Uses the smaller of the room left to the right edge and the bottom-edge room
                    // converted to x. Neither edge then passes the parent, and the ratio still
                    // holds.
                    offsetX = Math.min(measuredParentWidth - itemView.getLeft() - downWidth, Math.round((measuredParentHeight - itemView.getTop() - downHeight)/y2x_ratio));
                    offsetY = Math.round(offsetX * y2x_ratio);
                }
                int w;
                int h;
                // The minimum clamps act on each side separately, so near the minimum the ratio
                // can drift.
                if (otherSizeRatio > 0) {
                    h = Math.max(downHeight + offsetY, minSize);
                    w = Math.max(downWidth + offsetX, (int) (minSize * otherSizeRatio));
                } else {
                    h = Math.max(downHeight + offsetY, (int) (minSize * -otherSizeRatio));
                    w = Math.max(downWidth + offsetX, minSize);
                }

                scaleTo(w, h);

                if (onWindowRepositionListener != null) {
                    onWindowRepositionListener.OnWindowScale(w, h);
                }
                break;
        }
    }

    public void setWindowLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Landscape params get the default minimum; square or portrait params get 150 dp.
        minSize = DisplayUtils.dip2px(context, layoutParams.width > layoutParams.height ? DEFAULT_MIN_SIZE : 150);
        // Positive means width over height, negative means height over width; e.g. 400x200 gives
        // 2, and 200x300 gives -1.5.
        otherSizeRatio = layoutParams.width > layoutParams.height
                ? (float) layoutParams.width / (float) layoutParams.height
                : -((float) layoutParams.height / layoutParams.width);
        //计算高宽比
        y2x_ratio = otherSizeRatio < 0 ? -otherSizeRatio : (1 / otherSizeRatio);
    }
}
