package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.groupclassui.R;

/**
 * The confirm dialog of the small blackboard windows.
 */
public class SmallBlackboardDialogUtil {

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
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmView -> {
            dialog.dismiss();
            onConfirm.onClick(confirmView);
        }));
        dialog.show();
    }
}
