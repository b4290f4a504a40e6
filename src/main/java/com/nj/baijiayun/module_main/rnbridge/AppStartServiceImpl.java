/*
 * Coordinates app start with the loading of the React Native side and is registered at
 * /rn/app_start. If the start-up map already records rnLoadSuccess, waitForRnLoad calls the
 * listener at once. Otherwise it stores the listener and posts a 3-second timeout message.
 * notifyRnLoaded records success, cancels the timeout and returns the stored callback, or a no-op,
 * for the caller to run. If the timeout fires first, the handler takes the stored callback, clears
 * it and runs it.
 */
package com.nj.baijiayun.module_main.rnbridge;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.rn_interface.services.IAppStartService;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/rn/app_start")
public class AppStartServiceImpl implements IAppStartService {

    private IAppStartService.StartCallback callback;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                // The field is cleared before the call, so the callback runs at most once through
                // this path.
                IAppStartService.StartCallback fired = callback;
                callback = null;
                fired.onSuccess();
            }
        }
    };

    @Override
    public IAppStartService.StartCallback notifyRnLoaded() {
        if (handler != null) {
            // Cancels the pending timeout so the handler does not also run the callback.
            handler.removeMessages(1);
        }
        BaseApp.getStartUpMap().put("rnLoadSuccess", true);
        // Returns a no-op callback instead of null when nobody is waiting.
        if (callback == null) {
            callback = () -> {
            };
        }
        return callback;
    }

    @Override
    public Map<String, Object> getStartParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("baseUrl", UrlConfig.getBaseUrl());
        params.put("baseH5Url", UrlConfig.getBaseH5Url());
        return params;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void waitForRnLoad(IAppStartService.StartCallback listener) {
        if (BaseApp.getStartUpMap().containsKey("rnLoadSuccess")) {
            listener.onSuccess();
        } else {
            if (handler != null) {
                // If React Native has not reported loading within 3000 ms, the handler still runs
                // the listener.
                handler.sendEmptyMessageDelayed(1, 3000);
            }
            callback = listener;
        }
    }

    @Override
    public void release() {
        // Drops the stored listener, so a later timeout message finds null and does nothing.
        this.callback = null;
    }

    @Override
    public void init(Context context) {

    }
}
