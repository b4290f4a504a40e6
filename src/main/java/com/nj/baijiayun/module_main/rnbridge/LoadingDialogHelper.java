/*
 * Keeps one loading dialog reference for the React Native bridge. The dialog is shown on the
 * activity the RN root manager reports as current, and the reference is cleared when it is
 * dismissed.
 */
package com.nj.baijiayun.module_main.rnbridge;

import android.annotation.SuppressLint;

import com.nj.baijiayun.module_common.helper.DialogFactory;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiyun.rnroot.RnRootManager;

public class LoadingDialogHelper {

    @SuppressLint("StaticFieldLeak")
    private static IosLoadingDialog loadingDialog;

    public static void showLoading(String message) {

        // Each call creates a new dialog and overwrites the reference, so dismissLoading closes
        // only the most recent one.
        loadingDialog = DialogFactory.createLoadingDialog(RnRootManager.getInstance().getCurrentActivity());
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public static void dismissLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


}
