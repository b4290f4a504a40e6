package com.nj.baijiayun.module_common.presenter;

/**
 * Base of the presenters that the app's activities get injected.
 */
public abstract class BasePresenter {
}
