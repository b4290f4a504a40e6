/*
 * Immutable pair of the tool the colour belongs to and the colour value, both fixed when it is
 * built.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * A colour picked for one drawing tool.
 */
public class ColorSelectData {

    private final BaseUIConstant.SelectSrc selectSrc;
    private final int selectColor;

    public ColorSelectData(BaseUIConstant.SelectSrc selectSrc, int selectColor) {
        this.selectSrc = selectSrc;
        this.selectColor = selectColor;
    }

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public int getSelectColor() {
        return selectColor;
    }
}
