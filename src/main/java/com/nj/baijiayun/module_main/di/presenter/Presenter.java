/*
 * Holds the main module's repository and the public settings in package-private fields; nothing in
 * this class sets them.
 */
package com.nj.baijiayun.module_main.di.presenter;

import com.nj.baijiayun.module_common.presenter.BasePresenter;
import com.nj.baijiayun.module_main.model.MainRepository;
import com.nj.baijiayun.module_public.settings.PublicSettings;

/**
 * The main module's presenter, given its repository and the public settings.
 */
public class Presenter extends BasePresenter {
    MainRepository repository;
    PublicSettings settings;
}
