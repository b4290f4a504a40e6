/*
 * Static helpers for the home screen. Two of them open RN pages through JumpHelper.openPage, one
 * with no params and one with a Bundle of recommendId, showAll and title. The third replaces the
 * stored user with the result of ApiService.getUserInfo.
 */
package com.nj.baijiayun.module_main.util;

import android.os.Bundle;

import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_public.api.ApiService;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.JumpHelper;
import com.nj.baijiayun.module_public.helper.UserHelper;

public class MainHelper {

    /**
     * A home-page entry's router is an RN page name.
     */
    public static void openRouter(String router) {
        JumpHelper.openPage(router, null);
    }

    /**
     * Opens a channel's RN page with its recommendation and title.
     */
    public static void openChannel(String route, int recommendId, boolean showAll, String title) {
        Bundle params = new Bundle();
        params.putInt("recommendId", recommendId);
        params.putBoolean("showAll", showAll);
        params.putString("title", title);
        JumpHelper.openPage(route, params);
    }

    /**
     * Refreshes the signed-in user's data from the server.
     */
    public static void refreshRemoteData() {
        // When no user is signed in, no user request is made.
        if (!UserHelper.getInstance().isLogin()) {
            return;
        }
        ApiService.getService().getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<UserInfoBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<UserInfoBean> response) {
                        // The stored user is replaced only when the response reports success and
                        // carries data; otherwise the stored user is left as it was.
                        if (response.isSuccess() && response.getData() != null) {
                            UserHelper.getInstance().updateUserInfo(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }
}
