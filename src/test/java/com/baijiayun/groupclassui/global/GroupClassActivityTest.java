/*
 * Starts a teacher and a student as two GroupClassActivity instances in room 2001 through the
 * GroupClassRoom rule, then checks what each screen shows and how chat travels between them.
 * Anything that depends on the other side receiving an event goes through waitFor, which polls
 * until its condition holds, while local, synchronous results are asserted at once. Chat rows are
 * found by measuring and laying out the RecyclerView at a fixed 600 by 800 size, because a
 * RecyclerView creates its rows only during layout. The tests cover entering the class, text and
 * image chat with its preview, sending a chat image to the courseware and to the gallery, and
 * revoking a message from its long-press menu.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.tap;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.photoview.PhotoView;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The group class as its users start it: GroupClassActivity from its intent, a teacher and a
 * student, in a room of the stand-in live-room server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassActivityTest {
    private static final long ROOM_ID = 2001;
    /**
     * As a JUnit rule the room is set up before each test and torn down after it, so every test
     * starts with an empty room of the same id.
     */
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    /**
     * Asserting the view first makes a missing id fail with an assertion instead of a
     * NullPointerException.
     */
    private static String text(GroupClassActivity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    @Test
    public void teacherAndStudentEnterAndSeeTheClass() throws InterruptedException {
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");

        // Each user's role is read back from the live room, so this checks what the room granted
        // rather than what was asked for at start.
        assertEquals(LPConstants.LPUserType.Teacher, teacher.getLiveRoom().getCurrentUser().getType());
        assertEquals(LPConstants.LPUserType.Student, student.getLiveRoom().getCurrentUser().getType());
        // Status bar: the class name and its clock.
        waitFor(() -> "Group class".equals(text(student, R.id.container_status_bar_class_name)));
        assertEquals("Group class", text(teacher, R.id.container_status_bar_class_name));
        // The clock's text changes with time, so only its presence is checked.
        assertTrue(text(teacher, R.id.container_status_bar_class_time).length() > 0);
        // The teacher's seat holds the teacher's own video tile; the student sees it too.
        assertNotNull(teacher.findViewById(R.id.window_video_camera_view));
        // The student's video tile for the teacher appears only after the teacher's stream reaches
        // the student, hence the wait, unlike the teacher's own camera view above.
        waitFor(() -> student.findViewById(R.id.window_video_video_view) != null);
        // Courseware with its drawing toolbar, and the bottom menu.
        assertNotNull(teacher.findViewById(R.id.bjysc_toolbar_root_container));
        assertNotNull(student.findViewById(R.id.window_bottom_mic));
    }

    /**
     * Scans the chat view model's message list rather than the screen, so it reports a message as
     * soon as the model has it, even before the adapter shows it; matching is by exact content.
     */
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
        // The chat window is added on the click but shown later, so its visibility is awaited
        // before the teacher sends.
        waitFor(() -> student.chatWindow.getView().isShown());

        // The teacher taps the input, types in the send fragment and sends.
        teacher.findViewById(R.id.chat_messageText).performClick();
        // The send fragment is added under the tag "message send" and gets its view afterwards, so
        // both the fragment and its view are waited for before the cast and the lookup below.
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("message send") != null
                && ((MessageSendFragment) teacher.getSupportFragmentManager().findFragmentByTag("message send")).getView() != null);
        MessageSendFragment send = (MessageSendFragment) teacher.getSupportFragmentManager().findFragmentByTag("message send");
        ((EditText) send.getView().findViewById(R.id.dialog_message_send_et)).setText("hello class");
        send.getView().findViewById(R.id.dialog_message_send_btn).performClick();

        // Two stages: the message first reaches the student's model, then the adapter's count must
        // catch up with getMessageCount so the list shows every message.
        waitFor(() -> hasMessage(student, "hello class"));
        RecyclerView studentList = student.findViewById(R.id.chat_rv);
        waitFor(() -> studentList.getAdapter().getItemCount() == student.getLiveRoom().getChatVM().getMessageCount());

        // An image the teacher posts shows in the student's list; a tap on it opens the preview.
        String url = "https://127.0.0.1:" + classRoom.server.getPort() + "/chat.png";
        teacher.getLiveRoom().getChatVM().sendImageMessage(url, 64, 48);
        // Each poll measures and lays out the list at 600 by 800 so newly arrived rows get bound;
        // the condition holds once some row holds an image view.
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
        // Every image row found is tapped; the preview fragment tagged "chat picture" must then
        // appear.
        for (int i = 0; i < studentList.getChildCount(); i++) {
            View image = studentList.getChildAt(i).findViewById(R.id.img_msg_iv);
            if (image != null) {
                tap(image);
            }
        }
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag("chat picture") instanceof ChatPictureViewFragment);
    }

    /** The first row of the chat list that holds the view of the given id, laid out; null if none. */
    private static View chatRow(GroupClassActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.chat_rv);
        // Measuring with EXACTLY at 600 by 800 and laying out at the same size makes the list
        // create and bind its visible rows; called inside waitFor, this repeats on each poll so
        // late messages are found.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The teacher posts the stand-in's page image and opens it in the preview; the page, once loaded. */
    private View previewImage(GroupClassActivity teacher) throws InterruptedException {
        // The image comes from the room server, and the steps run in order: wait for its row, tap
        // it, wait for the preview fragment and its view, then lay the page out on each poll until
        // the PhotoView holds a drawable, which marks the image as loaded.
        teacher.getLiveRoom().getChatVM().sendImageMessage(classRoom.server.getBaseUrl() + "whiteboard.png", 64, 48);
        waitFor(() -> chatRow(teacher, R.id.img_msg_iv) != null);
        tap(chatRow(teacher, R.id.img_msg_iv));
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("chat picture") instanceof ChatPictureViewFragment
                && teacher.getSupportFragmentManager().findFragmentByTag("chat picture").getView() != null);
        View page = teacher.getSupportFragmentManager().findFragmentByTag("chat picture").getView();
        waitFor(() -> {
            GroupClassRoom.layout(page);
            return ((PhotoView) page.findViewById(R.id.lp_dialog_big_picture_img)).getDrawable() != null;
        });
        return page;
    }

    @Test
    public void chatImageGoesToTheCoursewareAndToTheGallery() throws InterruptedException {
        // The storage permission is granted before the class starts, since the gallery save
        // further down writes to shared external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");
        View page = previewImage(teacher);

        // Sent to the courseware, the image becomes a document of the room, which the student gets too.
        int documents = student.getLiveRoom().getDocListVM().getDocumentList().size();
        page.findViewById(R.id.picture_to_courseware_btn).performClick();
        waitFor(() -> student.getLiveRoom().getDocListVM().getDocumentList().size() == documents + 1);

        // Saved to the gallery, it is written to the pictures' folder under the time it was saved.
        // (The gallery's own copy, decoded again from the file, needs native graphics, which the
        // tests that share this JVM don't run in.)
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bjhl_lp_image");
        page.findViewById(R.id.picture_download_btn).performClick();
        waitFor(() -> {
            // The file name must be digits followed by .jpg, there must be exactly one such file
            // and it must not be empty; this relies on the pictures folder starting without such
            // files.
            File[] saved = pictures.listFiles((dir, name) -> name.matches("[0-9]+\\.jpg"));
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        });
    }

    @Test
    public void aLongPressOnATextMessageOpensItsMenuWhoseRevokeTakesItBack() throws InterruptedException {
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");
        student.getLiveRoom().getChatVM().sendMessage("take me back");
        waitFor(() -> hasMessage(teacher, "take me back") && chatRow(student, R.id.chat_message_view) != null);

        // The student holds a finger on the own message: its menu offers revoke and copy.
        View bubble = chatRow(student, R.id.chat_message_view);
        // A single ACTION_DOWN with no UP, followed by idling the main looper for a second, lets
        // the long-press timeout pass so the bubble's long click fires.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        bubble.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The menu is taken as the latest popup window of the application; item order matters,
        // with revoke at 0 and copy at 1.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        ListView items = (ListView) menu.getContentView();
        assertEquals(student.getString(R.string.bjy_base_chat_revoke), items.getAdapter().getItem(0));
        assertEquals(student.getString(R.string.bjy_base_chat_copy), items.getAdapter().getItem(1));
        // Clicking item 0, revoke, must remove the message from both users' message lists, not
        // only from the student's screen.
        items.performItemClick(null, 0, 0);
        waitFor(() -> !hasMessage(teacher, "take me back") && !hasMessage(student, "take me back"));
    }
}
