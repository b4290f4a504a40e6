/*
 * Robolectric tests in which a teacher and, in two of them, a student each run a
 * GroupClassActivity in one room. The tests drive the bottom-bar buttons and the seat tiles, and
 * poll room state with waitFor until the UI and the recorder agree. Each test starts the class
 * with requestClassStart and waits for it to be started and for the teacher to be an active user
 * before touching any media button. tileOf finds a user's seat tile by its displayed name, and
 * returns null until that tile exists, so callers poll it.
 */
package com.baijiayun.groupclassui.global;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.standin.live.LiveRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/**
 * Media in the group class: a teacher and a student in one room of the stand-in live-room server,
 * each on a GroupClassActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassMediaTest {
    /**
     * Room id handed to the rule.
     */
    private static final long ROOM_ID = 2001;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Before
    public void grantDevices() {
        // Sets the room's raise-hand timeout before any activity enters, because the hand-raise
        // test depends on the raised hand staying up until the teacher agrees.
        classRoom.room.setRaiseHandTimeout(30);
        // Granting mic and camera permissions up front lets the camera and mic clicks attach
        // devices without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * The seat tile of the user with this name, in the screen's seat row.
     */
    private static View tileOf(GroupClassActivity activity, String name) {
        // Scans the seat row's children in order and returns the first tile whose name text equals
        // the name exactly. Tiles without a window_video_name view are skipped.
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
        GroupClassActivity student = classRoom.start("student1", "Student");
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        teacher.getLiveRoom().requestClassStart();
        // Waits for both sides, because the student's hand raise only counts once the student also
        // sees the class as started.
        waitFor(() -> student.getLiveRoom().isClassStarted() && teacher.getLiveRoom().isClassStarted()
                && teacher.getLiveRoom().getOnlineUserVM().isActiveUser(teacher.getLiveRoom().getCurrentUser()));

        // The teacher opens the camera and the mic from the bottom menu, then closes the mic.
        teacher.findViewById(R.id.window_bottom_camera).performClick();
        waitFor(() -> teacher.getLiveRoom().getRecorder().isVideoAttached());
        teacher.findViewById(R.id.window_bottom_mic).performClick();
        waitFor(() -> teacher.getLiveRoom().getRecorder().isAudioAttached());
        // The buttons take one click a second (on the wall clock).
        Thread.sleep(1100);
        // A second click on the mic closes it again, which the poll below confirms through
        // isAudioAttached turning false.
        teacher.findViewById(R.id.window_bottom_mic).performClick();
        waitFor(() -> !teacher.getLiveRoom().getRecorder().isAudioAttached());

        // The student raises a hand; it shows on the student's tile at the teacher's, and the
        // teacher's agree reaches the student, whose hand button is then off.
        waitFor(() -> tileOf(teacher, "Student") != null);
        // The hand button is captured once, and its selected and enabled flags are read as the
        // hand state: selected means raised, disabled means agreed.
        View handButton = student.findViewById(R.id.window_bottom_speak_apply);
        // The click goes to the wrapper around the hand button, not to the button itself.
        student.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        waitFor(() -> handButton.isSelected());
        // The hands-up view is taken from the tile after the poll above has proved that the tile
        // exists.
        View handsUp = tileOf(teacher, "Student").findViewById(R.id.window_video_hands_up);
        waitFor(() -> handsUp.getVisibility() == View.VISIBLE);
        // The hand icon is tapped before agree, and the tile is looked up again for the agree view
        // instead of reusing a stored reference.
        handsUp.performClick();
        tileOf(teacher, "Student").findViewById(R.id.window_video_agree).performClick();
        waitFor(() -> !handButton.isEnabled());
        assertEquals(View.GONE, handsUp.getVisibility());
    }

    @Test
    public void theTeachersOwnTileMenuGivesThePhoneCameraLinkAsAQrCode() throws InterruptedException {
        // This partner config enables the phone-camera option, which the test expects as the first
        // menu item.
        classRoom.room.setPartnerConfig("live_enable_attach_phone_camera", 1);
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        teacher.getLiveRoom().requestClassStart();
        waitFor(() -> teacher.getLiveRoom().isClassStarted()
                && teacher.getLiveRoom().getOnlineUserVM().isActiveUser(teacher.getLiveRoom().getCurrentUser()));
        teacher.findViewById(R.id.window_bottom_camera).performClick();
        waitFor(() -> teacher.getLiveRoom().getRecorder().isVideoAttached() && tileOf(teacher, "Teacher") != null);

        // A tap on her own tile opens its menu, which offers the phone as a camera.
        GroupClassRoom.tap(tileOf(teacher, "Teacher"));
        // Advances the main looper's clock by 400 ms so that delayed work from the tap runs before
        // the latest popup menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        assertEquals(teacher.getString(R.string.bjysc_video_menu_as_camera), menu.getMenu().getItem(0).getTitle().toString());

        // Picked, it shows the room's link for her phone as a QR code.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        // The dialog is found in the fragment manager under its simple class name as tag, and it
        // is read only once its view exists.
        String tag = QRcodeDialog.class.getSimpleName();
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag(tag) != null
                && teacher.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        QRcodeDialog dialog = (QRcodeDialog) teacher.getSupportFragmentManager().findFragmentByTag(tag);
        // Checks that the dialog's url argument carries this parameter.
        assertTrue(dialog.requireArguments().getString("url").contains("replace_user_number=100"));
        ImageView code = dialog.requireView().findViewById(R.id.ivQRcode);
        // The QR image is set after the dialog's view is shown, so its drawable is polled.
        waitFor(() -> code.getDrawable() != null);
    }

    @Test
    public void aStudentEnteringASmallClassLateSeesTheTeachersTile() throws InterruptedException {
        // The room type must be set before the teacher enters for it to apply to this room.
        classRoom.room.setRoomType(LiveRoom.ROOM_TYPE_SMALL_GROUP);
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        teacher.getLiveRoom().requestClassStart();
        waitFor(() -> teacher.getLiveRoom().isClassStarted()
                && teacher.getLiveRoom().getOnlineUserVM().isActiveUser(teacher.getLiveRoom().getCurrentUser()));
        teacher.findViewById(R.id.window_bottom_camera).performClick();
        waitFor(() -> teacher.getLiveRoom().getRecorder().isVideoAttached());

        // The student's screen, opened after that, seats the teacher with her camera on.
        GroupClassActivity student = classRoom.start("student1", "Student");
        // The student entered after the camera opened, so the tile must come from the room's
        // current state, not from a live camera event.
        waitFor(() -> tileOf(student, "Teacher") != null);
        // A GONE placeholder container means the tile shows the teacher's video rather than the
        // empty placeholder.
        assertEquals(View.GONE, tileOf(student, "Teacher").findViewById(R.id.window_video_placerHolder_container).getVisibility());
    }
}
