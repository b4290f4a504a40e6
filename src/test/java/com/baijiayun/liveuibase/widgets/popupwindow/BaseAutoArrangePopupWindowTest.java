/*
 * Asks a BaseAutoArrangePopupWindow, whose content is a 100x50 view, where it would sit beside a
 * 40x40 anchor placed at given screen coordinates. The answers are compared as "[x, y]" strings.
 * In above/below mode, direction 1 asks for above and -1 for below. In the default left/right
 * mode, 1 asks for left and -1 for right. A side without room flips to the opposite side, and the
 * result is then clamped to the screen.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A 100x50 popup beside a 40x40 anchor (in a plain activity's window, which gives it a place on
 * the screen): it takes the asked side when it fits there, the other side when not, and stays on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAutoArrangePopupWindowTest {

    /**
     * setup() attaches the activity to a window, so views in its content have a real location on
     * the screen.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Context context = activity;
    private final DisplayMetrics screen = context.getResources().getDisplayMetrics();
    private final FrameLayout root = new FrameLayout(context);
    private final View anchor = new View(context);
    /**
     * show and initViewDataHashMap are left empty because only the position calculation is tested.
     */
    private final BaseAutoArrangePopupWindow popup = new BaseAutoArrangePopupWindow(context) {
        @Override
        public void show(View anchor) {
        }

        @Override
        protected void initViewDataHashMap() {
        }
    };

    {
        LinearLayout content = new LinearLayout(context);
        content.addView(new View(context), new LinearLayout.LayoutParams(100, 50));
        popup.createView(content, false);
        root.addView(anchor, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
    }

    /**
     * Places the anchor at screen coordinates (left, top) by subtracting the root's own screen
     * origin, then returns the popup's x and y as text.
     */
    private String beside(int left, int top, int direction) {
        anchor.layout(left, top, left + 40, top + 40);
        int[] rootOnScreen = new int[2];
        root.getLocationOnScreen(rootOnScreen);
        anchor.offsetLeftAndRight(-rootOnScreen[0]);
        anchor.offsetTopAndBottom(-rootOnScreen[1]);
        return Arrays.toString(popup.getLocationBeside(anchor, direction));
    }

    @Test
    public void aboveOrBelowFlipsWhenTheAskedSideHasNoRoomAndStaysOnScreen() {
        popup.setDirectionMode(1);
        int h = screen.heightPixels;

        // Above fits here: anchor top h-100 minus height 50 gives h-150. x stays aligned with the
        // anchor's left edge at 10.
        assertEquals("[10, " + (h - 150) + "]", beside(10, h - 100, 1));
        // Above would start at 20-50=-30, so the popup flips below the anchor: 20+40=60.
        assertEquals("[10, 60]", beside(10, 20, 1));
        assertEquals("[10, 60]", beside(10, 20, -1));
        // Below would reach h-20+50, past the screen bottom, so the popup flips above:
        // h-60-50=h-110.
        assertEquals("[10, " + (h - 110) + "]", beside(10, h - 60, -1));
        // Aligning with the anchor at w-30 would push the 100-wide popup off the screen, so x is
        // clamped to w-100.
        assertEquals("[" + (screen.widthPixels - 100) + ", 60]", beside(screen.widthPixels - 30, 20, -1));
    }

    @Test
    public void leftOrRightFlipsTheSameWayAndTheCustomOffsetIsAddedInDp() {
        int w = screen.widthPixels;

        // Right of the anchor: 10+40=50. y follows the anchor's top.
        assertEquals("[50, 100]", beside(10, 100, -1));
        // There is no room on the right, so the popup flips left: w-40-100=w-140.
        assertEquals("[" + (w - 140) + ", 100]", beside(w - 40, 100, -1));
        // Left would be 10-100=-90, so the popup flips right to 50.
        assertEquals("[50, 100]", beside(10, 100, 1));

        // The offset is given in dp and converted with the screen density, then added to both
        // coordinates. At density 1 this gives [60, 90].
        popup.initCustomOffset(10, -10);
        int dp10 = Math.round(10 * screen.density);
        assertEquals("[" + (50 + dp10) + ", " + (100 - dp10) + "]", beside(10, 100, -1));
    }
}
