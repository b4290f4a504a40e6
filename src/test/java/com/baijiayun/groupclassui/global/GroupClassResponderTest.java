/*
 * Plays a responder round between a teacher and a student who share one room with class started.
 * The teacher opens the responder from the toolbox, sets the countdown and publishes; the
 * student's client then shows a tip whose countdown is run by advancing Robolectric's main looper
 * one second at a time. A tap once it reads the go text enters the race; winner, finish and revoke
 * are then checked on both activities' responderWindow fields and views. Both tests need the
 * account switch that puts the responder in the toolbox, set before the class starts.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.responder.ResponderPrepareTipWindow;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The responder (race to answer) of the group class: the teacher publishes it from the toolbox of
 * GroupClassActivity, the student in the same room of the stand-in live-room server takes part
 * once the countdown is over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassResponderTest {
    /**
     * A room id of its own, apart from the other test classes.
     */
    private static final long ROOM_ID = 2010;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Test
    public void studentWhoTakesPartFirstIsTheWinnerOnBothSides() throws InterruptedException {
        // The account's switch that puts the responder in the toolbox.
        classRoom.room.setPartnerConfig("enable_use_race_answer", true);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the responder from the toolbox, gives the students 2 seconds and publishes.
        openTool(teacher, R.string.base_responder);
        // The field is null until the window opens, and instanceof is false on null, so the poll
        // also waits for it to exist.
        waitFor(() -> teacher.responderWindow instanceof ResponderWindow);
        View window = teacher.responderWindow.getView();
        assertTrue(window.isAttachedToWindow());
        // The window opens at 3 seconds; one tap on reduce takes it to 2.
        assertEquals(teacher.getString(R.string.base_responder_prepare_time, 3), text(window, R.id.responder_countdown_time_tv));
        window.findViewById(R.id.responder_reduce_btn).performClick();
        assertEquals(teacher.getString(R.string.base_responder_prepare_time, 2), text(window, R.id.responder_countdown_time_tv));
        window.findViewById(R.id.responder_publish_btn).performClick();
        // The revoke button appears once the publish is confirmed, and the publish button is
        // hidden from then on.
        waitFor(() -> window.findViewById(R.id.responder_revoke_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, window.findViewById(R.id.responder_publish_btn).getVisibility());

        // The student counts down from 2, then may take part.
        waitFor(() -> student.responderWindow instanceof ResponderPrepareTipWindow);
        View tip = student.responderWindow.getView();
        // The student's countdown starts at the 2 seconds the teacher set.
        assertEquals("2", text(tip, R.id.responder_student_counting_down));
        // Each idleFor moves the main looper's clock one second, a tick of the countdown: 2, then
        // 1, then the go text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", text(tip, R.id.responder_student_counting_down));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(student.getString(R.string.base_responder_go), text(tip, R.id.responder_student_counting_down));

        // Then the student takes part and wins: the teacher's window and the student's tip name them.
        tip.findViewById(R.id.responder_student_counting_down).performClick();
        // The winner appears in the teacher's window first; then the student's tip shows the
        // winner text with her name.
        waitFor(() -> window.findViewById(R.id.responder_bingo_user_tv).getVisibility() == View.VISIBLE);
        assertEquals("Student", text(window, R.id.responder_bingo_user_tv));
        waitFor(() -> student.getString(R.string.base_responder_winner, "Student")
                .equals(text(tip, R.id.responder_student_counting_down)));

        // The student's tap closes the tip; the teacher's finish closes the window.
        tip.findViewById(R.id.responder_student_counting_down).performClick();
        assertNull(student.responderWindow);
        assertNull(tip.getParent());
        // The finish button likewise clears the teacher's field and detaches the window at once.
        window.findViewById(R.id.responder_finish_btn).performClick();
        assertNull(teacher.responderWindow);
        assertNull(window.getParent());
    }

    @Test
    public void revokedRaceLeavesTheStudentsAndTheTeacherEditsAgain() throws InterruptedException {
        // Same account switch as the first test; without it the responder is not in the toolbox.
        classRoom.room.setPartnerConfig("enable_use_race_answer", true);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        openTool(teacher, R.string.base_responder);
        waitFor(() -> teacher.responderWindow instanceof ResponderWindow);
        View window = teacher.responderWindow.getView();
        // Published with the default 3 seconds, which leaves time to revoke during the countdown.
        window.findViewById(R.id.responder_publish_btn).performClick();
        waitFor(() -> student.responderWindow instanceof ResponderPrepareTipWindow);
        View tip = student.responderWindow.getView();

        // The teacher takes the race back while the student counts down: the student's tip goes,
        // the teacher's window is back at the publish button, with no winner recorded.
        waitFor(() -> window.findViewById(R.id.responder_revoke_btn).getVisibility() == View.VISIBLE);
        window.findViewById(R.id.responder_revoke_btn).performClick();
        // The student's field goes null once the revoke reaches her client.
        waitFor(() -> student.responderWindow == null);
        assertNull(tip.getParent());
        waitFor(() -> window.findViewById(R.id.responder_publish_btn).getVisibility() == View.VISIBLE);
        // Neither a winner nor a record list is shown after the revoke.
        assertEquals(View.GONE, window.findViewById(R.id.responder_bingo_user_tv).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.responder_record_listview).getVisibility());
    }
}
