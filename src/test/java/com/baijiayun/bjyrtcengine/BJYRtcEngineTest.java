/*
 * Robolectric tests that drive BJYRtcEngineImpl the way the live room does, from engine creation
 * through join, publish, subscribe, play, screen sharing, snapshots and phone calls, for the
 * Tencent, BJY and BRTC engine types. Media libraries expose static CALLS logs, and assertions
 * check the exact call strings recorded there, while RecordingObserver records each engine event
 * as a string checked with heard and count. Every test must follow the engine's order: init with
 * an engine info map, set the observer, join, then act. Events that arrive on the main looper are
 * flushed with idle(), and those from other threads are awaited with TestSupport.waitFor.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import com.baijiayun.PeerConnectionFactory;
import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.utils.LogUtil;
import com.nj.baijiayun.TestSupport;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCStatistics;

import java.util.HashMap;
import java.util.Map;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.adapter.txcore.TRTCCore;
import org.jaltavia.sdk.adapter.vloudcore.BRTCScreenCapture;
import org.jaltavia.sdk.adapter.vloudcore.VloudRTC;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The engine as the live room drives it (LPAVManagerImpl, LPRTCRecorderImpl, LPRTCPlayerBase):
 * getInstance, initEngine with an engine type, the observer, then join, publish and play.
 */
@RunWith(RobolectricTestRunner.class)
public class BJYRtcEngineTest {
    /**
     * Used as both uid and usernumber, so it appears in expected strings such as
     * "onPublishResult(0, 1234)" and "publish(1234_screen)".
     */
    static final String LOCAL_UID = "1234";

    private Application app;
    private BJYRtcEngineImpl engine;
    private final RecordingObserver observer = new RecordingObserver();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LogUtil.initializeLogUtil(app, LogUtil.LogUtilLevel.INFO, false, false);
        // CALLS is static and outlives a test, so it is emptied first to keep assertions from
        // matching earlier tests' calls.
        TRTCCloud.CALLS.clear();
        // The engine is a singleton; each test reuses it, relying on tearDown to dispose it.
        engine = BJYRtcEngine.getInstance();
    }

    @After
    public void tearDown() {
        // Disposing returns the singleton to its no-adapter state, and idle() then runs whatever
        // dispose posted so it does not leak into the next test.
        engine.dispose();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper; without it events posted there would not yet
        // be recorded when asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine settings as LPAVManagerImpl builds them from the room's media server info. */
    static Map<String, Object> engineInfo(BJYRtcCommon.BJYEngineType type, boolean supportBLive) {
        // The app id is a double and extra_params an empty JSON object; only the engine type and
        // support_blive vary between callers.
        Map<String, Object> info = new HashMap<>();
        info.put("engine_type", type);
        info.put("appId", 1400000001.0);
        info.put("token", "sig-token");
        info.put("video_codec", "VP8");
        info.put("disable_frame_dropper", true);
        info.put("extra_params", "{}");
        info.put("support_blive", supportBLive);
        return info;
    }

    /** The join settings as LPAVManagerImpl builds them. */
    static Map<String, Object> joinInfo(String uid) {
        // webrtc_info carries an empty webrtc_ext map, and roomid "20240001" is what later appears
        // as strGroupId.
        Map<String, Object> webrtcInfo = new HashMap<>();
        webrtcInfo.put("webrtc_ext", new HashMap<String, Object>());
        Map<String, Object> join = new HashMap<>();
        join.put("roomid", "20240001");
        join.put("username", "student");
        join.put("uid", uid);
        join.put("usernumber", uid);
        join.put("video_codec", "VP8");
        join.put("webrtc_info", webrtcInfo);
        join.put("bjy_signal_server", "wss://signal.example");
        return join;
    }

    /** Each room entry starts the logger again, as LiveRoomImpl does. */
    private boolean init(BJYRtcCommon.BJYEngineType type) {
        // Returns initEngine's success flag, which is false when the engine type has no adapter.
        LogUtil.initializeLogUtil(app, LogUtil.LogUtilLevel.INFO, false, false);
        return engine.initEngine(app, engineInfo(type, false));
    }

    @Test
    public void createsTheEngineOfEachSupportedTypeAndRefusesAgora() {
        // Each type is created, checked and disposed in turn, so this also shows init works again
        // after dispose.
        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY));
        assertEquals(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY, engine.getEngineType());
        assertEquals("2.1.44", engine.getSdkVersion());
        engine.dispose();

        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT));
        assertEquals("stand-in", engine.getSdkVersion());
        assertTrue(TRTCCloud.CALLS.contains("setListener()"));
        engine.dispose();
        // Disposing the Tencent engine must release TRTC's shared instance.
        assertTrue(TRTCCloud.CALLS.contains("destroySharedInstance()"));

        // The room's engine type picks the BRTC core.
        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC));
        assertEquals("1.1.8", engine.getSdkVersion());
        // The BRTC shared instance's class shows which core the engine type selected.
        assertTrue(BRTC.sharedInstance(app) instanceof TRTCCore);
        engine.dispose();

        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD));
        assertEquals(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD, engine.getEngineType());
        assertTrue(BRTC.sharedInstance(app) instanceof VloudRTC);
        engine.dispose();

        assertFalse(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA));
        // After a refused init no adapter is set, and getSdkVersion reports "null EngineAdapter".
        assertEquals("null EngineAdapter", engine.getSdkVersion());
    }

    @Test
    public void joinsPublishesUnpublishesAndLeavesATencentRoom() throws Exception {
        // Camera permission is granted up front so the preview can start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT));
        engine.setRtcEngineObserver(observer);

        // joinRoom answers 0 right away, but the join result arrives asynchronously, hence
        // waitFor.
        assertEquals(0, engine.joinRoom(joinInfo(LOCAL_UID)));
        TestSupport.waitFor(() -> observer.heard("onJoinRoomResult(0)"));
        // Exact TRTC entry call: uid 1234, the room id as strGroupId, and role 21, the same role
        // unpublish switches back to.
        assertTrue(TRTCCloud.CALLS.contains("enterRoom(1234, -1, 21, {\"strGroupId\":\"20240001\"}, 1)"));

        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas(null, true);
        engine.startPreview(true, canvas);
        assertTrue(TRTCCloud.CALLS.contains("startLocalPreview(true)"));

        // Publishing moves TRTC to role 20 and unmutes the local mic; unpublishing returns it to
        // 21.
        engine.publish(true, true);
        assertTrue(observer.heard("onPublishResult(0, 1234)"));
        assertTrue(engine.isPublished());
        assertTrue(TRTCCloud.CALLS.contains("switchRole(20)"));
        assertTrue(TRTCCloud.CALLS.contains("muteLocalAudio(false)"));

        engine.unpublish();
        assertTrue(observer.heard("onUnpublishResult(0, 1234)"));
        assertFalse(engine.isPublished());
        assertTrue(TRTCCloud.CALLS.contains("switchRole(21)"));

        engine.dispose();
        assertTrue(TRTCCloud.CALLS.contains("exitRoom()"));
        // A dispose after joining exits the TRTC room and clears the adapter.
        assertEquals("null EngineAdapter", engine.getSdkVersion());
    }

    @Test
    public void aRefusedTencentEntryReachesTheObserverWithItsCode() throws Exception {
        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT));
        engine.setRtcEngineObserver(observer);
        // Makes the next TRTC room entry fail with -3301, which must reach the observer as the
        // join result instead of 0.
        TRTCCloud.sharedInstance(app).failNextEnterRoom(-3301);
        engine.joinRoom(joinInfo(LOCAL_UID));
        TestSupport.waitFor(() -> observer.heard("onJoinRoomResult(-3301)"));
        assertFalse(observer.heard("onJoinRoomResult(0)"));
    }

    /**
     * Joins as LOCAL_UID and returns the shared TRTCCloud so tests can inject remote users and
     * statistics.
     */
    private TRTCCloud joinTencentRoom() throws Exception {
        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT));
        engine.setRtcEngineObserver(observer);
        engine.joinRoom(joinInfo(LOCAL_UID));
        TestSupport.waitFor(() -> observer.heard("onJoinRoomResult(0)"));
        return TRTCCloud.sharedInstance(app);
    }

    @Test
    public void subscribesPlaysMutesAndUnsubscribesARemoteUser() throws Exception {
        TRTCCloud trtc = joinTencentRoom();

        // A remote publish must surface as publish and availability events for session 0 once the
        // main looper runs.
        trtc.remoteUserPublish("5678", true, true);
        idle();
        assertTrue(observer.heard("onPublishResult(0, 5678)"));
        assertTrue(observer.heard("onRemoteAudioAvailable(5678, 0)"));
        assertTrue(observer.heard("onRemoteVideoAvailable(5678, 0)"));

        engine.subscribe("5678", true, true, 0);
        assertTrue(observer.heard("onSubscribeResult(0, 5678)"));
        // Subscribing with video unmutes the remote video stream in TRTC.
        assertTrue(TRTCCloud.CALLS.contains("muteRemoteVideoStream(5678, false)"));

        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas("5678", false);
        // Events are cleared so the first-frame check below can only be satisfied by this play.
        observer.events.clear();
        engine.play("5678", canvas, 0);
        idle();
        assertTrue(TRTCCloud.CALLS.contains("startRemoteView(5678)"));
        assertTrue(observer.heard("onFirstFrameAvailable(5678, 0)"));

        engine.muteRemoteVideo("5678", true, 0);
        engine.muteRemoteAudio("5678", true, 0);
        assertTrue(TRTCCloud.CALLS.contains("muteRemoteVideoStream(5678, true)"));
        assertTrue(TRTCCloud.CALLS.contains("muteRemoteAudio(5678, true)"));
        observer.events.clear();
        // Unmuting video with a canvas must produce a new first-frame event, checked after a fresh
        // clear.
        engine.unmuteRemoteVideo("5678", canvas, 0);
        idle();
        assertTrue(observer.heard("onFirstFrameAvailable(5678, 0)"));

        trtc.remoteUserUnpublish("5678");
        idle();
        assertTrue(observer.heard("onUnpublishResult(0, 5678)"));

        engine.unsubscribe("5678", 0);
        assertTrue(observer.heard("onUnsubscribeResult(0, 5678)"));
        // Unsubscribing stops the remote view with stream type 0.
        assertTrue(TRTCCloud.CALLS.contains("stopRemoteView(5678, 0)"));
    }

    @Test
    public void aScreenShareThatIsPublishedAgainShowsItsFirstFrameAgain() throws Exception {
        TRTCCloud trtc = joinTencentRoom();
        // User 5678's screen (session type 2) is engine user 200005678.
        trtc.remoteUserPublish("200005678", false, true);
        idle();
        // Exactly one first-frame event for session 2 after the first publish.
        assertEquals(1, observer.count("onFirstFrameAvailable(5678, 2)"));

        trtc.remoteUserUnpublish("200005678");
        idle();
        // Unpublishing the screen user reports session 2 for user 5678.
        assertTrue(observer.heard("onUnpublishResult(2, 5678)"));

        trtc.remoteUserPublish("200005678", false, true);
        idle();
        // A second publish must raise the count to 2, so the engine cannot suppress the first
        // frame after a republish.
        assertEquals(2, observer.count("onFirstFrameAvailable(5678, 2)"));
    }

    /**
     * One local entry at 640x480 with the given frame rate, plus upload loss 3 and download loss
     * 1.
     */
    private static TRTCStatistics localStats(int fps) {
        TRTCStatistics statistics = new TRTCStatistics();
        statistics.upLoss = 3;
        statistics.downLoss = 1;
        TRTCStatistics.TRTCLocalStatistics local = new TRTCStatistics.TRTCLocalStatistics();
        local.width = 640;
        local.height = 480;
        local.frameRate = fps;
        local.videoBitrate = 300;
        local.audioBitrate = 48;
        statistics.localArray.add(local);
        return statistics;
    }

    /**
     * One remote entry for the user at 320x240 with the given frame rate and final loss 2.
     */
    private static TRTCStatistics remoteStats(String userId, int fps) {
        TRTCStatistics statistics = new TRTCStatistics();
        TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
        remote.userId = userId;
        remote.width = 320;
        remote.height = 240;
        remote.frameRate = fps;
        remote.finalLoss = 2;
        statistics.remoteArray.add(remote);
        return statistics;
    }

    @Test
    public void turnsStatisticsIntoStatsAndFreezeEventsAlsoAfterARepublish() throws Exception {
        TRTCCloud trtc = joinTencentRoom();
        // Expected string of the publish-freeze event for the Tencent engine.
        String freeze = "onPublishFreeze(BJY_ENGINE_TYPE_TENCENT, true)";

        engine.publish(true, true);
        // Six reports at 2 fps: the first stats carry fps 2 and losses 3 and 1 for the camera
        // session, and the low rate must eventually raise a freeze event.
        for (int i = 0; i < 6; i++) {
            trtc.reportStatistics(localStats(2));
        }
        idle();
        BJYRtcEventObserver.LocalStreamStats stats = observer.localStats.get(0);
        assertEquals(2, stats.fpsSent);
        assertEquals(3, stats.uploadLossRate);
        assertEquals(1, stats.downloadLossRate);
        assertEquals(BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER, stats.sessionType);
        TestSupport.waitFor(() -> observer.heard(freeze));

        engine.unpublish();
        engine.publish(true, true);
        // Count before the second run, so the wait requires a new freeze event after unpublish and
        // publish.
        int before = observer.count(freeze);
        for (int i = 0; i < 6; i++) {
            trtc.reportStatistics(localStats(2));
        }
        idle();
        TestSupport.waitFor(() -> observer.count(freeze) > before);

        // A remote user whose frame rate stays under 5 fps lags once its video shows.
        trtc.remoteUserPublish("5678", true, true);
        idle();
        engine.subscribe("5678", true, true, 0);
        engine.play("5678", engine.createVideoCanvas("5678", false), 0);
        idle();
        // Six remote reports at 1 fps for a playing user: stats carry fps 1, the 320x240 size is
        // reported as a resolution change, and a lag event follows.
        for (int i = 0; i < 6; i++) {
            trtc.reportStatistics(remoteStats("5678", 1));
        }
        idle();
        assertEquals(1, observer.remoteStats.get(0).fps);
        assertTrue(observer.heard("onFrameResolutionChanged(320, 240, 0, 0, 5678)"));
        TestSupport.waitFor(() -> observer.heard("onRtcLag(5678)"));
    }

    /** Starts a screen share and answers the capture request the helper activity makes. */
    private BRTCScreenCapture.BRTCScreenCaptureActivity shareScreen(int answer) throws Exception {
        // Starting a share launches the helper activity instead of capturing directly.
        engine.startScreenCapture(1, null);
        idle();
        Intent helper = shadowOf(app).getNextStartedActivity();
        assertEquals(BRTCScreenCapture.BRTCScreenCaptureActivity.class.getName(), helper.getComponent().getClassName());
        // The helper activity is declared in the manifest.
        assertEquals(helper.getComponent().getClassName(), app.getPackageManager().getActivityInfo(helper.getComponent(), 0).name);

        // The helper activity is created from the launched intent and asks for screen capture with
        // its request code.
        BRTCScreenCapture.BRTCScreenCaptureActivity activity =
                Robolectric.buildActivity(BRTCScreenCapture.BRTCScreenCaptureActivity.class, helper).setup().get();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BRTCScreenCapture.MEDIA_PROJECTION_REQUEST_CODE, request.requestCode);
        // The given answer is delivered as the capture request's result, and idle() lets the
        // engine act on it.
        shadowOf(activity).receiveResult(request.intent, answer, new Intent());
        idle();
        return activity;
    }

    @Test
    public void sharesTheScreenThroughTheCaptureActivityOnTheVloudEngine() throws Exception {
        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD));
        engine.setRtcEngineObserver(observer);
        engine.joinRoom(joinInfo(LOCAL_UID));
        TestSupport.waitFor(() -> observer.heard("onJoinRoomResult(0)"));
        VloudStream.CALLS.clear();
        ScreenCapturerAndroid.CALLS.clear();

        // The user refuses the capture, and can share again.
        shareScreen(Activity.RESULT_CANCELED);
        // A refused capture reports -1308 and publishes no screen stream, and a second share can
        // still be started afterwards.
        assertTrue(observer.heard("onOccurError(-1308)"));
        assertFalse(VloudStream.CALLS.contains("publish(1234_screen)"));

        // The user allows the capture.
        BRTCScreenCapture.BRTCScreenCaptureActivity activity = shareScreen(Activity.RESULT_OK);
        // An allowed capture raises no -1309, starts and publishes LOCAL_UID's screen stream, and
        // the helper activity finishes itself.
        assertFalse(observer.heard("onOccurError(-1309)"));
        idle();
        assertTrue(observer.heard("onScreenCaptureStarted()"));
        assertTrue(VloudStream.CALLS.contains("publish(1234_screen)"));
        assertTrue(activity.isFinishing());

        engine.pauseScreenCapture();
        engine.resumeScreenCapture();
        idle();
        assertTrue(observer.heard("onScreenCapturePaused()"));
        assertTrue(observer.heard("onScreenCaptureResumed()"));
        // Pause and resume must each reach the screen capturer, so at least two calls are logged.
        assertTrue(ScreenCapturerAndroid.CALLS.size() >= 2);

        engine.stopScreenCapture();
        idle();
        // Stopping reports reason 0 and unpublishes the screen stream.
        assertTrue(observer.heard("onScreenCaptureStoped(0)"));
        assertTrue(VloudStream.CALLS.contains("unPublish(1234_screen)"));
    }

    @Test
    public void runsTheLocalStreamOnTheWebRtcPlayerOfTheBjyEngine() throws Exception {
        // Camera 0 faces front and camera 1 back, so switching away from the front camera must
        // land on the back one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PeerConnectionFactory.CALLS.clear();

        assertTrue(init(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY));
        // Creating the BJY engine builds the WebRTC peer connection factory.
        assertTrue(PeerConnectionFactory.CALLS.contains("createPeerConnectionFactory()"));
        engine.setRtcEngineObserver(observer);
        assertEquals(0, engine.joinRoom(joinInfo(LOCAL_UID)));
        assertTrue(observer.heard("onJoinRoomResult(0)"));

        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas(LOCAL_UID, true);
        // The BJY engine renders the local stream into a SurfaceView.
        assertTrue(canvas.getCanvas() instanceof SurfaceView);
        engine.startPreview(true, canvas);
        idle();
        assertTrue(observer.heard("onVideoPreviewStateChanged_BJY(BJY_PREVIEW_STARTED)"));

        engine.publish(true, true);
        assertTrue(observer.heard("onPublishResult(0, 1234)"));
        assertTrue(engine.isAudioAttached());

        assertEquals(0, engine.switchCamera());
        idle();
        assertFalse(engine.isFrontCamera());

        // Resolution level 2 must give a width of 1280.
        engine.setVideoResolution(2);
        assertEquals(1280, engine.getVideoResolution().width);

        engine.dispose();
        // The factory is disposed asynchronously, hence waitFor.
        TestSupport.waitFor(() -> PeerConnectionFactory.CALLS.contains("dispose()"));
    }

    @Test
    public void savesAScreenshotOfTheLocalVideoToTheGivenPath() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        joinTencentRoom();
        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas(LOCAL_UID, true);
        // The canvas gets a 320x240 layout so the screenshot has a size to capture.
        canvas.getCanvas().layout(0, 0, 320, 240);
        engine.startPreview(true, canvas);
        String path = new java.io.File(app.getExternalFilesDir(null), "shot.png").getPath();

        engine.saveScreenshot(path, 0);
        idle();
        // The local snapshot is requested with a null user and stream type 0, and the saved file
        // must be 320 pixels wide.
        assertTrue(TRTCCloud.CALLS.contains("snapshotVideo(null, 0)"));
        assertTrue(observer.heard("onScreenshotReady(1234, " + path + ")"));
        assertEquals(320, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void putsTheMicBackAsItWasWhenAPhoneCallEnds() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        joinTencentRoom();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        engine.publish(true, true);

        // A ringing call mutes the local mic and reports the phone status; returning to idle
        // unmutes the mic and all remote audio.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(observer.heard("onPhoneStatus(true)"));
        assertEquals("muteLocalAudio(true)", lastCall("muteLocalAudio"));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("muteLocalAudio(false)", lastCall("muteLocalAudio"));
        assertEquals("muteAllRemoteAudio(false)", lastCall("muteAllRemoteAudio"));

        // A mic that was off stays off.
        engine.muteLocalMic(true);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("muteLocalAudio(true)", lastCall("muteLocalAudio"));
    }

    private static String lastCall(String name) {
        String last = null;
        // Locks CALLS while iterating since other threads may append to it; keeps the last call
        // whose text starts with the name and "(", so a longer method name with the same prefix
        // does not match, and returns null when none does.
        synchronized (TRTCCloud.CALLS) {
            for (String call : TRTCCloud.CALLS) {
                last = call.startsWith(name + "(") ? call : last;
            }
        }
        return last;
    }
}
