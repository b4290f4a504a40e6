/*
 * Draws a strip of document tabs across the top of the layer when a PPT window is maximized or
 * full-screen and two or more PPT windows exist. refreshTabs reads the window queue and the
 * full-screen and maximized windows from the router. It rebuilds the strip from a freshly inflated
 * layout and wires tab clicks, close buttons and the two mode buttons to the active window.
 * refreshBtn only swaps the mode-button icons, using the ImageView fields that the latest
 * refreshTabs call assigned. show only toggles visibility, using the same router keys. refreshTabs
 * and refreshBtn do nothing unless the user is a teacher or assistant; show has no such check.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PPTTabLayer extends BaseLayer {

    /**
     * Icons for the mode buttons, loaded together by initDrawables the first time refreshBtn needs
     * them, not in the constructor.
     */
    protected Drawable fullDrawable;
    protected Drawable fullResetDrawable;
    protected Drawable maxResetDrawable;

    private ImageView ivMaxFull;
    private ImageView ivMaxSync;
    /**
     * Kept from the constructor for inflating layouts, loading drawables and converting dp to px.
     */
    private final Context context;
    private Drawable tabSelectedDrawable;
    /**
     * Width of a tab in dp; it is converted with dip2px before use and shrinks when the tabs do
     * not fit.
     */
    private static final int TAB_WIDTH = 200;

    public PPTTabLayer(Context context) {
        this(context, null);
    }

    public PPTTabLayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTTabLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PPTTabLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    private void initDrawables() {
        fullDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_full_to_full_layer);
        fullResetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_full_reset_to_sync_layer);
        maxResetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_max_reset_to_sync_layer);
    }

    /**
     * True only when router is set and the live room reports a teacher or assistant.
     */
    private boolean isAdmin() {
        return router != null && router.getLiveRoom().isTeacherOrAssistant();
    }

    @Override
    protected boolean isDestroyRouter() {
        return false;
    }

    public void refreshBtn(boolean isFullWindow) {
        if (!isAdmin()) return;
        // fullDrawable acts as the loaded flag for all three icons, since initDrawables assigns
        // them together.
        if (fullDrawable == null) {
            initDrawables();
        }
        if (isFullWindow) {
            // ivMaxSync stays null until refreshTabs has run; ivMaxFull is assigned in the same
            // call.
            if (ivMaxSync != null) {
                // INVISIBLE hides the sync button but keeps its space, so the full button does not
                // shift.
                ivMaxSync.setVisibility(INVISIBLE);
                ivMaxFull.setImageDrawable(fullResetDrawable);
            }
        } else {
            if (ivMaxSync != null) {
                ivMaxSync.setVisibility(VISIBLE);
                ivMaxSync.setImageDrawable(maxResetDrawable);
                ivMaxFull.setImageDrawable(fullDrawable);
            }
        }
    }

    public void refreshTabs() {
        if (!isAdmin()) return;
        // Each call inflates a new strip and attaches it only at the end; the previous strip is
        // dropped by removeAllViews below.
        View view = View.inflate(context, R.layout.bjy_group_layout_ppt_tab, null);
        ivMaxFull = view.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync = view.findViewById(R.id.window_titled_max_in_sync_layer);
        LinearLayout ll_tabs = view.findViewById(R.id.window_titled_title_container);
        // Clearing happens before the early returns, so a stale strip is not left behind when no
        // tabs should show.
        removeAllViews();
        ll_tabs.removeAllViews();
        ConcurrentLinkedQueue<PPTWindow> mapQueue = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (mapQueue == null || mapQueue.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        // With no window maximized or full-screen, each window shows its own title and the strip
        // hides.
        if (fullPPTWindow == null && maxPPTWindow == null) {
            for (PPTWindow pptWindow : mapQueue) {
                pptWindow.showTitle();
            }
            setVisibility(GONE);
            return;
        }
        // Snapshot of the concurrent queue, so the count, the indexes and the close handlers below
        // all see the same list.
        List<PPTWindow> mapList = new ArrayList<>(mapQueue);
        // A single window keeps its own title; tabs only appear for two or more windows.
        if (mapList.size() == 1) {
            PPTWindow window = mapList.get(0);
            if (window != null) {
                window.showTitle();
            }
            setVisibility(GONE);
            return;
        }
        // 隐藏标题
        for (PPTWindow pptWindow : mapList) {
            pptWindow.hideTitle();
        }
        setVisibility(VISIBLE);
        // Built once and reused for every selected tab: a translucent fill with only the two top
        // corners rounded by 6dp.
        if (tabSelectedDrawable == null) {
            tabSelectedDrawable = new DrawableBuilder()
                    .solidColor(0x66313847)
                    .cornerRadii(
                            DisplayUtils.dip2px(context, 6f),
                            DisplayUtils.dip2px(context, 6f),
                            0,
                            0)
                    .build();
        }
        int number = mapList.size();
        // 可用宽度，两侧共预留100dp
        int width = router.getValueByKey(EventKey.FullScreenWidth, Integer.class, 0) - DisplayUtils.dip2px(context, 100);
        // 自定义每个tab的宽度
        int tabWidth = DisplayUtils.dip2px(context, TAB_WIDTH);
        if (width > 0) {
            if (tabWidth * number > width) {
                // Shrink tabs evenly only when their total at the fixed width overflows the usable
                // width. With 4 tabs at 200dp and 600px usable, each becomes 150px. A width that is
                // not positive means the screen width was never stored, so the fixed width is kept.
                tabWidth = width / number;
            }
        }

        // The full-screen window takes precedence over the maximized one. It receives tab clicks
        // and mode-button presses, and refreshBtn gets true only in the full-screen case.
        PPTWindow pptWindow = fullPPTWindow != null ? fullPPTWindow : maxPPTWindow;
        refreshBtn(fullPPTWindow != null);
        int index = 0;
        View lastDiv = null;
        for (PPTWindow window : mapList) {
            View viewTab = View.inflate(context, R.layout.bjy_group_item_ppt_title, null);
            // The last tab hides its trailing divider.
            if (index == number - 1) {
                viewTab.findViewById(R.id.view_div).setVisibility(INVISIBLE);
            }
            // The tab is highlighted only if it is the active window and that window is still
            // maximized in sync or in full. It hides its own divider and, through lastDiv, the
            // previous tab's divider, so no line touches the highlight.
            if (window == pptWindow && (pptWindow.isMaxInSync() || pptWindow.isMaxInFull())) {
                viewTab.findViewById(R.id.view_div).setVisibility(INVISIBLE);
                if (lastDiv != null) {
                    lastDiv.setVisibility(INVISIBLE);
                }
                viewTab.setBackground(tabSelectedDrawable);
            } else {
                viewTab.setBackground(null);
            }
            TextView textView = viewTab.findViewById(R.id.tv_title);
            textView.setText(window.getDocName());
            viewTab.findViewById(R.id.iv_close).setOnClickListener(v -> {
                // Closing the active maximized tab first switches to the last remaining window in
                // the list. For example, closing B in [A, B, C] switches to C, and closing C
                // switches to B. With one window or fewer, the close is ignored.
                if (window.isMaxInSync() || window.isMaxInFull()) {
                    if (mapList.isEmpty() || mapList.size() <= 1) {
                        return;
                    }
                    List<PPTWindow> target = new ArrayList<>(mapList);
                    if (target.remove(window)) {
                        PPTWindow nextSync = target.get(target.size() - 1);
                        if (nextSync == window) {
                            return;
                        }
                        window.switchTab(nextSync);
                    }
                }
                router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(window.getId()));
            });
            // Tab clicks go to the active window, which switches to this tab's window.
            viewTab.setOnClickListener(v -> pptWindow.switchTab(window));
            // The width is the px value computed above; the height fills the strip.
            ll_tabs.addView(viewTab, tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lastDiv = viewTab.findViewById(R.id.view_div);
            index++;
        }
        // The strip is 30dp high and pinned to the top of this frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30));
        layoutParams.gravity = Gravity.TOP;
        addView(view, layoutParams);

        // Turns off order receiving, then toggles the active window between maximized-in-full and
        // reset-in-full.
        ivMaxFull.setOnClickListener(v -> {
            pptWindow.setReceiveOrder(false);
            if (pptWindow.isMaxInFull()) {
                pptWindow.resetInFull();
            } else {
                pptWindow.maxInFull();
            }
        });
        ivMaxSync.setOnClickListener(v -> {
            pptWindow.setReceiveOrder(false);
            pptWindow.resetInSync();
        });
    }

    /**
     * Only changes visibility and does not rebuild tabs, so refreshTabs must already have built
     * the current strip for VISIBLE to show it.
     */
    public void show(boolean isFromFullScreen) {
        ConcurrentLinkedQueue<PPTWindow> mapQueue = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (mapQueue == null || mapQueue.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        if (fullPPTWindow == null && maxPPTWindow == null) {
            setVisibility(GONE);
            return;
        }
        // The strip is shown only when called from full-screen; otherwise it is hidden even while
        // a window is maximized.
        setVisibility(isFromFullScreen ? VISIBLE : GONE);
    }
}
