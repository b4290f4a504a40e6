package com.baijiayun.livecore;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.standin.live.LiveRoomServer;
import com.tencent.trtc.TRTCCloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live room's transport, media and API answers as a UI uses them: entered through
 * LiveSDK.enterRoom against the stand-in live-room server, with the TRTC engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMediaTest {
    private static final long ROOM_ID = 1001;
    private final LiveRoomServer server = new LiveRoomServer();
    private final List<LiveRoom> rooms = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        server.createRoom(ROOM_ID, "Live class")
                .addJoinCode("teacher1", com.baijiayun.standin.live.LiveRoom.ROLE_TEACHER, "100", "Teacher", 0)
                .addJoinCode("student1", com.baijiayun.standin.live.LiveRoom.ROLE_STUDENT);
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
        TRTCCloud.CALLS.clear();
    }

    @After
    public void tearDown() {
        for (LiveRoom room : rooms) {
            if (!room.isQuit()) {
                room.quitRoom();
            }
        }
        server.stop();
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    /** Enters by join code; gives the room, or fails with the launch error. */
    private LiveRoom enter(String code, String name) throws InterruptedException {
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = code;
        model.userName = name;
        LiveRoom[] entered = new LiveRoom[1];
        LPError[] error = new LPError[1];
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError lpError) {
                error[0] = lpError;
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        }));
        waitFor(() -> entered[0] != null || error[0] != null);
        assertNotNull(String.valueOf(error[0]), entered[0]);
        return entered[0];
    }

    @Test
    public void aKcpRoomFallsBackToTheWebSocketAndIsEntered() throws Exception {
        // The KCP client of the stand-in never connects: the retry goes over the WebSocket.
        server.getRoom(ROOM_ID).setPartnerConfig("switch_sigtran", "kcp");
        LiveRoom teacher = enter("teacher1", "Teacher");
        teacher.requestClassStart();
        waitFor(teacher::isClassStarted);
    }

    @Test
    public void aStudentsPreviewAndTheTeachersVideoReachTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a group class, where each video is played from the engine; the user allows the camera
        server.getRoom(ROOM_ID).setRoomType(com.baijiayun.standin.live.LiveRoom.ROOM_TYPE_SMALL_GROUP);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The engine is one per process and reports to the room that entered last: the teacher
        // publishes before the student enters, and reaches the student's room as a remote user
        // of the engine stand-in.
        LiveRoom teacher = enter("teacher1", "Teacher");
        teacher.requestClassStart();
        waitFor(teacher::isClassStarted);
        teacher.getRecorder().publish();
        teacher.getRecorder().attachVideo();
        waitFor(teacher.getRecorder()::isVideoAttached);

        LiveRoom student = enter("student1", "Student");
        List<List<IMediaModel>> onStage = new ArrayList<>();
        student.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(onStage::add);
        student.getSpeakQueueVM().requestActiveUsers();
        waitFor(() -> !onStage.isEmpty() && !onStage.get(onStage.size() - 1).isEmpty());
        IMediaModel teacherVideo = onStage.get(onStage.size() - 1).get(0);
        String teacherId = teacher.getCurrentUser().getUserId();
        assertEquals(teacherId, teacherVideo.getUser().getUserId());
        assertTrue(teacherVideo.isVideoOn());
        // the student's room joins the engine once it sees a video on stage
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TRTCCloud.sharedInstance(app).remoteUserPublish(teacherId, false, true);
        student.getPlayer().playVideo(teacherVideo.getMediaId(), new LPVideoView(app));
        waitFor(() -> TRTCCloud.CALLS.contains("startRemoteView(" + teacherId + ")"));

        TRTCCloud.CALLS.clear();
        student.getRecorder().setPreview(new LPCameraView(app));
        student.getRecorder().publish();
        student.getRecorder().attachAVideo();
        waitFor(() -> TRTCCloud.CALLS.contains("startLocalPreview(true)"));
        assertTrue(student.getRecorder().isAudioAttached() && student.getRecorder().isVideoAttached());
    }

    @Test
    public void aWrongHomeworkIdFailsWithTheServersAnswer() throws Exception {
        LiveRoom student = enter("student1", "Student");
        HttpException[] failure = new HttpException[1];
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "homework.pdf");
        student.getDocListVM().downLoadHomework("no-such-id", file, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse response, File downloaded) {
            }

            @Override
            public void onProgress(long bytesDone, long totalBytes) {
            }

            @Override
            public void onFailure(HttpException e) {
                failure[0] = e;
            }
        });
        waitFor(() -> failure[0] != null);
        // the server's error answer itself, not a NullPointerException from reading its data
        assertNull(failure[0].getCause());
        assertEquals("no such homework", failure[0].getMessage());
        assertFalse(file.exists());
    }

    @Test
    public void enteringReadsTheDualTeacherSettingWithoutAnError() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            enter("student1", "Student");
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("isDualTeacher"));
    }
}
