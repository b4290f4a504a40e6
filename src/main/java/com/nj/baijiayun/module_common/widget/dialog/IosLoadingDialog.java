/*
 * A blocking progress dialog built in code, whose message can be changed while it shows.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A loading dialog: a spinner over a message.
 */
public class IosLoadingDialog extends AppCompatDialog {
    private final TextView messageView;

    public IosLoadingDialog(Context context) {
        super(context);
        // 24 dp converted to pixels, e.g. 72 px at density 3.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        root.addView(messageView);
        setContentView(root);
        // Not cancelable, so a back press does not close it; the code that shows it must dismiss
        // it.
        setCancelable(false);
    }

    public void setMessage(String message) {
        // Before this is called, the message text is empty.
        messageView.setText(message);
    }
}
