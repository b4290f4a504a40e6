/*
 * A singleton entry point: getService resolves any IProvider interface through ARouter,
 * createFragment builds RnPageFragment instances, and onBackPressed forwards the back key only to
 * those fragments.
 */
package com.nj.baijiayun.rn_interface.services;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiyun.rnroot.RnPageFragment;

/**
 * The RN side's entry to the app: the page fragments, their back key, and the bridge services,
 * which are ARouter providers found by their interface.
 */
public class RnServices {
    private static final RnServices INSTANCE = new RnServices();

    public static RnServices getInstance() {
        return INSTANCE;
    }

    public <T extends IProvider> T getService(Class<T> service) {
        // Resolved on every call by interface type; the caller gets whatever implementation
        // ARouter has registered for it.
        return ARouter.getInstance().navigation(service);
    }

    /**
     * A fragment that shows the RN page named by path, with params as its initial properties.
     */
    public Fragment createFragment(String path, Bundle params, boolean showTitleBar) {
        return RnPageFragment.newInstance(path, params, showTitleBar);
    }

    /**
     * True when the RN page took the back key.
     */
    public boolean onBackPressed(Fragment fragment) {
        // Any other fragment, or null, gives false so the caller keeps its own back handling.
        return fragment instanceof RnPageFragment && ((RnPageFragment) fragment).onBackPressed();
    }
}
