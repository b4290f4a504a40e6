/*
 * A bare View with the three standard constructors passed to the parent. It measures and draws
 * nothing beyond what View itself does.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a PK between two sides.
 */
public class PKView extends View {

    public PKView(Context context) {
        super(context);
    }

    public PKView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
