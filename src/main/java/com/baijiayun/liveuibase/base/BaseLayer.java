/*
 * A FrameLayout that holds window views. addWindow takes a window's view from any other parent and
 * adds it here, and removeWindow removes it only if it is a child of this layer.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that hosts windows: each window's view is added to it, and removed again.
 */
public class BaseLayer extends FrameLayout implements ILayer {

    public BaseLayer(Context context) {
        super(context);
    }

    public BaseLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addWindow(IWindow window) {
        addWindow(window, (ViewGroup.LayoutParams) null);
    }

    @Override
    public void addWindow(IWindow window, ViewGroup.LayoutParams layoutParams) {
        View view = window.getView();
        // With no view, or a view that is already a child here, there is nothing to do, so adding
        // twice never duplicates the view.
        if (view == null || view.getParent() == this) {
            return;
        }
        // A view can have only one parent, so it leaves its old one first; this is how
        // BaseWindow.moveTo(layer) moves windows between layers.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Without params the view keeps its own params, or gets the frame's defaults if it has
        // none.
        if (layoutParams == null) {
            addView(view);
        } else {
            addView(view, layoutParams);
        }
    }

    @Override
    public void addWindow(IWindow window, FrameLayout.LayoutParams scaleXY) {
        addWindow(window, (ViewGroup.LayoutParams) scaleXY);
    }

    @Override
    public void removeWindow(IWindow window) {
        View view = window.getView();
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }
}
