/*
 * Loads the app's base configuration at startup and decides whether startup may go on. If a config
 * is already stored, the task completes its callback at once and still refreshes, with up to 2
 * attempts. Otherwise it allows up to 5 attempts and completes only on a successful load. Failed
 * attempts are retried on the main looper with growing delays. When the last attempt fails and no
 * config is stored, the hosting activity is finished.
 */
package com.nj.baijiayun.module_main.helper.disptachTask;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.os.TraceCompat;

import com.nj.baijiayun.basic.network.NetworkStateManager;
import com.nj.baijiayun.basic.network.NetworkUtils;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_main.util.task.BaseTask;
import com.nj.baijiayun.module_main.util.task.TaskCallback;
import com.nj.baijiayun.module_public.bean.AppConfigBean;
import com.nj.baijiayun.module_public.helper.config.ConfigCallback;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

/**
 * desc   : 加载 基本配置 Task
 */

public class ConfigLoadTask extends BaseTask {

    private Activity activity;
    /**
     * Number of requests made so far, counted before each request starts.
     */
    private int retryCount;
    /**
     * Stays at 2 when a stored config exists; startLoading raises it to 5 when none does.
     */
    private int maxRetryCount = 2;
    private TaskCallback callback;
    /**
     * Set only when startLoading found no stored config. In that case onSuccess completes the
     * callback; when a config was stored, the callback was already completed up front.
     */
    private boolean callbackPending = false;
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            requestConfig();
        }
    };

    public ConfigLoadTask(Activity context, TaskCallback callback) {
        this.activity = context;
        this.callback = callback;
    }

    private void requestConfig() {
        // Incremented before the load so onError sees the number of the attempt that just failed.
        retryCount++;
        ConfigStore.getInstance().loadConfig(new ConfigCallback<AppConfigBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {

                if (!ConfigStore.getInstance().hasConfig()) {
                    // Only shown when there is no config to fall back on. The network hint is
                    // appended only when no network is available.
                    ToastUtils.showText("加载配置错误" + (NetworkUtils.isNetworkAvailable(activity.getApplication()) ? "" : ",确保你的网络可用"));
                }
                if (retryCount < maxRetryCount) {
                    // The delay is retryCount * 1000 + 2000 ms. With maxRetryCount 5, failures of
                    // attempts 1 to 4 wait 3, 4, 5 and 6 s. A failure of attempt 5 stops the
                    // retries.
                    retryHandler.sendEmptyMessageDelayed(1, retryCount * 1000 + 2000);
                } else {
                    // A stored config lets the app continue, so the activity is left open.
                    if (ConfigStore.getInstance().hasConfig()) {
                        return;
                    }
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onSuccess(AppConfigBean data) {

                if (callbackPending) {
                    callback.onComplete();
                }
            }
        });
    }


    @Override
    public void startLoading() {
        try {
            // Registers this task with the network state manager before any request is made.
            NetworkStateManager.getInstance().register(this);
            if (ConfigStore.getInstance().hasConfig()) {
                callback.onComplete();
            } else {
                maxRetryCount = 5;
                callbackPending = true;
            }
            // The trace section spans only the call that starts the request.
            TraceCompat.beginSection("loadConfig");
            requestConfig();
            TraceCompat.endSection();
        } catch (Exception e) {
            // Exceptions from registration or from starting the request are logged under the
            // TaskDispatcher tag and not rethrown.
            Log.d("TaskDispatcher", "loadConfigError" + e.getMessage());
        }
    }


}
