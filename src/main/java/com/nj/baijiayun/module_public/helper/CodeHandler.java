package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.basic.utils.ToastUtils;

/**
 * A scanned code: an address or a route is opened, anything else is shown.
 */
public class CodeHandler {

    public static void handle(String code) {
        if (code == null) {
            return;
        }
        if (code.startsWith("http://") || code.startsWith("https://") || code.startsWith("/")) {
            JumpHelper.openUrl(code);
        } else {
            ToastUtils.showText(code);
        }
    }
}
