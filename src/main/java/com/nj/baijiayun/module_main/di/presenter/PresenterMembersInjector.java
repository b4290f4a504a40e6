/*
 * Static setters that write a MainRepository or a PublicSettings straight into an already built
 * Presenter's fields. PresenterFactory calls both right after constructing each presenter.
 */
package com.nj.baijiayun.module_main.di.presenter;

import com.nj.baijiayun.module_main.model.MainRepository;
import com.nj.baijiayun.module_public.settings.PublicSettings;

public final class PresenterMembersInjector {
    public static void injectRepository(Presenter presenter, MainRepository repository) {
        presenter.repository = repository;
    }

    public static void injectSettings(Presenter presenter, PublicSettings settings) {
        presenter.settings = settings;
    }
}
