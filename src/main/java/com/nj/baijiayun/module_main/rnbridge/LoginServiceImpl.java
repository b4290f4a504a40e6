/*
 * Handles login for React Native and is registered at /rn/login. WeChat or QQ login authorizes
 * through ShareLoginHelper. The origin JSON is tagged with an oauthType and passed to the callback
 * set by setLoginCallback. The remaining methods convert user info with Gson and log in, update,
 * save, read or log out the user through UserHelper. setLoginCallback must be called before a
 * login result arrives, because getCallback returns the field unchecked.
 */
package com.nj.baijiayun.module_main.rnbridge;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.google.gson.Gson;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.constant.SharePlatform;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserHelper;
import com.nj.baijiayun.module_public.helper.share_login.ShareLoginHelper;
import com.nj.baijiayun.rn_interface.services.ILoginService;

@Route(path = "/rn/login")
public class LoginServiceImpl implements ILoginService {

    private ILoginService.LoginCallback callback;

    @Override
    public void loginByWechat() {
        // For WeChat a failure shows a toast and is passed to the login callback.
        ShareLoginHelper.getInstance().authorize(SharePlatform.WX, (bean, isSuccess, error) -> {
            if (bean == null) {
                ToastUtils.showText(error);
                // A null bean counts as failure whatever isSuccess says.
                getCallback().onFailure(error);
            } else {
                getCallback().onSuccess(injectOauthType("wechat", bean.getOriginData()));
            }
        });
    }

    public String injectOauthType(String oauthType, String originalJson) {
        // String.replace inserts the field after every "{". For example, {"openid":"x"} with
        // "wechat" becomes {"oauthType":"wechat","openid":"x"}.
        return originalJson.replace("{", "{\"oauthType\":\"" + oauthType + "\",");
    }

    @Override
    public void logout() {
        UserHelper.getInstance().logout();
    }

    @Override
    public void syncUserInfo(String userInfoJson) {
        UserInfoBean bean = new Gson().fromJson(userInfoJson, UserInfoBean.class);
        // With no logged-in user the bean logs in; otherwise it updates the existing user info.
        if (!UserHelper.getInstance().isLogin()) {
            UserHelper.getInstance().login(bean);
        } else {
            UserHelper.getInstance().updateUserInfo(bean);
        }
    }

    @Override
    public void saveUserInfo(String userInfoJson) {
        UserHelper.getInstance().saveUserInfo(new Gson().fromJson(userInfoJson, UserInfoBean.class));
    }

    @Override
    public void loginByQQ() {
        ShareLoginHelper.getInstance().authorize(SharePlatform.QQ, (openInfo, isSuccess, error) -> {
            if (openInfo == null) {
                // For QQ a failure goes to the callback without a toast.
                getCallback().onFailure(error);
            } else {
                getCallback().onSuccess(injectOauthType("qq", openInfo.getOriginData()));
            }
        });
    }

    @Override
    public void setLoginCallback(ILoginService.LoginCallback callBack) {
        this.callback = callBack;
    }

    public ILoginService.LoginCallback getCallback() {
        return callback;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String getUserInfo() {
        UserInfoBean userInfo = UserHelper.getInstance().getUserInfo();
        // Returns "{}" when no user is stored, so React Native always receives a JSON object.
        if (userInfo == null) return "{}";
        return new Gson().toJson(userInfo);
    }

}
