/*
 * Builds a confirm dialog entirely in code and configures it through chained setters that each
 * return the dialog. The title shows by default and can be hidden. The negative button stays
 * hidden until it gets text. The positive button reads OK until it is relabelled.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's confirm dialog: a title, a message and up to two buttons. The negative button only
 * closes it; the positive one calls its listener, which decides whether to dismiss.
 */
public class CommonMDDialog extends AppCompatDialog {
    private final TextView titleView;
    private final TextView contentView;
    private final Button negativeButton;
    private final Button positiveButton;
    /**
     * While this is null, the positive button just dismisses the dialog.
     */
    private OnPositiveClickListener onPositiveClickListener;

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public CommonMDDialog(Context context) {
        super(context);
        // 16 dp converted to pixels for the screen density, e.g. 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        contentView = new TextView(context);
        contentView.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        // Hidden until setNegativeText is called, so a plain dialog has only the positive button.
        negativeButton.setVisibility(View.GONE);
        negativeButton.setOnClickListener(v -> dismiss());
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        // With a listener set, dismissing is the listener's job: the dialog stays open unless the
        // listener calls dismiss.
        positiveButton.setOnClickListener(v -> {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onPositiveClick();
            } else {
                dismiss();
            }
        });
        // The negative button is added first so the positive one sits at the end of the row.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    public CommonMDDialog setTitleText(String title) {
        titleView.setText(title);
        // Setting text also shows again a title that hideTitle hid.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonMDDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public CommonMDDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public CommonMDDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    /**
     * Takes a string resource id.
     */
    public CommonMDDialog setPositiveText(int resId) {
        positiveButton.setText(resId);
        return this;
    }

    public CommonMDDialog setNegativeText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Passing null restores the default of dismissing on a positive click.
     */
    public CommonMDDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.onPositiveClickListener = listener;
        return this;
    }
}
