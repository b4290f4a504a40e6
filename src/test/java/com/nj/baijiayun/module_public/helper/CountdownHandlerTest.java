/*
 * Checks CountdownHandler's one-minute count on a TextView, advancing the main looper in virtual
 * time while the onTick and onFinish hooks record what they receive.
 */
package com.nj.baijiayun.module_public.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountdownHandlerTest {
    private final TextView button = new TextView(RuntimeEnvironment.getApplication());
    private final List<Integer> ticks = new ArrayList<>();
    private int finishes;
    /**
     * Records each remaining value passed to onTick and counts onFinish calls.
     */
    private final CountdownHandler handler = new CountdownHandler(button) {
        @Override
        protected void onTick(TextView view, int remaining) {
            ticks.add(remaining);
        }

        @Override
        protected void onFinish(TextView view) {
            finishes++;
        }
    };

    @Test
    public void countsSixtySecondsDownThenEnablesTheView() {
        handler.start();
        assertFalse(button.isEnabled());

        // The first tick, 60, comes at start and one more follows each second, so 59 seconds give
        // 60 ticks ending at 1; the view stays disabled until the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(60, ticks.size());
        assertEquals(60, (int) ticks.get(0));
        assertEquals(1, (int) ticks.get(59));
        assertFalse(button.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        assertEquals(1, finishes);
    }

    @Test
    public void stopEndsTheCountAtOnce() {
        handler.start();
        // After ten seconds 11 ticks have run, 60 down to 50. stop then enables the view and calls
        // onFinish once, and the next 60 seconds add no ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        handler.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertTrue(button.isEnabled());
        assertEquals(1, finishes);
        assertEquals(11, ticks.size());
        assertEquals(50, (int) ticks.get(10));
    }
}
