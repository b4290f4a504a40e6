/*
 * Popup window that, each time the inherited color selection reports it is set up, subscribes to
 * the router's draw-color-all-change subject for String values. It releases that subscription in
 * onDestroy.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import io.reactivex.disposables.Disposable;

public abstract class BasePopupWindow extends BaseAutoArrangePopupWindow implements LifecycleObserver {

    /**
     * Stays null when the one-argument constructor is used.
     */
    protected IRouter iRouter;

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;
    }

    private Disposable disposableOfColorAllChange;

    @Override
    protected boolean initColorsSelect() {
        boolean self = super.initColorsSelect();
        if (self) {
            // Disposes any earlier subscription so that repeated setups leave only one live
            // listener.
            if (disposableOfColorAllChange != null) {
                disposableOfColorAllChange.dispose();
            }
            // Reads iRouter, so a window built without a router must not reach this branch.
            disposableOfColorAllChange = iRouter.getSubjectByKey(EventKey.DrawColorAllChange)
                    .ofType(String.class)
                    .subscribe(this::handleColorAllChangeRst);
        }
        return self;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposableOfColorAllChange != null) {
            disposableOfColorAllChange.dispose();
            // Cleared after disposal so that a later setup does not dispose it twice.
            disposableOfColorAllChange = null;
        }
    }

}
