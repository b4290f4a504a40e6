/*
 * Tests the class timer between a teacher screen and a student screen in a class started by the
 * rule. The teacher opens the timer's setting window from the toolbox, fills in a time and
 * publishes it. The student's showy window then runs the timer. The test advances the main
 * looper's clock with idleFor so the displayed time can be checked after a known number of
 * seconds. In count-down mode the teacher can end the timer, which closes both showy windows.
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
import android.widget.EditText;

import com.baijiayun.liveuibase.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

/**
 * The class timer of the group class: the teacher sets and publishes it from the toolbox of
 * GroupClassActivity, everyone in the room of the stand-in live-room server sees it run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GroupClassTimerTest {
    private static final long ROOM_ID = 2008;
    @Rule
    public final GroupClassRoom classRoom = new GroupClassRoom(ROOM_ID);

    @Test
    public void teachersCountDownShowsToTheStudentUntilTheTeacherEndsIt() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];
        // Counts the timer-start events seen by the student's LiveRoom, so the test can check that
        // one publish yields exactly one start.
        AtomicInteger starts = new AtomicInteger();
        Disposable counting = student.getLiveRoom().getToolBoxVM().getObservableOfBJTimerStart()
                .subscribe(model -> starts.incrementAndGet());

        // The teacher opens the timer from the toolbox; publishing with no time only warns.
        openTool(teacher, R.string.base_toolbox_timer);
        waitFor(() -> teacher.timerWindow != null);
        View setting = teacher.timerWindow.getView();
        assertTrue(setting.isAttachedToWindow());
        // Publishing with no time set shows the invalid-time warning instead of starting a timer.
        setting.findViewById(R.id.tv_publish).performClick();
        View warning = setting.findViewById(R.id.dialog_timer_tv_risk);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(teacher.getString(R.string.base_timer_invalid_time), text(setting, R.id.dialog_timer_tv_risk));

        // One minute counting down: the student and the teacher see it, and it counts.
        setting.findViewById(R.id.dialog_timer_tv_count_down).performClick();
        ((EditText) setting.findViewById(R.id.dialog_timer_et_min_second)).setText("1");
        setting.findViewById(R.id.tv_publish).performClick();
        // A valid time hides the warning again.
        assertEquals(View.GONE, warning.getVisibility());
        waitFor(() -> student.timerShowyWindow != null);
        View shown = student.timerShowyWindow.getView();
        assertTrue(shown.isAttachedToWindow());
        assertEquals("01:00", text(shown, R.id.dialog_timer_showy_time));
        assertEquals(1, starts.get());
        // idleFor moves the main looper's clock forward 5 s and runs the ticks due in that time,
        // so 01:00 becomes 00:55.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:55", text(shown, R.id.dialog_timer_showy_time));
        waitFor(() -> teacher.timerShowyWindow != null);
        // Once the timer is running, the setting window swaps its publish button for an end
        // button.
        waitFor(() -> setting.findViewById(R.id.dialog_end).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, setting.findViewById(R.id.tv_publish).getVisibility());

        // The teacher ends it: the student's time goes away, and so does the teacher's.
        setting.findViewById(R.id.dialog_end).performClick();
        // Ending the timer closes the student's window first; the teacher's window is then awaited
        // separately.
        waitFor(() -> student.timerShowyWindow == null);
        assertNull(shown.getParent());
        waitFor(() -> teacher.timerShowyWindow == null);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_publish).getVisibility());
        // Disposing ends the subscription on the student's timer-start events.
        counting.dispose();
    }

    @Test
    public void countUpStartsAtZeroAndStopsAtTheSetTime() throws InterruptedException {
        GroupClassActivity[] both = classRoom.startClass();
        GroupClassActivity teacher = both[0];
        GroupClassActivity student = both[1];

        // The teacher publishes 3 seconds counting up: the student's time runs 00:00 to 00:03, no further.
        openTool(teacher, R.string.base_toolbox_timer);
        waitFor(() -> teacher.timerWindow != null);
        View setting = teacher.timerWindow.getView();
        // Count-up counts from zero toward the set seconds, and the set value is 3.
        setting.findViewById(R.id.dialog_timer_tv_count_up).performClick();
        ((EditText) setting.findViewById(R.id.dialog_timer_et_second_second)).setText("3");
        setting.findViewById(R.id.tv_publish).performClick();
        waitFor(() -> student.timerShowyWindow != null);
        View shown = student.timerShowyWindow.getView();
        assertEquals("00:00", text(shown, R.id.dialog_timer_showy_time));
        // After 2 s the time shows 00:02. A further 5 s brings the total to 7 s, yet the time
        // stays at 00:03 because count-up stops at the set time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(shown, R.id.dialog_timer_showy_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:03", text(shown, R.id.dialog_timer_showy_time));
    }
}
