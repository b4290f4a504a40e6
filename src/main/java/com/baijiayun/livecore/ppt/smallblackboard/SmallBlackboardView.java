/*
 * Pages one WhiteboardView per layer name in a ViewPager. The pager's adapter creates and destroys
 * the boards, and each time it tells the callback, with the layer and the container size, so
 * content can be attached. Page selections are reported with index and layer. initViewpager must
 * run first: until then getView returns null and the navigation methods do nothing. The layers
 * list alone decides the page count and the layer of each index.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The small blackboards: one blank board per layer (a student's copy), paged side by side. The
 * callback sets up each board and hears the page shown.
 */
public class SmallBlackboardView {

    private final Context context;
    private final IWhiteboardViewCallback callback;
    /**
     * Filled by copying in initData, so later changes to the caller's list do not reach the pager.
     */
    private final List<String> layers = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Read each time a board is built.
     */
    private int backgroundColorRes;
    /**
     * Handed to each board as it is built; setting it later does not reach boards already built.
     */
    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;

    public SmallBlackboardView(Context context, IWhiteboardViewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Builds the pager; the boards take the colour of the resource (0 keeps them transparent).
     */
    public void initViewpager(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BoardAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a position outside the current layer list, so layers.get cannot go out of
                // range.
                if (position >= 0 && position < layers.size()) {
                    callback.onPageChange(position, layers.get(position));
                }
            }
        });
    }

    public View getView() {
        return viewPager;
    }

    /**
     * How many pages on each side of the shown one are kept built.
     */
    public void setMaxPage(int maxPage) {
        // Values of 0 or below are ignored, leaving the pager's current limit.
        if (viewPager != null && maxPage > 0) {
            viewPager.setOffscreenPageLimit(maxPage);
        }
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener listener) {
        this.onShapeSelectedListener = listener;
    }

    /**
     * Shows one page per layer, in order.
     */
    public void initData(List<String> layerList) {
        layers.clear();
        if (layerList != null) {
            layers.addAll(layerList);
        }
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Because the adapter returns POSITION_NONE, this rebuilds every board, and each
            // passes through the destroy and instantiate callbacks.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return layers.size();
    }

    public void prePage() {
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    public void nextPage() {
        // With no layers the bound is -1, so the page never moves.
        if (viewPager != null && viewPager.getCurrentItem() < layers.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Shows the page; the callback hears it even when it already shows.
     */
    public void goToPage(int page) {
        if (viewPager == null || page < 0 || page >= layers.size()) {
            return;
        }
        // ViewPager calls onPageSelected only when the item changes, so the page already shown is
        // reported directly.
        if (viewPager.getCurrentItem() == page) {
            callback.onPageChange(page, layers.get(page));
        } else {
            // Jumps without the scroll animation; the page listener then reports the change.
            viewPager.setCurrentItem(page, false);
        }
    }

    private class BoardAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return layers.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the board view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Layers may be replaced, so every board is rebuilt on a data change.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WhiteboardView whiteboardView = new WhiteboardView(context);
            // A resource of 0 leaves the board's default background.
            if (backgroundColorRes != 0) {
                whiteboardView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
            }
            whiteboardView.setOnShapeSelectedListener(onShapeSelectedListener);
            container.addView(whiteboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The board is added before the callback, so it already has a parent. The sizes are
            // the container's current ones, 0 if it has not yet been laid out.
            callback.instantiateWhiteboardView(whiteboardView, layers.get(position), container.getWidth(), container.getHeight());
            return whiteboardView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            WhiteboardView whiteboardView = (WhiteboardView) object;
            // The board is removed from the pager before the owner is told.
            container.removeView(whiteboardView);
            callback.destroyWhiteboardView(whiteboardView);
        }
    }
}
