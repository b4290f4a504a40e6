/*
 * A FrameLayout subclass that adds nothing beyond a one-argument constructor.
 */
package com.baijiayun.blive.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a mixed stream plays in.
 */
public class BLiveView extends FrameLayout {
    public BLiveView(Context context) {
        super(context);
    }
}
