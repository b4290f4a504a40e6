/*
 * Chained setters store a color and a radius, and build applies them to a new GradientDrawable on
 * each call, so one builder can produce several drawables.
 */
package com.baijiayun.videoplayer.ui.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a filled, optionally rounded rectangle.
 */
public class DrawableBuilder {
    /**
     * ARGB color; left at 0 the fill is fully transparent.
     */
    private int solidColor;
    /**
     * Radius in pixels for all four corners; 0 gives square corners.
     */
    private int cornerRadius;

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(solidColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
