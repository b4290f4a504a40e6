/*
 * Builds a new UpdateBuilder on every call, sets the given check callback on it and starts the
 * check; nothing is kept between calls.
 */
package com.nj.baijiayun.module_public.helper.update;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.e.c_2;

/**
 * Checks the update service for a newer version; the callback hears the outcome.
 */
public class UpdateHelper {

    public static void checkUpdate(c_2 callback) {
        UpdateBuilder.create().setCheckCallback(callback).check();
    }
}
