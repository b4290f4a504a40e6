/*
 * Drives two GroupClassActivity screens, a teacher's and a student's, through one shared room of
 * the GroupClassRoom rule. Each test checks that a class tool reaches the other side and comes
 * back: the answer sheet, ending class, bonus points, and awards given from the user list or from
 * a video tile. Room settings such as the room type, awards and point budget are applied through
 * classRoom.room before any screen starts. Clicks within one screen are asserted at once, but
 * every check on the other screen is a waitFor condition, because the change first has to travel
 * through the server. The helpers childWith, latestPopup and counts find rows by their text, the
 * newest popup window, and an award popup's per-award counts.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.layout;
import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The class tools of the group class: the teacher opens them from the toolbox of
 * GroupClassActivity, the student in the same room of the stand-in live-room server sees them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassToolsTest {
    /**
     * Passed to the GroupClassRoom rule as the id of the room that both screens enter.
     */
    private static final long ROOM_ID = 2003;
    /** The room type whose users the user list shows by group (LPRoomType.NewSmallGroup). */
    private static final int NEW_SMALL_GROUP = 5;
    /**
     * JUnit builds a new test-class instance for each test method, so every test gets its own
     * rule, room and screens. The tests reach the room through classRoom.room and the open screens
     * through classRoom.screens.
     */
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Test
    public void answerSheetGoesFromTeacherToStudentAndTheAnswerBack() throws InterruptedException {
        // startClass gives both screens in the same room: index 0 is the teacher, who opens the
        // tools, and index 1 is the student.
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the answer sheet from the toolbox and publishes a true/false question.
        openTool(teacher, com.baijiayun.liveuibase.R.string.base_toolbox_answerer);
        // The window is checked by its type, not just for non-null, because only the admin variant
        // is the teacher's publishing page.
        waitFor(() -> teacher.answererWindow instanceof AdminAnswererWindow);
        View admin = teacher.answererWindow.getView();
        // Being attached to a window shows that the tool's view was actually added to the screen,
        // not only created.
        assertTrue(admin.isAttachedToWindow());
        admin.findViewById(com.baijiayun.liveuibase.R.id.tv_judgement).performClick();
        admin.findViewById(com.baijiayun.liveuibase.R.id.tv_publish).performClick();

        // The teacher's answering page counts down from the default minute (one second may
        // already have gone, on the real clock).
        View answering = ((ViewGroup) admin.findViewById(com.baijiayun.liveuibase.R.id.ll_container))
                .getChildAt(AdminAnswererWindow.STATUS_ANSWERING);
        // The answering page is the child of ll_container at index STATUS_ANSWERING. It becomes
        // visible only once publishing has gone through, so the test waits for it.
        waitFor(() -> answering.getVisibility() == View.VISIBLE);
        // The assertion message is the text actually read, so a failure shows the real countdown.
        // Both 01:00 and 00:59 are accepted, in case a real second ticks between publishing and
        // reading.
        String left = text(answering, com.baijiayun.liveuibase.R.id.tv_endtime_tip);
        assertTrue(left, left.equals(teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_endtime_countdown, "01:00"))
                || left.equals(teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_endtime_countdown, "00:59")));

        // The student's sheet shows; the student picks the first answer and submits.
        waitFor(() -> student.answererWindow instanceof AnswererWindow);
        // The student's window is the plain AnswererWindow, not the admin subclass the teacher
        // gets.
        View sheet = student.answererWindow.getView();
        // findViewById returns the first iv_option in the sheet, that is, the first answer. The
        // null check makes a sheet with no options fail here instead of at the click.
        View option = sheet.findViewById(com.baijiayun.liveuibase.R.id.iv_option);
        assertNotNull(option);
        option.performClick();
        sheet.findViewById(com.baijiayun.liveuibase.R.id.tv_submit).performClick();

        // The teacher's answering page counts the submission and the chosen answer.
        String submitted = teacher.getString(com.baijiayun.liveuibase.R.string.base_answerer_publish_submit_count, 1, 1);
        // The expected text is built from the app's own format string with the arguments 1 and 1,
        // so the check does not hard-code the wording. It is polled because the count changes only
        // when the submission reaches the teacher.
        waitFor(() -> submitted.equals(text(answering, com.baijiayun.liveuibase.R.id.tv_submit_count)));
        // The single submitted answer is counted as right (1), and nothing is counted as wrong
        // (0).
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
        // Both users must be counted online before class ends; otherwise the later drop to 1 could
        // be seen before the student had even joined.
        waitFor(() -> teacher.getLiveRoom().getOnlineUserVM().getUserCount() == 2);

        // The teacher ends class: the student's room and status bar see it.
        teacher.getLiveRoom().requestClassEnd();
        waitFor(() -> !student.getLiveRoom().isClassStarted());
        String ended = student.getString(R.string.bjysc_status_bar_class_has_end);
        // startsWith allows more text after the "class has ended" label in the status bar's time
        // area.
        waitFor(() -> text(student.getWindow().getDecorView(), R.id.container_status_bar_class_time).startsWith(ended));

        // The student closes the room from the status bar and confirms; the teacher sees them go.
        student.findViewById(R.id.container_status_bar_close).performClick();
        // The click shows the dialog through the fragment manager, which commits on the main
        // looper. Idling the looper runs that commit, so the fragment can then be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        NoteDialog dialog = (NoteDialog) student.getSupportFragmentManager().findFragmentByTag("close room");
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.tvPositive).performClick();
        // Confirming calls finish; isFinishing is already true even though no lifecycle step has
        // run yet.
        assertTrue(student.isFinishing());
        // Robolectric does not drive the lifecycle after finish on its own. The student's
        // controller, at index 1 of the rule's screens, is therefore removed and taken through
        // pause, stop and destroy.
        classRoom.screens.remove(1).pause().stop().destroy();
        // The teacher's count falling from 2 to 1 shows that the student's departure reached the
        // server.
        waitFor(() -> teacher.getLiveRoom().getOnlineUserVM().getUserCount() == 1);
    }

    /** The shown child of a list (or any view group) that holds a text view reading the text. */
    private static View childWith(ViewGroup list, int textId, String text) {
        // The list is laid out first so its rows exist as children; before layout, getChildCount
        // can be 0.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(textId);
            // Uses contains rather than equals, so a label with more text around the name still
            // matches. The first matching row wins.
            if (label instanceof TextView && ((TextView) label).getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        // A null result is read by the waitFor conditions as "not there yet".
        return null;
    }

    /**
     * Idles the main looper so a popup posted by the last click is shown, then returns the most
     * recent popup the application has recorded. Callers compare it by identity with one taken
     * earlier to tell that a new popup appeared.
     */
    private static PopupWindow latestPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void bonusPointsGivenToAStudentShowInTheStudentsAndTheTeachersWindow() throws InterruptedException {
        // The room has a budget of 100 points to give, so after 5 are given the teacher's window
        // shows 100 − 5 = 95 left.
        classRoom.room.setBonusPoints(100);
        // start enters one screen by join code and display name; here class is never started.
        GroupClassActivity teacher = classRoom.start("teacher1", "Teacher");
        GroupClassActivity student = classRoom.start("student1", "Student");

        // The room gives the student 5 points: "+5" pops up over the student's bonus points button.
        PopupWindow before = latestPopup();
        // The room itself gives 5 points to user number "200", without the teacher doing anything.
        classRoom.room.giveBonusPoints("200", 5);
        waitFor(() -> latestPopup() != before);
        assertEquals("+5", text(latestPopup().getContentView(), com.baijiayun.liveuibase.R.id.bonus_points_add_tv));

        // The student's window, from the bottom menu, shows the student first with 5 points.
        student.findViewById(R.id.window_bottom_menu_bonus_points).performClick();
        waitFor(() -> student.bonusPointsWindow != null);
        View own = student.bonusPointsWindow.getView().findViewById(com.baijiayun.liveuibase.R.id.bonus_points_viewpager);
        // Rank 1 is formatted with the app's infix string; as the only user with points, the
        // student ranks first.
        String first = student.getString(com.baijiayun.liveuibase.R.string.base_rank_infix, 1);
        waitFor(() -> {
            // The view pager creates its pages only on layout, so each poll lays it out again
            // before looking for the rank text.
            layout(own);
            View rank = own.findViewById(com.baijiayun.liveuibase.R.id.bonus_points_rank_tv);
            return rank != null && first.equals(((TextView) rank).getText().toString());
        });
        assertEquals("5", text(own, com.baijiayun.liveuibase.R.id.bonus_points_tv));

        // The teacher's ranking lists the student with 5 points, and 95 left to give; closing it
        // takes it away.
        teacher.findViewById(R.id.window_bottom_menu_bonus_points).performClick();
        waitFor(() -> teacher.bonusPointsWindow != null);
        View ranking = teacher.bonusPointsWindow.getView();
        waitFor(() -> {
            layout(ranking);
            ViewGroup list = ranking.findViewById(com.baijiayun.liveuibase.R.id.list_view);
            // The list may not exist until the ranking has loaded, so a null list is handled
            // inside the condition instead of failing.
            View row = list == null ? null : childWith(list, com.baijiayun.liveuibase.R.id.user_name_tv, "Student");
            return row != null && "5".equals(text(row, com.baijiayun.liveuibase.R.id.points_tv));
        });
        // The remaining budget is 100 − 5 = 95, passed to the format string as the string "95".
        assertEquals(teacher.getString(com.baijiayun.liveuibase.R.string.base_bonus_points_ramain, "95"),
                text(ranking, com.baijiayun.liveuibase.R.id.remain_tv));
        // Closing must both clear the activity's bonusPointsWindow field and detach the view from
        // its parent.
        ranking.findViewById(com.baijiayun.liveuibase.R.id.bonus_points_close_iv).performClick();
        assertNull(teacher.bonusPointsWindow);
        assertNull(ranking.getParent());
    }

    @Test
    public void teacherAwardsAStudentFromTheUserListAndTheStudentsTileCountsIt() throws InterruptedException {
        // Awards are added in the order like, then flower; the award popups list them in that
        // order, so child 0 is the like and child 1 the flower.
        classRoom.room.setRoomType(NEW_SMALL_GROUP).addAward("like", "Like").addAward("flower", "Flower");
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the user list and the student's award item: with two awards, the award
        // popup offers both; the teacher picks the first.
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        // The user list is a fragment tagged "user list" that is added after the click, so the
        // test waits for it.
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("user list") != null);
        View users = teacher.getSupportFragmentManager().findFragmentByTag("user list").requireView();
        // The whole fragment view is laid out on each poll so that the list creates its rows; the
        // student's row appears once the list has data.
        waitFor(() -> {
            layout(users);
            return childWith(users.findViewById(R.id.active_listview), R.id.tv_user_name, "Student") != null;
        });
        PopupWindow before = latestPopup();
        childWith(users.findViewById(R.id.active_listview), R.id.tv_user_name, "Student")
                .findViewById(R.id.ll_award_container).performClick();
        PopupWindow awards = latestPopup();
        // A popup that is new and showing proves that the click on ll_award_container opened it.
        assertTrue(awards != before && awards.isShowing());
        ViewGroup items = (ViewGroup) awards.getContentView();
        // There is one item per award set up on the room, so two items.
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        // Picking an award dismisses the popup within the same click.
        assertFalse(awards.isShowing());

        // The student's own tile counts the award; so does the student's row on the teacher's list.
        waitFor(() -> {
            // seatLayer holds the video tiles; the student's own tile is found by its name label.
            View tile = childWith(student.seatLayer, R.id.window_video_name, "Student");
            return tile != null && tile.findViewById(R.id.window_video_awards).getVisibility() == View.VISIBLE
                    && "1".equals(text(tile, R.id.window_video_awards_count));
        });
        // The row is looked up again on every poll, because the list may rebuild its rows when the
        // award count changes.
        waitFor(() -> "1".equals(text(childWith(users.findViewById(R.id.active_listview), R.id.tv_user_name, "Student"),
                R.id.tv_user_award)));
    }

    /** The counts of an award popup, in the order of its awards. */
    private static String counts(PopupWindow awards) {
        ViewGroup items = (ViewGroup) awards.getContentView();
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Nothing is added before the first count, so the result has no leading space.
            counts.append(i == 0 ? "" : " ").append(((TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(1)).getText());
        }
        return counts.toString();
    }

    @Test
    public void theUserListsAwardPopupShowsTheCountsOfTheStudentItIsOpenedFor() throws InterruptedException {
        // A second student joins with the code "student2", number "201" and name "Pupil", so the
        // list has two rows whose counts must differ.
        classRoom.room.setRoomType(NEW_SMALL_GROUP).addAward("like", "Like").addAward("flower", "Flower")
                .addJoinCode("student2", com.baijiayun.standin.live.LiveRoom.ROLE_STUDENT, "201", "Pupil", 0);
        GroupClassActivity teacher = classRoom.startClass()[0];
        // The second student enters after startClass, using only her join code and name.
        classRoom.start("student2", "Pupil");
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        waitFor(() -> teacher.getSupportFragmentManager().findFragmentByTag("user list") != null);
        ViewGroup list = teacher.getSupportFragmentManager().findFragmentByTag("user list").requireView().findViewById(R.id.active_listview);
        // Both rows must be present before either one is clicked.
        waitFor(() -> childWith(list, R.id.tv_user_name, "Student") != null && childWith(list, R.id.tv_user_name, "Pupil") != null);

        // The teacher gives the first student a like; opened again for her, the popup counts it.
        childWith(list, R.id.tv_user_name, "Student").findViewById(R.id.ll_award_container).performClick();
        ((ViewGroup) latestPopup().getContentView()).getChildAt(0).performClick();
        // The popup is reopened only after the row shows 1, so the counts read next already
        // include the like.
        waitFor(() -> "1".equals(text(childWith(list, R.id.tv_user_name, "Student"), R.id.tv_user_award)));
        Thread.sleep(250); // the popup opens again no sooner than 200 ms after it closed
        childWith(list, R.id.tv_user_name, "Student").findViewById(R.id.ll_award_container).performClick();
        // After one like, the popup opened for the same student reads like 1, flower 0.
        assertEquals("1 0", counts(latestPopup()));

        // Opened for the other student, it shows her counts: none.
        latestPopup().dismiss();
        // The popup is dismissed and the test waits past the reopen delay, so the next click can
        // show it for the other row.
        Thread.sleep(250);
        childWith(list, R.id.tv_user_name, "Pupil").findViewById(R.id.ll_award_container).performClick();
        assertTrue(latestPopup().isShowing());
        // The popup must show the counts of the row it was opened for, not keep the previous
        // student's counts.
        assertEquals("0 0", counts(latestPopup()));
    }

    @Test
    public void teacherAwardsAStudentFromHerTile() throws InterruptedException {
        classRoom.room.setRoomType(NEW_SMALL_GROUP).addAward("like", "Like").addAward("flower", "Flower");
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        // The teacher's seat layer shows the student's tile once she has joined.
        waitFor(() -> childWith(teacher.seatLayer, R.id.window_video_name, "Student") != null);
        View awardArea = childWith(teacher.seatLayer, R.id.window_video_name, "Student").findViewById(R.id.window_video_awards);
        // The award area is visible on the teacher's view of the tile in this room type, with
        // awards set up.
        assertEquals(View.VISIBLE, awardArea.getVisibility());

        // A tap on the award area offers both awards; the teacher gives a flower.
        PopupWindow before = latestPopup();
        awardArea.performClick();
        PopupWindow awards = latestPopup();
        assertTrue(awards != before && awards.isShowing());
        ((ViewGroup) awards.getContentView()).getChildAt(1).performClick();
        // The item clicked above is child 1, the flower; the student's own tile then counts 1.
        waitFor(() -> {
            View tile = childWith(student.seatLayer, R.id.window_video_name, "Student");
            return tile != null && "1".equals(text(tile, R.id.window_video_awards_count));
        });
        // The record of awards is keyed by user number, "200" here, and counts each award key
        // separately, so one flower makes typeCount "flower" equal to 1.
        assertEquals(1, (int) student.getLiveRoom().getAwardValue().value.getRecordAward().get("200").typeCount.get("flower"));
    }
}
