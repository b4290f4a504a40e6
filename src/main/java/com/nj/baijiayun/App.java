/*
 * Plugs the app into BaseApp's startup hooks: it starts the file log, does nothing extra in other
 * processes, and supplies the Dagger injector.
 */
package com.nj.baijiayun;

import com.baijiayun.log.BJFileLog;
import com.nj.baijiayun.module_public.BaseApp;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

/**
 * The application: the live SDK's file log starts with the main process.
 */
public class App extends BaseApp {

    @Override
    public void initSdk() {
        BJFileLog.start(this);
    }

    @Override
    protected void onNonMainProcess() {
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Dagger generates DaggerAppComponent from AppComponent.
        return DaggerAppComponent.factory().create(this);
    }
}
