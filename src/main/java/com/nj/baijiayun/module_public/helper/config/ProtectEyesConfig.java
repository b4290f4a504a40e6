/*
 * Reads and writes the eye-protection flag through SpUtils, in the store "simple_config" under the
 * key "protect_eyes", using the application instance as context. isOpen() returns false until
 * setOpen() has been called.
 */
package com.nj.baijiayun.module_public.helper.config;

import com.nj.baijiayun.basic.utils.SpUtils;
import com.nj.baijiayun.module_public.BaseApp;

public class ProtectEyesConfig {

    public static boolean isOpen() {
        return SpUtils.getBoolean(com.nj.baijiayun.module_public.BaseApp.getInstance(),"simple_config","protect_eyes",false);
    }

    public static void setOpen(boolean isProtectEyes) {
        SpUtils.putBoolean(BaseApp.getInstance(),"simple_config","protect_eyes", isProtectEyes);
    }
}
