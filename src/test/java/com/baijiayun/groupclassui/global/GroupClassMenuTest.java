/*
 * Drives the group class's bottom menu, user list, seat tiles, drawing toolbar and settings window
 * end to end under Robolectric, with every client of a test joining the same room that the
 * GroupClassRoom rule hosts. Each test starts its activities by join code, clicks real views, then
 * polls with waitFor until the other client's live room or views show the change, since every
 * action travels through the room server and the main looper. The private helpers find a user's
 * list row or seat tile by the name on screen, so one user can be followed across both screens.
 * Before any client enters, the room is switched to the grouped room type, so the user list lists
 * users by group.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.layout;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android_serialport_api.BoardDevice;
import android_serialport_api.WritingBoardManager;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.standin.live.LiveRoom;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * The group class's bottom menu (user list, cloud record, mute all, layout, eye care), drawing
 * toolbar and settings window, as a teacher and students use them in one room of the stand-in
 * live-room server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassMenuTest {
    /**
     * Each test class in this package builds its own room id (2010 and 2011 in the others).
     */
    private static final long ROOM_ID = 2002;
    /** The room type whose users the user list shows by group (LPRoomType.NewSmallGroup). */
    private static final int NEW_SMALL_GROUP = 5;
    /**
     * JUnit makes a new test instance, and so a new rule and room, for every test method, so no
     * state carries between tests through the room.
     */
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Before
    public void groupRoom() {
        // A rule wraps the @Before methods, so the room already exists here, and it has its type
        // before any client enters.
        classRoom.room.setRoomType(NEW_SMALL_GROUP);
    }

    /** The shown row of a list whose name view reads the name, or null. */
    private static View rowOf(View root, int listId, String name) {
        // The list is laid out before it is searched, so rows the adapter bound since the last
        // frame are attached children. Only attached rows are seen, and the match is a substring
        // with the first hit winning, so asking for "Student" would also find a row named, say,
        // "Student2".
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

    /** The seat tile of the user with this name, or null. */
    private static View tileOf(GroupClassActivity activity, String name) {
        // Unlike rowOf, this needs the exact name and lays nothing out, so it reads the seat layer
        // as it stands.
        for (int i = 0; i < activity.seatLayer.getChildCount(); i++) {
            TextView label = activity.seatLayer.getChildAt(i).findViewById(R.id.window_video_name);
            if (label != null && name.contentEquals(label.getText())) {
                return activity.seatLayer.getChildAt(i);
            }
        }
        return null;
    }

    private static View userList(GroupClassActivity activity) {
        // The fragment is added by a transaction and builds its view later, so this gives null for
        // a while after the menu click; callers poll it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("user list");
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void teacherForbidsChatAndKicksAStudentFromTheUserList() throws InterruptedException {
        // The teacher enters first, so the student's entry is what the teacher's list has to pick
        // up.
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");

        // The teacher opens the user list from the bottom menu; the student is listed in its group.
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        // The click only queues the fragment, so its view is polled for.
        waitFor(() -> userList(teacher) != null);
        View list = userList(teacher);
        // The list view is kept, but rows are looked up again on each use because the adapter may
        // rebind them to other children.
        waitFor(() -> rowOf(list, R.id.active_listview, "Student") != null);

        // Forbid chat: the student is told, and the teacher's row shows the ban.
        rowOf(list, R.id.active_listview, "Student").findViewById(R.id.iv_user_chat).performClick();
        // The ban is checked on the student's own chat view model, so it proves the command
        // reached the other client and is not just the teacher's icon.
        LPChatViewModel studentChat = (LPChatViewModel) student.getLiveRoom().getChatVM();
        waitFor(studentChat::isChatForbidden);
        waitFor(() -> rowOf(list, R.id.active_listview, "Student").findViewById(R.id.iv_user_chat).isSelected());

        // Kick out, confirmed in the dialog: the student's screen closes and the student is on the
        // teacher's blacklist.
        rowOf(list, R.id.active_listview, "Student").findViewById(R.id.iv_user_kickout).performClick();
        // Both the dialog fragment and its view must exist before the confirm button can be found;
        // the tag is looked up again each time because the fragment may be replaced.
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("kick out") != null
                && teacher.getSupportFragmentManager().findFragmentByTag("kick out").getView() != null);
        teacher.getSupportFragmentManager().findFragmentByTag("kick out").getView().findViewById(R.id.tvPositive).performClick();
        // The kicked student's activity finishes on its own; nothing here closes it.
        waitFor(student::isFinishing);
        // This tab switches the same list view to the blacklist.
        list.findViewById(R.id.ll_interactive_class_blacklist).performClick();
        RecyclerView blacklist = list.findViewById(R.id.rlv_interactive_class_blacklist);
        // The layout runs inside the poll because the adapter count can reach 1 before its row is
        // attached; both must be 1 before the row is clicked.
        waitFor(() -> {
            layout(list);
            return blacklist.getAdapter().getItemCount() == 1 && blacklist.getChildCount() == 1;
        });
        // "200" is the student's user number, the same number the other tests give "Student", so
        // the kick took her out of the room's online users.
        assertFalse(classRoom.room.getOnlineUserNumbers().contains("200"));

        // Freed from the blacklist, the student can enter again.
        blacklist.getChildAt(0).findViewById(R.id.iv_remove_blocklist).performClick();
        waitFor(() -> blacklist.getAdapter().getItemCount() == 0);
        // The same join code starts a second student activity; whether she got in is checked on
        // the room's online list rather than on any screen.
        classRoom.start("student1", "Student");
        waitFor(() -> classRoom.room.getOnlineUserNumbers().contains("200"));
    }

    /** Whether the named user's tile shows the drawing badge. */
    private static boolean drawBadge(GroupClassActivity activity, String name) {
        // With no tile at all the badge counts as not shown.
        View tile = tileOf(activity, name);
        return tile != null && tile.findViewById(R.id.window_video_draw_auth).getVisibility() == View.VISIBLE;
    }

    /** Class started, the student's tile on both screens, her row in the teacher's user list. */
    private GroupClassActivity[] startClassWithUserList() throws InterruptedException {
        // startClass gives the teacher at index 0 and the student at index 1, as every caller here
        // uses it.
        GroupClassActivity[] both = classRoom.startClass();
        // Both tiles must exist before the list opens, so every caller starts with the student on
        // stage on both screens.
        waitFor(() -> tileOf(both[0], "Student") != null && tileOf(both[1], "Student") != null);
        both[0].findViewById(R.id.window_bottom_menu_user_list).performClick();
        waitFor(() -> userList(both[0]) != null && rowOf(userList(both[0]), R.id.active_listview, "Student") != null);
        return both;
    }

    @Test
    public void theStudentsTileShowsHerDrawingAuthorisationOnBothScreens() throws InterruptedException {
        GroupClassActivity[] both = startClassWithUserList();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        // Neither screen may show the badge before the grant, otherwise the later wait would pass
        // without anything having changed.
        assertFalse(drawBadge(teacher, "Student") || drawBadge(student, "Student"));

        // The teacher gives her the pen from the user list: her tile says so on both screens.
        rowOf(userList(teacher), R.id.active_listview, "Student").findViewById(R.id.iv_user_ppt_paint).performClick();
        // The student's own view model and both screens must agree before the test goes on.
        waitFor(() -> student.getLiveRoom().getSpeakQueueVM().getDrawingAuth()
                && drawBadge(teacher, "Student") && drawBadge(student, "Student"));
        // The grant goes to one user only; the teacher's tile stays without the badge.
        assertFalse(drawBadge(teacher, "Teacher"));

        // Taken back, the badge goes on both screens.
        waitFor(() -> !rowOf(userList(teacher), R.id.active_listview, "Student").findViewById(R.id.iv_user_ppt_paint).isSelected());
        rowOf(userList(teacher), R.id.active_listview, "Student").findViewById(R.id.iv_user_ppt_paint).performClick();
        waitFor(() -> !student.getLiveRoom().getSpeakQueueVM().getDrawingAuth()
                && !drawBadge(teacher, "Student") && !drawBadge(student, "Student"));
    }

    /** Whether the named user's tile shows the courseware badge. */
    private static boolean coursewareBadge(GroupClassActivity activity, String name) {
        View tile = tileOf(activity, name);
        // Same lookup as drawBadge, on the courseware badge.
        return tile != null && tile.findViewById(R.id.window_video_ppt_auth).getVisibility() == View.VISIBLE;
    }

    @Test
    public void teacherGivesTheStudentTheCoursewareRightFromTheUserList() throws InterruptedException {
        GroupClassActivity[] both = startClassWithUserList();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The student's icon shows she has no right; a tap gives it, and her tile says so on both screens.
        View right = rowOf(userList(teacher), R.id.active_listview, "Student").findViewById(R.id.iv_user_ppt_auth);
        // On this icon a selected state marks a user without the right.
        assertTrue(right.isSelected());
        right.performClick();
        // The right is checked in the student's own doc-list view model and on both screens'
        // tiles.
        waitFor(() -> student.getLiveRoom().getDocListVM().hasPPTAuth()
                && coursewareBadge(teacher, "Student") && coursewareBadge(student, "Student"));
        // The row is fetched afresh since the adapter may have rebound it after the change.
        waitFor(() -> !rowOf(userList(teacher), R.id.active_listview, "Student").findViewById(R.id.iv_user_ppt_auth).isSelected());
    }

    @Test
    public void teacherTakesTheStudentOffStageAndBringsHerBackFromTheUserList() throws InterruptedException {
        GroupClassActivity[] both = startClassWithUserList();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        // From the on-stage list, the speak icon takes her down, and her tile leaves both screens.
        rowOf(userList(teacher), R.id.active_listview, "Student").findViewById(R.id.iv_user_speak_status).performClick();
        waitFor(() -> tileOf(teacher, "Student") == null && tileOf(student, "Student") == null);

        // Listed off stage; the room has seats left, so she comes back on stage.
        userList(teacher).findViewById(R.id.bjysc_un_active_user_button).performClick();
        waitFor(() -> rowOf(userList(teacher), R.id.unactive_listview, "Student") != null);
        // The same icon on the off-stage list brings her back.
        rowOf(userList(teacher), R.id.unactive_listview, "Student").findViewById(R.id.iv_user_speak_status).performClick();
        waitFor(() -> tileOf(teacher, "Student") != null && tileOf(student, "Student") != null);
    }

    @Test
    public void teacherPicksABrushAndSetsCameraPptAndMirrorInTheSettings() throws InterruptedException {
        // Here the student enters first and the teacher last, the reverse of the kick test.
        GroupClassActivity student = classRoom.start("student1", "Student");
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");

        // The brush of the drawing toolbar stays picked.
        CheckImageView brush = teacher.findViewById(R.id.activity_toolbar_brush_image);
        brush.performClick();
        // The checked state is set through the view, so it is polled rather than asserted at once.
        waitFor(brush::isChecked);

        // The settings open from the status bar on the camera tab: the next definition becomes
        // the camera's.
        teacher.findViewById(R.id.container_status_bar_setting).performClick();
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_camera_quality_switch) != null);
        TextView definition = teacher.findViewById(R.id.bjy_base_setting_camera_quality_switch);
        // The definition is read before the click so the test can see that it moved to another
        // value, whichever comes next.
        LPConstants.LPResolutionType before = teacher.getLiveRoom().getRecorder().getVideoDefinition();
        String shown = definition.getText().toString();
        definition.performClick();
        // Both the recorder and the label must change, so the switch is more than a new label.
        waitFor(() -> teacher.getLiveRoom().getRecorder().getVideoDefinition() != before
                && !shown.contentEquals(definition.getText()));

        // The PPT tab: courseware pages load at their original size, and smooth again.
        teacher.findViewById(R.id.bjy_base_setting_type_ppt).performClick();
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_ppt_quality_switch) != null);
        View pptQuality = teacher.findViewById(R.id.bjy_base_setting_ppt_quality_switch);
        pptQuality.performClick();
        // The flag is a static field and is set within the click, so it is asserted at once; the
        // second click sets it back, so it is not left set for later tests in the same process.
        assertTrue(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);
        // The toast is checked by its localized text.
        waitFor(() -> ShadowToast.showedToast(teacher.getString(R.string.setting_ppt_definition_switch_to_original_tip)));
        pptQuality.performClick();
        assertFalse(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);

        // Mirroring everyone's video, on the room-control tab, reaches the student.
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_type_room_control) != null);
        teacher.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open) != null);
        teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).performClick();
        // "200" is the student's own number, so her client lists herself as mirrored after the
        // teacher's command.
        waitFor(() -> student.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains("200"));
        // The open button turns disabled once mirroring is in force.
        waitFor(() -> !teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).isEnabled());
    }

    @Test
    public void teacherRecordsMutesAllSwitchesLayoutAndEyeCareFromTheBottomMenu() throws InterruptedException {
        // These account switches must be set before the clients enter, as the clients read them
        // when they join; they enable cloud recording, muting every mic and switching layouts.
        classRoom.room.setPartnerConfig("cloud_record_type", 1)
                .setPartnerConfig("enable_operate_all_mic", true)
                .setPartnerConfig("enable_switch_room_layout", true);
        GroupClassActivity[] inClass = classRoom.startClass();
        GroupClassActivity teacher = inClass[0];
        GroupClassActivity student = inClass[1];

        // Cloud record starts (the room has no playback yet) and stops; the student's room follows
        // and the teacher's item says so.
        TextView record = teacher.findViewById(R.id.window_bottom_menu_record);
        record.performClick();
        // Status 1 is read as recording and 0 as stopped, both on the student's client rather than
        // the teacher's.
        waitFor(() -> student.getLiveRoom().getCloudRecordStatus().status == 1);
        waitFor(() -> teacher.getString(R.string.bjysc_record_recording).contentEquals(record.getText()));
        // The item takes one click a second (on the wall clock).
        Thread.sleep(1100);
        record.performClick();
        waitFor(() -> student.getLiveRoom().getCloudRecordStatus().status == 0);
        waitFor(() -> teacher.getString(R.string.bjysc_record).contentEquals(record.getText()));
        // Started again, with a playback now in the room: a class that is not long-term records on.
        Thread.sleep(1100);
        record.performClick();
        waitFor(() -> student.getLiveRoom().getCloudRecordStatus().status == 1);

        // Mute all: the student's open mic closes and the student is told. (A student's publish
        // waits a second on the main thread.)
        student.getLiveRoom().getRecorder().publish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> student.getLiveRoom().getRecorder().isPublishing());
        // The mic is opened only once she is publishing, so mute all has an open mic to close.
        student.getLiveRoom().getRecorder().attachAudio();
        waitFor(() -> student.getLiveRoom().getRecorder().isAudioAttached());
        teacher.findViewById(R.id.window_bottom_menu_mute_all_student).performClick();
        // The mic closes on the student's own recorder, not just on the teacher's screen.
        waitFor(() -> !student.getLiveRoom().getRecorder().isAudioAttached());
        waitFor(() -> ShadowToast.showedToast(student.getString(R.string.bjysc_mute_all_tip)));

        // Layout switch: the room goes to the gallery layout, at the student's too.
        TextView gallery = teacher.findViewById(R.id.window_bottom_menu_gallery);
        gallery.performClick();
        // The layout is checked on the student's live room, then on the teacher's menu label.
        waitFor(() -> student.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY);
        waitFor(() -> teacher.getString(R.string.bjysc_gallery_layout).contentEquals(gallery.getText()));

        // Eye care lays its warm filter over the screen, and takes it off again.
        View eyeCare = teacher.findViewById(R.id.ct_eye_care);
        eyeCare.performClick();
        // The item's selected state and the eye-care layer change together, both on and off.
        waitFor(() -> eyeCare.isSelected() && teacher.eyeCareLayer.getVisibility() == View.VISIBLE);
        eyeCare.performClick();
        waitFor(() -> !eyeCare.isSelected() && teacher.eyeCareLayer.getVisibility() == View.GONE);
    }

    @Test
    public void studentHidesTheOtherStudentsVideoFromTheSettings() throws InterruptedException {
        // The app is in the foreground, so the classmate's camera is reported usable, not backstage.
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        app.processName = app.packageName;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.processName;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(process));
        // A third join code gives the classmate user number "300" in the same room.
        classRoom.room.setPartnerConfig("enable_hide_other_student_video", true)
                .addJoinCode("student2", LiveRoom.ROLE_STUDENT, "300", "Classmate", 0);
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");
        // The engine reports to the room that entered last: the classmate, who publishes video
        // (a student's publish waits a second on the main thread).
        GroupClassActivity classmate = classRoom.start("student2", "Classmate");
        // Class is started by a direct request, as three clients are in the room here.
        teacher.getLiveRoom().requestClassStart();
        waitFor(() -> classmate.getLiveRoom().isClassStarted() && student.getLiveRoom().isClassStarted());
        classmate.getLiveRoom().getRecorder().publish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> classmate.getLiveRoom().getRecorder().isPublishing());
        classmate.getLiveRoom().getRecorder().attachVideo();
        // Her video must be showing at the student's before the setting, so its being hidden
        // afterwards is a real change.
        waitFor(() -> tileOf(student, "Classmate") != null && tileOf(teacher, "Classmate") != null
                && tileOf(student, "Classmate").findViewById(R.id.window_video_video_view).getVisibility() == View.VISIBLE);

        // On the settings' room-control tab the student hides other students' video: the
        // classmate's tile at the student's drops the video for the audio-only sign; the
        // teacher's still shows it.
        student.findViewById(R.id.container_status_bar_setting).performClick();
        waitFor(() -> student.findViewById(R.id.bjy_base_setting_type_room_control) != null);
        student.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        waitFor(() -> student.findViewById(R.id.bjy_base_setting_see_teacher_switch) != null);
        // The switch with this id, on the room-control tab, is what hides the other students'
        // video here.
        student.findViewById(R.id.bjy_base_setting_see_teacher_switch).performClick();
        // The tile is fetched once; the wait that follows polls the views of this same tile.
        View classmateTile = tileOf(student, "Classmate");
        waitFor(() -> classmateTile.findViewById(R.id.window_video_video_view).getVisibility() == View.GONE
                && classmateTile.findViewById(R.id.iv_video_placeholder_only_audio).getVisibility() == View.VISIBLE);
        // Only the student's client hides the video, so the teacher's tile is unaffected.
        assertTrue(tileOf(teacher, "Classmate").findViewById(R.id.window_video_video_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void studentConnectsAHandwritingBoardListedFromTheSettings() throws InterruptedException {
        // WritingBoardManager keeps its devices and recorded calls in static state, so it is
        // cleared first; without this, a call left by an earlier test could satisfy the final
        // check.
        WritingBoardManager.reset();
        classRoom.room.setPartnerConfig("live_enable_use_hand_writing_board", true);
        GroupClassActivity student = classRoom.start("student1", "Student");
        // The board is offered after the student enters, so the scan the dialog starts is the one
        // that finds it.
        WritingBoardManager.giveDevice(new BoardDevice("ZXY-Board", "00:11:22:33:44:55"));

        // The settings' other tab connects a board: the board list scans and shows the board found.
        student.findViewById(R.id.container_status_bar_setting).performClick();
        waitFor(() -> student.findViewById(R.id.bjy_base_setting_type_other) != null);
        student.findViewById(R.id.bjy_base_setting_type_other).performClick();
        waitFor(() -> student.findViewById(R.id.bjy_base_setting_connect_tv) != null);
        student.findViewById(R.id.bjy_base_setting_connect_tv).performClick();
        // The dialog fragment and its view are both polled for before it is searched.
        waitFor(() -> student.getSupportFragmentManager().findFragmentByTag("BluetoothDeviceDialog") != null
                && student.getSupportFragmentManager().findFragmentByTag("BluetoothDeviceDialog").getView() != null);
        View dialog = student.getSupportFragmentManager().findFragmentByTag("BluetoothDeviceDialog").getView();
        RecyclerView boards = dialog.findViewById(R.id.base_bluetooth_recyclerView);
        // The list is laid out on every poll so scan results bound since the last frame are
        // attached.
        waitFor(() -> {
            layout(dialog);
            return GroupClassRoom.findText(boards, "ZXY-Board") != null;
        });

        // A tap on it connects it.
        View row = GroupClassRoom.findText(boards, "ZXY-Board");
        // findText gives the text view inside the row; the walk climbs to the RecyclerView's
        // direct child, the row that takes the click.
        while (row.getParent() != boards) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor(() -> student.getLiveRoom().getZXYBVM().getConnectedDevice() != null);
        // The manager records each call as text, here the connect call carrying the board's
        // address.
        assertTrue(WritingBoardManager.getCalls().contains("connectBle 00:11:22:33:44:55"));
    }
}
