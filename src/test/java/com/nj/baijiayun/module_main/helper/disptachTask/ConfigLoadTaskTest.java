/*
 * Runs ConfigLoadTask against a local AppApiServer that serves three config keys, counting
 * completions through the task's callback. The first test checks the stored values. The second
 * starts against a closed address and switches the app.baseUrl property to the live server before
 * the retry. The third keeps every attempt failing until the task finishes the activity.
 */
package com.nj.baijiayun.module_main.helper.disptachTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nj.baijiayun.TestSupport;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;
import com.nj.baijiayun.module_public.manager.CourseManager;
import com.nj.baijiayun.standin.AppApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start-up config load against the app API.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTaskTest {
    private final AppApiServer server = new AppApiServer();
    private Activity activity;
    /**
     * Incremented by the task's completion callback; it must stay 0 whenever loading fails.
     */
    private int completed;

    @Before
    public void setUp() throws Exception {
        server.putConfig("common_setting", "{\"customer_service_link\":\"https://cs.example\"}");
        // recorded_event 2 is read back through CourseManager in the first test.
        server.putConfig("course_setting", "{\"recorded_event\":2}");
        server.putConfig("project_common_setting", "{}");
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.baseUrl");
    }

    /**
     * A server that was started and then stopped gives a URL where nothing listens, so every
     * request to it fails.
     */
    private static String deadUrl() throws Exception {
        AppApiServer gone = new AppApiServer();
        gone.start();
        String url = gone.getBaseUrl();
        gone.stop();
        return url;
    }

    @Test
    public void loadsTheConfigKeysIntoTheStore() throws Exception {
        System.setProperty("app.baseUrl", server.getBaseUrl());

        new ConfigLoadTask(activity, () -> completed++).startLoading();

        TestSupport.waitFor(() -> completed == 1);
        assertTrue(ConfigStore.getInstance().hasConfig());
        assertTrue(ConfigStore.getInstance().getCommonSetting().contains("https://cs.example"));
        assertEquals(2, CourseManager.getInstance().getRecordedEvent());
    }

    @Test
    public void retriesAfterAFailureUntilTheServerAnswers() throws Exception {
        System.setProperty("app.baseUrl", deadUrl());

        new ConfigLoadTask(activity, () -> completed++).startLoading();
        // The error toast marks the first failed attempt, and the callback has not run.
        TestSupport.waitFor(() -> "加载配置错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, completed);

        System.setProperty("app.baseUrl", server.getBaseUrl());
        // Advancing the main looper by three virtual seconds runs the retry, which now reaches the
        // live server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitFor(() -> completed == 1);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesTheScreenWhenEveryAttemptFails() throws Exception {
        System.setProperty("app.baseUrl", deadUrl());

        new ConfigLoadTask(activity, () -> completed++).startLoading();
        // Up to 30 rounds. In each, a real 100 ms sleep lets the failed request come back from its
        // background thread, then one virtual second runs the next scheduled retry. The loop ends
        // early once the activity finishes.
        for (int second = 0; second < 30 && !activity.isFinishing(); second++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        assertTrue(activity.isFinishing());
        assertEquals(0, completed);
    }
}
