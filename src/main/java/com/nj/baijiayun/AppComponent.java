/*
 * The Dagger component that injects App, with Android injection support and the activity bindings
 * as its modules; its factory takes the App instance.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.di.ActivityBindingModule;

import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;

@Component(modules = {AndroidInjectionModule.class, ActivityBindingModule.class})
public interface AppComponent extends AndroidInjector<App> {

    @Component.Factory
    interface Factory extends AndroidInjector.Factory<App> {
    }
}
