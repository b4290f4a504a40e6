/*
 * Base of every view model, holding the session context for subclasses and one CompositeDisposable
 * that collects their subscriptions. The lifecycle hooks are empty, so a subclass overrides only
 * the ones it needs.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the room's view models: the session context and the subscriptions to drop when the
 * model ends.
 */
public class LPBaseViewModel {

    private LPSDKContext sdkContext;
    protected CompositeDisposable compositeDisposable;

    public LPBaseViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        this.compositeDisposable = new CompositeDisposable();
    }

    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    /**
     * Called once the room is entered.
     */
    public void onRoomLaunchSuccess() {
    }

    /**
     * Called after the launch listener heard of the entered room.
     */
    public void onPostRoomLaunchSuccess() {
    }

    /**
     * Called when the room is left or reconnects; the model may be started again afterwards.
     */
    public void onDestroy() {
    }

    /**
     * Ends the model: its subscriptions are dropped for good.
     */
    public void destroy() {
        // A disposed CompositeDisposable also disposes anything added to it later, so after
        // destroy the model cannot subscribe again; onDestroy overrides that must allow a restart,
        // like LPDebugViewModel's, call clear, which keeps the container usable.
        compositeDisposable.dispose();
    }
}
