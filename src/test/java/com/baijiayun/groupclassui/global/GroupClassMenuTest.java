package com.baijiayun.groupclassui.global;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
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
 * The group class's bottom menu and its user list, as a teacher uses them on a student in the
 * same room of the stand-in live-room server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassMenuTest {
    private static final long ROOM_ID = 2002;
    /** The room type whose users the user list shows by group (LPRoomType.NewSmallGroup). */
    private static final int NEW_SMALL_GROUP = 5;
    private final LiveRoomServer server = new LiveRoomServer();
    private final List<ActivityController<GroupClassActivity>> screens = new ArrayList<>();
    private LiveRoom room;

    @Before
    public void setUp() throws Exception {
        server.start();
        room = server.createRoom(ROOM_ID, "Group class")
                .addJoinCode("teacher1", LiveRoom.ROLE_TEACHER, "100", "Teacher", 0)
                .addJoinCode("student1", LiveRoom.ROLE_STUDENT, "200", "Student", 0)
                .setRoomType(NEW_SMALL_GROUP);
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
    }

    @After
    public void tearDown() {
        for (ActivityController<GroupClassActivity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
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

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    /** The shown row of a list whose name view reads the name, or null. */
    private static View rowOf(View root, int listId, String name) {
        layout(root);
        ViewGroup list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_user_name);
            if (label != null && label.getText().toString().contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View userList(GroupClassActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("user list");
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void teacherForbidsChatAndKicksAStudentFromTheUserList() throws InterruptedException {
        GroupClassActivity teacher = start("teacher1", "Teacher");
        GroupClassActivity student = start("student1", "Student");

        // The teacher opens the user list from the bottom menu; the student is listed in its group.
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        waitFor(() -> userList(teacher) != null);
        View list = userList(teacher);
        waitFor(() -> rowOf(list, R.id.active_listview, "Student") != null);

        // Forbid chat: the student is told, and the teacher's row shows the ban.
        rowOf(list, R.id.active_listview, "Student").findViewById(R.id.iv_user_chat).performClick();
        LPChatViewModel studentChat = (LPChatViewModel) student.getLiveRoom().getChatVM();
        waitFor(studentChat::isChatForbidden);
        waitFor(() -> rowOf(list, R.id.active_listview, "Student").findViewById(R.id.iv_user_chat).isSelected());

        // Kick out, confirmed in the dialog: the student's screen closes and the student is on the
        // teacher's blacklist.
        rowOf(list, R.id.active_listview, "Student").findViewById(R.id.iv_user_kickout).performClick();
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("kick out") != null
                && teacher.getSupportFragmentManager().findFragmentByTag("kick out").getView() != null);
        teacher.getSupportFragmentManager().findFragmentByTag("kick out").getView().findViewById(R.id.tvPositive).performClick();
        waitFor(student::isFinishing);
        list.findViewById(R.id.ll_interactive_class_blacklist).performClick();
        RecyclerView blacklist = list.findViewById(R.id.rlv_interactive_class_blacklist);
        waitFor(() -> {
            layout(list);
            return blacklist.getAdapter().getItemCount() == 1 && blacklist.getChildCount() == 1;
        });
        assertFalse(room.getOnlineUserNumbers().contains("200"));

        // Freed from the blacklist, the student can enter again.
        blacklist.getChildAt(0).findViewById(R.id.iv_remove_blocklist).performClick();
        waitFor(() -> blacklist.getAdapter().getItemCount() == 0);
        start("student1", "Student");
        waitFor(() -> room.getOnlineUserNumbers().contains("200"));
    }

    @Test
    public void teacherPicksABrushAndMirrorsEveryoneFromTheSettings() throws InterruptedException {
        GroupClassActivity student = start("student1", "Student");
        GroupClassActivity teacher = start("teacher1", "Teacher");

        // The brush of the drawing toolbar stays picked.
        CheckImageView brush = teacher.findViewById(R.id.activity_toolbar_brush_image);
        brush.performClick();
        waitFor(brush::isChecked);

        // The settings open from the status bar; mirroring everyone's video, on the room-control
        // tab, reaches the student.
        teacher.findViewById(R.id.container_status_bar_setting).performClick();
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_type_room_control) != null);
        teacher.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open) != null);
        teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).performClick();
        waitFor(() -> student.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains("200"));
        waitFor(() -> !teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).isEnabled());
    }
}
