/*
 * Pushes share settings from ConfigStore into CommonShareDialog, then refreshes the
 * share-availability data and pushes the settings again. It applies them once before the request,
 * so the dialog has values right away. It applies them a second time after a successful response
 * stores the new availability, or after a failure, leaving the earlier values in place.
 */
package com.nj.baijiayun.module_public.helper.config.task;

import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;
import com.nj.baijiayun.module_public.helper.RetryOnError;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

import io.reactivex.schedulers.Schedulers;

public class ShareConfigTask extends ConfigTask {


    /**
     * Copies the share channels and share setting currently held by ConfigStore into
     * CommonShareDialog's static settings.
     */
    private void applyShareConfig(){
        AppLogger.log("setShareConfig");
        /*配置分享*/
        CommonShareDialog.setShareChannels(ConfigStore.getInstance().getShareChannels());
        CommonShareDialog.setShareSetting(ConfigStore.getInstance().getShareSetting());
    }

    @Override
    public void run() {

        // Applied before the request so the dialog uses whatever ConfigStore already holds while
        // the request runs.
        applyShareConfig();
        // Retries through RetryOnError and runs on the io scheduler with no observeOn,
        // so the callbacks do not run on the main thread.
        ConfigStore.getInstance().getPublicService().getShareAvailable()
                .retryWhen(new RetryOnError())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<ApiResponse<PublicShareAvaiableBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<PublicShareAvaiableBean> baseResponse) {
                        ConfigStore.getInstance().setShareAvailable(baseResponse.getData());
                        // Re-applied after storing so the dialog reads ConfigStore after the
                        // availability update.
                        applyShareConfig();
                    }

                    @Override
                    public void onNext(ApiResponse<PublicShareAvaiableBean> baseResponse) {
                        // A response with isSuccess() false neither stores data nor re-applies, so
                        // the values from the first apply stay in place.
                        if (baseResponse.isSuccess()) {
                            onSuccess(baseResponse);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the stored values are applied again, without any new
                        // availability data.
                        applyShareConfig();
                    }

                    @Override
                    public void onFinish() {

                    }
                });


    }


}
