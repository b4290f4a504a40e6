/*
 * Base class for config loaders. run() starts a subclass's work, and requestConfig() fetches one
 * config group by key, passing the data to the onSuccess hook and the failure's cause to the
 * onFail hook. The callback is held here for subclasses that report progress to it.
 */
package com.nj.baijiayun.module_public.helper.config.task;

import android.annotation.SuppressLint;

import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_public.api.ApiService;
import com.nj.baijiayun.module_public.helper.config.ConfigCallback;

public abstract class ConfigTask {

    /**
     * Raw-typed and null until setCallback is called; subclasses check for null before each use.
     */
    private ConfigCallback callback;

    public abstract void run();

    public ConfigCallback getCallback() {
        return callback;
    }

    /**
     * The disposable returned by subscribe is dropped, hence the lint suppression; the request
     * cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    public void requestConfig(final String key) {
        ApiService.getService().getConfig(key)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> baseResponse) {
                        ConfigTask.this.onSuccess(baseResponse.getData());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Only the cause is passed on, so onFail receives null when the exception
                        // has none.
                        onFail(e.getCause());
                    }
                });
    }

    /**
     * Default hooks do nothing, so a subclass overrides only the outcomes it handles.
     */
    protected void onSuccess(Object jsonObject) {
    }

    protected void onFail(Throwable error) {
    }

    /**
     * The type parameter only checks the argument at the call site; the field keeps it raw.
     */
    public <T> void setCallback(ConfigCallback<T> callback) {
        this.callback = callback;
    }
}
