/*
 * Tests LearnCalendarActivity as RN opens it: setUp serves two calendar classes from an
 * AppApiServer, one in the new format and one in the old, navigates to the /course/calendar route
 * and builds the activity from the intent that was started. Once both rows are in the adapter, the
 * list is laid out at a fixed size so each row's views can be read. Menu picks go through the
 * first row's more button and the popup's list, and dialog buttons are found by their text.
 */
package com.nj.baijiayun.module_course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.TestSupport;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.adapter.LearnCalendarV2Adapter;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;
import com.nj.baijiayun.rn_interface.services.IRouterService;
import com.nj.baijiayun.rn_interface.services.RnServices;
import com.nj.baijiayun.standin.AppApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The learning calendar, opened from the RN side by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnCalendarActivityTest {
    private final AppApiServer server = new AppApiServer();
    private LearnCalendarActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Must come before navigate, so the activity that ARouter starts is recorded by this
        // test's application.
        TestSupport.routeFromThisApp();
        // New-format row: sub name, type, classroom, live status 1, and the flags for the more
        // menu, leave, note and comment, with a notes URL.
        server.addCalendarClass("{\"newType\":true,\"subName\":\"第1讲 函数\",\"type\":3,\"className\":\"301\","
                + "\"liveStatus\":1,\"periodsId\":21,\"studentTimesId\":11,\"arrangeId\":5,\"showMore\":true,"
                + "\"showLeave\":true,\"showNote\":true,\"showComment\":true,\"notesUrl\":\"https://notes.example/21\"}");
        // Old-format row: title and course title, with the same live status code 1.
        server.addCalendarClass("{\"newType\":false,\"title\":\"第2讲\",\"courseTitle\":\"数学\",\"courseType\":1,"
                + "\"liveStatus\":1,\"periodsId\":22,\"studentTimesId\":12}");
        server.start();
        System.setProperty("app.baseUrl", server.getBaseUrl());

        // The route starts an activity; the test takes that intent and builds the activity from
        // it.
        RnServices.getInstance().getService(IRouterService.class).navigate("/course/calendar", null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(LearnCalendarActivity.class, opened).setup().get();
        // The calendar list is the first child the activity puts into frameLayout.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.frameLayout)).getChildAt(0);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.baseUrl");
    }

    /**
     * An exact 720×2400 measure and layout make both rows real children of the list.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
    }

    /**
     * row is a child index, which equals the adapter position only while every row is on screen
     * from the top.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Opens the first row's menu and picks the item with this title.
     */
    private void pickMenuItem(String title) {
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItem(i).toString())) {
                menu.performItemClick(null, i, items.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search for the first ListView; returns null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsNewAndOldRowsWithTheirOwnStatusCodes() {
        assertEquals("第1讲 函数", text(0, R.id.tv_section_title));
        // The same live status 1 shows as 未开始 in a new-format row but as [直播中] in an old one, so
        // each format reads its own codes.
        assertEquals("未开始", text(0, R.id.tv_live_status));
        // The classroom text shows className 301.
        assertEquals("上课教室：301", text(0, R.id.tv_teaching_place));
        assertEquals("《数学》", text(1, R.id.tv_course_title));
        assertEquals("[直播中]", text(1, R.id.tv_live_status));
    }

    @Test
    public void leaveIsAskedFromTheMenuAndTheListRefreshes() throws Exception {
        pickMenuItem("请假");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DialogButtons buttons = new DialogButtons(dialog);
        buttons.named("确认").performClick();

        // After confirming, success shows as the 请假成功 toast.
        TestSupport.waitFor(() -> "请假成功".equals(ShadowToast.getTextOfLatestToast()));
        LearnCalendarV2Adapter adapter = (LearnCalendarV2Adapter) list.getAdapter();
        // The list reloads, and the first row no longer offers leave.
        TestSupport.waitFor(() -> !adapter.getItem(0).isShowLeave());
        CalendarCourseBean first = adapter.getItem(0);
        assertFalse(first.isShowLeave());
    }

    @Test
    public void notesAndCommentsOpenTheirPages() {
        pickMenuItem("笔记");
        // The note item opens the row's notesUrl as the intent's data.
        assertEquals("https://notes.example/21",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        pickMenuItem("评价课次");
        // The comment page URL is built on the server's base URL with id 11, the row's
        // studentTimesId.
        assertEquals(server.getBaseUrl() + "h5/schedule-comment?fromSourse=study&id=11&role=&type=2",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * The buttons of a dialog, found by their text.
     */
    private static class DialogButtons {
        /**
         * Root of the dialog's view tree, under which buttons are searched.
         */
        private final View root;

        DialogButtons(View root) {
            this.root = root;
        }

        /**
         * Throws AssertionError instead of returning null when no button has the text.
         */
        Button named(String text) {
            Button found = find(root, text);
            if (found == null) {
                throw new AssertionError("no button " + text);
            }
            return found;
        }

        /**
         * contentEquals compares the button's CharSequence text by content; the search is
         * depth-first, and the first match wins.
         */
        private static Button find(View view, String text) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                return (Button) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    Button found = find(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
