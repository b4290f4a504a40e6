/*
 * A presenter with no behaviour; its injectable constructor lets Dagger supply it anywhere.
 */
package com.nj.baijiayun.module_common.base;

import com.nj.baijiayun.module_common.presenter.BasePresenter;

import javax.inject.Inject;

/**
 * The presenter of screens that have no logic of their own.
 */
public class DefaultPresenter extends BasePresenter {

    @Inject
    public DefaultPresenter() {
    }
}
