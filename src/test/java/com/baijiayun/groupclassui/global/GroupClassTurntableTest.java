/*
 * Checks the turntable tool across two GroupClassActivity screens in one room: the teacher's
 * editor takes free text, splits it into items and draws one, and the student's window shows the
 * same items and the same drawn result. The room type is set before startClass, so both screens
 * enter a new small group room, and closing the window on one side is checked to leave the other
 * side's window open.
 */
package com.baijiayun.groupclassui.global;

import static com.baijiayun.groupclassui.global.GroupClassRoom.openTool;
import static com.baijiayun.groupclassui.global.GroupClassRoom.text;
import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.baijiayun.liveuibase.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The turntable of the group class: the teacher of a new small group room draws one of the items
 * entered in the toolbox's turntable, and the student in the same room of the stand-in live-room
 * server sees the items and the same drawn one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassTurntableTest {
    private static final long ROOM_ID = 2013;
    /**
     * Same value that the other group-class tests use for the new small group room type.
     */
    private static final int NEW_SMALL_GROUP = 5;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Test
    public void itemTheTeacherDrawsShowsToTheStudent() throws InterruptedException {
        // Set before any screen starts, so both screens enter with this room type.
        classRoom.room.setRoomType(NEW_SMALL_GROUP);
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher opens the turntable from the toolbox, enters three items and draws.
        openTool(teacher, R.string.bjy_base_toolbox_turntable);
        // The editor window is created after the toolbox click, so the test waits for the field to
        // be set.
        waitFor(() -> teacher.turntableWindow != null);
        View editor = teacher.turntableWindow.getView();
        assertTrue(editor.isAttachedToWindow());
        ((EditText) editor.findViewById(R.id.bjy_base_turntable_edit)).setText("Apple\nBanana, Cherry");
        // The text mixes a newline with a comma and a space. The student's list below shows
        // exactly three lines, so both count as separators and the space after the comma is
        // dropped.
        editor.findViewById(R.id.bjy_base_turntable_draw).performClick();

        // The student sees the three items and the drawn one, the same as the teacher sees.
        waitFor(() -> student.turntableWindow != null);
        View shown = student.turntableWindow.getView();
        assertTrue(shown.isAttachedToWindow());
        assertEquals("Apple\nBanana\nCherry", text(shown, R.id.bjy_base_turntable_items));
        String drawn = text(shown, R.id.bjy_base_turntable_result);
        // The draw is random, so any of the three formatted results is accepted. The same text is
        // then required on the teacher's side.
        List<String> results = Arrays.asList(
                student.getString(R.string.bjy_base_turntable_result, "Apple"),
                student.getString(R.string.bjy_base_turntable_result, "Banana"),
                student.getString(R.string.bjy_base_turntable_result, "Cherry"));
        assertTrue(drawn, results.contains(drawn));
        // The teacher's result shows up later, so the test waits until it is visible before
        // comparing.
        waitFor(() -> editor.findViewById(R.id.bjy_base_turntable_result).getVisibility() == View.VISIBLE);
        assertEquals(drawn, text(editor, R.id.bjy_base_turntable_result));
        // The student cannot draw: the draw button is not shown in her window.
        assertFalse(shown.findViewById(R.id.bjy_base_turntable_draw).isShown());

        // The student closes it: it goes for the student only.
        shown.findViewById(R.id.base_window_title_close).performClick();
        assertNull(student.turntableWindow);
        // Closing on the student's side detaches only her view; the teacher's editor stays
        // attached.
        assertTrue(shown.getParent() == null && editor.isAttachedToWindow());
    }
}
