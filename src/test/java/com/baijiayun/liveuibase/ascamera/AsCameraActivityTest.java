package com.baijiayun.liveuibase.ascamera;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.standin.live.LiveRoomServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone-as-camera screen, opened with an enter URL: it checks the devices, enters the room
 * through the loading window, publishes its camera in place of the teacher's, and shows its error
 * panel when entering fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AsCameraActivityTest {

    /**
     * Both permissions are granted so the loading window's device check passes, which the first
     * test asserts after create.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // These LiveSDK fields are static and outlive the test. Resetting them keeps later tests
        // from reaching a server that has been stopped.
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    @Test
    public void entersTheRoomFromTheTeachersLinkThroughTheLoadingWindow() throws Exception {
        LiveRoomServer server = new LiveRoomServer();
        server.start();
        // Stays null until entering succeeds, so the finally block quits only a room that was
        // really entered.
        LiveRoom teacher = null;
        try {
            // Room 1001 gets the join code teacher1 for a teacher numbered "100". enterAsTeacher
            // uses that code, and the phone's camera user is later matched against this number.
            server.createRoom(1001, "Live class")
                    .addJoinCode("teacher1", com.baijiayun.standin.live.LiveRoom.ROLE_TEACHER, "100", "Teacher", 0);
            LiveSDK.customAPIPrefix = "127.0.0";
            LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
            teacher = enterAsTeacher();
            LiveRoom classroom = teacher;
            // Starting the class is asynchronous, so the test polls isClassStarted before putting
            // the teacher on stage.
            classroom.requestClassStart();
            waitFor(classroom::isClassStarted);
            // The teacher is on stage with the camera the phone stands in for. The RTC engine is
            // one per process, so the teacher stops publishing before the phone takes it up.
            classroom.getRecorder().publish();
            // The attach completes through main-looper work, so each poll advances the looper 50
            // ms before reading isVideoAttached.
            classroom.getRecorder().attachVideo();
            waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return classroom.getRecorder().isVideoAttached();
            });
            classroom.getRecorder().stopPublishing();
            // A one-slot array lets the subscriber lambda store the link. The test waits until the
            // link has arrived before building the activity with it.
            String[] link = new String[1];
            classroom.getSpeakQueueVM().getObservableOfAsCameraUrl(0).subscribe(url -> link[0] = url);
            waitFor(() -> link[0] != null);

            org.robolectric.android.controller.ActivityController<AsCameraActivity> controller = Robolectric.buildActivity(
                    AsCameraActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AsCameraActivity.class).putExtra("url", link[0]));
            // Only create runs here, so the device-check line can be read before start and resume
            // set entering in motion.
            AsCameraActivity activity = controller.create().get();
            android.view.ViewGroup loading = activity.findViewById(R.id.loadingContainer);
            TextView progress = loading.findViewById(R.id.bjy_base_window_loading_progress_tv);
            assertEquals("设备检测通过，正在进入教室", text(activity, R.id.bjy_base_window_loading_device_check_result_tv));
            controller.start().postCreate(null).resume().visible();

            // The launch steps move the progress on; entered, the window goes.
            waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                // An empty loading container means the loading window has been removed after
                // entering.
                return loading.getChildCount() == 0;
            });
            // The progress TextView was looked up before the window left, so its last text can
            // still be read. The extra second lets its final update land.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals("正在进入教室 100%", progress.getText().toString());
            // No fragment in the error container means entering did not fail.
            assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.errorContainer));
            // In a started class the screen stays and shows the camera's definition.
            assertFalse(activity.isFinishing());
            assertTrue(text(activity, R.id.tvMenu).length() > 0);
            // Standing in for the teacher's camera, the phone publishes its video; the teacher
            // sees it as the room's extra camera.
            waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                // The teacher's speak queue learns of the phone's camera only after the phone's
                // publish arrives, so this polls with the looper running.
                return classroom.getSpeakQueueVM().hasAsCameraUser();
            });
            IMediaModel camera = classroom.getSpeakQueueVM().getAsCameraModel();
            assertTrue(camera.isVideoOn());
            // The camera user's replace number equals the teacher's number, which ties the phone's
            // stream to the teacher it stands in for.
            assertEquals(classroom.getCurrentUser().getNumber(), camera.getUser().getReplaceNumber());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraView).getVisibility());
            // The activity is taken down before the finally block quits the teacher's room and
            // stops the server.
            controller.pause().stop().destroy();
        } finally {
            if (teacher != null) {
                teacher.quitRoom();
            }
            server.stop();
        }
    }

    /**
     * Enters with the teacher1 join code and blocks until the launch listener reports success or
     * an error. Each callback writes to its own one-slot array. On failure, the LPError's text
     * becomes the assertion message, so the test shows why entering failed.
     */
    private static LiveRoom enterAsTeacher() throws InterruptedException {
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = "teacher1";
        model.userName = "Teacher";
        LiveRoom[] entered = new LiveRoom[1];
        LPError[] failed = new LPError[1];
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, new LPLaunchListener() {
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
    public void aRoomServerThatCannotBeReachedShowsTheErrorPanel() throws Exception {
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            deadPort = socket.getLocalPort();
        }
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + deadPort;
        // The enter URL carries the room and user parameters and points at the dead port, so
        // entering fails on connection.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsCameraActivity.class)
                .putExtra("url", "https://127.0.0.1:" + deadPort + "/appapi/room/enter?room_id=1001&user_number=100&user_name=T&user_role=1&sign=x");
        // setup runs create, start, postCreate, resume and visible in one call.
        AsCameraActivity activity = Robolectric.buildActivity(AsCameraActivity.class, intent).setup().get();

        // The reason view alone is not enough. The wait also needs the positive button's text,
        // since the panel's labels are filled in after it appears.
        waitFor(() -> activity.findViewById(R.id.fragment_error_reason) != null
                && activity.findViewById(R.id.fragment_error_reason).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.base_error_fragment_positive_btn)).getText().length() > 0);
        assertEquals("连接已断开，请重试", text(activity, R.id.fragment_error_reason));
        assertEquals("重试", text(activity, R.id.base_error_fragment_positive_btn));
        assertEquals("退出", text(activity, R.id.base_error_fragment_negative_btn));

        // "Retry" enters the room again from the loading window.
        activity.findViewById(R.id.base_error_fragment_positive_btn).performClick();
        android.view.ViewGroup loading = activity.findViewById(R.id.loadingContainer);
        // One child means the loading window is back, and its progress has started over at 0%.
        assertEquals(1, loading.getChildCount());
        assertEquals("正在进入教室 0%", ((TextView) loading.findViewById(R.id.bjy_base_window_loading_progress_tv)).getText().toString());

        // The next failure shows the panel again; "exit" closes the screen.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.errorContainer) instanceof ErrorFragment
                && text(activity, R.id.base_error_fragment_negative_btn).length() > 0);
        // The test waits for a fresh ErrorFragment with its exit label filled in before clicking,
        // so it exits from the second failure rather than the first.
        activity.findViewById(R.id.base_error_fragment_negative_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the text of a TextView by id. Any other view type with that id fails with a
     * ClassCastException.
     */
    private static String text(AsCameraActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
