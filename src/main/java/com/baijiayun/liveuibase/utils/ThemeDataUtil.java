/*
 * Resolves theme colours through getColorFromThemeConfigByAttrId and builds rounded backgrounds
 * from them with DrawableBuilder. Each background method reads the window or brand colour
 * attribute and the shared corner radius dimension; the bordered ones add a fixed stroke colour
 * and a 1dp width. Changing the theme or that dimension therefore changes every window and popup
 * background at once. Nothing is cached; each call builds a new drawable.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * Colours and backgrounds of the live UI's theme. A colour is read from the context's theme
 * attribute; a theme that does not define the attribute gets the value of BJYBaseLiveTheme.
 */
public class ThemeDataUtil {

    private ThemeDataUtil() {
    }

    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, resolveAttribute follows references until it reaches a value or a
        // resource id.
        if (!context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            // The wrapper over the default live theme is built only when the context's theme lacks
            // the attribute; the wrapper then also serves the resource lookup below.
            context = new ContextThemeWrapper(context, R.style.BJYBaseLiveTheme);
            if (!context.getTheme().resolveAttribute(attrId, typedValue, true)) {
                // 0 is also the int for a fully transparent colour, so a caller cannot tell a
                // missing attribute from a transparent one.
                return 0;
            }
        }
        // A literal colour in the theme arrives as a colour type with its value in data; anything
        // else is taken as a reference to a colour resource and read by its id.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return ContextCompat.getColor(context, typedValue.resourceId);
    }

    /**
     * Reads a colour resource directly, skipping the theme lookup and its fallback.
     */
    public static int getColorFromThemConfigByColorId(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Window background: the theme's window colour with the common corner radius.
     */
    public static Drawable getCommonWindowBg(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    /**
     * Same as getCommonWindowBg plus a 1dp border whose colour comes from a colour resource rather
     * than a theme attribute.
     */
    public static Drawable getCommonWindowBgWithBorder(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    /**
     * Window background with twice the common corner radius.
     */
    public static Drawable getBiggerHalfCornerWindowBg(Context context) {
        // Twice the common radius: a 6px dimension gives 12px corners.
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(2 * context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    /**
     * Popup background: the brand container colour with a thin border.
     */
    public static Drawable getPopWindowBg(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    /**
     * Background of a user's role label in the given colour.
     */
    public static Drawable getCustomLabelBg(Context context, int color) {
        // A fixed 2dp radius, not the shared dimension, so label corners stay small whatever the
        // theme sets.
        return new DrawableBuilder()
                .solidColor(color)
                .cornerRadius(DisplayUtils.dip2px(context, 2))
                .build();
    }
}
