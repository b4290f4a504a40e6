/*
 * Adds end-aligned icon buttons to a toolbar built in code.
 */
package com.nj.baijiayun.module_common.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

public class ToolBarHelper {

    /**
     * Adds a clickable icon at the toolbar's end.
     */
    public static void addRightImage(Toolbar toolbar, int resId, View.OnClickListener listener) {
        ImageView imageView = new ImageView(toolbar.getContext());
        imageView.setImageResource(resId);
        imageView.setOnClickListener(listener);
        // 12 dp converted to pixels, e.g. 36 px on a density-3 screen; the padding enlarges the
        // touch area around the icon.
        int padding = (int) (12 * toolbar.getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        // Each call adds another view, so calling it twice gives two icons.
        toolbar.addView(imageView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
