package com.baijiayun.groupclassui.global;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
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
 * The class tools of the group class: the teacher opens them from the toolbox of
 * GroupClassActivity, the student in the same room of the stand-in live-room server sees them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassToolsTest {
    private static final long ROOM_ID = 2003;
    private final LiveRoomServer server = new LiveRoomServer();
    private final List<ActivityController<GroupClassActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        server.createRoom(ROOM_ID, "Group class")
                .addJoinCode("teacher1", LiveRoom.ROLE_TEACHER, "100", "Teacher", 0)
                .addJoinCode("student1", LiveRoom.ROLE_STUDENT);
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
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

    /** Teacher and student in the room, class started by the teacher. */
    private GroupClassActivity[] startClass() throws InterruptedException {
        GroupClassActivity teacher = start("teacher1", "Teacher");
        GroupClassActivity student = start("student1", "Student");
        teacher.getLiveRoom().requestClassStart();
        waitFor(() -> teacher.getLiveRoom().isClassStarted() && student.getLiveRoom().isClassStarted());
        return new GroupClassActivity[]{teacher, student};
    }

    /** The toolbox from the drawing toolbar, and a tap on its item of the given name. */
    private static void openTool(GroupClassActivity activity, int nameRes) {
        activity.findViewById(R.id.activity_toolbar_box_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow toolbox = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(toolbox);
        View label = findText(toolbox.getContentView(), activity.getString(nameRes));
        assertNotNull(label);
        View item = label;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void answerSheetGoesFromTeacherToStudentAndTheAnswerBack() throws InterruptedException {
        GroupClassActivity[] both = startClass();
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
        GroupClassActivity[] both = startClass();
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
        screens.remove(1).pause().stop().destroy();
        waitFor(() -> teacher.getLiveRoom().getOnlineUserVM().getUserCount() == 1);
    }
}
