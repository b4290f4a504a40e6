/*
 * Adds or removes a tinted full-screen overlay on one activity's decor view, finding it again by a
 * fixed tag. Each activity therefore needs its own open call, and repeating open changes nothing.
 */
package com.nj.baijiayun.module_common.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Eye protection: a warm translucent layer over the activity's window, which lets touches through.
 */
public class EyeProtectHelper {
    private static final EyeProtectHelper INSTANCE = new EyeProtectHelper();
    private static final String TAG_LAYER = "eye_protect_layer";

    public static EyeProtectHelper getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A layer already present means open was called before; returning here keeps the tint from
        // doubling.
        if (decor.findViewWithTag(TAG_LAYER) != null) {
            return;
        }
        View layer = new View(activity);
        layer.setTag(TAG_LAYER);
        // About 19% opaque: alpha 0x30 is 48 of 255.
        layer.setBackgroundColor(Color.argb(0x30, 0xFF, 0xB0, 0x00));
        layer.setClickable(false);
        decor.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void close(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View layer = decor.findViewWithTag(TAG_LAYER);
        if (layer != null) {
            // close on an activity without the layer does nothing.
            decor.removeView(layer);
        }
    }
}
