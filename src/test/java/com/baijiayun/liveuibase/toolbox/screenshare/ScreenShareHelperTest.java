package com.baijiayun.liveuibase.toolbox.screenshare;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.standin.live.LiveRoomServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Screen sharing from a teacher's room: overlay permission, the foreground capture service, the
 * control dialog, the floating controls while the screen is in the background, and stopping.
 * The helper's host in the app is the group-class screen; here a bare AppCompatActivity from
 * Robolectric's controller hosts it and forwards its results and lifecycle as that screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareHelperTest {
    private final LiveRoomServer server = new LiveRoomServer();
    private LiveRoom room;

    @Before
    public void setUp() throws Exception {
        server.start();
        server.createRoom(1001, "Live class")
                .addJoinCode("teacher1", com.baijiayun.standin.live.LiveRoom.ROLE_TEACHER, "100", "Teacher", 0);
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
    }

    @After
    public void tearDown() {
        if (room != null && !room.isQuit()) {
            room.quitRoom();
        }
        server.stop();
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
        ShadowSettings.reset();
    }

    private LiveRoom enterAsTeacher(Context context) throws InterruptedException {
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = "teacher1";
        model.userName = "Teacher";
        LiveRoom[] entered = new LiveRoom[1];
        LPError[] failed = new LPError[1];
        LiveSDK.enterRoom(context, model, new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                failed[0] = error;
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        });
        waitFor(() -> entered[0] != null || failed[0] != null);
        assertNotNull(String.valueOf(failed[0]), entered[0]);
        return entered[0];
    }

    @Test
    public void sharesTheScreenWithAForegroundServiceAndFloatingControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        room = enterAsTeacher(activity);
        room.requestClassStart();
        waitFor(() -> room.isClassStarted());
        ScreenShareHelper helper = new ScreenShareHelper(activity, room);
        List<LPConstants.LPScreenShareState> states = new CopyOnWriteArrayList<>();
        helper.setScreenShareListener(new ScreenShareHelper.ScreenShareListener() {
            @Override
            public void onScreenShareState(LPConstants.LPScreenShareState state) {
                states.add(state);
            }

            @Override
            public void onScreenShareStop() {
                helper.stopScreenCapture();
            }
        });

        // Without the overlay permission the helper asks for it first.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(helper.startScreenCapture());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        helper.onActivityResult(asked.requestCode, Activity.RESULT_OK, null);

        // The capture service goes to the foreground as a media-projection service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenShareService.class.getName(), started.getComponent().getClassName());
        ScreenShareService service = Robolectric.buildService(ScreenShareService.class, started).create()
                .startCommand(0, 1).get();
        assertEquals(ScreenShareService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("bjy_base_screen_share", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());

        // Once the engine shares, the control dialog shows.
        waitFor(() -> states.contains(LPConstants.LPScreenShareState.START)
                && activity.getSupportFragmentManager().findFragmentByTag("screenShareDialog") != null);
        assertTrue(room.getRecorder().isScreenSharing());

        // In the background the controls move to a floating window.
        controller.pause().stop();
        helper.onStop();
        View floating = floatingStopButton(app);
        assertNotNull(floating);

        // Its stop button ends the share: the engine stops, the service and the controls go.
        floating.performClick();
        waitFor(() -> states.contains(LPConstants.LPScreenShareState.STOP));
        assertFalse(room.getRecorder().isScreenSharing());
        assertEquals(ScreenShareService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(floatingStopButton(app));
        service.onDestroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private static View floatingStopButton(Application app) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            View stop = view.findViewById(R.id.screen_share_stop_iv);
            if (stop != null) {
                return stop;
            }
        }
        return null;
    }
}
