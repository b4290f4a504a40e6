package com.baijiayun.groupclassui.global;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.standin.live.LiveRoom;
import com.baijiayun.standin.live.LiveRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Media in the group class: a teacher and a student in one room of the stand-in live-room server,
 * each on a GroupClassActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassMediaTest {
    private static final long ROOM_ID = 2001;
    private final LiveRoomServer server = new LiveRoomServer();
    private final List<ActivityController<GroupClassActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        server.createRoom(ROOM_ID, "Group class")
                .setRaiseHandTimeout(30)
                .addJoinCode("teacher1", LiveRoom.ROLE_TEACHER, "100", "Teacher", 0)
                .addJoinCode("student1", LiveRoom.ROLE_STUDENT);
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<GroupClassActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    private GroupClassActivity start(String code, String name) throws InterruptedException {
        Intent intent = GroupClassActivity.newIntent(RuntimeEnvironment.getApplication(), code, name, null);
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, intent).setup();
        screens.add(controller);
        GroupClassActivity activity = controller.get();
        waitFor(() -> activity.chatWindow != null);
        return activity;
    }

    /**
     * The seat tile of the user with this name, in the screen's seat row.
     */
    private static View tileOf(GroupClassActivity activity, String name) {
        ViewGroup seats = activity.seatLayer;
        for (int i = 0; i < seats.getChildCount(); i++) {
            View tile = seats.getChildAt(i);
            TextView nameView = tile.findViewById(R.id.window_video_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return tile;
            }
        }
        return null;
    }

    @Test
    public void ownMicAndCameraOpenAndTheTeacherAgreesToARaisedHand() throws InterruptedException {
        // The engine is one per process and reports to the room that entered last: the teacher,
        // who publishes here.
        GroupClassActivity student = start("student1", "Student");
        GroupClassActivity teacher = start("teacher1", "Teacher");
        teacher.getLiveRoom().requestClassStart();
        waitFor(() -> student.getLiveRoom().isClassStarted() && teacher.getLiveRoom().isClassStarted()
                && teacher.getLiveRoom().getOnlineUserVM().isActiveUser(teacher.getLiveRoom().getCurrentUser()));

        // The teacher opens the camera and the mic from the bottom menu, then closes the mic.
        teacher.findViewById(R.id.window_bottom_camera).performClick();
        waitFor(() -> teacher.getLiveRoom().getRecorder().isVideoAttached());
        teacher.findViewById(R.id.window_bottom_mic).performClick();
        waitFor(() -> teacher.getLiveRoom().getRecorder().isAudioAttached());
        // The buttons take one click a second (on the wall clock).
        Thread.sleep(1100);
        teacher.findViewById(R.id.window_bottom_mic).performClick();
        waitFor(() -> !teacher.getLiveRoom().getRecorder().isAudioAttached());

        // The student raises a hand; it shows on the student's tile at the teacher's, and the
        // teacher's agree reaches the student, whose hand button is then off.
        waitFor(() -> tileOf(teacher, "Student") != null);
        View handButton = student.findViewById(R.id.window_bottom_speak_apply);
        student.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        waitFor(() -> handButton.isSelected());
        View handsUp = tileOf(teacher, "Student").findViewById(R.id.window_video_hands_up);
        waitFor(() -> handsUp.getVisibility() == View.VISIBLE);
        handsUp.performClick();
        tileOf(teacher, "Student").findViewById(R.id.window_video_agree).performClick();
        waitFor(() -> !handButton.isEnabled());
        assertEquals(View.GONE, handsUp.getVisibility());
    }
}
