/*
 * Follows a teacher's screen share from the toolbox listener to its stop. The test reaches the
 * listener through reflection and forces the overlay-permission request by setting ShadowSettings.
 * It delivers the settings result back to the activity, then builds the capture service by hand
 * from the recorded start intent. Emissions on the router's ScreenShare subject, collected in a
 * list, mark sharing begun (true) and ended (false). Between those two points the test moves the
 * activity to the background and back to check the floating controls, then stops through the
 * confirmation dialog.
 */
package com.baijiayun.groupclassui.global;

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
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareService;
import com.baijiayun.liveuibase.widgets.FloatingView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Screen sharing from the group class: the teacher's toolbox listener asks for the overlay
 * permission, the answer comes back through GroupClassActivity, the foreground capture service
 * starts, the control dialog shows, the controls float while the screen is in the background,
 * and the confirmed stop ends it all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassScreenShareTest {
    private static final long ROOM_ID = 2007;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    /**
     * canDrawOverlays lives in static shadow state that the test changes. It is reset after each
     * test so later tests start from the default.
     */
    @After
    public void resetOverlayPermission() {
        ShadowSettings.reset();
    }

    @Test
    public void teacherSharesTheScreenFromTheToolboxAndStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        // Index 0 is the teacher's controller, since the teacher is the only screen started here.
        ActivityController<GroupClassActivity> controller = classRoom.screens.get(0);
        LiveRoom room = teacher.getLiveRoom();
        room.requestClassStart();
        waitFor(room::isClassStarted);
        // A thread-safe list, so values can be added while waitFor polls contains() on the test
        // thread.
        List<Object> shared = new CopyOnWriteArrayList<>();
        // Collects every value posted on ScreenShare. The test later waits for true after the
        // start and for false after the stop.
        teacher.router.getSubjectByKey(EventKey.ScreenShare).subscribe(shared::add);

        // The toolbox shows no screen-share item in any room, so the test calls the listener
        // GroupClassActivity gives the toolbox it opens from the toolbar.
        teacher.findViewById(com.baijiayun.groupclassui.R.id.activity_toolbar_box_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow toolbox = shadowOf(app).getLatestPopupWindow();
        assertTrue(toolbox instanceof ToolboxWindow);
        // clickListener is private, so reflection is the only way to reach the listener that
        // GroupClassActivity handed to the toolbox.
        Field field = ToolboxWindow.class.getDeclaredField("clickListener");
        field.setAccessible(true);
        ToolboxWindow.OnClickListener listener = (ToolboxWindow.OnClickListener) field.get(toolbox);
        assertTrue(listener instanceof GroupClassActivity$1);
        // The teacher's listener reports itself clickable; the test relies on that before calling
        // it.
        assertTrue(listener.isClickable());

        // Without the overlay permission the click asks for it; the answer reaches the helper
        // through GroupClassActivity.
        ShadowSettings.setCanDrawOverlays(false);
        listener.onScreenShareClick();
        assertNotNull(teacher.screenShareHelper);
        // Robolectric records the started-for-result intent instead of opening settings, and the
        // test reads it from the queue here.
        ShadowActivity.IntentForResult asked = shadowOf(teacher).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The permission is granted before the result is delivered, so the helper's check passes
        // when the answer arrives.
        ShadowSettings.setCanDrawOverlays(true);
        // receiveResult matches the recorded intent to its request code and calls the activity's
        // result callback, which passes the answer to screenShareHelper.
        shadowOf(teacher).receiveResult(asked.intent, Activity.RESULT_OK, null);

        // The capture service goes to the foreground as a media-projection service.
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started earlier in the queue. The loop skips them until
        // ScreenShareService; if it runs out, started is null and the next assertion fails.
        while (started != null && !ScreenShareService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // Robolectric does not run services that were started, so the service is built from the
        // recorded intent. startCommand(0, 1) delivers flags 0 and start id 1, which triggers
        // startForeground.
        ScreenShareService service = Robolectric.buildService(ScreenShareService.class, started).create()
                .startCommand(0, 1).get();
        assertEquals(ScreenShareService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("bjy_base_screen_share", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());

        // Once the engine shares, the screen posts the share and the control dialog shows.
        waitFor(() -> shared.contains(true)
                && teacher.getSupportFragmentManager().findFragmentByTag("screenShareDialog") != null);
        // The recorder's flag confirms that the engine itself is sharing, not only the UI.
        assertTrue(room.getRecorder().isScreenSharing());
        // The teacher's own tile moves to the board area and fills it.
        View board = teacher.findViewById(com.baijiayun.groupclassui.R.id.activity_group_class_sync_container);
        // Climbs from the camera view until its parent is the board container, ending at null if
        // it is not inside the board. It then requires a MATCH_PARENT width.
        waitFor(() -> {
            View tile = teacher.findViewById(com.baijiayun.groupclassui.R.id.window_video_camera_view);
            while (tile != null && tile.getParent() != board) {
                tile = tile.getParent() instanceof View ? (View) tile.getParent() : null;
            }
            return tile != null && tile.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        });

        // In the background the controls move to a floating window; back in front it goes.
        controller.pause().stop();
        assertNotNull(floatingStopButton(app));
        // restart().resume() brings the activity back to the front, which removes the floating
        // window.
        controller.restart().resume();
        assertNull(floatingStopButton(app));

        // The dialog's stop asks for confirmation; confirmed, the engine, the service and the
        // dialog stop.
        teacher.getSupportFragmentManager().findFragmentByTag("screenShareDialog").requireView()
                .findViewById(R.id.screen_share_stop_iv).performClick();
        // The click shows the "screen share stop" dialog by a fragment transaction; idle() commits
        // it so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        teacher.getSupportFragmentManager().findFragmentByTag("screen share stop").requireView()
                .findViewById(com.baijiayun.groupclassui.R.id.tvPositive).performClick();
        waitFor(() -> shared.contains(false));
        assertFalse(room.getRecorder().isScreenSharing());
        // The confirmed stop must call stopService on the capture service, and Robolectric records
        // that call in its queue.
        assertEquals(ScreenShareService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Lets the dismissal of the control dialog commit before its tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(teacher.getSupportFragmentManager().findFragmentByTag("screenShareDialog"));
        // stopService does not destroy a service that was built by hand, so onDestroy is called
        // directly to check that it leaves the foreground.
        service.onDestroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * Walks the views added to the WindowManager and returns the stop button of the first
     * FloatingView, or null when no FloatingView is attached.
     */
    private static View floatingStopButton(Application app) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof FloatingView) {
                return view.findViewById(R.id.screen_share_stop_iv);
            }
        }
        return null;
    }
}
