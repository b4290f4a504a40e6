/*
 * Robolectric test that sets up a grouped room before each test, starts a student's
 * GroupClassActivity and waits until that student's view of the room holds group 1's model. Only
 * then does it have the room give awards, so the badge count is read against loaded group data. It
 * then taps the badge and checks the popup's name, award count, member count and rank fields. The
 * room setup in setUp must run before classRoom.start, because the join code and the groups have
 * to exist when the student enters.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.tap;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.standin.live.LiveRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group award of the group class: a student in a group of a small-group room on the stand-in
 * live-room server has the group's award badge in GroupClassActivity; awards that the room gives
 * the groups show on it and in its info popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassGroupAwardTest {
    /**
     * Room id handed to the rule, which opens the room that both setUp and the test act on.
     */
    private static final long ROOM_ID = 2006;
    /** The room type whose users are in groups (LPRoomType.NewSmallGroup). */
    private static final int NEW_SMALL_GROUP = 5;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Before
    public void setUp() {
        // The join code's last argument, 1, matches the Lions' group id, and every later assertion
        // expects the student to be a Lion.
        classRoom.room.setRoomType(NEW_SMALL_GROUP)
                .addGroup(1, "Lions", "#FF8800")
                .addGroup(2, "Tigers", "#0088FF")
                .addJoinCode("lion1", LiveRoom.ROLE_STUDENT, "201", "Lion", 1);
    }

    @Test
    public void awardToTheStudentsGroupShowsOnItsBadgeAndInfo() throws InterruptedException {
        GroupClassActivity student = classRoom.start("lion1", "Lion");
        // The badge view is fetched once, and its text is then polled rather than looked up again.
        assertNotNull(student.groupAwardWindow);
        View badge = student.groupAwardWindow.getView();
        // Polls until group 1 and its groupItemModel are present, so the awards below are given
        // only after the student's side holds the group.
        waitFor(() -> {
            LPGroupItem group = student.getLiveRoom().getOnlineUserVM().getGroupMap().get(1);
            return group != null && group.groupItemModel != null;
        });

        // The room gives the Tigers two awards and the Lions one: the badge counts the Lions' one.
        classRoom.room.giveGroupAward(2);
        // After these calls the Tigers have 2 awards and the Lions 1, so the Lions rank second,
        // which the rank check at the end expects.
        classRoom.room.giveGroupAward(2);
        classRoom.room.giveGroupAward(1);
        waitFor(() -> "1".equals(text(badge, R.id.tvAwardCount)));

        // A tap on the badge shows the group: its name, members, award count and second place.
        tap(badge);
        // Drains the main looper so the popup opened by the tap is attached before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View info = student.findViewById(R.id.tv_group_rank);
        assertNotNull(info);
        // The popup is taken as the parent of the rank text, and the other fields are found under
        // that parent.
        View popup = (View) info.getParent();
        assertEquals("Lions", text(popup, R.id.tv_group_name));
        assertEquals("1", text(popup, R.id.tv_group_award_count));
        // The member count is 1 because lion1 is the only join code, and so the only member, in
        // the Lions.
        assertEquals(student.getString(R.string.bjysc_group_count, 1), text(popup, R.id.tv_group_count));
        assertEquals(student.getString(R.string.bjysc_group_rank, 2), text(popup, R.id.tv_group_rank));
    }
}
