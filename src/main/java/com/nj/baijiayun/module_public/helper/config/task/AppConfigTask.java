/*
 * Fetches several config groups in one request and spreads the result across shared singletons.
 * run() joins the group keys, tells the callback the request has started, then subscribes. On a
 * successful response it hands the app config to the callback, attaches point info to it and
 * stores the app, other, web and common settings and the cs link in ConfigStore. It also passes
 * the course setting's recorded event to CourseManager. A response that reports failure goes down
 * the same path as a network error and reaches the callback's onError.
 */
package com.nj.baijiayun.module_public.helper.config.task;

import android.util.Log;

import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_public.api.ApiService;
import com.nj.baijiayun.module_public.bean.PublicAppConfigBean;
import com.nj.baijiayun.module_public.bean.PublicPointInfo;
import com.nj.baijiayun.module_public.bean.response.PublicAppConfigResponse;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;
import com.nj.baijiayun.module_public.manager.CourseManager;

public class AppConfigTask extends ConfigTask {
    /**
     * Sent as one comma-separated value, so the order here is the order in the request.
     */
    private static final String[] CONFIG_KEYS = {"common_setting", "system_webConfig","project_common_setting","other_setting","point_info","course_setting","app_message_notice"};

    @Override
    public void run() {
        // Builds "common_setting,system_webConfig,...,app_message_notice", with a comma between
        // names and none at the end.
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < CONFIG_KEYS.length; i++) {
            key.append(CONFIG_KEYS[i]);
            if (i != CONFIG_KEYS.length - 1) {
                key.append(",");
            }
        }
        // onStart is called on the caller's thread before the request is sent.
        if (getCallback() != null) {
            getCallback().onStart();
        }
        // substring(0) returns the whole joined string unchanged.
        ApiService.getService().getAppConfig(key.toString().substring(0))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<PublicAppConfigResponse>() {
                    @Override
                    public void onSuccess(PublicAppConfigResponse baseResponse) {
                        PublicAppConfigBean response = baseResponse.getData();
                        // The callback receives the bean before point info is set on it and before
                        // ConfigStore is updated, so code in onSuccess that reads ConfigStore
                        // still sees the old values.
                        if (getCallback() != null) {
                            getCallback().onSuccess(response.getAppConfigBean());
                        }
                        PublicPointInfo pointInfo = response.getPublicPointInfo();
                        response.getAppConfigBean().setPointInfo(pointInfo);
                        ConfigStore.getInstance().setAppConfig(response.getAppConfigBean());
                        ConfigStore.getInstance().setOtherSetting(response.getOtherSettingBean());
                        ConfigStore.getInstance().setSystemWebConfig(response.getSystemWebConfigBean());
                        // The common setting is kept as a JSON string, while its cs link is stored
                        // separately below.
                        String commonSetting = GsonUtils.getGson().toJson(response.getCommonSettingBean());
                        ConfigStore.getInstance().setCommonSetting(commonSetting);
                        ConfigStore.getInstance().setCsLink(response.getCommonSettingBean().getCsLink());
                        CourseManager.getInstance().setRecordedEvent(response.getPublicCourseSetting().getRecordedEvent());
                    }

                    @Override
                    public void onNext(PublicAppConfigResponse response) {
                        // Routes responses whose isSuccess() is false into onFailure, so the
                        // callback still gets onError for them.
                        if (response.isSuccess()) {
                            onSuccess(response);
                        } else {
                            onFailure(new Exception("app config request not successful"));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.d("TAG","getAppConfigFail"+e.getMessage());
                        if (getCallback() != null) {
                            getCallback().onError(e);
                        }
                    }
                });

    }
}
