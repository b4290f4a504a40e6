/*
 * Hosts a React Native screen behind the route /main/react. initParams reads the screen path and a
 * params Bundle from the launching Intent. initView hides the toolbar, asks RnServices for a
 * fragment for that path and params, and places it in the frameLayout container. Back presses are
 * offered to RnServices with that fragment first. Only when it returns false does the activity use
 * its normal back handling.
 */
package com.nj.baijiayun.module_main.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.presenter.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.rn_interface.services.RnServices;

@Route(path = "/main/react")
public class BaseAppReactActivity<T extends BasePresenter> extends BaseAppActivity<T> implements DefaultHardwareBackBtnHandler {
    private String path;
    private Bundle params;
    private Fragment fragment;
    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass method rather than this class's override, so a press the React side
        // hands back does not go through RnServices a second time.
        super.onBackPressedSupport();
    }

    @Override
    protected void initParams() {
        super.initParams();
        path = getIntent().getStringExtra("path");
        params = getIntent().getBundleExtra("params");
    }

    @Override
    public void onBackPressedSupport() {

        // fragment stays null until initView has run.
        boolean finish = RnServices.getInstance()
                .onBackPressed(fragment);
        if (!finish) {
            super.onBackPressedSupport();
        }

    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideToolBar();
        fragment = RnServices.getInstance().createFragment(path, params, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_fragment;
    }

    @Override
    protected void initData() {
    }
}
