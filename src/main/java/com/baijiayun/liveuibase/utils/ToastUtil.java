/*
 * Builds a short toast centred on the screen. Its view is the live UI's toast layout, holding the
 * given text over the common bordered window background. Calls go in order: setText, then create,
 * then show on the returned toast. create reads the text only once.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.liveuibase.R;

/**
 * A centred toast in the live UI's own toast layout: {@code new ToastUtil(ctx).setText(s).create().show()}.
 */
public class ToastUtil {

    private final Context context;
    private CharSequence text;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public ToastUtil setText(CharSequence text) {
        this.text = text;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Toast create() {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_common_toast_layout, null);
        ((TextView) view.findViewById(R.id.base_common_toast_text)).setText(text);
        view.findViewById(R.id.base_common_toast_main_container)
                .setBackground(ThemeDataUtil.getCommonWindowBgWithBorder(context));
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
