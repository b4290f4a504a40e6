/*
 * An ARouter provider; the WeChat and QQ sign-ins return nothing, so they report through the
 * LoginCallback set with setLoginCallback, as JSON on success or an error text on failure.
 */
package com.nj.baijiayun.rn_interface.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The signed-in user, kept by the app for the RN pages.
 */
public interface ILoginService extends IProvider {

    void loginByWechat();

    void loginByQQ();

    void logout();

    void syncUserInfo(String userInfoJson);

    void saveUserInfo(String userInfoJson);

    String getUserInfo();

    void setLoginCallback(LoginCallback callback);

    interface LoginCallback {
        void onSuccess(String json);

        void onFailure(String error);
    }
}
