/*
 * Creates the app's two dialog types for a context; each call returns a new dialog that is not yet
 * shown.
 */
package com.nj.baijiayun.module_common.helper;

import android.content.Context;

import com.nj.baijiayun.module_common.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

public class DialogFactory {

    public static CommonMDDialog createCommonDialog(Context context) {
        return new CommonMDDialog(context);
    }

    public static IosLoadingDialog createLoadingDialog(Context context) {
        // This dialog cannot be cancelled by the user, since IosLoadingDialog sets it so.
        return new IosLoadingDialog(context);
    }
}
