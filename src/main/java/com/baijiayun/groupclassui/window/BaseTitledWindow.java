/*
 * Builds a draggable window from a titled layout with title, content and footer slots. It can be
 * resized from its corner, maximized within the synced area, put full screen or minimized.
 * onCreateView inflates the frame, finds the containers, runs the three slot hooks, then wires the
 * title buttons and loads icons, in that order. The state flags isMaxInSync, isMaxInFull,
 * isMinInSync and isLastMaxInSync are shared by the max, full, min and reset methods. These
 * methods save and restore layoutParamsSmall and lastLayoutParams, and announce each change by
 * pushing this window into a router subject. Move and scale requests are ignored while maximized
 * or full screen.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.DragScaleRelativeLayout;

public abstract class BaseTitledWindow extends InteractiveBaseWindow {

    /**
     * Value in dp, converted to pixels when the view is created; it is static and not final, so it
     * is shared by all windows.
     */
    protected static int DEFAULT_MIN_SIZE = 100;
    protected FrameLayout rlContentContainer;
    protected FrameLayout rlTitleContainer;
    protected FrameLayout rlFooterContainer;
    protected FrameLayout contentOuterContainer;
    protected DragScaleRelativeLayout dragScaleRelativeLayout;
    /**
     * Size to return to when leaving sync maximize; it is not recorded for PPT windows or while
     * already maximized.
     */
    protected ViewGroup.LayoutParams layoutParamsSmall;
    /**
     * Size taken before full screen or minimize; resetInFull prefers it over layoutParamsSmall.
     */
    private ViewGroup.LayoutParams lastLayoutParams;
    /**
     * isLastMaxInSync keeps the sync-max state from before full screen, so resetInFull can return
     * to it.
     */
    protected boolean isLastMaxInSync, isMaxInSync, isMinInSync, isMaxInFull, isPPTWindow, isReceiveOrder;
    protected ImageView ivMaxFull, ivMaxSync, minIv;
    protected ImageView ivClose, ivScale;
    protected TextView tvTitle;

    protected int maxDrawableId, maxResetDrawableId, fullDrawableId, fullResetDrawableId;

    protected Drawable fullDrawable, fullResetDrawable, maxDrawable, maxResetDrawable;

    protected int minSize;
    /**
     * The sign encodes orientation: positive is width over shortest side, negative is the negated
     * height over width. The default 2 makes the minimum width twice minSize.
     */
    protected float otherSizeRatio = 2;//对边长占最短边比值
    protected boolean canScale = true;
    /**
     * True from an ACTION_DOWN on the scale corner until ACTION_UP; while true, touches go to
     * handleScaleTouchEvent.
     */
    boolean scaling = false;
    /**
     * Finger position and window size at ACTION_DOWN, plus the parent size then; move offsets are
     * measured against these.
     */
    int downX;
    int downY;
    int downWidth;
    int downHeight;
    int measuredParentHeight;
    int measuredParentWidth;

    protected BaseTitledWindow(Context context) {
        super(context);
    }

    /**
     * Must run after initDrawableIds, which fills in the resource ids read here.
     */
    private void initDrawables() {
        fullDrawable = ContextCompat.getDrawable(context, fullDrawableId);
        fullResetDrawable = ContextCompat.getDrawable(context, fullResetDrawableId);
        maxDrawable = ContextCompat.getDrawable(context, maxDrawableId);
        maxResetDrawable = ContextCompat.getDrawable(context, maxResetDrawableId);
    }

    private void initViews() {
        ivScale = dragScaleRelativeLayout.findViewById(R.id.window_titled_scale_icon);
        rlTitleContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_top_container);
        rlFooterContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_footer_container);
        rlContentContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_content);
        contentOuterContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_content_container);
        // The 128 and 40 dp values are passed as drag thresholds to DragScaleRelativeLayout.
        dragScaleRelativeLayout.setDragThreshold(DisplayUtils.dip2px(dragScaleRelativeLayout.getContext(), 128),
                DisplayUtils.dip2px(dragScaleRelativeLayout.getContext(), 40));

        // Reads iRouter, so the router must be set before onCreateView runs; only teachers and
        // assistants see the scale handle.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivScale.setVisibility(View.GONE);
        }
    }

    public ViewGroup.LayoutParams getLastLayoutParams() {
        return lastLayoutParams;
    }

    public ViewGroup.LayoutParams getLayoutParamsSmall() {
        return layoutParamsSmall;
    }





    /**
     * Gives position and size as fractions of the parent, in strings; e.g. left 200 in a 1000 px
     * wide parent gives "0.2". Full screen sets full and takes precedence over max.
     */
    protected LPPlayerViewUpdateModel.PlayerPosition getPlayerPosition() {
        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();
        position.x = String.valueOf((getView().getLeft() * 1.0f) / getParentViewGroup().getMeasuredWidth());
        position.y = String.valueOf((getView().getTop() * 1.0f) / getParentViewGroup().getMeasuredHeight());
        position.width = String.valueOf((getView().getMeasuredWidth() * 1.0f) / getParentViewGroup().getMeasuredWidth());
        position.height = String.valueOf((getView().getMeasuredHeight() * 1.0f) / getParentViewGroup().getMeasuredHeight());
        if (isMaxInFull()) {
            position.full = 1;
        } else if (isMaxInSync()) {
            position.max = 1;
        }

        return position;
    }

    protected void handleScaleTouchEvent(View itemView, MotionEvent event) {
        int nowX = (int) event.getX();
        int nowY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = nowX;
                downY = nowY;
                ViewGroup.LayoutParams layoutParams = dragScaleRelativeLayout.getLayoutParams();
                // Uses the layout params rather than the measured size, so the offsets act on the
                // size last set.
                downWidth = layoutParams.width;
                downHeight = layoutParams.height;
                if (itemView.getParent() != null && itemView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) itemView.getParent();
                    measuredParentHeight = parent.getMeasuredHeight();
                    measuredParentWidth = parent.getMeasuredWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                scaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = nowX - downX;
                int offsetY = nowY - downY;
                // e.g. parent 1000, left 600, width 300 and a 200 px drag give 1100; offsetX
                // becomes 100 and the width becomes 400.
                if (itemView.getLeft() + downWidth + offsetX >= measuredParentWidth) {//不允许拖出父view
                    offsetX = measuredParentWidth - downWidth - itemView.getLeft();
                }
                if (itemView.getTop() + downHeight + offsetY >= measuredParentHeight) {
                    offsetY = measuredParentHeight - downHeight - itemView.getTop();
                }
                int w;
                int h;
                // With ratio 2 and a 200 px minSize, height cannot go below 200 and width cannot
                // go below 400. A negative ratio puts the larger floor on height.
                if (otherSizeRatio > 0) {
                    h = Math.max(downHeight + offsetY, minSize);
                    w = Math.max(downWidth + offsetX, (int) (minSize * otherSizeRatio));
                } else {
                    h = Math.max(downHeight + offsetY, (int) (minSize * -otherSizeRatio));
                    w = Math.max(downWidth + offsetX, minSize);
                }

                // scaleTo is a no-op while maximized, but the listener below is still told the
                // requested size.
                scaleTo(w, h);

                if (onWindowRepositionListener != null) {
                    onWindowRepositionListener.OnWindowScale(w, h);
                }
                break;
        }
    }

    protected void hideContentMask() {
        $.id(R.id.window_titled_content_layer).invisible();
    }

    /**
     * Subclasses can override this to use other icons; it runs before initDrawables.
     */
    protected void initDrawableIds() {
        maxDrawableId = R.drawable.ic_max_in_sync_layer;
        maxResetDrawableId = R.drawable.ic_max_reset_to_sync_layer;
        fullDrawableId = R.drawable.ic_full_to_full_layer;
        fullResetDrawableId = R.drawable.ic_full_reset_to_sync_layer;
    }

    protected void initTopTitleView() {
        tvTitle = dragScaleRelativeLayout.findViewById(R.id.window_titled_title);

        ivClose = dragScaleRelativeLayout.findViewById(R.id.window_titled_close);
        ivMaxFull = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_sync_layer);
        minIv = dragScaleRelativeLayout.findViewById(R.id.window_titled_min_in_sync_layer);
        // A button click clears isReceiveOrder, so the change counts as local and not as one
        // received from another user.
        ivMaxFull.setOnClickListener(v -> {
            isReceiveOrder = false;
            if (isMaxInFull) {
                resetInFull();
            } else {
                maxInFull();
            }
        });
        ivMaxSync.setOnClickListener(v -> {
            isReceiveOrder = false;
            if (isMaxInSync) {
                resetInSync();
            } else {
                maxInSync();
            }
        });
    }

    public boolean isMaxInFull() {
        return isMaxInFull;
    }

    public boolean isMaxInSync() {
        return isMaxInSync;
    }

    public boolean isMinInSync() {
        return isMinInSync;
    }

    public boolean isReceiveOrder() {
        return isReceiveOrder;
    }

    public void maxInFull() {
        // Repeated calls while already full screen are ignored.
        if (view == null || isMaxInFull) {
            return;
        }
        isMaxInFull = true;
        // Sync max has already saved the small size, so only a normal, non-PPT window records it
        // here.
        if (!isMaxInSync && !isPPTWindow) {
            layoutParamsSmall = dragScaleRelativeLayout.getLayoutParams();
        }
        lastLayoutParams = dragScaleRelativeLayout.getLayoutParams();
        // Full screen ends sync max, but the old state is kept for resetInFull.
        isLastMaxInSync = isMaxInSync;
        isMaxInSync = false;
        ivMaxSync.setVisibility(View.GONE);
        ivMaxFull.setImageDrawable(fullResetDrawable);
        // The layout change itself is left to whoever listens on this subject; this method only
        // changes state and icons.
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
    }

    public void maxInSync() {
        if (view == null) {
            return;
        }
        // maximize needs a parent to fill, so the window stays unchanged when it has none.
        if (getParentViewGroup() == null || isMaxInSync) {
            return;
        }
        isMaxInSync = true;
        // Brought to front before resizing so that the maximized window is not covered by its
        // siblings.
        dragScaleRelativeLayout.bringToFront();
        if (!isMaxInFull && !isPPTWindow) {
            layoutParamsSmall = dragScaleRelativeLayout.getLayoutParams();
        }
        isMaxInFull = false;
        maximize();
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
        ivMaxSync.setImageDrawable(maxResetDrawable);
    }

    public void minInSync() {
        contentOuterContainer.setVisibility(View.GONE);
        rlFooterContainer.setVisibility(View.GONE);
        ivScale.setVisibility(View.GONE);
        minIv.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        ivMaxSync.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bjy_base_window_ic_reset));
        dragScaleRelativeLayout.setCanScaleOrDrag(false);
        // In full screen, lastLayoutParams already holds the pre-full size, so it is not
        // overwritten.
        if (!isMaxInFull) {
            lastLayoutParams = dragScaleRelativeLayout.getLayoutParams();
        }
        iRouter.getSubjectByKey(EventKey.MinimizeWindowOn).onNext(this);
        // Set last, after the event is sent.
        isMinInSync = true;
    }

    @Override
    public void moveTo(int x, int y) {
        if (isMaxInFull || isMaxInSync) {
            return;
        }
        super.moveTo(x, y);
    }

    protected abstract void onCreateContentView(Context context);

    protected void onCreateFooterView(Context context) {

    }

    protected void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_window_top, rlTitleContainer);
    }

    @Override
    protected View onCreateView(Context context) {
        minSize = DisplayUtils.dip2px(context, DEFAULT_MIN_SIZE);
        setNeedShowShadow(true);
        dragScaleRelativeLayout = (DragScaleRelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.bjy_base_window_titled, null);
        initViews();
        onCreateTopView(context);
        onCreateContentView(context);
        onCreateFooterView(context);

        initTopTitleView();
        initDrawableIds();
        initDrawables();
        return dragScaleRelativeLayout;
    }

    @Override
    protected boolean onTouchEvent(View itemView, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // A minimized window takes every remaining touch, so it can be neither dragged nor scaled.
        if (isMinInSync) {
            return true;
        }
        // Scaling can only begin on a down event inside the corner threshold. It stays on for the
        // rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && dragScaleRelativeLayout.isDownActionInScaleThreshold(event)) {
            if (!isMaxInSync && !isMaxInFull && canScale) {//最大化情况下无法缩放
                scaling = true;
            }
        }
        if (scaling && allowTouch) {
            handleScaleTouchEvent(itemView, event);
            return true;
        }
        return super.onTouchEvent(itemView, event);
    }

    public void resetInFull() {
        if (view == null) {
            return;
        }
        isMaxInFull = false;
        // PPT windows never return to sync max.
        isMaxInSync = isLastMaxInSync && !isPPTWindow;
        ivMaxSync.setImageDrawable(isMaxInSync ? maxResetDrawable : maxDrawable);
        ivMaxSync.setVisibility(View.VISIBLE);
        ivMaxFull.setImageDrawable(fullDrawable);
        // Falls back to layoutParamsSmall when no size was saved before full screen.
        dragScaleRelativeLayout.setLayoutParams(lastLayoutParams == null ? layoutParamsSmall : lastLayoutParams);
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
    }

    public void resetInSync() {
        if (view == null) {
            return;
        }
        if (getParentViewGroup() == null) {
            return;
        }
        ivMaxSync.setImageDrawable(maxDrawable);
        // layoutParamsSmall is only recorded for non-PPT windows, so a PPT window relies on one
        // set elsewhere.
        dragScaleRelativeLayout.setLayoutParams(layoutParamsSmall);
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(this);
        isMaxInSync = false;
    }

    public void resetMinInSync() {
        // The hidden views are only restored if the window was really minimized. The close event
        // and icon update below always run.
        if (isMinInSync) {
            contentOuterContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
            minIv.setVisibility(View.VISIBLE);
            ivScale.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            dragScaleRelativeLayout.setCanScaleOrDrag(true);
        }
        iRouter.getSubjectByKey(EventKey.MinimizeWindowOff).onNext(this);
        ivMaxSync.setImageDrawable(maxDrawable);
        // A window maximized in sync shows the reset icon again. A full-screen window leaves full
        // screen through resetInFull.
        if (isMaxInSync) {
            maxInSync();
            ivMaxSync.setImageDrawable(maxResetDrawable);
        } else if (isMaxInFull) {
            resetInFull();
        }
        isMinInSync = false;
    }

    @Override
    public void scaleTo(int width, int height) {
        if (isMaxInFull || isMaxInSync) {
            return;
        }
        super.scaleTo(width, height);
    }

    protected void setCanScale(boolean canScale) {
        // Also hides or shows the scale handle, so the icon matches whether scaling is allowed.
        this.canScale = canScale;
        showScaleIcon(canScale);
    }

    public void setReceiveOrder(boolean receiveOrder) {
        isReceiveOrder = receiveOrder;
    }

    /**
     * Returns this so that the show and title calls can be chained.
     */
    public BaseTitledWindow showClose(boolean b) {
        ivClose.setVisibility(b ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showFull(boolean b) {
        ivMaxFull.setVisibility(b ? View.VISIBLE : View.GONE);
        return this;
    }

    public void showScaleIcon(boolean b) {
        ivScale.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public BaseTitledWindow showSync(boolean b) {
        ivMaxSync.setVisibility(b ? View.VISIBLE : View.GONE);
        return this;
    }

    public void showTopContainer(boolean b) {
        rlTitleContainer.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public BaseTitledWindow title(String title) {
        tvTitle.setText(title);
        return this;
    }
}
