/*
 * Each toolbar action becomes a value pushed to a router subject keyed by EventKey. Before
 * setRouter runs and after destroy, actions are dropped without notice.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;

import java.util.List;

/**
 * Turns the toolbar's tool choices into router events that the boards' shared paint follows.
 */
public class ToolbarPresenter implements ToolbarContract.ToolbarPresenter {

    private final ToolbarContract.ToolbarView view;
    /**
     * Null before setRouter and after destroy, which is why every action checks it first.
     */
    private IRouter router;

    public ToolbarPresenter(ToolbarContract.ToolbarView view) {
        this.view = view;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void destroy() {
        router = null;
    }

    @Override
    public void selectMode(boolean enable) {
        if (router != null) {
            router.getSubjectByKey(EventKey.SelectModeEnable).onNext(enable);
        }
    }

    @Override
    public void lineDrawMode(List<Object> params) {
        // Empty params, or a first element of another type, send nothing. Only the DrawLineMode
        // itself is forwarded, never the view or the key marker.
        if (router != null && !params.isEmpty() && params.get(0) instanceof DrawLineMode) {
            router.getSubjectByKey(EventKey.DrawLineModeEnable).onNext(params.get(0));
        }
    }
}
