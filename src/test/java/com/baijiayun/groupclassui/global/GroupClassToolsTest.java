package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The class tools of the group class: the teacher opens them from the toolbox of
 * GroupClassActivity, the student in the same room of the stand-in live-room server sees them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassToolsTest {
    private static final long ROOM_ID = 2003;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Test
    public void answerSheetGoesFromTeacherToStudentAndTheAnswerBack() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the answer sheet from the toolbox and publishes a true/false question.
        openTool(teacher, com.baijiayun.liveuibase.R.string.base_toolbox_answerer);
        waitFor(() -> teacher.answererWindow instanceof AdminAnswererWindow);
        View admin = teacher.answererWindow.getView();
        assertTrue(admin.isAttachedToWindow());
        admin.findViewById(com.baijiayun.liveuibase.R.id.tv_judgement).performClick();
        admin.findViewById(com.baijiayun.liveuibase.R.id.tv_publish).performClick();

        // The student's sheet shows; the student picks the first answer and submits.
        waitFor(() -> student.answererWindow instanceof AnswererWindow);
        View sheet = student.answererWindow.getView();
        View option = sheet.findViewById(com.baijiayun.liveuibase.R.id.iv_option);
        assertNotNull(option);
        option.performClick();
        sheet.findViewById(com.baijiayun.liveuibase.R.id.tv_submit).performClick();

        // The teacher's answering page counts the submission and the chosen answer.
        View answering = ((ViewGroup) admin.findViewById(com.baijiayun.liveuibase.R.id.ll_container))
                .getChildAt(AdminAnswererWindow.STATUS_ANSWERING);
        String submitted = teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_publish_submit_count, 1, 1);
        waitFor(() -> submitted.equals(text(answering, com.baijiayun.liveuibase.R.id.tv_submit_count)));
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_count, 1),
                text(answering, com.baijiayun.liveuibase.R.id.tv_count_right));
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_count, 0),
                text(answering, com.baijiayun.liveuibase.R.id.tv_count_wrong));
    }

    @Test
    public void classEndReachesTheStudentWhoThenQuits() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        waitFor(() -> teacher.getLiveRoom().getOnlineUserVM().getUserCount() == 2);

        // The teacher ends class: the student's room and status bar see it.
        teacher.getLiveRoom().requestClassEnd();
        waitFor(() -> !student.getLiveRoom().isClassStarted());
        String ended = student.getString(R.string.bjysc_status_bar_class_has_end);
        waitFor(() -> text(student.getWindow().getDecorView(), R.id.container_status_bar_class_time).startsWith(ended));

        // The student closes the room from the status bar and confirms; the teacher sees them go.
        student.findViewById(R.id.container_status_bar_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NoteDialog dialog = (NoteDialog) student.getSupportFragmentManager().findFragmentByTag("close room");
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.tvPositive).performClick();
        assertTrue(student.isFinishing());
        classRoom.screens.remove(1).pause().stop().destroy();
        waitFor(() -> teacher.getLiveRoom().getOnlineUserVM().getUserCount() == 1);
    }
}
