/*
 * Puts a BaseWindow wrapping a plain View into a BaseLayer at 100,100 with size 200x100. The test
 * then sends synthetic MotionEvents to the window's view and re-lays the layer out at exactly
 * 1000x600 after each one, so getLeft and getTop show the result. A reposition listener records
 * each onWindowMove as "left,top", so the test sees exactly which moves the window reported. JUnit
 * builds a fresh instance per test, so every test starts from new fields.
 */
package com.baijiayun.liveuibase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A window in a 1000x600 layer: dragging moves it with the finger but keeps it inside the layer,
 * only when touch is allowed; maximising leaves the layout params saved before it as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWindowTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BaseLayer layer = new BaseLayer(context);
    private final List<String> moves = new ArrayList<>();
    /**
     * The anonymous subclass supplies the wrapped view. A bare View adds no touch handling of its
     * own, so every reaction comes from BaseWindow.
     */
    private final BaseWindow window = new BaseWindow(context) {
        @Override
        protected View onCreateView(Context context) {
            return new View(context);
        }
    };

    /**
     * EXACTLY specs force the layer to 1000x600 whatever its children ask for. Laying it out at
     * the origin makes child positions equal to layer coordinates.
     */
    private void layOut() {
        layer.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 1000, 600);
    }

    /**
     * Down time and event time are the same instant and meta state is 0. The event comes from a
     * pool, so it is recycled after dispatch, and the layout pass afterwards applies any params
     * the window changed.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.getView().dispatchTouchEvent(event);
        event.recycle();
        layOut();
    }

    /**
     * The window joins the layer before it is scaled and moved, so those calls act inside the
     * layer. The listener is attached last, so the placement at 100,100 is never recorded.
     */
    private void placeWindow() {
        window.moveTo(layer);
        window.scaleTo(200, 100);
        window.moveTo(100, 100);
        window.setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
            @Override
            public void onWindowMove(int left, int top) {
                moves.add(left + "," + top);
            }

            @Override
            public void OnWindowScale(int width, int height) {
            }
        });
        layOut();
    }

    @Test
    public void aDragFollowsTheFingerInsideTheLayerOnlyWhenTouchIsAllowed() {
        placeWindow();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 30);
        // Without setAllowTouch the same drag leaves left at 100 and reports no move.
        assertEquals(100, window.getView().getLeft());
        assertEquals(0, moves.size());

        window.setAllowTouch(true);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 30);
        touch(MotionEvent.ACTION_MOVE, 2000, -500);
        touch(MotionEvent.ACTION_UP, 2000, -500);

        // Down at (10,10) then move to (60,30) shifts the window by (50,20), from 100,100 to
        // 150,120. The next move would put left near 2090 and top near -410, so it is clamped to
        // 1000-200=800 and 0. The up reports nothing further.
        assertEquals("[150,120, 800,0]", moves.toString());
        assertEquals(800, window.getView().getLeft());
        assertEquals(0, window.getView().getTop());
    }

    @Test
    public void maximisingFillsTheLayerAndLeavesTheSavedParamsForTheRestore() {
        placeWindow();
        // Keeps a reference to the params in use before maximising, to show they are left
        // untouched.
        ViewGroup.LayoutParams saved = window.getView().getLayoutParams();

        window.maximize();
        layOut();
        assertEquals(1000, window.getView().getWidth());
        assertEquals(600, window.getView().getHeight());
        // Width 1000 on screen while saved.width is still 200 shows that maximize installs other
        // params rather than editing these.
        assertEquals(200, saved.width);

        // Putting the saved params back is enough to restore the window: same parent, left 100,
        // width 200.
        window.getView().setLayoutParams(saved);
        layOut();
        assertSame(layer, window.getParentViewGroup());
        assertEquals(100, window.getView().getLeft());
        assertEquals(200, window.getView().getWidth());
    }
}
