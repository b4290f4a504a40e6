/*
 * Drives the course module's entry screens end to end under Robolectric. Each test reaches
 * PeriodActivity through a calendar row button, the router or the action service. It then lets
 * PeriodActivity finish and checks the intent it started next. setUp fills a local AppApiServer
 * with two calendar periods and the rooms they map to, starts a LiveRoomServer with two rooms, and
 * points the app and LiveSDK at both; tearDown undoes all of it. Started intents come off
 * Robolectric's shared queue in order, so each helper consumes exactly the ones it expects.
 */
package com.nj.baijiayun.module_course.ui;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.VodTestSupport;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.LiveRoomPadActivity;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.standin.live.LiveRoom;
import com.baijiayun.standin.live.LiveRoomServer;
import com.baijiayun.standin.vod.VodServer;
import com.baijiayun.videoplayer.ui.PlaybackActivity;
import com.nj.baijiayun.TestSupport;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_public.bean.DownloadExtraInfoBean;
import com.nj.baijiayun.rn_interface.services.IActionService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's ways into the live classes, playback and downloads: a calendar row's buttons, the RN
 * side's routes and public courses, each through the app's API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PeriodActivityTest {
    /**
     * Live room ids created on LiveRoomServer; enterUrl signs links for them, and the group-class
     * test checks the joined room id against SMALL_ROOM.
     */
    private static final long SMALL_ROOM = 3001;
    private static final long BIG_ROOM = 3002;
    private final AppApiServer app = new AppApiServer();
    private final LiveRoomServer live = new LiveRoomServer();
    /**
     * Set only when a test builds the group-class screen; null otherwise, which tearDown checks
     * before running the screen's lifecycle down.
     */
    private ActivityController<GroupClassActivity> groupClass;

    @Before
    public void setUp() throws Exception {
        TestSupport.routeFromThisApp();
        // The rooms are created on the running live server before enterUrl signs links for them in
        // the room JSON below.
        live.start();
        live.createRoom(SMALL_ROOM, "Small class");
        live.createRoom(BIG_ROOM, "Big class");
        // Prefix and suffix together carry the local LiveRoomServer's address, with the port taken
        // from the running server; tearDown puts back "www" and a null suffix.
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + live.getPort();
        // Calendar rows appear in this order: row 0 is period 31 with courseType 9 and the
        // small-class playback flag, row 1 is period 32 with courseType 8 and hasPlayBack.
        app.addCalendarClass("{\"newType\":true,\"subName\":\"小班课\",\"courseType\":9,\"periodsId\":31,\"hasMinClassPlayBack\":true}");
        app.addCalendarClass("{\"newType\":true,\"subName\":\"大班课\",\"courseType\":8,\"periodsId\":32,\"hasPlayBack\":true}");
        // Rooms are keyed by period id (first argument) or public course id (second). Period 31 is
        // a type 2 room whose roomId 5001 and room-token feed the playback and download tests.
        // Period 32 is a type 1 room with only an enter link. Public course 71 is a type 1 room
        // with its own token.
        app.putRoom(31, 0, "{\"type\":2,\"courseType\":9,\"title\":\"小班课\",\"url\":\"" + enterUrl(SMALL_ROOM)
                + "\",\"roomId\":5001,\"sessionId\":0,\"token\":\"room-token\"}");
        app.putRoom(32, 0, "{\"type\":1,\"courseType\":8,\"title\":\"大班课\",\"url\":\"" + enterUrl(BIG_ROOM) + "\"}");
        app.putRoom(0, 71, "{\"type\":1,\"courseType\":7,\"title\":\"公开课\",\"roomId\":5002,\"sessionId\":0,\"token\":\"public-token\"}");
        app.start();
        // The app reads its API base from this property, so it is set once the server is started
        // and cleared in tearDown.
        System.setProperty("app.baseUrl", app.getBaseUrl());
    }

    @After
    public void tearDown() {
        if (groupClass != null) {
            // Pause, stop and destroy in that order, so the group-class screen is torn down before
            // the servers it talks to stop.
            groupClass.pause().stop().destroy();
        }
        app.stop();
        live.stop();
        System.clearProperty("app.baseUrl");
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    /**
     * Builds the enter link for user 300 named Student in the student role, signed by the live
     * server for that room. The pad-screen test compares the passed extra with a fresh call, so it
     * relies on sign giving the same result for equal arguments.
     */
    private String enterUrl(long roomId) {
        return "https://www.example.com/enter?room_id=" + roomId + "&user_number=300&user_name=Student&user_role=0&sign="
                + live.sign(roomId, "300", "Student", LiveRoom.ROLE_STUDENT, null);
    }

    private static Intent nextStarted() {
        // Pops the oldest intent the application has started, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the period opener that was just routed to and returns what it opened. */
    private static Intent openedByPeriod() throws InterruptedException {
        // The first queued intent must be the route into PeriodActivity; whatever PeriodActivity
        // starts is queued behind it.
        Intent routed = nextStarted();
        assertEquals(PeriodActivity.class.getName(), routed.getComponent().getClassName());
        Activity opener = Robolectric.buildActivity(PeriodActivity.class, routed).setup().get();
        // PeriodActivity does its work asynchronously and finishes itself, so waiting for
        // isFinishing ensures the intent it started is already queued.
        waitFor(opener::isFinishing);
        return nextStarted();
    }

    private RecyclerView openCalendar() throws InterruptedException {
        RnServices.getInstance().getService(IRouterService.class).navigate("/course/calendar", null);
        // The calendar's list is the first child placed in its frameLayout container.
        Activity calendar = Robolectric.buildActivity(LearnCalendarActivity.class, nextStarted()).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) calendar.findViewById(R.id.frameLayout)).getChildAt(0);
        // Waits until both calendar rows have loaded from the API.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no row views until it is measured and laid out; 720 by 2400
        // pixels leaves room for both rows, so getChildAt(0) and getChildAt(1) are periods 31 and
        // 32.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return list;
    }

    @Test
    public void aSmallClassRowOpensTheGroupClassInItsRoomAndABigOneThePadScreen() throws Exception {
        RecyclerView list = openCalendar();
        list.getChildAt(0).findViewById(R.id.tv_submit).performClick();
        Intent small = openedByPeriod();
        assertEquals(GroupClassActivity.class.getName(), small.getComponent().getClassName());
        // Kept in the field so tearDown destroys the screen even when an assertion below fails.
        groupClass = Robolectric.buildActivity(GroupClassActivity.class, small).setup();
        // Joining is asynchronous; the current user appears only once the live server has accepted
        // the signed link.
        waitFor(() -> groupClass.get().getLiveRoom() != null && groupClass.get().getLiveRoom().getCurrentUser() != null);
        assertEquals("300", groupClass.get().getLiveRoom().getCurrentUser().getNumber());
        assertEquals(LPConstants.LPUserType.Student, groupClass.get().getLiveRoom().getCurrentUser().getType());
        assertEquals(SMALL_ROOM, groupClass.get().getLiveRoom().getRoomId());

        // The big-class row leads to the pad screen, which is not built; the test only checks that
        // it would be entered with the same signed link.
        list.getChildAt(1).findViewById(R.id.tv_submit).performClick();
        Intent big = openedByPeriod();
        assertEquals(LiveRoomPadActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(enterUrl(BIG_ROOM), big.getStringExtra(LiveRoomActivity.EXTRA_ENTER_URL));
    }

    @Test
    public void anEnterLinkWithAGroupEntersTheGroupClassInThatGroup() throws Exception {
        // Room type 5 plus group 3 turns the small room into a grouped room; period 33 reuses its
        // signed link with group_id=3 appended.
        live.getRoom(SMALL_ROOM).setRoomType(5).addGroup(3, "Lions", "#FF8800"); // LPRoomType.NewSmallGroup
        app.putRoom(33, 0, "{\"type\":2,\"courseType\":9,\"title\":\"小组课\",\"url\":\"" + enterUrl(SMALL_ROOM) + "&group_id=3\"}");
        // Routed directly rather than through the calendar, whose rows are only periods 31 and 32.
        RnServices.getInstance().getService(IRouterService.class).navigate("/course/period", "periodsId=33");
        groupClass = Robolectric.buildActivity(GroupClassActivity.class, openedByPeriod()).setup();
        // The student is in group 3, so the screen shows the group's award badge.
        waitFor(() -> groupClass.get().findViewById(com.baijiayun.groupclassui.R.id.tvAwardCount) != null);
        assertEquals(3, groupClass.get().getLiveRoom().getCurrentUser().getGroup());
    }

    @Test
    public void aRowsPlaybackButtonOpensTheClassPlayback() throws Exception {
        // Row 0 is period 31, whose room JSON supplies roomId 5001 and room-token.
        openCalendar().getChildAt(0).findViewById(R.id.btn_small_class_playback).performClick();
        Intent playback = openedByPeriod();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(5001, playback.getLongExtra(PlaybackActivity.EXTRA_ROOM_ID, 0));
        assertEquals("room-token", playback.getStringExtra(PlaybackActivity.EXTRA_TOKEN));
    }

    @Test
    public void aPeriodsDownloadStartsWithItsClassroomTag() throws Exception {
        // The download needs class 5001 session 0 from a VOD server; stopping it in finally keeps
        // a failed assertion from leaving it running.
        VodServer vod = VodTestSupport.startServer(5);
        try {
            vod.addSampleClass(5001, 0, "room-token");
            RnServices.getInstance().getService(IRouterService.class).navigate("/course/period", "periodsId=31&download=true");
            // The intent returned here is ignored; the toast and the queued download task are what
            // this test checks.
            openedByPeriod();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("[小教室]小班课", ShadowToast.getTextOfLatestToast());
            // The task is found by the same room 5001 and session 0 the VOD server serves; its
            // extraInfo is JSON the app wrote, parsed back with the app's Gson.
            DownloadTask task = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTaskByRoom(5001, 0);
            DownloadExtraInfoBean extra = com.nj.baijiayun.module_common.helper.GsonUtils.getGson()
                    .fromJson(task.getVideoDownloadInfo().extraInfo, DownloadExtraInfoBean.class);
            assertTrue(extra.isSmallClass());
        } finally {
            vod.stop();
        }
    }

    @Test
    public void aPeriodThatTheApiDoesNotKnowShowsItsMessageAndCloses() throws Exception {
        // Period 99 has no room in the API, so the opener shows the API's message and starts
        // nothing.
        RnServices.getInstance().getService(IRouterService.class).navigate("/course/period", "periodsId=99");
        // The routed intent is consumed here, so the nextStarted below sees only what the opener
        // itself started.
        Activity opener = Robolectric.buildActivity(PeriodActivity.class, nextStarted()).setup().get();
        waitFor(opener::isFinishing);
        assertEquals("not found", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void anEndedPublicCourseFromTheRnSideOpensItsPlayback() throws Exception {
        openCalendar(); // the page the RN side asks from
        // Public course 71 maps to the roomId 5002 room with public-token, and is still reached
        // through the PeriodActivity route.
        RnServices.getInstance().getService(IActionService.class).playPublicCourse(71);
        Intent playback = openedByPeriod();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("public-token", playback.getStringExtra(PlaybackActivity.EXTRA_TOKEN));
    }
}
