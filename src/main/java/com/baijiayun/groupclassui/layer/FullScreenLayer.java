/*
 * A BaseLayer that keeps its router through onDestroy; otherwise it handles room status exactly as
 * BaseLayer does.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layer over the whole screen that a window moves into when it goes full screen.
 */
public class FullScreenLayer extends BaseLayer {

    public FullScreenLayer(Context context) {
        super(context);
    }

    public FullScreenLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False skips the router reset in BaseLayer.onDestroy.
     */
    @Override
    protected boolean isDestroyRouter() {
        return false;
    }
}
