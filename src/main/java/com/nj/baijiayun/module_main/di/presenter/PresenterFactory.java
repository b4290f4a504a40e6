/*
 * Dagger factory that builds a fresh Presenter on each get(). It constructs the presenter with no
 * arguments, then takes one MainRepository and one PublicSettings from its two providers and
 * writes them into the presenter through PresenterMembersInjector.
 */
package com.nj.baijiayun.module_main.di.presenter;

import com.nj.baijiayun.module_main.model.MainRepository;
import com.nj.baijiayun.module_public.settings.PublicSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<Presenter> {
    private final Provider<MainRepository> repositoryProvider;
    private final Provider<PublicSettings> settingsProvider;

    public PresenterFactory(Provider<MainRepository> provider, Provider<PublicSettings> provider2) {
        this.repositoryProvider = provider;
        this.settingsProvider = provider2;
    }

    public static PresenterFactory create(Provider<MainRepository> provider, Provider<PublicSettings> provider2) {
        return new PresenterFactory(provider, provider2);
    }

    /**
     * Both providers are asked again on every call, so whether presenters share a repository or
     * settings depends on how those providers are scoped. The repository is set before the
     * settings.
     */
    public static Presenter newInstance(Provider<MainRepository> provider, Provider<PublicSettings> provider2) {
        Presenter presenter = new Presenter();
        PresenterMembersInjector.injectRepository(presenter, provider.get());
        PresenterMembersInjector.injectSettings(presenter, provider2.get());
        return presenter;
    }

    @Override // javax.inject.Provider
    public Presenter get() {
        return newInstance(this.repositoryProvider, this.settingsProvider);
    }
}
