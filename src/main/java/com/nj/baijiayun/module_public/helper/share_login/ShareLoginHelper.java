/*
 * Picks the platform's app package and display name, asks the package manager for that package,
 * and always answers through the callback with a null OauthInfo and isSuccess false; only the
 * message changes with whether the package was found.
 */
package com.nj.baijiayun.module_public.helper.share_login;

import android.content.pm.PackageManager;

import com.nj.baijiayun.basic.utils.ContextHolder;
import com.nj.baijiayun.module_common.constant.SharePlatform;

/**
 * Sign-in through WeChat or QQ. Their SDKs are not part of this build, so an authorization only
 * gets as far as finding the platform's app: without it the callback hears that it is missing,
 * with it that the sign-in is not available.
 */
public class ShareLoginHelper {
    private static final ShareLoginHelper INSTANCE = new ShareLoginHelper();

    public interface AuthorizeCallback {
        void onResult(OauthInfo info, boolean isSuccess, String error);
    }

    /**
     * What the platform returns for the user, as its JSON text.
     */
    public static class OauthInfo {
        private final String originData;

        public OauthInfo(String originData) {
            this.originData = originData;
        }

        public String getOriginData() {
            return originData;
        }
    }

    public static ShareLoginHelper getInstance() {
        return INSTANCE;
    }

    public void authorize(SharePlatform platform, AuthorizeCallback callback) {
        // Any platform other than WX is treated as QQ, for the package and the name alike.
        String appPackage = platform == SharePlatform.WX ? "com.tencent.mm" : "com.tencent.mobileqq";
        String appName = platform == SharePlatform.WX ? "微信" : "QQ";
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is how
            // the two messages are told apart; the callback runs at once on the caller's thread.
            ContextHolder.getContext().getPackageManager().getPackageInfo(appPackage, 0);
            callback.onResult(null, false, appName + "登录不可用");
        } catch (PackageManager.NameNotFoundException e) {
            callback.onResult(null, false, "请先安装" + appName);
        }
    }
}
