/*
 * Boots the app's MainActivity against an AppApiServer and checks the first screen: the
 * Robolectric application is the app's BaseApp, the common setting gets fetched, and the main
 * frame holds an RN page that runs the Home module. It then prints the screen's texts and saves a
 * screenshot.
 */
package com.nj.baijiayun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;
import com.nj.baijiayun.standin.AppApiServer;
import com.nj.baijiyun.rnroot.RnPageFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app from its launcher against the stand-in API server, prints what the
 * first screen shows and saves a screenshot of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final AppApiServer server = new AppApiServer();

    @Before
    public void setUp() throws Exception {
        // The config is put before the server starts, so the very first fetch already finds it.
        server.putConfig("common_setting", "{\"customer_service_link\":\"https://example.com/cs\"}");
        server.start();
        // The server's URL goes into the app.baseUrl system property; tearDown clears it so it
        // does not reach later tests in the same JVM.
        System.setProperty("app.baseUrl", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.baseUrl");
    }

    @Test
    public void appStartsOnTheRnHomePage() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The common setting comes from the server, so the wait idles the main looper until
        // ConfigStore holds it.
        TestSupport.waitFor(() -> ConfigStore.getInstance().getCommonSetting() != null);

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(page instanceof RnPageFragment);
        // The RN page's root view names the JS module it runs.
        assertEquals("Home", ((ReactRootView) page.getView()).getJSModuleName());

        TestSupport.printAndSaveScreen(activity, "First screen of " + activity.getClass().getName(),
                new File("target/start-screen.png"));
    }
}
