/*
 * Runs the BRTC engine with support_blive against a local BLiveServer and checks what reaches it:
 * access requests, JSON-RPC requests such as loginReq and heartbeat, report actions and error
 * reports. It also checks how the server's pushes (streamUpdate, conflictLogin, kickOutUser,
 * releaseRoom) change the engine and the observer. The server's base URL goes in through a system
 * property, and RxJava's computation scheduler is replaced by a TestScheduler, so the code's
 * timers only fire when the test moves the clock. The local waitFor ties the two together. The
 * last tests drive BLive directly in pure WebRTC mode and count its exit callbacks.
 */
package com.baijiayun.blive.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEngineImpl;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.BRTCSdkEventHandler;
import com.baijiayun.bjyrtcengine.RecordingObserver;
import com.baijiayun.blive.network.BLiveConstants;
import com.baijiayun.standin.blive.BLiveServer;
import com.baijiayun.utils.LogUtil;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The BLive room behind the BRTC engine, as the live room uses it (support_blive): room access,
 * the room server login and its JSON-RPC calls and pushes, and the reports, against the BLive
 * stand-in server on loopback. Timers (heartbeat, report delays, retries) run on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class BLiveTest {
    /**
     * Started before each test and stopped after it; its lists keep every access request, request,
     * report and error report in order.
     */
    private final BLiveServer server = new BLiveServer();
    /**
     * Heartbeats, report delays and retries happen only when the test calls advanceTimeBy on this
     * clock.
     */
    private final TestScheduler clock = new TestScheduler();
    private final RecordingObserver observer = new RecordingObserver();
    private Application app;
    private BJYRtcEngineImpl engine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // The engine's BLive code takes its host from this property, so all traffic goes to the
        // local server; tearDown clears it again.
        System.setProperty(BLiveConstants.HOST_URL_PROPERTY, server.getBaseUrl());
        // Every request for the computation scheduler now gets this clock; RxJavaPlugins.reset in
        // tearDown restores the defaults.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        TRTCCloud.CALLS.clear();
        engine = BJYRtcEngine.getInstance();
    }

    @After
    public void tearDown() {
        // Dispose runs before server.stop, so the engine's exit traffic still has a server to
        // reach.
        engine.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(BLiveConstants.HOST_URL_PROPERTY);
        RxJavaPlugins.reset();
    }

    /** Runs the test clock a little and the main looper until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of real time; each round advances the test clock by 100 ms,
        // so a condition held back by a three-second timer needs about 30 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // The short real sleep gives the server and the client's network threads time to
            // answer between rounds.
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails here with "timed out" instead of
        // letting the test carry on.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Enters with support_blive true and a usernumber. The wait ends when the enterRoom report
     * arrives; by then the access request and loginReq are on record, as the first test reads
     * them.
     */
    private void enterBLiveRoom() throws InterruptedException {
        LogUtil.initializeLogUtil(app, LogUtil.LogUtilLevel.INFO, false, false);
        Map<String, Object> info = new HashMap<>();
        info.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC);
        info.put("appId", 1400000001.0);
        info.put("token", "sig-token");
        info.put("extra_params", "{}");
        info.put("support_blive", true);
        assertTrue(engine.initEngine(app, info));
        engine.setRtcEngineObserver(observer);

        Map<String, Object> join = new HashMap<>();
        join.put("roomid", "20240001");
        join.put("uid", "1234");
        join.put("usernumber", "56");
        engine.joinRoom(join);
        // reportActions lists each report as "type/action", such as sdkAction/enterRoom.
        waitFor(() -> server.reportActions().contains("sdkAction/enterRoom"));
    }

    @Test
    public void logsInSwitchesRoleMixesStreamsAndLeavesOnAConflictingLogin() throws Exception {
        enterBLiveRoom();
        // The room id and the Double appId both reach the access request as plain strings,
        // 1400000001 without a decimal part.
        assertEquals("20240001", server.accessRequests.get(0).get("roomId").getAsString());
        assertEquals("1400000001", server.accessRequests.get(0).get("appId").getAsString());
        JsonObject login = server.requests.get(0);
        assertEquals("loginReq", login.get("method").getAsString());
        assertEquals("1400000001", login.getAsJsonObject("params").get("appId").getAsString());
        assertEquals("1234", login.getAsJsonObject("params").get("userId").getAsString());
        // The first request on the room server connection is the login, carrying the appId and the
        // uid from the engine and join settings.
        assertEquals(2, login.getAsJsonObject("params").get("roleType").getAsInt());

        // The report body as the report service gets it.
        JsonObject enter = server.reports.get(server.reportActions().indexOf("sdkAction/enterRoom"));
        assertEquals(11, enter.get("source").getAsInt());
        assertEquals("1234", enter.get("userId").getAsString());
        assertEquals("call-1234", enter.get("callId").getAsString());
        assertEquals("Android", enter.get("platform").getAsString());
        assertEquals("1.1.8", enter.get("version").getAsString());
        assertEquals(1, enter.get("success").getAsInt());
        // The room field is the room id and the appId joined by '@'.
        assertEquals("20240001@1400000001", enter.get("room").getAsString());

        // Speaking: the room server confirms the anchor role and the WebRTC room is joined.
        engine.switchRole(BLiveDef.BLiveRoleType.BLiveRoleAnchor);
        // The role switch waits for the room server to answer, and only then is the WebRTC room
        // joined, now with role 20, where the Tencent audience join used 21.
        waitFor(() -> observer.heard("onSwitchRole(BLiveRoleAnchor)"));
        waitFor(() -> observer.heard("onJoinRoomResult(0)"));
        assertTrue(TRTCCloud.CALLS.contains("enterRoom(1234, -1, 20, {\"strGroupId\":\"20240001\"}, 1)"));
        waitFor(() -> server.reportActions().contains("apiAction/switchRole"));

        // Ten seconds of test clock are enough for the client to send a heartbeat request.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        waitFor(() -> server.requestMethods().contains("heartbeat"));

        BLive bLive = BLive.sharedInstance(app);
        // The mix request takes its room id from the joined room, and the mode is sent as the text
        // Grid.
        bLive.startMixTranscode(new BLiveDef.MixStreamParams("", BLiveDef.MixStreamMode.Grid));
        waitFor(() -> observer.heard("onMixStreamAdded(task-1)"));
        JsonObject mix = server.requests.get(server.requestMethods().indexOf("startMixTranscode")).getAsJsonObject("params");
        assertEquals("20240001", mix.get("roomId").getAsString());
        assertEquals("Grid", mix.getAsJsonObject("layouts").get("mode").getAsString());

        // The mix address pushed for task-1 reaches the app as onMixStreamUpdate.
        server.push("streamUpdate", BLiveServer.mixAddress("task-1"));
        waitFor(() -> observer.heard("onMixStreamUpdate(task-1)"));
        bLive.stopMixTranscode("task-1");
        waitFor(() -> observer.heard("onMixStreamRemoved(task-1)"));

        // A conflicting login ends the whole session: error -12 goes to the app, the room server
        // connection closes, TRTC gets exitRoom, and an exitRtcRoom report follows.
        server.push("conflictLogin", null);
        waitFor(() -> observer.heard("onOccurError(-12)"));
        waitFor(() -> server.getConnectedClientCount() == 0);
        assertTrue(TRTCCloud.CALLS.contains("exitRoom()"));
        waitFor(() -> server.reportActions().contains("sdkAction/exitRtcRoom"));
    }

    @Test
    public void leavesTheRoomWhenKickedOutOrWhenTheRoomIsReleased() throws Exception {
        enterBLiveRoom();
        // The kicked userId matches the local uid 1234, so this client is the one that leaves.
        JsonObject kick = new JsonObject();
        kick.addProperty("userId", "1234");
        server.push("kickOutUser", kick);
        waitFor(() -> server.getConnectedClientCount() == 0);
        assertExitReport("Evicted");
        // Disposed between the two rooms so that the second enterBLiveRoom starts from a fresh
        // init.
        engine.dispose();

        // Cleared so that assertExitReport finds the second room's exit report, not the first one
        // with Evicted.
        server.reports.clear();
        enterBLiveRoom();
        JsonObject release = new JsonObject();
        release.addProperty("reason", "class over");
        server.push("releaseRoom", release);
        waitFor(() -> server.getConnectedClientCount() == 0);
        assertExitReport("RoomClose");
    }

    /** The exit report, which carries the reason, reaches the report service. */
    private void assertExitReport(String reason) throws InterruptedException {
        waitFor(() -> server.reportActions().contains("sdkAction/exitRoom"));
        // The first exitRoom report in the list; options.reason names why the room was left.
        JsonObject exit = server.reports.get(server.reportActions().indexOf("sdkAction/exitRoom"));
        assertEquals(reason, exit.getAsJsonObject("options").get("reason").getAsString());
    }

    @Test
    public void reportsAnAppIdThatIsNoNumberToTheErrorReportService() throws Exception {
        LogUtil.initializeLogUtil(app, LogUtil.LogUtilLevel.INFO, false, false);
        Map<String, Object> info = new HashMap<>();
        info.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC);
        // A text appId with support_blive off: init still succeeds, but the join fails with -3317.
        // That error also goes to the error report service as a query string starting with appid,
        // rid and uid.
        info.put("appId", "app-one");
        info.put("token", "sig-token");
        info.put("support_blive", false);
        assertTrue(engine.initEngine(app, info));
        engine.setRtcEngineObserver(observer);
        Map<String, Object> join = new HashMap<>();
        join.put("roomid", "20240001");
        join.put("uid", "1234");
        engine.joinRoom(join);

        waitFor(() -> observer.heard("onOccurError(-3317)"));
        waitFor(() -> !server.errorReports.isEmpty());
        assertTrue(server.errorReports.get(0).startsWith("appid=app-one&rid=20240001&uid=1234"));
        assertTrue(server.errorReports.get(0).contains("&err_code=-3317&"));
    }

    @Test
    public void retriesRoomAccessOneToThreeSecondsApartButNotForAQuitCode() throws Exception {
        // Code -30 makes access retry. Timing: request 1 comes at join, request 2 one second
        // later, request 3 two seconds after that, and request 4 three seconds after that.
        server.setAccessCode(-30);
        enterAndWaitForAccess(1);
        for (int retry = 1; retry <= 3; retry++) {
            clock.advanceTimeBy(retry, TimeUnit.SECONDS);
            enterAndWaitForAccess(1 + retry);
        }
        // Another ten seconds bring no fifth request, so retries stop after three.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, server.accessRequests.size());
        engine.dispose();

        server.accessRequests.clear();
        // Code -41 ends access at once: after the same ten seconds and a short real wait for any
        // late request, only the first request exists.
        server.setAccessCode(-41);
        enterAndWaitForAccess(1);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(1, server.accessRequests.size());
    }

    /** Joins once (first call) and waits until the access service has had that many requests. */
    private void enterAndWaitForAccess(int requests) throws InterruptedException {
        if (requests == 1) {
            LogUtil.initializeLogUtil(app, LogUtil.LogUtilLevel.INFO, false, false);
            Map<String, Object> info = new HashMap<>();
            info.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC);
            info.put("appId", 1400000001.0);
            info.put("token", "sig-token");
            info.put("support_blive", true);
            assertTrue(engine.initEngine(app, info));
            Map<String, Object> join = new HashMap<>();
            join.put("roomid", "20240001");
            join.put("uid", "1234");
            engine.joinRoom(join);
        }
        // Unlike waitFor, this loop does not move the clock, so only a request already made, or
        // due at the current clock time, can arrive; the caller moves the clock between calls.
        long end = System.currentTimeMillis() + 10000;
        while (server.accessRequests.size() < requests && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(requests, server.accessRequests.size());
        // The refusal reaches the main thread before the clock moves on.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shared BLive in pure WebRTC mode, counting its exit reports in exits[0]. */
    private BLive pureWebrtcBLiveCounting(int[] exits) {
        BLive bLive = BLive.sharedInstance(app);
        bLive.setPureWebrtc(true);
        // The handler is built with null and overrides only onExitBLiveRoom; the one-element array
        // lets the anonymous class increment the count.
        bLive.setListener(new BRTCSdkEventHandler(null) {
            @Override
            public void onExitBLiveRoom(int reason) {
                exits[0]++;
            }
        });
        return bLive;
    }

    @Test
    public void leavingAndDroppingTheEngineEndsTheBLiveRoomOnce() {
        int[] exits = {0};
        BLive bLive = pureWebrtcBLiveCounting(exits);
        bLive.enterRoom(new BLiveDef.BLiveParams("1400000001", "20240001", "1234", "sig-token", BLiveDef.BLiveRoleType.BLiveRoleAudience));
        // Entering runs through the main looper, so it is idled before the exit.
        shadowOf(Looper.getMainLooper()).idle();

        // What BRTCAdapter.dispose does with a joined room.
        bLive.exitRoom();
        BLive.destroySharedInstance();
        // exitRoom already ended the room, so destroying the shared instance afterwards must not
        // report a second exit.
        assertEquals(1, exits[0]);
    }

    @Test
    public void aLeftBLiveRoomCanBeEnteredAndLeftAgain() {
        int[] exits = {0};
        BLive bLive = pureWebrtcBLiveCounting(exits);
        BLiveDef.BLiveParams params = new BLiveDef.BLiveParams("1400000001", "20240001", "1234", "sig-token", BLiveDef.BLiveRoleType.BLiveRoleAudience);
        bLive.enterRoom(params);
        shadowOf(Looper.getMainLooper()).idle();
        bLive.exitRoom();

        bLive.enterRoom(params);
        shadowOf(Looper.getMainLooper()).idle();
        bLive.exitRoom();
        // Two rounds of enter and exit give exactly two exits, so a room that was left can be
        // entered again, and each exit is reported once.
        assertEquals(2, exits[0]);
        BLive.destroySharedInstance();
    }
}
