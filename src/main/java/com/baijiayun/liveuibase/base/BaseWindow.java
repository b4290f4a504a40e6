/*
 * Base for movable windows. The constructor sets up the optional shadow, a gesture detector that
 * reports single taps, and the touch listener that drags. Position and size live in the view's
 * margin layout params, which are built to match the parent's type. Every moveTo, scaleTo and
 * maximize does nothing while the view is null. moveTo(layer) hands the view to ILayer.addWindow,
 * so the layer decides the parent.
 */
package com.baijiayun.liveuibase.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A window: a view built by {@link #onCreateView(Context)} that a layer hosts, which can be
 * dragged inside its parent, moved between layers, scaled and maximised.
 * <p>
 * The constructor runs {@link #doOnCreateView(Context)} (the host's router listener and whatever a
 * subclass needs before its view is built), then {@link #onCreateView(Context)}. Dragging is
 * allowed for teachers and assistants ({@link #isAdmin()}) unless a subclass sets
 * {@link #allowTouch}; the subscriptions in {@link #compositeDisposable} are cleared by
 * {@link #unSubscribe()} and {@link #onDestroy()}.
 */
public abstract class BaseWindow implements IWindow, LifecycleObserver {

    /**
     * Told where a drag left the window (left/top in the parent) and what size a scale gave it.
     */
    public interface OnWindowRepositionListener {
        void onWindowMove(int left, int top);

        void OnWindowScale(int width, int height);
    }

    /**
     * The view drawing a window's shadow apart from the window itself.
     */
    public interface BoundView {
        View getShadowView();
    }

    protected Context context;
    protected View view;
    protected QueryPlus $;
    /**
     * The hosting screen when the context is one; null otherwise.
     */
    protected RouterListener routerListener;
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected GestureDetector gestureDetector;
    protected boolean allowTouch;
    protected OnWindowRepositionListener onWindowRepositionListener;
    /**
     * Null while the shadow is drawn by the window view's own elevation.
     */
    protected BoundView boundView;

    private boolean needShowShadow;
    private boolean destroyed;
    /**
     * Stays -1 until moveTo(x, y, order) records a place in the layer.
     */
    private int orderInLayer = -1;
    private View.OnClickListener onSingleTapListener;
    /**
     * Raw screen coordinates of the previous event, so a move adds only the distance since then.
     */
    private float lastRawX, lastRawY;
    /**
     * The last event given to the gesture detector, compared by identity, action and time to skip
     * a second feed of the same event.
     */
    private MotionEvent lastGestureEvent;
    private int lastGestureAction = -1;
    private long lastGestureTime;

    @SuppressLint("ClickableViewAccessibility")
    public BaseWindow(Context context) {
        this.context = context;
        doOnCreateView(context);
        // Read after doOnCreateView has taken the router listener, so isAdmin can see the room.
        // onCreateView runs afterwards and may still change allowTouch.
        allowTouch = isAdmin();
        // onCreateView runs inside this constructor, before a subclass's constructor body and
        // field initialisers run.
        view = onCreateView(context);
        $ = QueryPlus.with(view);
        // With no view there is no detector and no touch listener; the other methods check view
        // for null.
        if (view == null) {
            return;
        }
        // needShowShadow is read only here, so setNeedShowShadow counts only when called from
        // doOnCreateView or onCreateView.
        if (needShowShadow) {
            ShadowUtil.setViewBoundShadow(view);
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onClick(view);
                }
                return false;
            }
        }) {
            // Subclasses feed the detector before calling super.onTouchEvent, which feeds it too:
            // each event reaches it once.
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Example: a subclass feeds a DOWN at time 500, then super.onTouchEvent feeds the
                // same object. Action and time match, so the second call returns false without
                // reaching the detector.
                if (ev == lastGestureEvent && ev.getAction() == lastGestureAction && ev.getEventTime() == lastGestureTime) {
                    return false;
                }
                lastGestureEvent = ev;
                lastGestureAction = ev.getAction();
                lastGestureTime = ev.getEventTime();
                return super.onTouchEvent(ev);
            }
        };
        // Touches on the view go to onTouchEvent, and its result decides whether they are
        // consumed.
        view.setOnTouchListener(this::onTouchEvent);
    }

    /**
     * Runs before the view is built: takes the hosting screen's router listener.
     */
    protected void doOnCreateView(Context context) {
        // Only a context that is a RouterListener gives one; otherwise routerListener stays null
        // and isAdmin is false.
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
        }
    }

    protected abstract View onCreateView(Context context);

    @Override
    public View getView() {
        return view;
    }

    public ViewGroup getParentViewGroup() {
        // Null when the view has no parent yet or its parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            return (ViewGroup) view.getParent();
        }
        return null;
    }

    /**
     * Asked while the view is being built: true gives the window view a shadow.
     */
    protected void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    public void setOnSingleTapListener(View.OnClickListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setOnWindowRepositionListener(OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    /**
     * Teachers and assistants of the hosting room.
     */
    protected boolean isAdmin() {
        // Either the listener or its room may be null; in both cases the answer is false.
        return routerListener != null && routerListener.getLiveRoom() != null
                && routerListener.getLiveRoom().isTeacherOrAssistant();
    }

    protected boolean canBringToForeground() {
        return true;
    }

    /**
     * Draws the window above its siblings.
     */
    public void bringToForeground() {
        if (getParentViewGroup() != null) {
            // Without a parent there is nothing to reorder.
            view.bringToFront();
        }
    }

    /**
     * A down brings the window to the front (when it may), moves drag it inside its parent and
     * report the new place to the reposition listener. Without {@link #allowTouch} nothing is
     * consumed.
     */
    protected boolean onTouchEvent(View itemView, MotionEvent event) {
        if (gestureDetector != null) {
            // The detector is fed before the allowTouch check, so it sees events whether or not
            // dragging is allowed.
            gestureDetector.onTouchEvent(event);
        }
        if (!allowTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (canBringToForeground()) {
                    bringToForeground();
                }
                // Consuming the down is what brings the following moves to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: left 100 and a finger moving from raw x 200 to 230 give left 130.
                int left = itemView.getLeft() + Math.round(event.getRawX() - lastRawX);
                int top = itemView.getTop() + Math.round(event.getRawY() - lastRawY);
                // The finger's position is stored even when the window is held at an edge, so the
                // window moves back as soon as the finger turns.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                ViewGroup parent = getParentViewGroup();
                if (parent != null) {
                    // Clamps into the parent: a parent width of 500 and a window width of 400
                    // allow left 0 to 100, so 130 becomes 100. A window wider than its parent
                    // stays at 0.
                    left = Math.max(0, Math.min(left, parent.getWidth() - itemView.getWidth()));
                    top = Math.max(0, Math.min(top, parent.getHeight() - itemView.getHeight()));
                }
                moveTo(left, top);
                if (onWindowRepositionListener != null) {
                    // The listener gets the clamped place, the same one moveTo set.
                    onWindowRepositionListener.onWindowMove(left, top);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }

    private ViewGroup.MarginLayoutParams newLayoutParams(int width, int height) {
        ViewGroup parent = getParentViewGroup();
        // The params match the parent's own class so that the margins take effect. A missing
        // parent also gets FrameLayout params, as in a BaseLayer; any other parent gets plain
        // margin params.
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        }
        if (parent == null || parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    private ViewGroup.MarginLayoutParams marginLayoutParams() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Existing margin params are changed in place and set again, so their other fields are
            // kept.
            return (ViewGroup.MarginLayoutParams) params;
        }
        if (params == null) {
            return newLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Other params keep only their width and height, and the margins start at 0.
        return newLayoutParams(params.width, params.height);
    }

    /**
     * Places the window's top-left corner at (x, y) in its parent.
     */
    @Override
    public void moveTo(int x, int y) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = marginLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // Setting the params again makes the view lay itself out at the new margins.
        view.setLayoutParams(params);
    }

    /**
     * Takes the window out of its parent into {@code layer}.
     */
    @Override
    public void moveTo(ILayer layer) {
        if (layer == null || view == null) {
            return;
        }
        // BaseLayer.addWindow removes the view from its old parent before adding it.
        layer.addWindow(this);
    }

    @Override
    public void moveTo(ILayer targetLayer, int x, int y) {
        // Joining the layer first means the margins are set on the params the view has there.
        moveTo(targetLayer);
        moveTo(x, y);
    }

    /**
     * Places the window and records its order among the windows of its layer.
     */
    @Override
    public void moveTo(int x, int y, int order) {
        orderInLayer = order;
        moveTo(x, y);
    }

    @Override
    public int getOrderInLayer() {
        return orderInLayer;
    }

    @Override
    public void scaleTo(int width, int height) {
        if (view == null) {
            return;
        }
        // The margins are kept, so the window resizes from its current top-left corner.
        ViewGroup.MarginLayoutParams params = marginLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Fills the parent. New layout params are set, so params saved before stay as they were.
     */
    @Override
    public void maximize() {
        if (view == null) {
            return;
        }
        // The new params start with zero margins, so the window covers the whole parent.
        view.setLayoutParams(newLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether the user may drag this window.
     */
    @Override
    public boolean controllable() {
        return allowTouch;
    }

    public String getString(int resId, Object... formatArgs) {
        // Without arguments the plain getString is used, so a percent sign in the text is not read
        // as a format.
        return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    public void showToastMessage(String message) {
        new ToastUtil(context).setText(message).create().show();
    }

    /**
     * Drops the subscriptions; the window can subscribe again.
     */
    protected void unSubscribe() {
        compositeDisposable.clear();
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void onDestroy() {
        unSubscribe();
        // The flag is set after clearing, so isDestroy becomes true only once the subscriptions
        // are gone.
        destroyed = true;
    }
}
