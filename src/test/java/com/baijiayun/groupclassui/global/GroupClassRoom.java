/*
 * A JUnit rule that gives each group-class test a fresh room. before() starts a LiveRoomServer,
 * creates the room with a teacher join code and a student join code, and redirects LiveSDK to the
 * server. start and startClass launch GroupClassActivity through Robolectric and record every
 * controller in screens. after() uses that list to close every screen still alive, then stops the
 * server and restores the SDK. The static helpers find views by text, read text, open toolbox
 * items, lay out detached views and send taps for the test classes.
 */
package com.baijiayun.groupclassui.global;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.standin.live.LiveRoom;
import com.baijiayun.standin.live.LiveRoomServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The group-class tests' room: a room "Group class" on the stand-in live-room server with a
 * teacher (code teacher1, number 100) and a student (code student1, number 200), the SDK pointed
 * at it, and the GroupClassActivity screens the test starts, closed afterwards.
 */
final class GroupClassRoom extends ExternalResource {
    /**
     * Each rule instance owns its own server, started in before() and stopped in after().
     */
    final LiveRoomServer server = new LiveRoomServer();
    /**
     * Controllers in launch order; tests may read index 0 as the first screen they started.
     */
    final List<ActivityController<GroupClassActivity>> screens = new ArrayList<>();
    private final long roomId;
    LiveRoom room;

    GroupClassRoom(long roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        // scheduled ten minutes ago: the status bar tells a class that has ended by a real start
        // that differs from the scheduled one
        long now = System.currentTimeMillis() / 1000;
        // The window runs from 600 s before now to 3600 s after, so the scheduled start lies 10
        // minutes in the past and an hour remains.
        room = server.createRoom(roomId, "Group class")
                .setClassTime(now - 600, now + 3600)
                .addJoinCode("teacher1", LiveRoom.ROLE_TEACHER, "100", "Teacher", 0)
                .addJoinCode("student1", LiveRoom.ROLE_STUDENT, "200", "Student", 0);
        // Together with the suffix this sends the SDK's requests to this server's port; after()
        // puts the prefix back to "www" and clears the suffix.
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
    }

    @Override
    protected void after() {
        // Screens a test already destroyed are skipped. The others go through pause, stop, destroy
        // in lifecycle order.
        for (ActivityController<GroupClassActivity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        server.stop();
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    /** Starts the screen with a join code, as the app's link does, and waits for its windows. */
    GroupClassActivity start(String code, String name) throws InterruptedException {
        Intent intent = GroupClassActivity.newIntent(RuntimeEnvironment.getApplication(), code, name, null);
        // setup() takes the activity through create, start, resume and visible before returning.
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, intent).setup();
        screens.add(controller);
        GroupClassActivity activity = controller.get();
        // A non-null chatWindow is taken as the sign that the screen has joined and built its
        // windows.
        waitFor(() -> activity.chatWindow != null);
        return activity;
    }

    /** Teacher and student in the room, class started by the teacher. */
    GroupClassActivity[] startClass() throws InterruptedException {
        GroupClassActivity teacher = start("teacher1", "Teacher");
        GroupClassActivity student = start("student1", "Student");
        // Only the teacher asks to start. The wait needs both rooms to report it, because the
        // student hears of it through the server.
        teacher.getLiveRoom().requestClassStart();
        waitFor(() -> teacher.getLiveRoom().isClassStarted() && student.getLiveRoom().isClassStarted());
        return new GroupClassActivity[]{teacher, student};
    }

    /** The toolbox from the drawing toolbar, and a tap on its item of the given name. */
    static void openTool(GroupClassActivity activity, int nameRes) {
        // The click posts the popup to the main looper; idle() runs that post so that
        // getLatestPopupWindow sees the toolbox.
        activity.findViewById(com.baijiayun.groupclassui.R.id.activity_toolbar_box_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow toolbox = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(toolbox);
        View label = findText(toolbox.getContentView(), activity.getString(nameRes));
        assertNotNull(label);
        View item = label;
        // The label itself may lack a click listener, so the loop climbs parents to the clickable
        // row. The label must sit under such a row.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose characters equal text
     * exactly, or null. contentEquals lets spanned text match by its characters.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // Expects the id to name a TextView inside root. A missing id throws, so callers that wait
        // for a view check findViewById first.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays out a view not in a window, so that its lists show their rows. */
    static void layout(View view) {
        // Exact 800 by 1200 specs give a detached view a real size, so that a ListView inside it
        // creates rows for its items.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    /** A finger's tap, for views that act on touch rather than on click. */
    static void tap(View view) {
        // Both events share one down time. The up comes 50 ms after the down, at (1,1) in view
        // coordinates. The events go back to the pool only after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
