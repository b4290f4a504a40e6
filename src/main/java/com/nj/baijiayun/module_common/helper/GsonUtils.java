/*
 * One shared default Gson instance for the whole process.
 */
package com.nj.baijiayun.module_common.helper;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
