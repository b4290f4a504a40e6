/*
 * Ties a view layer to the room lifecycle through its Context. When the context implements
 * RouterListener, init takes the router from it and registers the layer for room status.
 * onRoomStatusChange then sends each change to onRoomActive or onRoomInActive, which subclasses
 * override. compositeDisposable collects subclass subscriptions and is cleared on both inactive
 * and destroy. onDestroy also unregisters the layer and, unless isDestroyRouter returns false,
 * drops the router.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IRoomStatusListener;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A layer of the group-class screen: liveuibase's window frame, given the screen's router, told
 * when the room becomes active or inactive, and destroyed with the screen.
 */
public class BaseLayer extends com.baijiayun.liveuibase.base.BaseLayer implements IRoomStatusListener {

    protected Context context;
    protected IRouter router;
    /**
     * Holds subscriptions made while the room is active; it is cleared, not disposed, so it can be
     * reused on the next activation.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseLayer(Context context) {
        super(context);
        init(context);
    }

    public BaseLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With any other context the router stays null and no room status arrives.
        if (context instanceof RouterListener) {
            router = ((RouterListener) context).getRouter();
            ((RouterListener) context).addRoomStatusListener(this);
        }
    }

    public IRouter getRouter() {
        return router;
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        if (isActive) {
            onRoomActive();
        } else {
            onRoomInActive();
        }
        // Always reports the change as handled.
        return true;
    }

    /**
     * The room is entered: the router's live room can be used.
     */
    public void onRoomActive() {
    }

    /**
     * The room is left or lost: subscriptions stop.
     */
    public void onRoomInActive() {
        compositeDisposable.clear();
    }

    /**
     * Whether destroying the layer lets go of the router too; layers that outlive a room keep it.
     */
    protected boolean isDestroyRouter() {
        return true;
    }

    public void onDestroy() {
        compositeDisposable.clear();
        if (context instanceof RouterListener) {
            ((RouterListener) context).removeRoomStatusListener(this);
        }
        if (isDestroyRouter()) {
            router = null;
        }
    }
}
