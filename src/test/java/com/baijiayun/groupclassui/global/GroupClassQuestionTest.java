/*
 * Checks the self-study room's question flow for one student: the bottom menu's question button,
 * the dot and popup that a tutor's reply brings, and an invitation that moves her into a second
 * room. Before she enters, the room is made a study room with tutoring outside it allowed, and a
 * tutoring room is created on the same server with a join code for her user number. The tutor's
 * answers are sent from the server side with answerQuestion, and popups are read from
 * Robolectric's latest popup after the main looper is idled. After the invitation is confirmed,
 * the activity holds a new LiveRoom, and the old one has quit.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.findText;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A student's questions in the self-study room: the bottom menu's question button, and what the
 * tutor's console answers (a reply, or an invitation to 1v1 tutoring in another room).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassQuestionTest {
    private static final long ROOM_ID = 2011;
    /**
     * The invitation's code must be a join code of this second room for the switch to work.
     */
    private static final long TUTORING_ROOM_ID = 20111;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Before
    public void makeAStudyRoomWithTutoring() {
        // Set before any client enters, so the student's client joins a study room.
        classRoom.room.setClassSubType(com.baijiayun.standin.live.LiveRoom.CLASS_SUB_TYPE_STUDY_ROOM)
                .setPartnerConfig("self_study_teach_outside", true);
        // "tutoring200" gives the same user number and name as student1, so the server sees the
        // same user move rooms.
        classRoom.server.createRoom(TUTORING_ROOM_ID, "1v1 tutoring")
                .addJoinCode("tutoring200", com.baijiayun.standin.live.LiveRoom.ROLE_STUDENT, "200", "Student", 0);
    }

    private static PopupWindow latestPopup() {
        // Popups are shown through the main looper, so it is idled first; without it, the latest
        // popup could be an older one or none.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    @Test
    public void theTutorsReplyShowsTheDotAndTheInvitationEntersTutoringByItsCode() throws InterruptedException {
        // Only the student is in the room; the tutor's side is played by the server.
        GroupClassActivity student = classRoom.start("student1", "Student");
        View questions = student.findViewById(R.id.window_bottom_question_container);
        View dot = student.findViewById(R.id.red_point_iv_question);
        assertEquals(View.VISIBLE, questions.getVisibility());

        // The question button offers a quick question and the record.
        questions.performClick();
        PopupWindow picker = latestPopup();
        assertTrue(picker.isShowing());
        assertNotNull(findText(picker.getContentView(), student.getString(R.string.bjysc_study_room_quick_question)));
        assertNotNull(findText(picker.getContentView(), student.getString(R.string.bjysc_study_room_question_record)));
        picker.dismiss();

        // The tutor replies: the dot and a popup; tapping the popup opens the record, the dot goes.
        classRoom.room.answerQuestion("200", 1, "");
        // The dot is polled because the reply arrives from the server.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        PopupWindow news = latestPopup();
        assertTrue(news.isShowing());
        View newReply = findText(news.getContentView(), student.getString(R.string.bjysc_study_room_question_new_msg));
        assertNotNull(newReply);
        newReply.performClick();
        // The click's dismiss and the dot's hiding run on the main looper, so it is idled before
        // both are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(news.isShowing());
        assertEquals(View.GONE, dot.getVisibility());

        // The tutor invites the student to 1v1 tutoring: a countdown, and confirming enters the
        // tutoring room by the code the tutor gave.
        LiveRoom before = student.getLiveRoom();
        classRoom.room.answerQuestion("200", 2, "tutoring200");
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag("enter1v1") != null);
        DialogFragment invitation = (DialogFragment) student.getSupportFragmentManager().findFragmentByTag("enter1v1");
        View content = invitation.requireView();
        assertNotNull(findText(content, student.getString(R.string.bjysc_study_room_question_enter_1v1_tutor)));
        // The positive button's text must end in one digit and "s" in parentheses, as in "Enter
        // (5s)"; a countdown of 10 or more would not match.
        assertTrue(text(content, R.id.tvPositive).matches(".*\\(\\ds\\)"));
        content.findViewById(R.id.tvPositive).performClick();
        // A new LiveRoom and a rebuilt chat window both have to appear before the room switch
        // counts as done.
        waitFor(() -> student.getLiveRoom() != before && student.chatWindow != null);
        assertTrue(before.isQuit());
        assertEquals(TUTORING_ROOM_ID, student.getLiveRoom().getRoomId());
        // She counts as moved only when she is online in the tutoring room and gone from the study
        // room.
        waitFor(() -> classRoom.server.getRoom(TUTORING_ROOM_ID).getOnlineUserNumbers().contains("200")
                && !classRoom.room.getOnlineUserNumbers().contains("200"));
    }
}
