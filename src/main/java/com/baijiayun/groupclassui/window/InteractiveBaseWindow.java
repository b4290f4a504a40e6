/*
 * Base for windows that follow the room's active state, reported through a RouterListener context.
 * The constructor registers the window with that context, and an attach listener marks the view
 * ready. Status changes that arrive before attachment are replayed once the view attaches.
 * Detaching the view unregisters the window. When the room goes inactive, or the window is
 * destroyed, the presenter attached with setBasePresenter is destroyed. The router comes from the
 * context in doOnCreateView, and admin checks, foreground rights and presenter setup depend on it.
 */
package com.baijiayun.groupclassui.window;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.ILayer;

public abstract class InteractiveBaseWindow extends BaseWindow implements IRoomStatusListener {

    /**
     * Set when the view attaches and cleared in onDestroy; until it is set, status changes are
     * deferred.
     */
    protected boolean isWindowInit;
    private View.OnAttachStateChangeListener onAttachStateChangeListener;
    /**
     * Marks that a status change arrived before attachment and must be replayed on attach.
     */
    private boolean laterCallback;
    protected final String[] pushStreamPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    public IRouter iRouter;
    private boolean isRoomActive;

    @UiThread
    public InteractiveBaseWindow(Context context) {
        super(context);
        if (context instanceof RouterListener) {
            RouterListener routerListener = ((RouterListener) context);
            routerListener.addRoomStatusListener(this);
        }
        onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                isWindowInit = true;
                if (laterCallback) {
                    onRoomStatusChange(isRoomActive);
                    laterCallback = false;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                //视图移除后注销房间状态监听
                if (context instanceof RouterListener) {
                    RouterListener routerListener = ((RouterListener) context);
                    routerListener.removeRoomStatusListener(InteractiveBaseWindow.this);
                }
            }
        };

        // Uses view in the constructor, so the superclass constructor must already have created
        // it.
        view.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    @Override
    protected boolean canBringToForeground() {
        // Only teachers or assistants, in the class or a group, may bring windows to the front.
        return isAdmin();
    }

    @Override
    protected void doOnCreateView(Context context) {
        super.doOnCreateView(context);
        if (context instanceof RouterListener) {
            RouterListener routerListener = ((RouterListener) context);
            iRouter = routerListener.getRouter();
        }
    }

    protected boolean hasPermissions(String[] permissions) {
        boolean hasPermission = true;
        // Stops at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(view.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }

    @Override
    protected boolean isAdmin() {
        // Without a router, the window is never treated as admin.
        return iRouter != null && (iRouter.getLiveRoom().isTeacherOrAssistant() || iRouter.getLiveRoom().isGroupTeacherOrAssistant());
    }

    @Override
    public void moveTo(ILayer w) {
        super.moveTo(w);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
        if (view != null) {
            // Removing the listener stops a later attach from replaying a status change after
            // destroy.
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
        isWindowInit = false;
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        // While attached, an inactive room drops subscriptions at once. An active room only
        // updates the stored state.
        if (isWindowInit) {
            if (!isActive) {
                unSubscribe();
            }
        } else {//视图附加前先记下，附加后再回调
            laterCallback = true;
        }
        // Stored in either case so that the replay on attach uses the latest value.
        this.isRoomActive = isActive;
        // Returning false tells the caller that the change was deferred.
        return isWindowInit;
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        // The view's context must be an Activity, or the cast throws.
        ActivityCompat.requestPermissions((Activity) view.getContext(), permissions, requestCode);
    }

    protected BasePresenter basePresenter;

    protected void setBasePresenter(BasePresenter basePresenter) {
        this.basePresenter = basePresenter;
        // The router is handed over before subscribe so that the presenter can use it from the
        // start; the argument must not be null.
        basePresenter.setRouter(iRouter);
        this.basePresenter.subscribe();
    }

    @Override
    protected void unSubscribe() {
        super.unSubscribe();
        if (basePresenter != null) {
            // Destroyed and cleared so that onDestroy or a later unSubscribe does not destroy it
            // again.
            basePresenter.destroy();
            basePresenter = null;
        }
    }

    @Override
    public void moveTo(int rate, int x, int y) {
        super.moveTo(rate, x, y);
    }

    public String getId() {
        return "";
    }
}
