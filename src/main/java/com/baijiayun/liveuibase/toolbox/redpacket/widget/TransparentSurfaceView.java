/*
 * All three constructors end in the last one, so a surface made in code or inflated from a layout
 * is always placed above its window with a translucent pixel format, and the parts not drawn show
 * what lies beneath.
 */
package com.baijiayun.liveuibase.toolbox.redpacket.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A surface drawn over the window with a transparent background, for the red packet rain.
 */
public class TransparentSurfaceView extends SurfaceView {

    public TransparentSurfaceView(Context context) {
        this(context, null);
    }

    public TransparentSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparentSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
}
