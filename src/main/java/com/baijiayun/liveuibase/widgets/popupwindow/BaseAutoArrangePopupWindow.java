/*
 * Base popup that places its content beside an anchor view. Content comes from one of the
 * createView overloads; both end in the View overload, which optionally wraps it in a shadow, sets
 * it and measures it. showWithViewOfDirection then asks getLocationBeside for a screen position,
 * which measures the content again, chooses a side by direction mode and space, adds the dp offset
 * and clamps to the screen. Subclasses must fill viewDataHashMap in initViewDataHashMap before the
 * grid is built, and createView must run before showing, or nothing shows. The optional Lifecycle
 * constructor dismisses the popup when its owner is destroyed.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A popup placed next to an anchor view on the side where it fits.
 * <p>
 * Direction mode 1 puts it above or below the anchor, left edges aligned; mode 2 (the default)
 * to its left or right, top edges aligned. {@link #showWithViewOfDirection(View, int)} takes the
 * preferred side: a positive direction asks for above (mode 1) or left (mode 2), any other value
 * for below or right; when the popup does not fit on that side of the screen it goes to the
 * other one. The custom offset (dp) is added afterwards and the popup is kept on screen.
 * <p>
 * The content is either a view given to {@link #createView(View, boolean)}, or, through
 * {@link #createView()}, a grid of {@link ResSet} entries: the enabled ones, laid out line by
 * line as the {@link GroupViewData} of group -1 in {@link #viewDataHashMap} says.
 */
public abstract class BaseAutoArrangePopupWindow extends PopupWindow {

    /**
     * One entry of the grid: icon, name, click action, whether it shows, and an optional dot.
     */
    public static class ResSet {
        public final Drawable icon;
        public final String name;
        public final Drawable dotDrawable;
        public final View.OnClickListener clickListener;
        /**
         * Only enabled entries get a cell in the grid; disabled ones leave no gap.
         */
        public boolean isEnable = true;
        /**
         * The dot shows only when this is true and dotDrawable is not null.
         */
        public boolean isShowDot;

        public ResSet(Drawable icon, String name, View.OnClickListener clickListener) {
            this(icon, name, null, clickListener);
        }

        public ResSet(Drawable icon, String name, Drawable dotDrawable, View.OnClickListener clickListener) {
            this.icon = icon;
            this.name = name;
            this.dotDrawable = dotDrawable;
            this.clickListener = clickListener;
        }
    }

    /**
     * How a group's entries are laid out, in dp: lines of {@code lineWidth} by {@code lineHeight},
     * each holding at most {@code maxCountInLine} entries of {@code itemWidth} by
     * {@code itemHeight}.
     */
    public static class GroupViewData {
        public final int lineWidth;
        public final int lineHeight;
        public final int itemWidth;
        public final int itemHeight;
        public final int maxCountInLine;

        public GroupViewData(Context context, int lineWidth, int lineHeight, int itemWidth, int itemHeight, int maxCountInLine) {
            this.lineWidth = DisplayUtils.dip2px(context, lineWidth);
            this.lineHeight = DisplayUtils.dip2px(context, lineHeight);
            this.itemWidth = DisplayUtils.dip2px(context, itemWidth);
            this.itemHeight = DisplayUtils.dip2px(context, itemHeight);
            // Sizes are turned into px once here. The count is raised to at least 1, so createView
            // never takes a value modulo zero and every line holds at least one entry.
            this.maxCountInLine = Math.max(1, maxCountInLine);
        }
    }

    protected Context context;
    /**
     * Layout of the ResSet grid by group; filled by {@link #initViewDataHashMap()}.
     */
    protected Map<Integer, GroupViewData> viewDataHashMap = new HashMap<>();
    /**
     * Wraps the content in a shadow when it is created.
     */
    protected boolean showShadow;
    /**
     * Space above each line of the grid, px.
     */
    protected int lineTopMargin;

    private int directionMode = 2;
    /**
     * Kept in dp; turned into px with the display density in getLocationBeside.
     */
    private int customOffsetX, customOffsetY;
    /**
     * Never null, so createView can always loop over it.
     */
    private ResSet[] resSets = new ResSet[0];
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public BaseAutoArrangePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background, so only the content's own background shows around the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Also dismissed and destroyed when {@code lifecycle} is destroyed.
     */
    public BaseAutoArrangePopupWindow(Context context, Lifecycle lifecycle) {
        this(context);
        if (lifecycle != null) {
            // On ON_DESTROY it calls onDestroy, which dismisses the popup if it is still showing.
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            });
        }
    }

    public abstract void show(View anchor);

    /**
     * Fills {@link #viewDataHashMap} before the grid is built.
     */
    protected abstract void initViewDataHashMap();

    /**
     * Whether this popup offers a colour selection; none here.
     */
    protected boolean initColorsSelect() {
        return false;
    }

    /**
     * A colour chosen for everyone; popups with a colour selection show it.
     */
    protected void handleColorAllChangeRst(String color) {
    }

    public int getDirectionMode() {
        return directionMode;
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    /**
     * Shifts the popup by (x, y) dp from where the arrangement puts it.
     */
    public void initCustomOffset(int x, int y) {
        customOffsetX = x;
        customOffsetY = y;
    }

    public void setResSets(ResSet[] resSets) {
        // Null becomes an empty array; createView then builds a grid with no entries instead of
        // failing.
        this.resSets = resSets == null ? new ResSet[0] : resSets;
    }

    /**
     * Padding of the grid, dp.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        paddingLeft = DisplayUtils.dip2px(context, left);
        paddingTop = DisplayUtils.dip2px(context, top);
        paddingRight = DisplayUtils.dip2px(context, right);
        paddingBottom = DisplayUtils.dip2px(context, bottom);
    }

    protected Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Shows {@code contentView}, in a shadow when asked, and measures it so its size can be read.
     */
    public void createView(View contentView, boolean showShadow) {
        // The shadow flag is sticky: once set by this argument or by a subclass it stays on, even
        // when a later call passes false.
        this.showShadow = this.showShadow || showShadow;
        View view = contentView;
        if (this.showShadow) {
            // If initShadowView returns null, the content is set without a shadow.
            ShadowUtil.ShadowGroup group = ShadowUtil.initShadowView(context, contentView);
            if (group != null) {
                ShadowUtil.setViewBoundShadow(group.getShadowContainer());
                view = group.getContentView();
            }
        }
        setContentView(view);
        // Measured at most at screen size, so the measured width and height are ready before the
        // popup is shown.
        measure(view);
    }

    /**
     * Builds the grid of the enabled ResSets.
     */
    public void createView() {
        // Called on every build, so a subclass can change the layout between builds.
        initViewDataHashMap();
        GroupViewData data = viewDataHashMap.get(-1);
        if (data == null) {
            // Default when group -1 is missing: 180 by 70 dp lines, 50 by 70 dp entries, 3 per
            // line.
            data = new GroupViewData(context, 180, 70, 50, 70, 3);
        }
        List<ResSet> enabled = new ArrayList<>();
        for (ResSet resSet : resSets) {
            if (resSet.isEnable) {
                enabled.add(resSet);
            }
        }
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        container.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        LinearLayout line = null;
        for (int i = 0; i < enabled.size(); i++) {
            // Opens a new line at every multiple of the count; with 5 entries and 3 per line,
            // lines start at entries 0 and 3. Entry 0 always opens one, so line is never null
            // below.
            if (i % data.maxCountInLine == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                // The weight sum is the full count, so a short last line keeps cells of the same
                // width (2 entries in a line of 3 fill two thirds) instead of stretching.
                line.setWeightSum(data.maxCountInLine);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(data.lineWidth, data.lineHeight);
                // The margin goes above every line, the first one too.
                lineParams.topMargin = lineTopMargin;
                container.addView(line, lineParams);
            }
            FrameLayout slot = new FrameLayout(context);
            slot.addView(createItemView(enabled.get(i)), new FrameLayout.LayoutParams(data.itemWidth, data.itemHeight, Gravity.CENTER));
            // Zero width with weight 1 splits the line evenly among cells; the entry sits centred
            // in its cell at its fixed item size.
            line.addView(slot, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        createView(container, false);
    }

    private View createItemView(ResSet resSet) {
        FrameLayout item = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(resSet.icon);
        int iconSize = DisplayUtils.dip2px(context, 24);
        column.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(context);
        name.setText(resSet.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        column.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The 6 dp dot sits at the top-end corner of the entry, over the icon column.
        if (resSet.isShowDot && resSet.dotDrawable != null) {
            View dot = new View(context);
            dot.setBackground(resSet.dotDrawable);
            int dotSize = DisplayUtils.dip2px(context, 6);
            item.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        }
        // The whole entry, icon and name, takes the tap; a null listener leaves it without an
        // action.
        item.setOnClickListener(resSet.clickListener);
        return item;
    }

    private void measure(View view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // AT_MOST lets wrap-content views take their natural size but never more than the screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
    }

    /**
     * Shows the popup beside {@code anchor}, on the preferred side of {@code direction} when it
     * fits there (see the class comment).
     */
    public void showWithViewOfDirection(View anchor, int direction) {
        // Does nothing without an anchor or before createView has set content.
        if (anchor == null || getContentView() == null) {
            return;
        }
        int[] location = getLocationBeside(anchor, direction);
        // TOP|START with absolute coordinates, so the computed point is the popup's top-left
        // corner on screen.
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /**
     * Where on the screen the popup's top-left corner goes beside {@code anchor}.
     */
    int[] getLocationBeside(View anchor, int direction) {
        View content = getContentView();
        // Measured again here because the content may have changed since createView.
        measure(content);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x;
        int y;
        // Only a positive direction asks for above or left; zero and negatives ask for below or
        // right.
        boolean before = direction > 0;
        if (directionMode == 1) {
            x = location[0];
            int above = location[1] - height;
            int below = location[1] + anchor.getHeight();
            // Mode 1: anchor at y 100 with height 40 and a popup 300 high. Above would be at -200,
            // so it goes below, at 140. Below is swapped for above only when above fits, so when
            // neither side fits the popup stays below and the clamp pulls it up.
            if (before && above < 0) {
                before = false;
            } else if (!before && below + height > metrics.heightPixels && above >= 0) {
                before = true;
            }
            y = before ? above : below;
        } else {
            y = location[1];
            int left = location[0] - width;
            int right = location[0] + anchor.getWidth();
            // Mode 2: anchor at x 900, 100 wide, popup 300 wide, screen 1080, direction 0. Right,
            // at 1000, would end at 1300, past 1080; left is at 600 and fits, so x becomes 600.
            if (before && left < 0) {
                before = false;
            } else if (!before && right + width > metrics.widthPixels && left >= 0) {
                before = true;
            }
            x = before ? left : right;
        }
        // Rounded, not truncated: offsets are often negative.
        x += Math.round(customOffsetX * metrics.density);
        y += Math.round(customOffsetY * metrics.density);
        // Kept on screen after the offset: with the example above and an X offset of -5 dp at
        // density 3, x goes from 600 to 585, and the clamp keeps it between 0 and 780. A popup
        // wider than the screen gets a negative upper bound, and max then pins it at 0.
        x = Math.max(0, Math.min(x, metrics.widthPixels - width));
        y = Math.max(0, Math.min(y, metrics.heightPixels - height));
        return new int[]{x, y};
    }

    public void onDestroy() {
        // Dismisses only while showing, so repeated calls do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
