package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.tap;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group class as its users start it: GroupClassActivity from its intent, a teacher and a
 * student, in a room of the stand-in live-room server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassActivityTest {
    private static final long ROOM_ID = 2001;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    private static String text(GroupClassActivity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    @Test
    public void teacherAndStudentEnterAndSeeTheClass() throws InterruptedException {
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");

        assertEquals(LPConstants.LPUserType.Teacher, teacher.getLiveRoom().getCurrentUser().getType());
        assertEquals(LPConstants.LPUserType.Student, student.getLiveRoom().getCurrentUser().getType());
        // Status bar: the class name and its clock.
        waitFor(() -> "Group class".equals(text(student, R.id.container_status_bar_class_name)));
        assertEquals("Group class", text(teacher, R.id.container_status_bar_class_name));
        assertTrue(text(teacher, R.id.container_status_bar_class_time).length() > 0);
        // The teacher's seat holds the teacher's own video tile; the student sees it too.
        assertNotNull(teacher.findViewById(R.id.window_video_camera_view));
        waitFor(() -> student.findViewById(R.id.window_video_video_view) != null);
        // Courseware with its drawing toolbar, and the bottom menu.
        assertNotNull(teacher.findViewById(R.id.bjysc_toolbar_root_container));
        assertNotNull(student.findViewById(R.id.window_bottom_mic));
    }

    private static boolean hasMessage(GroupClassActivity activity, String content) {
        for (IMessageModel message : activity.getLiveRoom().getChatVM().getMessageList()) {
            if (content.equals(message.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chatTextReachesTheOtherSideAndItsImagesPreview() throws InterruptedException {
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");

        // The student opens the chat from the bottom menu.
        student.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        waitFor(() -> student.chatWindow.getView().isShown());

        // The teacher taps the input, types in the send fragment and sends.
        teacher.findViewById(R.id.chat_messageText).performClick();
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("message send") != null
                && ((MessageSendFragment) teacher.getSupportFragmentManager().findFragmentByTag("message send")).getView() != null);
        MessageSendFragment send = (MessageSendFragment) teacher.getSupportFragmentManager().findFragmentByTag("message send");
        ((EditText) send.getView().findViewById(R.id.dialog_message_send_et)).setText("hello class");
        send.getView().findViewById(R.id.dialog_message_send_btn).performClick();

        waitFor(() -> hasMessage(student, "hello class"));
        RecyclerView studentList = student.findViewById(R.id.chat_rv);
        waitFor(() -> studentList.getAdapter().getItemCount() == student.getLiveRoom().getChatVM().getMessageCount());

        // An image the teacher posts shows in the student's list; a tap on it opens the preview.
        String url = "https://127.0.0.1:" + classRoom.server.getPort() + "/chat.png";
        teacher.getLiveRoom().getChatVM().sendImageMessage(url, 64, 48);
        waitFor(() -> {
            studentList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            studentList.layout(0, 0, 600, 800);
            for (int i = 0; i < studentList.getChildCount(); i++) {
                if (studentList.getChildAt(i).findViewById(R.id.img_msg_iv) != null) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < studentList.getChildCount(); i++) {
            View image = studentList.getChildAt(i).findViewById(R.id.img_msg_iv);
            if (image != null) {
                tap(image);
            }
        }
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag("chat picture") instanceof ChatPictureViewFragment);
    }
}
