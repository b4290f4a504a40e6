/*
 * Calls each RN bridge service the way the RN side does, by looking its interface up in
 * RnServices, and checks the Android effect. Effects include views added to the front activity,
 * started intents, deleted files, events emitted to the React context, dialogs, toasts and stored
 * JSON. Many calls post to the main looper, so tests idle it before asserting. setUp empties
 * AppManager's activity list and BaseApp's startup map so entries from earlier tests don't remain
 * in them.
 */
package com.nj.baijiayun.module_main.rnbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.nj.baijiayun.TestSupport;
import com.nj.baijiayun.basic.app.AppManager;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.ui.SelectCourseActivity;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;
import com.nj.baijiayun.module_public.helper.config.ProtectEyesConfig;
import com.nj.baijiayun.rn_interface.services.IActionService;
import com.nj.baijiayun.rn_interface.services.IAppStartService;
import com.nj.baijiayun.rn_interface.services.IConfigService;
import com.nj.baijiayun.rn_interface.services.ILoginService;
import com.nj.baijiayun.rn_interface.services.IRouterService;
import com.nj.baijiayun.rn_interface.services.RnServices;
import com.nj.baijiyun.rnroot.RnRootManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.NotImplementedError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The RN bridge services, found and called the way the RN side calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeServicesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.routeFromThisApp();
        AppManager.getActivityList().clear();
        BaseApp.getStartUpMap().clear();
    }

    /**
     * Looks the service up as an ARouter provider and fails with the interface's simple name when
     * none is registered, instead of a NullPointerException later.
     */
    private static <T extends com.alibaba.android.arouter.facade.template.IProvider> T service(Class<T> cls) {
        T service = RnServices.getInstance().getService(cls);
        assertNotNull(cls.getSimpleName() + " is registered", service);
        return service;
    }

    @Test
    public void actionServiceSwitchesProtectEyesOnTheFrontActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's child count before the switch; turning protect eyes on adds exactly one
        // child, and turning it off removes it.
        int children = decor.getChildCount();

        service(IActionService.class).setProtectEyes(true);
        // The change is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProtectEyesConfig.isOpen());
        assertEquals(children + 1, decor.getChildCount());

        service(IActionService.class).setProtectEyes(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProtectEyesConfig.isOpen());
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void actionServiceOpensAPublicCourseChannelInTheCoursePicker() {
        // course_type 7 and recommend_id 3 in the channel JSON become the courseType and
        // recommendId int extras.
        service(IActionService.class).openChannel(
                "{\"type\":\"public_course\",\"course_type\":7,\"recommend_id\":3,\"title\":\"公开课\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectCourseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("courseType", 0));
        assertEquals(3, started.getIntExtra("recommendId", 0));
    }

    @Test
    public void actionServiceMeasuresAndClearsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes, the only content the test puts in the cache directory, so the
            // reported size is 2048 / 1024 = 2.00 KB.
            out.write(new byte[2048]);
        }

        service(IActionService.class).getCacheSize();
        // The size goes back to JS as an emitted event; the last entry holds the event name
        // followed by its payload.
        ReactContext js = RnRootManager.getInstance().getReactInstanceManager().getCurrentReactContext();
        Object[] event = js.getEmittedEvents().get(js.getEmittedEvents().size() - 1);
        assertEquals("CACHE_SIZE", event[0]);
        assertEquals("2.00KB", event[1]);

        service(IActionService.class).clearCache();
        // Clearing finishes asynchronously, so the test waits for the confirmation toast before
        // checking the file.
        TestSupport.waitFor(() -> "已清除缓存".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void actionServiceSwitchesSchoolBackToANewHomePage() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> events = new ArrayList<>();
        // Records every value posted on SWITCH_SCHOOL; exactly one is expected.
        LiveDataBus.get().with("SWITCH_SCHOOL").observeForever(events::add);

        service(IActionService.class).switchSchool("{\"id\":12,\"name\":\"一中\"}");
        // After idling, the older activity is finishing, a fresh MainActivity is started, and the
        // school JSON is stored verbatim under the school config key.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(other.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, events.size());
        assertEquals("{\"id\":12,\"name\":\"一中\"}", service(IConfigService.class).getConfig("school"));
    }

    @Test
    public void actionServiceSaysTheVersionIsTheLatest() {
        // The update dialog needs a front activity to show on.
        Robolectric.buildActivity(Activity.class).setup();

        service(IActionService.class).checkUpdate();

        TextView content = findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前版本为最新版本");
        assertNotNull(content);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals
     * compares any CharSequence, spanned text included. Returns null when nothing in group or its
     * descendants matches.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                return (TextView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = findText((ViewGroup) group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void appStartServiceWaitsForRnAtMostThreeSeconds() {
        IAppStartService start = service(IAppStartService.class);
        // Start params carry the app's base URL under baseUrl.
        assertEquals(UrlConfig.getBaseUrl(), start.getStartParams().get("baseUrl"));
        // A one-element array, so the lambdas can increment a count.
        int[] calls = new int[1];

        // With RN not yet loaded, the callback fires once three seconds pass: not at 2900 ms, once
        // by 3100 ms.
        start.waitForRnLoad(() -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, calls[0]);

        // Loading after the timeout does not call the callback again; once loaded, a new wait runs
        // its callback at once, without idling.
        start.notifyRnLoaded().onSuccess();
        assertEquals(1, calls[0]);
        start.waitForRnLoad(() -> calls[0]++);
        assertEquals(2, calls[0]);
    }

    @Test
    public void configServiceAnswersEachConfigType() {
        IConfigService config = service(IConfigService.class);
        // common_setting is answered from ConfigStore exactly as stored.
        ConfigStore.getInstance().setCommonSetting("{\"customer_service_link\":\"cs\"}");

        assertEquals("{\"customer_service_link\":\"cs\"}", config.getConfig("common_setting"));
        // oauth answers an empty string, an unknown key answers null, and share throws
        // NotImplementedError.
        assertEquals("", config.getConfig("oauth"));
        assertNull(config.getConfig("unknown"));
        assertFalse(config.isProtectEyesOpen());
        try {
            config.getConfig("share");
            throw new AssertionError("share should throw");
        } catch (NotImplementedError expected) {
            // the share config is not available to RN
        }
    }

    @Test
    public void loginServiceKeepsTheUser() {
        ILoginService login = service(ILoginService.class);
        // With no user saved, the service answers an empty JSON object.
        assertEquals("{}", login.getUserInfo());

        // syncUserInfo and saveUserInfo both replace what getUserInfo returns; logout resets it to
        // {}.
        login.syncUserInfo("{\"id\":5,\"name\":\"小明\"}");
        assertEquals("{\"id\":5,\"name\":\"小明\"}", login.getUserInfo());
        login.saveUserInfo("{\"id\":5,\"name\":\"小红\"}");
        assertEquals("{\"id\":5,\"name\":\"小红\"}", login.getUserInfo());

        login.logout();
        assertEquals("{}", login.getUserInfo());
    }

    @Test
    public void loginServiceTellsTheCallerThatWechatLoginFailed() {
        ILoginService login = service(ILoginService.class);
        List<String> failures = new ArrayList<>();
        // The WeChat login must end in onFailure, because WeChat is absent under Robolectric; a
        // call to onSuccess fails the test.
        login.setLoginCallback(new ILoginService.LoginCallback() {
            @Override
            public void onSuccess(String json) {
                throw new AssertionError("WeChat is not installed");
            }

            @Override
            public void onFailure(String error) {
                failures.add(error);
            }
        });
        login.loginByWechat();
        // The failure arrives through the main looper, exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
    }

    @Test
    public void routerServiceOpensRoutes() {
        // Query parameters follow the path as one string; this route resolves to
        // SelectCourseActivity.
        service(IRouterService.class).navigate("/main/select_course", "courseType=3");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectCourseActivity.class.getName(), started.getComponent().getClassName());
    }
}
