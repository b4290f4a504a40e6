/*
 * Builds the popup from an inflated binding, gives its root the theme's common window background
 * and hands that root to the base class. show always passes -1 as the direction to the base
 * placement. The message text can change at any time after construction.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.liveuibase.databinding.UibaseFileTranslateErrorDesPopWindowBinding;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * Why a courseware file failed to translate, in a popup below (or above) the failure tip.
 */
public class ErrorDesPopupWindow extends BaseAutoArrangePopupWindow {

    private final UibaseFileTranslateErrorDesPopWindowBinding binding;

    public ErrorDesPopupWindow(Context context) {
        super(context);
        setDirectionMode(1);
        binding = UibaseFileTranslateErrorDesPopWindowBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackground(ThemeDataUtil.getCommonWindowBg(context));
        createView(binding.getRoot(), false);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Only the message text view changes; the size and placement set up in the constructor stay as
     * they are.
     */
    public void updateErrorMsg(String errorMsg) {
        binding.baseFileTranslateErrorMsg.setText(errorMsg);
    }

    @Override
    public void show(View anchor) {
        showWithViewOfDirection(anchor, -1);
    }

    @Override
    protected void initViewDataHashMap() {
    }
}
