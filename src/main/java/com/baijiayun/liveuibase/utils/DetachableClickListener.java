/*
 * Breaks the link from a dialog to its show listener. The dialog is given this wrapper, and the
 * wrapper forwards onShow to the delegate. Once clearOnDetach has hooked the dialog's decor view,
 * detaching the window sets the delegate to null, and later shows forward nothing. clearOnDetach
 * only hooks anything when the dialog already has a window.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * Wraps a dialog's show listener so that it can be dropped when the dialog's window detaches;
 * the dialog then no longer holds what the listener refers to.
 */
public final class DetachableClickListener implements DialogInterface.OnShowListener {

    private DialogInterface.OnShowListener delegate;

    private DetachableClickListener(DialogInterface.OnShowListener delegate) {
        this.delegate = delegate;
    }

    public static DetachableClickListener wrap(DialogInterface.OnShowListener delegate) {
        return new DetachableClickListener(delegate);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // After detach the delegate is null, so a later show does nothing.
        if (delegate != null) {
            delegate.onShow(dialog);
        }
    }

    public void clearOnDetach(Dialog dialog) {
        // Without a window there is no decor view to watch, and the delegate is then never
        // cleared.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        // Only the delegate is dropped; this attach listener itself stays
                        // registered on the view tree observer.
                        delegate = null;
                    }
                });
    }
}
