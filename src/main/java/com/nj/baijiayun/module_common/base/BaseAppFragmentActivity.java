/*
 * Hosts a single fragment inside the base activity's content frame, with the page title set on the
 * shared toolbar.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.presenter.BasePresenter;

/**
 * An activity that shows one fragment, createFragment(), under its titled toolbar.
 */
public abstract class BaseAppFragmentActivity<P extends BasePresenter> extends BaseAppActivity<P> {

    protected abstract BaseAppFragment createFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on a fresh start; otherwise two would stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, createFragment()).commit();
        }
    }

    public void setPageTitle(String title) {
        getToolBar().setTitle(title);
    }
}
