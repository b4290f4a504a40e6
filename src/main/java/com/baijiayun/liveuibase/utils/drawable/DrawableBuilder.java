/*
 * Collects drawable settings in fields and applies them all at once in build. Each build call
 * returns a new GradientDrawable, so one builder can produce several copies. Corners come either
 * from one radius or from a per-corner array, and whichever was set last decides. Setting a single
 * corner on its own starts from the current single radius.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds a GradientDrawable step by step: shape, fill, border and corners. Sizes are in pixels.
 */
public class DrawableBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private int cornerRadius;
    // top-left, top-right, bottom-right, bottom-left; null while no corner is set on its own
    private int[] corners;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        // Dropping the array makes this radius override any earlier per-corner calls.
        corners = null;
        return this;
    }

    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        corners = new int[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public DrawableBuilder topLeftRadius(int radius) {
        // corners() first fills all four corners with the single radius, so
        // cornerRadius(8).topLeftRadius(0) gives 0, 8, 8, 8.
        corners()[0] = radius;
        return this;
    }

    public DrawableBuilder topRightRadius(int radius) {
        corners()[1] = radius;
        return this;
    }

    private int[] corners() {
        if (corners == null) {
            corners = new int[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        }
        return corners;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        // The default 0 is a fully transparent fill.
        drawable.setColor(solidColor);
        // Without a positive width no border is drawn, whatever strokeColor holds.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (corners != null) {
            // Each corner takes an x and a y radius, hence every value appears twice.
            drawable.setCornerRadii(new float[]{corners[0], corners[0], corners[1], corners[1],
                    corners[2], corners[2], corners[3], corners[3]});
        } else if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        }
        return drawable;
    }
}
