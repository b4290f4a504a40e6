/*
 * Builds a dialog from a view-binding layout: the title moves to the top, the subtitle stays
 * hidden until it is given text, and both buttons get theme colours. The setters return the dialog
 * so calls can be chained. Each button runs its listener, if any, and then always dismisses the
 * dialog. onCreate sets a window with no title and a transparent background, so the layout's own
 * themed background forms the visible shape.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.UibaseSimpleTipsDialogBinding;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A message with a subtitle and two buttons. A button calls its listener, then closes the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * How the buttons look: Double_Blue is two buttons, the positive one in the product colour.
     */
    public enum ChoiceMode {
        Double_Blue
    }

    private final UibaseSimpleTipsDialogBinding binding;

    public CommonDialog(@NonNull Context context, ChoiceMode choiceMode) {
        super(context);
        binding = UibaseSimpleTipsDialogBinding.inflate(LayoutInflater.from(context));
        // The title leads, above the subtitle and the buttons.
        binding.getRoot().removeView(binding.simpleTipsTitle);
        // Re-added at index 0 of the root, above every other child whatever its place in the
        // layout file.
        binding.getRoot().addView(binding.simpleTipsTitle, 0);
        binding.getRoot().setBackground(ThemeDataUtil.getCommonWindowBg(context));
        // Hidden until setSubtitleDisplayText gives it text, so a dialog with only a title has no
        // empty gap.
        binding.simpleTipsContent.setVisibility(View.GONE);
        binding.simpleTipsDialogPositive.setTextColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        binding.simpleTipsDialogNegative.setTextColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content is set, because window features cannot be requested once
        // content exists; this is why it precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            // The window's own background is made transparent so only the root's themed background
            // shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public CommonDialog setMainDisplayText(String text) {
        binding.simpleTipsTitle.setText(text);
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String text) {
        binding.simpleTipsContent.setText(text);
        // A null or empty subtitle hides the line again, so the same dialog can drop a subtitle it
        // once had.
        binding.simpleTipsContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        binding.simpleTipsDialogPositive.setText(text);
        // A button works only after its setter is called; a null listener still leaves it closing
        // the dialog.
        binding.simpleTipsDialogPositive.setOnClickListener(v -> onButton(listener, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        binding.simpleTipsDialogNegative.setText(text);
        binding.simpleTipsDialogNegative.setOnClickListener(v -> onButton(listener, DialogInterface.BUTTON_NEGATIVE));
        return this;
    }

    private void onButton(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        // Dismisses after the listener, so the listener still sees the dialog open and cannot keep
        // it open.
        dismiss();
    }
}
