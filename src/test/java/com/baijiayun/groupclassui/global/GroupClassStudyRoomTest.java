/*
 * Covers GroupClassActivity in a self-study room. makeAStudyRoom turns the rule's room into a
 * study room before any screen joins. One test has the teacher switch to discussion and then to
 * tutoring through pickMode: the student's LiveRoom follows each switch, and tutoring makes the
 * teacher's screen join again with a new LiveRoom. The other tests check the study-time rank
 * dialog's ordering and durations, and a notice dialog that shows on entering until it is
 * confirmed.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.findText;
import static com.baijiayun.groupclassui.global.GroupClassRoom.layout;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The self-study room in GroupClassActivity: the teacher switches its mode from the bottom menu,
 * the student's room follows; the student's rank of study times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassStudyRoomTest {
    private static final long ROOM_ID = 2005;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    /**
     * JUnit runs this after the rule's before(), so classRoom.room already exists. It configures
     * the room before any test starts a screen.
     */
    @Before
    public void makeAStudyRoom() {
        // Fully qualified because LiveRoom in this file names the SDK's client-side class.
        classRoom.room.setClassSubType(com.baijiayun.standin.live.LiveRoom.CLASS_SUB_TYPE_STUDY_ROOM)
                .setPartnerConfig("enable_switch_room_layout", true)
                .setPartnerConfig("self_study_discuss", true)
                .setPartnerConfig("self_study_teach_quickly", 2);
    }

    /** Opens the mode list from the bottom menu's mode button and picks the named mode. */
    private static void pickMode(GroupClassActivity teacher, int nameRes) {
        // The gallery button opens the mode list as a popup; idle() runs the post so the popup is
        // the latest one.
        teacher.findViewById(R.id.window_bottom_menu_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(modes);
        View item = findText(modes.getContentView(), teacher.getString(nameRes));
        assertNotNull(item);
        // Climbs from the matching label to the nearest ancestor with a click listener, since the
        // label itself may have none.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    @Test
    public void theTeachersModeSwitchReachesTheStudentAndTutoringReEntersTheRoom() throws InterruptedException {
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");
        // A freshly configured study room starts out in SelfStudy mode.
        assertEquals(LPConstants.StudyRoomMode.SelfStudy, student.getLiveRoom().getStudyRoomVM().getStudyRoomMode());

        // Discussion: both rooms switch, the teacher's mode button names it.
        pickMode(teacher, R.string.bjysc_study_room_mode_discuss);
        // The wait requires both rooms to reach Discuss, because the student's room learns of the
        // switch only through the server.
        waitFor(() -> student.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss
                && teacher.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss);
        assertEquals(teacher.getString(R.string.bjysc_study_room_mode_discuss),
                text(teacher.getWindow().getDecorView(), R.id.window_bottom_menu_gallery));
        // The student's study seats say so, in a gallery below the status bar.
        String discussTip = student.getString(R.string.bjysc_study_room_switch_tutor_tip);
        // isShown() requires the tip and every one of its ancestors to be visible, not merely
        // present in the container.
        waitFor(() -> findText(student.studyRoomContainer, discussTip) != null
                && findText(student.studyRoomContainer, discussTip).isShown());
        // While discussing, the container takes more height than the seat layer, with room for the
        // gallery below the status bar.
        assertTrue(student.studyRoomContainer.getHeight() > student.seatLayer.getHeight());

        // Tutoring: the teacher's screen enters the room again by the room's staff entrance, in
        // the new mode; the student sees the teacher back.
        LiveRoom before = teacher.getLiveRoom();
        Thread.sleep(600); // the mode button takes one click in 500 ms (wall clock)
        pickMode(teacher, R.string.bjysc_study_room_mode_tutor);
        waitFor(() -> student.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor);
        // Tutoring seats the student's screen in a row where the seat row is, above the courseware.
        waitFor(() -> student.studyRoomContainer.getHeight() == student.seatLayer.getHeight());
        assertEquals(View.GONE, findText(student.studyRoomContainer, discussTip).getVisibility());
        // A non-null chatWindow shows that the screen has rebuilt its windows in the new room.
        waitFor(() -> teacher.getLiveRoom() != before && teacher.chatWindow != null
                && teacher.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor);
        assertTrue(before.isQuit());
        // A count of 2 means the teacher's new join has reached the student's room.
        waitFor(() -> student.getLiveRoom().getOnlineUserVM().getUserCount() == 2);
        assertEquals(teacher.getString(R.string.bjysc_study_room_mode_tutor),
                text(teacher.getWindow().getDecorView(), R.id.window_bottom_menu_gallery));

        // The screen answers its windows in the new room too: the status bar's close asks first.
        teacher.findViewById(R.id.container_status_bar_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(teacher.getSupportFragmentManager().findFragmentByTag("close room"));
    }

    @Test
    public void theRankShowsEachUsersStudyTimeLongestFirst() throws InterruptedException {
        // The teacher joins first. The 1.1 s sleep gives the teacher at least one full second more
        // study time than the student.
        classRoom.start("teacher1", "Teacher");
        Thread.sleep(1100); // the teacher studies a second longer
        GroupClassActivity student = classRoom.start("student1", "Student");

        student.findViewById(R.id.window_bottom_menu_study_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StudyRankDialog dialog = (StudyRankDialog) student.getSupportFragmentManager()
                .findFragmentByTag(StudyRankDialog.class.getSimpleName());
        assertNotNull(dialog);
        View content = dialog.requireView();
        // The dialog's view is never laid out under Robolectric, so layout() sizes it and the
        // ListView creates its two rows.
        layout(content);
        ListView list = content.findViewById(R.id.listView);
        assertEquals(View.GONE, content.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Teacher", text(first, R.id.tvStudyUserName));
        // Together with the match below, this pins the teacher's time between 00:00:01 and
        // 00:00:09.
        assertNotEquals("00:00:00", text(first, R.id.tvStudyDuration));
        assertTrue(text(first, R.id.tvStudyDuration).matches("00:00:0\\d"));
        assertEquals("Student", text(second, R.id.tvStudyUserName));
        // The student has only just joined, so the student's time reads zero.
        assertEquals("00:00:00", text(second, R.id.tvStudyDuration));
        // Only the first row's rank view is checked, and only for having some background drawable.
        assertNotNull(first.findViewById(R.id.tvRank).getBackground());
    }

    @Test
    public void theRoomsNoticeShowsOnEnteringUntilConfirmed() throws InterruptedException {
        // Set before the student joins, so the notice is already in the room when the screen
        // enters.
        classRoom.room.setSelfStudyTip("Study rules", "Cameras stay on.");
        GroupClassActivity student = classRoom.start("student1", "Student");
        String tag = StudyNoteDialog.class.getSimpleName();
        // Both the fragment and its view must exist before the view's text can be read.
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag(tag) != null
                && student.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        View note = student.getSupportFragmentManager().findFragmentByTag(tag).getView();
        assertEquals("Study rules", text(note, R.id.tvTitle));
        assertEquals("Cameras stay on.", text(note, R.id.tvContent));
        note.findViewById(R.id.tvConfirm).performClick();
        // Confirming removes the fragment, which the wait checks by its tag.
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }
}
