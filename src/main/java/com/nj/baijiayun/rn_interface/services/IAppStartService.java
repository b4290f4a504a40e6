/*
 * An ARouter provider for the start: waitForRnLoad registers a StartCallback, which has onSuccess
 * and no failure path, and notifyRnLoaded hands one back.
 */
package com.nj.baijiayun.rn_interface.services;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The app start as the RN side sees it: the start parameters and the wait for the RN bundle.
 */
public interface IAppStartService extends IProvider {

    StartCallback notifyRnLoaded();

    Map<String, Object> getStartParams();

    void waitForRnLoad(StartCallback callback);

    void release();

    interface StartCallback {
        void onSuccess();
    }
}
