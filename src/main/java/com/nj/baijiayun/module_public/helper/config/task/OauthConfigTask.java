/*
 * Fetches the OAuth config with retries and stores the data in ConfigStore. Only responses that
 * report success reach storage; other responses and errors are dropped without notice, and the
 * task's callback is never used.
 */
package com.nj.baijiayun.module_public.helper.config.task;

import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_public.api.ApiService;
import com.nj.baijiayun.module_public.bean.PublicOauthBean;
import com.nj.baijiayun.module_public.helper.RetryOnError;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

import io.reactivex.schedulers.Schedulers;

public class OauthConfigTask extends ConfigTask {

    @Override
    public void run() {
        // Retries through RetryOnError and runs on the io scheduler with no observeOn,
        // so the callbacks are not moved to the main thread.
        ApiService.getService().getOauthConfig().retryWhen(new RetryOnError())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<ApiResponse<PublicOauthBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<PublicOauthBean> baseResponse) {
                        // The stored value is whatever getData() returns, so a successful response
                        // with empty data still replaces the current config.
                        ConfigStore.getInstance().setOauthConfig(baseResponse.getData());
                    }

                    @Override
                    public void onNext(ApiResponse<PublicOauthBean> publicOauthBeanApiResponse) {
                        // Responses with isSuccess() false are ignored, so ConfigStore keeps its
                        // earlier OAuth config.
                        if (publicOauthBeanApiResponse.isSuccess()) {
                            onSuccess(publicOauthBeanApiResponse);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });


    }


}
