/*
 * Starts the RN home page: initParams defaults the "path" extra to "Home" before calling the base
 * initParams, and initData runs ConfigLoadTask. The completion callback of that task starts
 * CommonAppRemoteTask with the application context.
 */
package com.nj.baijiayun.module_main;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.DefaultPresenter;
import com.nj.baijiayun.module_main.helper.disptachTask.CommonAppRemoteTask;
import com.nj.baijiayun.module_main.helper.disptachTask.ConfigLoadTask;
import com.nj.baijiayun.module_main.ui.BaseAppReactActivity;

/**
 * The home screen: the RN home page. It loads the app's config first, then refreshes the config
 * and the user every hour.
 */
@Route(path = "/main/home")
public class MainActivity extends BaseAppReactActivity<DefaultPresenter> {

    @Override
    protected void initParams() {
        // A path given by the caller is kept; the default has to be in the intent before
        // super.initParams runs.
        if (!getIntent().hasExtra("path")) {
            getIntent().putExtra("path", "Home");
        }
        super.initParams();
    }

    @Override
    protected void initData() {
        new ConfigLoadTask(this, () -> new CommonAppRemoteTask(getApplicationContext()).start()).startLoading();
    }
}
