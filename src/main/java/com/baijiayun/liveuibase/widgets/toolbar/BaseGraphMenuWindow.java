/*
 * Holds only the nested model a graph menu passes on when a shape is chosen. The enclosing class
 * has no state or methods of its own.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.graphics.drawable.Drawable;

import com.baijiayun.livecore.context.LPConstants;

/**
 * The graph menu of a drawing toolbar: the shape chosen there, with the icons the toolbar's graph
 * button takes for it.
 */
public class BaseGraphMenuWindow {

    /**
     * A shape chosen in the graph menu; initDrawable marks a choice restored rather than made.
     */
    public static class OnShapeChangeModel {
        /**
         * Shape type and both icons are fixed at construction; only the initDrawable flag can
         * change afterward.
         */
        private final LPConstants.ShapeType shapeType;
        private final Drawable normalDrawable;
        private final Drawable selectDrawable;
        private boolean initDrawable;

        public OnShapeChangeModel(LPConstants.ShapeType shapeType, Drawable normalDrawable, Drawable selectDrawable) {
            this.shapeType = shapeType;
            this.normalDrawable = normalDrawable;
            this.selectDrawable = selectDrawable;
        }

        public LPConstants.ShapeType getShapeType() {
            return shapeType;
        }

        public Drawable getNormalDrawable() {
            return normalDrawable;
        }

        public Drawable getSelectDrawable() {
            return selectDrawable;
        }

        public boolean isInitDrawable() {
            return initDrawable;
        }

        /**
         * The constructor leaves this false, so a new model counts as a user choice until it is
         * called with true.
         */
        public void setInitDrawable(boolean initDrawable) {
            this.initDrawable = initDrawable;
        }
    }
}
