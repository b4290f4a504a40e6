/*
 * Drives a roll call between two GroupClassActivity screens in one room provided by the
 * GroupClassRoom rule. The teacher publishes a 10-second roll call through startRollCall. The
 * student's window then appears and is either answered or left alone. Finally, the teacher's
 * result view is checked for the answered and unanswered counts. Each test first asks the rule for
 * a started class, and every wait polls the activities' window fields, which are set when a window
 * opens and cleared when it closes.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.findText;
import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baijiayun.groupclassui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The roll call of the group class: the teacher starts it from the toolbox of GroupClassActivity,
 * the student in the same room of the stand-in live-room server answers it (or not), and when the
 * time is up the teacher sees who answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassRollCallTest {
    /**
     * Handed to GroupClassRoom, which creates the room under this id on its server before each
     * test.
     */
    private static final long ROOM_ID = 2009;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    /** The teacher opens the roll call, picks 10 seconds and starts it; returns the window's view. */
    private static View startRollCall(GroupClassActivity teacher) throws InterruptedException {
        // Opening the tool sets adminRollCallWindow some time later, so the next line polls for it
        // instead of reading it at once.
        openTool(teacher, com.baijiayun.liveuibase.R.string.base_toolbox_roll_call);
        waitFor(() -> teacher.adminRollCallWindow != null);
        View admin = teacher.adminRollCallWindow.getView();
        assertTrue(admin.isAttachedToWindow());
        // The 10 here must match the 10 used for base_roll_call_going and base_roll_call_tip
        // below. The click picks the option whose label equals that formatted string.
        findText(admin, teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_record_time, "10")).performClick();
        // Confirming publishes the roll call. Callers keep this view and later poll it for the
        // result ids, which only appear once the time is up.
        admin.findViewById(com.baijiayun.liveuibase.R.id.tv_confirm).performClick();
        return admin;
    }

    @Test
    public void studentAnswersTheRollCallAndTheTeacherSeesItCounted() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        View admin = startRollCall(teacher);

        // The roll call is going: the teacher's window counts down, the toolbox button has its dot.
        String going = teacher.getString(com.baijiayun.liveuibase.R.string.base_roll_call_going, 10);
        // The null check comes first because text() casts and dereferences the view, and
        // tv_countdown_tip may not be in the view yet.
        waitFor(() -> admin.findViewById(com.baijiayun.liveuibase.R.id.tv_countdown_tip) != null
                && going.equals(text(admin, com.baijiayun.liveuibase.R.id.tv_countdown_tip)));
        // activity_toolbar_roll_call_tip is the dot on the toolbox button, shown while the roll
        // call runs.
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.activity_toolbar_roll_call_tip).getVisibility());

        // The student's roll call shows with the time to answer; the student answers and it goes.
        waitFor(() -> student.rollCallWindow != null);
        View dialog = student.rollCallWindow.getView();
        assertTrue(dialog.isAttachedToWindow());
        String tip = student.getString(com.baijiayun.liveuibase.R.string.base_roll_call_tip, 10);
        waitFor(() -> tip.equals(text(dialog, com.baijiayun.liveuibase.R.id.tv_roll_call_tip)));
        // Answering closes the window at once: the field is null and the view is detached straight
        // after the click, with no wait.
        dialog.findViewById(com.baijiayun.liveuibase.R.id.tv_roll_call_answer).performClick();
        assertNull(student.rollCallWindow);
        assertNull(dialog.getParent());

        // When the time is up, the teacher's result counts the student as answered; the dot goes,
        // the toolbox button stays.
        waitFor(() -> admin.findViewById(com.baijiayun.liveuibase.R.id.tv_roll_call_ack_count) != null);
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_roll_call_ack_count, 1),
                text(admin, com.baijiayun.liveuibase.R.id.tv_roll_call_ack_count));
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_roll_call_nack_count, 0),
                text(admin, com.baijiayun.liveuibase.R.id.tv_roll_call_nack_count));
        assertEquals(View.GONE, teacher.findViewById(R.id.activity_toolbar_roll_call_tip).getVisibility());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.activity_toolbar_box_image).getVisibility());
    }

    @Test
    public void studentWhoDoesNotAnswerIsCountedAsNotAnswered() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        View admin = startRollCall(teacher);
        // Nothing is clicked on the student's side. The dialog view is kept so the test can check
        // that it was detached once the time ran out.
        waitFor(() -> student.rollCallWindow != null);
        View dialog = student.rollCallWindow.getView();

        // The time runs out: the student's roll call goes unanswered, and the teacher's result
        // names the student among those who did not answer.
        waitFor(() -> admin.findViewById(com.baijiayun.liveuibase.R.id.tv_roll_call_nack_count) != null);
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_roll_call_ack_count, 0),
                text(admin, com.baijiayun.liveuibase.R.id.tv_roll_call_ack_count));
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_roll_call_nack_count, 1),
                text(admin, com.baijiayun.liveuibase.R.id.tv_roll_call_nack_count));
        // "Student" is the name startClass joins with, so the result lists the student by that
        // text.
        assertNotNull(findText(admin, "Student"));
        // Here the window closes only when the time expires, not on a click, so it has to be
        // polled.
        waitFor(() -> student.rollCallWindow == null);
        assertNull(dialog.getParent());
    }
}
