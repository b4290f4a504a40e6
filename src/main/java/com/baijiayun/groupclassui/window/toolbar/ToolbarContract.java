/*
 * Pairs a toolbar view with a presenter that receives its mode choices; the presenter, not the
 * view, decides how those choices reach the boards.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.base.BasePresenter;

import java.util.List;

/**
 * The drawing toolbar and its presenter.
 */
public interface ToolbarContract {

    interface ToolbarView {
        /**
         * Takes the base presenter type, so the view can hold any BasePresenter.
         */
        void setPresenter(BasePresenter presenter);
    }

    interface ToolbarPresenter extends BasePresenter {
        /**
         * Selecting and moving shapes instead of drawing.
         */
        void selectMode(boolean enable);

        /**
         * Free-hand drawing: the DrawLineMode first, then the tool's view (a third element marks a
         * hardware key).
         */
        void lineDrawMode(List<Object> params);
    }
}
