/*
 * A MaterialDialog builder whose constructor sets the positive button colour to the colour the
 * theme config holds for base_theme_dialog_positive_text_color; everything else is the plain
 * builder.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A MaterialDialog builder whose positive button takes the live theme's product colour.
 */
public class ThemeMaterialDialogBuilder extends MaterialDialog.Builder {

    public ThemeMaterialDialogBuilder(Context context) {
        super(context);
        positiveColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
    }
}
