/*
 * Runs a repeating background refresh on the thread that creates this object, since the
 * no-argument Handler binds to that thread's Looper. start registers the context with
 * NetworkStateManager and posts message 1 at once. Each time the handler handles that message it
 * refreshes remote main data and the app config, then posts the message again one hour later.
 */
package com.nj.baijiayun.module_main.helper.disptachTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nj.baijiayun.basic.network.NetworkStateManager;
import com.nj.baijiayun.basic.network.NetworkUtils;
import com.nj.baijiayun.module_main.util.MainHelper;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

/**
 * Description : 全局的定时任务
 */
public class CommonAppRemoteTask {

    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refresh();
                // 60 * 60 * 1000 ms is one hour. Reposting after every refresh is what keeps the
                // cycle going.
                pollHandler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
            }
        }
    };

    private Context context;

    public CommonAppRemoteTask(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    private void refresh() {
        // When offline, that tick refreshes nothing, but handleMessage still schedules the next
        // one.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            MainHelper.refreshRemoteData();
            ConfigStore.getInstance().refresh();
        }
    }


    public void start() {
        NetworkStateManager.getInstance().register(getContext());
        // Each call posts another message 1, so each call starts its own hourly chain.
        pollHandler.sendEmptyMessage(1);
    }
}
