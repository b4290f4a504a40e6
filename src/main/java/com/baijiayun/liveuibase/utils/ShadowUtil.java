/*
 * Two ways of giving a view a shadow. setViewBoundShadow sets a rounded outline and an elevation,
 * so the system draws the shadow from the view's own bounds. initShadowView nests the view in a
 * container inside a padded frame that does not clip to its padding, and returns both in a
 * ShadowGroup. ShadowConfig carries the two pixel sizes from Create to setViewBoundShadow.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Shadows around views: an elevation with a rounded outline, and a wrapper that leaves room for
 * the shadow around a view shown in a popup.
 */
public class ShadowUtil {

    private ShadowUtil() {
    }

    /**
     * Corner radius and elevation of a shadow, in pixels.
     */
    public static class ShadowConfig {
        /**
         * Package-private and final, so after construction only code in this package reads them.
         */
        final int radius;
        final int elevation;

        ShadowConfig(int radius, int elevation) {
            this.radius = radius;
            this.elevation = elevation;
        }
    }

    /**
     * A shadow of the given corner radius and elevation (pixels).
     */
    public static ShadowConfig Create(int radius, int elevation) {
        return new ShadowConfig(radius, elevation);
    }

    /**
     * A content view inside a frame whose padding leaves room for the shadow drawn around the
     * shadow container.
     */
    public static class ShadowGroup {
        private final ViewGroup contentView;
        private final ViewGroup shadowContainer;

        ShadowGroup(ViewGroup contentView, ViewGroup shadowContainer) {
            this.contentView = contentView;
            this.shadowContainer = shadowContainer;
        }

        public ViewGroup getContentView() {
            return contentView;
        }

        public ViewGroup getShadowContainer() {
            return shadowContainer;
        }
    }

    public static void setViewBoundShadow(View view) {
        if (view == null) {
            return;
        }
        // Default shadow: 4dp corners and 6dp elevation, converted to pixels with the view's own
        // context.
        setViewBoundShadow(view, Create(DisplayUtils.dip2px(view.getContext(), 4), DisplayUtils.dip2px(view.getContext(), 6)));
    }

    public static void setViewBoundShadow(View view, ShadowConfig config) {
        if (view == null) {
            return;
        }
        // Copied into a local so the outline provider captures the int rather than the config.
        final int radius = config.radius;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Uses the view's size at each outline request, so the shadow follows resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // The elevation's shadow is drawn along the rounded outline set above.
        view.setElevation(config.elevation);
    }

    /**
     * Wraps {@code view} for a shadow; null when there is no view to wrap.
     */
    public static ShadowGroup initShadowView(Context context, View view) {
        if (context == null || view == null) {
            return null;
        }
        FrameLayout contentView = new FrameLayout(context);
        // 8dp on each side is the room left for the shadow; any shadow wider than that is cut at
        // the frame's edge.
        int padding = DisplayUtils.dip2px(context, 8);
        contentView.setPadding(padding, padding, padding, padding);
        // Lets the children draw into the padding, so the shadow is not cut at the padded content
        // edge.
        contentView.setClipToPadding(false);
        FrameLayout shadowContainer = new FrameLayout(context);
        // The view fills the container, and the container fills the frame's padded area; a view
        // that already has a parent makes addView throw here.
        shadowContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(shadowContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ShadowGroup(contentView, shadowContainer);
    }
}
