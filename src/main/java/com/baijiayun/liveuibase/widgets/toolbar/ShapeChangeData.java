/*
 * Immutable record of a tool change that a toolbar hands on. All three values are fixed at
 * construction and only read through getters.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * A change of the drawing tool: which tool, the courseware edit mode and the shape to draw (null
 * when the mode draws no shape).
 */
public class ShapeChangeData {

    private final BaseUIConstant.SelectSrc selectSrc;
    private final LPConstants.PPTEditMode pptEditMode;
    /**
     * May be null, so readers must check it before use.
     */
    private final LPConstants.ShapeType shapeType;

    public ShapeChangeData(BaseUIConstant.SelectSrc selectSrc, LPConstants.PPTEditMode pptEditMode, LPConstants.ShapeType shapeType) {
        this.selectSrc = selectSrc;
        this.pptEditMode = pptEditMode;
        this.shapeType = shapeType;
    }

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public LPConstants.PPTEditMode getPptEditMode() {
        return pptEditMode;
    }

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }
}
