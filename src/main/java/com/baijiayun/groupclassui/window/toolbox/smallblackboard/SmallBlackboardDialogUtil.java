/*
 * Static helpers for the small blackboard windows: a confirm dialog and a tip popup. The tip
 * closes when tapped or after a delay. The delayed version closes by clicking its own content
 * view, so both ways of closing share one listener.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.groupclassui.R;

/**
 * The confirm dialog of the small blackboard windows.
 */
public class SmallBlackboardDialogUtil {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private SmallBlackboardDialogUtil() {
    }

    /**
     * Asks the question over the screen that holds view; the confirm button closes the dialog and
     * then runs onConfirm with itself, the cancel button only closes it.
     */
    public static void showDialog(View view, String message, View.OnClickListener onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setNegativeButton(R.string.bjysc_cancel, null)
                .setPositiveButton(R.string.bjysc_confirm, null)
                .create();
        // getButton returns the button only once the dialog is shown, so the click handler is set
        // in the show listener. That handler replaces the builder's default handling, which is why
        // dismiss is called by hand before onConfirm.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmView -> {
            dialog.dismiss();
            onConfirm.onClick(confirmView);
        }));
        dialog.show();
    }

    /**
     * A tip over the middle of the window's view; returns the tip's view (its text in
     * lp_sbb_tip_content_tv), which goes away when tapped.
     */
    public static View showTips(View view, String tips) {
        View content = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_sbb_tip, null);
        ((TextView) content.findViewById(R.id.lp_sbb_tip_content_tv)).setText(tips);
        // The sizes given here are replaced at once by wrap-content width and height.
        PopupWindow popupWindow = new PopupWindow(content, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(v -> popupWindow.dismiss());
        // Without a window token the anchor is not attached, so the tip is not shown, but its view
        // is still returned.
        if (view.getWindowToken() != null) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        return content;
    }

    /**
     * The tip, gone by itself after the given seconds (the window's callers pass 1 or 3).
     */
    public static View showTips(View view, String tips, int seconds) {
        View content = showTips(view, tips);
        // The click runs the content's dismiss listener; for example, 3 seconds becomes a 3000 ms
        // delay.
        content.postDelayed(content::performClick, seconds * 1000L);
        return content;
    }
}
