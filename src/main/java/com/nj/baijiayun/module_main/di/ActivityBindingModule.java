/*
 * Registers SelectCourseActivity with dagger-android. The @Binds @IntoMap method puts the
 * subcomponent's factory into the injector factory map under that class key, and the module lists
 * the subcomponent so Dagger generates it. Each new activity that injects its presenter needs both
 * a subcomponent and a binding like this one.
 */
package com.nj.baijiayun.module_main.di;

import com.nj.baijiayun.module_main.ui.SelectCourseActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injectors of the main module's activities that inject their presenter.
 */
@Module(subcomponents = ActivityBindingModule.SelectCourseActivitySubcomponent.class)
public abstract class ActivityBindingModule {

    @Binds
    @IntoMap
    @ClassKey(SelectCourseActivity.class)
    abstract AndroidInjector.Factory<?> bindSelectCourseActivityInjectorFactory(
            SelectCourseActivitySubcomponent.Factory factory);

    @Subcomponent
    public interface SelectCourseActivitySubcomponent extends AndroidInjector<SelectCourseActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SelectCourseActivity> {
        }
    }
}
