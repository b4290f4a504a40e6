/*
 * Stores the signed-in user as one Gson JSON string: login, updateUserInfo and saveUserInfo all
 * write the same key, isLogin only checks that the key exists, getUserInfo parses it back, and
 * logout removes it.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.nj.baijiayun.basic.utils.ContextHolder;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.bean.UserInfoBean;

/**
 * The signed-in user, kept in the "user_info" preferences; none means signed out.
 */
public class UserHelper {
    private static final UserHelper INSTANCE = new UserHelper();
    private static final String KEY_USER = "user";

    public static UserHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are fetched again through ContextHolder on every call, so this object holds
     * no state of its own.
     */
    private SharedPreferences sp() {
        return ContextHolder.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return sp().contains(KEY_USER);
    }

    public void login(UserInfoBean user) {
        saveUserInfo(user);
    }

    public void updateUserInfo(UserInfoBean user) {
        saveUserInfo(user);
    }

    public void saveUserInfo(UserInfoBean user) {
        // apply writes to disk in the background, but the in-memory value is visible to isLogin
        // and getUserInfo at once.
        sp().edit().putString(KEY_USER, GsonUtils.getGson().toJson(user)).apply();
    }

    public UserInfoBean getUserInfo() {
        String json = sp().getString(KEY_USER, null);
        return json == null ? null : GsonUtils.getGson().fromJson(json, UserInfoBean.class);
    }

    public void logout() {
        sp().edit().remove(KEY_USER).apply();
    }
}
