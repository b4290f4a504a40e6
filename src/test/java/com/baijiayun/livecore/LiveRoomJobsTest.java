/*
 * Drives the live room end to end, the way a screen would use it, against a local LiveRoomServer
 * that each test starts fresh. Every test enters one or more rooms through LiveSDK.enterRoom,
 * waits for the launch, and then drives teacher and student rooms against each other. Results
 * arrive asynchronously on observables, so each test collects them into lists and polls with
 * waitFor until the expected item shows up. Server-side actions such as lotteries, dropped sockets
 * and stored answers are triggered on the server's own room object. Every entered room is recorded
 * so that tearDown can quit it before stopping the server.
 */
package com.baijiayun.livecore;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicDeleteMessageModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.standin.live.LiveRoomServer;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;

import android.Manifest;
import android.app.Application;
import android.graphics.Paint;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live room as a UI uses it: entered through LiveSDK.enterRoom against the stand-in live-room
 * server on loopback, which the SDK reaches through its custom environment fields.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    /**
     * Every test works in this room; setUp creates it on the server, and the sign helper and
     * server lookups all use this id.
     */
    private static final long ROOM_ID = 1001;
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server,
     * started in setUp and stopped in tearDown.
     */
    private final LiveRoomServer server = new LiveRoomServer();
    /**
     * Holds every room handed back by enterRoom, including failed or reconnected launches, so
     * tearDown can quit the ones still open.
     */
    private final List<LiveRoom> rooms = new ArrayList<>();

    /** Records one launch. */
    private static class Launch implements LPLaunchListener {
        /**
         * One entry per onLaunchSteps call, in call order; only the step index is kept, not the
         * total.
         */
        final List<Integer> steps = new ArrayList<>();
        LiveRoom room;
        LPError error;

        @Override
        public void onLaunchSteps(int step, int totalStep) {
            steps.add(step);
        }

        @Override
        public void onLaunchError(LPError error) {
            // Only the first error is kept, so a later error from the same launch cannot hide the
            // cause the tests assert on.
            if (this.error == null) {
                this.error = error;
            }
        }

        @Override
        public void onLaunchSuccess(LiveRoom liveRoom) {
            // A non-null room is the success signal the wait loops poll for.
            room = liveRoom;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server must be listening before any room is created, because getPort is read two
        // lines below.
        server.start();
        // Join code teacher1 enters as a teacher with user number "100", which the tests later
        // look for in online lists; student1 enters as a student and may be used by several
        // entries at once.
        server.createRoom(ROOM_ID, "Live class")
                .addJoinCode("teacher1", com.baijiayun.standin.live.LiveRoom.ROLE_TEACHER, "100", "Teacher", 0)
                .addJoinCode("student1", com.baijiayun.standin.live.LiveRoom.ROLE_STUDENT);
        LiveSDK.customAPIPrefix = "127.0.0";
        // The suffix carries the port this run's server listens on, so the SDK's requests go to
        // the local server instead of a fixed host.
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
    }

    @After
    public void tearDown() {
        // Rooms already quit, by a test or by a kick, are skipped so quitRoom is not called twice.
        for (LiveRoom room : rooms) {
            if (!room.isQuit()) {
                room.quitRoom();
            }
        }
        server.stop();
        // These fields are static and live for the whole process, so they are put back to keep a
        // later test from reaching this stopped server.
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    private Launch enterByCode(String code, String name) throws InterruptedException {
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = code;
        model.userName = name;
        Launch launch = new Launch();
        // The room is recorded before the launch finishes, so it is quit in tearDown even when the
        // launch fails or the test stops at the wait.
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, launch));
        // Returns on the first outcome, success or error, so callers must check which one
        // happened.
        waitFor(() -> launch.room != null || launch.error != null);
        return launch;
    }

    /** Enters by join code and waits for the launch to succeed. */
    private LiveRoom enter(String code, String name) throws InterruptedException {
        Launch launch = enterByCode(code, name);
        // The message is the launch error, so a failed entry reports why instead of a bare null.
        assertNotNull(String.valueOf(launch.error), launch.room);
        return launch.room;
    }

    /** The first item of a request that answers on the main looper. */
    private static <T> T first(io.reactivex.Observable<T> source) throws InterruptedException {
        List<T> got = new ArrayList<>();
        // An error only prints its stack trace and adds nothing, so the wait below does not end on
        // a failed request.
        source.subscribe(got::add, Throwable::printStackTrace);
        // Only the first item is returned; later items still arrive in the list, and the
        // subscription is never disposed.
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    /**
     * Matches by user number, not user id; number must be non-null since equals is called on it,
     * and users whose number is null simply never match.
     */
    private static boolean hasUser(List<IUserModel> users, String number) {
        for (IUserModel user : users) {
            if (number.equals(user.getNumber())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMessage(LiveRoom room, String content) {
        // Checks the room's current message list, so a revoked message stops matching once it has
        // been removed there.
        for (IMessageModel message : room.getChatVM().getMessageList()) {
            if (content.equals(message.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void entersByJoinCodeAndBySign() throws Exception {
        // One hour after now, in seconds: if now were 1000 s, start is 4600 s and the room should
        // report 4,600,000 ms.
        long start = System.currentTimeMillis() / 1000 + 3600;
        server.getRoom(ROOM_ID).setClassTime(start, start + 3600);
        Launch teacher = enterByCode("teacher1", "Teacher");
        assertNotNull(String.valueOf(teacher.error), teacher.room);
        assertEquals(ROOM_ID, teacher.room.getRoomId());
        assertEquals("Live class", teacher.room.getRoomTitle());
        assertTrue(teacher.room.isTeacher());
        assertEquals("100", teacher.room.getCurrentUser().getNumber());
        // the scheduled start in milliseconds, as the status bar counts down to it
        assertEquals(start * 1000, teacher.room.getRoomStartTimeTs());

        // Entry by sign: the server signs the room id, number and name itself, so the SDK's
        // request carries a sign the server accepts.
        LPSignEnterRoomModel model = new LPSignEnterRoomModel();
        model.roomId = ROOM_ID;
        model.userNumber = "200";
        model.userName = "Student";
        model.userType = LPConstants.LPUserType.Student;
        model.sign = server.sign(ROOM_ID, "200", "Student", 0, null);
        Launch student = new Launch();
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, student));
        waitFor(() -> student.room != null || student.error != null);
        assertNotNull(String.valueOf(student.error), student.room);
        // The object returned by enterRoom is the same one later passed to onLaunchSuccess, so
        // tearDown quits the live room itself.
        assertSame(rooms.get(1), student.room);
        assertEquals("200", student.room.getCurrentUser().getNumber());
        // A successful launch reports at least four steps before onLaunchSuccess.
        assertTrue(student.steps.size() >= 4);
    }

    @Test
    public void twoUsersSeeEachOtherAndOneLeaves() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        String studentNumber = student.getCurrentUser().getNumber();
        // The teacher's list gains the student with no request from the teacher, while the student
        // loads a page to find the teacher, user number "100".
        waitFor(() -> hasUser(teacher.getOnlineUserVM().getOnlineUserList(), studentNumber));
        student.getOnlineUserVM().loadMoreUser();
        waitFor(() -> hasUser(student.getOnlineUserVM().getOnlineUserList(), "100"));

        student.quitRoom();
        // Leaving must also remove the student from the teacher's list, not only add on entry.
        waitFor(() -> !hasUser(teacher.getOnlineUserVM().getOnlineUserList(), studentNumber));
    }

    @Test
    public void chatReachesBothRevokesAndForbidAllStopsSending() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        teacher.getChatVM().sendMessage("hello class");
        waitFor(() -> hasMessage(student, "hello class") && hasMessage(teacher, "hello class"));

        // The last message in the teacher's list is taken as its own "hello class", which holds
        // only while nothing else has arrived since.
        IMessageModel sent = teacher.getChatVM().getMessage(teacher.getChatVM().getMessageCount() - 1);
        teacher.getChatVM().requestMsgRevoke(sent.getId(), teacher.getCurrentUser().getUserId());
        // A revoke removes the message from both rooms' lists, not only from the sender's.
        waitFor(() -> !hasMessage(student, "hello class") && !hasMessage(teacher, "hello class"));

        teacher.requestForbidAllChat(true);
        // The student's forbid status is polled first so its send below happens under the ban.
        waitFor(student::getForbidAllChatStatus);
        student.getChatVM().sendMessage("may I?");
        teacher.getChatVM().sendMessage("quiet please");
        // The teacher's later message serves as a marker: once it has reached the student, the
        // absence of "may I?" in the teacher's list is taken as settled.
        waitFor(() -> hasMessage(student, "quiet please"));
        assertFalse(hasMessage(teacher, "may I?"));
        // The two-argument send still goes through under forbid-all, as the teacher's first send
        // did.
        teacher.getChatVM().sendMessage("eyes front", "en");
        waitFor(() -> hasMessage(student, "eyes front"));
    }

    @Test
    public void aStudentRaisesHandAndIsAgreed() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        List<IMediaControlModel> answers = new ArrayList<>();
        // Subscribing before the apply means the agree answer cannot be missed.
        student.getSpeakQueueVM().getObservableOfSpeakResponse().subscribe(answers::add);

        student.getSpeakQueueVM().requestSpeakApply();
        // The apply is matched by user number in the teacher's apply list; the agree below then
        // uses the user id.
        waitFor(() -> hasUser(teacher.getSpeakQueueVM().getApplyList(), student.getCurrentUser().getNumber()));
        teacher.getSpeakQueueVM().agreeSpeakApply(student.getCurrentUser().getUserId());
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).isApplyAgreed());
        // Agreeing removes the student from the apply list.
        assertTrue(teacher.getSpeakQueueVM().getApplyList().isEmpty());

        // The agreed student goes on stage. The RTC engine is one per process and reports to the
        // room that entered last, here the student's, so the student is the one to publish.
        List<IMediaModel> published = new ArrayList<>();
        teacher.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(published::add);
        // The class must be started before the student's publish below, so the wait for
        // isClassStarted comes first.
        teacher.requestClassStart();
        waitFor(student::isClassStarted);
        student.getRecorder().publish();
        student.getRecorder().attachAudio();
        // a student watches the mixed stream until it speaks; it leaves it a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !published.isEmpty());
        // The teacher's publish observable names the student as the publisher, with audio on,
        // since only audio was attached.
        assertEquals(student.getCurrentUser().getUserId(), published.get(0).getUser().getUserId());
        assertTrue(published.get(0).isAudioOn());
        assertTrue(student.getRecorder().isPublishing());
        List<IUserModel> speaking = new ArrayList<>();
        // Collects the users behind the teacher's speak queue so hasUser can look the student up
        // by number.
        for (IMediaModel media : teacher.getSpeakQueueVM().getSpeakQueueList()) {
            speaking.add(media.getUser());
        }
        assertTrue(hasUser(speaking, student.getCurrentUser().getNumber()));
    }

    @Test
    public void classStartEndAndBroadcastsReachOthersAndLateJoiners() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        List<Integer> starts = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        List<LPKVModel> broadcasts = new ArrayList<>();
        // All three subscriptions are made before the teacher acts, so no push is missed.
        student.getObservableOfClassStart().subscribe(starts::add);
        student.getObservableOfClassEnd().subscribe(ends::add);
        student.getObservableOfBroadcast().subscribe(broadcasts::add);

        teacher.requestClassStart();
        waitFor(() -> !starts.isEmpty() && student.isClassStarted());
        JsonObject value = new JsonObject();
        value.addProperty("page", 3);
        // A null return means the broadcast was accepted; the third argument set to true is what
        // lets the late joiner below fetch it from the cache.
        assertNull(teacher.sendBroadcast("reading", value, true));
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals("reading", broadcasts.get(0).key);
        // The value arrives as the same JsonObject shape that was sent, with page 3.
        assertEquals(3, ((JsonObject) broadcasts.get(0).value).get("page").getAsInt());

        // The same join code enters a third time under another name; this room never saw the live
        // broadcast and has to ask for the cached one.
        LiveRoom late = enter("student1", "Late");
        List<LPKVModel> cached = new ArrayList<>();
        late.getObservableOfBroadcastCache().subscribe(cached::add);
        late.requestBroadcastCache("reading");
        waitFor(() -> !cached.isEmpty());
        assertEquals(3, ((JsonObject) cached.get(0).value).get("page").getAsInt());

        teacher.requestClassEnd();
        // Ending the class both pushes the end event and clears the student's started state.
        waitFor(() -> !ends.isEmpty() && !student.isClassStarted());
    }

    @Test
    public void aDocumentItsPageAndAShapeReachTheOtherUser() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        List<LPDocumentModel> added = new ArrayList<>();
        List<LPResRoomPageChangeModel> pages = new ArrayList<>();
        student.getDocListVM().getObservableOfDocAdd().subscribe(added::add);
        student.getDocListVM().getObservableOfPCDocPageChange().subscribe(pages::add);

        // A null return means the request was accepted; the picture is 800 by 600 and is served
        // from the server's files path under id "77".
        assertNull(teacher.getDocListVM().addPictureDocument("77", ".png", "board.png", 800, 600, server.getBaseUrl() + "files/77"));
        waitFor(() -> !added.isEmpty());
        // The document id comes from the pushed model, not from the "77" passed in, and the page
        // change below uses it.
        String docId = added.get(0).id;
        assertEquals("board.png", added.get(0).name);
        ((LiveRoomImpl) teacher).createPPTVM(null).changePage(docId, 0);
        waitFor(() -> !pages.isEmpty());
        assertEquals(docId, pages.get(0).docId);

        List<LPResRoomShapeSingleModel> shapes = new ArrayList<>();
        // The student's shape view model collects incoming single shapes into the shapes list.
        student.newShapeVM(new ShapeAdds(shapes));
        List<LPPointF> points = Arrays.asList(new LPPointF(40, 20), new LPPointF(123.5f, 87.25f), new LPPointF(700, 300));
        DoodleShape doodle = new DoodleShape(new Paint(), null, 0);
        doodle.id = "shape-1";
        doodle.number = teacher.getCurrentUser().getNumber();
        doodle.setSourcePoint(new LPPointF(40, 20));
        // A copy of the points list is handed to the doodle, so the original list stays as the
        // reference for the checks.
        doodle.setPoints(new ArrayList<>(points));
        LPResRoomShapeSingleModel shape = new LPResRoomShapeSingleModel();
        shape.docId = docId;
        shape.page = 0;
        // The shape is converted against an 800 by 450 area, and converted back with the same size
        // below, so its points should come back as drawn.
        shape.shape = LPShapeConverter.getModelFromShape(doodle, 800, 450, 0, 0, 0);
        // The teacher's own ShapeAdds gets a throwaway list; only the student's side is checked.
        teacher.newShapeVM(new ShapeAdds(new ArrayList<>())).requestShapeAdd(shape, 1);
        waitFor(() -> !shapes.isEmpty());
        // The received shape carries encodeType 2, and the decoded points must still come back
        // within 0.1, for example x 123.5 and y 300.
        assertEquals(2, shapes.get(0).shape.encodeType);
        List<LPPointF> back = LPShapeConverter.getShapeFromModel(shapes.get(0).shape, 800, 450, 0, 0).getPoints();
        assertEquals(3, back.size());
        assertEquals(123.5f, back.get(1).x, 0.1f);
        assertEquals(300f, back.get(2).y, 0.1f);
    }

    @Test
    public void anAnswerSheetATimerAndALotteryReachTheStudent() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        List<LPAnswerModel> sheets = new ArrayList<>();
        List<LPResRoomDebugModel> commands = new ArrayList<>();
        List<LPBJTimerModel> timers = new ArrayList<>();
        student.getToolBoxVM().getObservableOfAnswerStart().subscribe(sheets::add);
        student.getToolBoxVM().getObservableOfBJTimerStart().subscribe(timers::add);
        // A student's answer reaches the teacher through the debug observable, not the toolbox
        // one.
        teacher.getObservableOfDebug().subscribe(commands::add);

        LPAnswerModel sheet = new LPAnswerModel();
        sheet.setDescription("Pick one");
        sheet.duration = 60;
        // An empty options list is enough for the sheet to start and to be submitted.
        sheet.options = new ArrayList<>();
        teacher.getToolBoxVM().requestAnswerStart(sheet);
        waitFor(() -> !sheets.isEmpty());
        assertEquals("Pick one", sheets.get(0).getDescription());
        // submitAnswers returns true once the submission has been sent; its arrival is checked on
        // the teacher's side.
        assertTrue(student.getToolBoxVM().submitAnswers(sheets.get(0)));
        waitFor(() -> !commands.isEmpty());
        assertEquals("submit_answer", commands.get(0).data.get("command_type").getAsString());

        // The second argument is the one that arrives as the timer's total, 60.
        teacher.getToolBoxVM().requestBJTimerStart(30, 60, false);
        waitFor(() -> !timers.isEmpty());
        assertEquals(60, timers.get(0).total);

        // a lottery by pass phrase, run from the teacher's console: the student joins and wins
        List<LPCommandLotteryModel> lotteries = new ArrayList<>();
        List<LPLotteryResultModel> results = new ArrayList<>();
        student.getToolBoxVM().getObservableOfCommandLotteryStart().subscribe(lotteries::add);
        student.getToolBoxVM().getObservableOfLottery().subscribe(results::add);
        // The lottery is started on the server, not through the SDK, and runs for 60 under the
        // pass phrase "lucky draw".
        server.getRoom(ROOM_ID).startCommandLottery("lucky draw", 60);
        waitFor(() -> !lotteries.isEmpty());
        assertEquals("lucky draw", lotteries.get(0).command);
        student.getToolBoxVM().requestCommandLottery(student.getCurrentUser().getNumber());
        // The draw may only run once the server has recorded the student as an entrant; drawing
        // earlier could leave no one to win.
        waitFor(() -> server.getRoom(ROOM_ID).getCommandLotteryEntrants().contains(student.getCurrentUser().getNumber()));
        server.getRoom(ROOM_ID).drawCommandLottery(1);
        waitFor(() -> !results.isEmpty());
        // The result's lottery id is the start message's beginTime turned into a string, which
        // ties the result to the lottery above.
        assertEquals(String.valueOf(lotteries.get(0).beginTime), results.get(0).lotteryId);
        assertEquals(student.getCurrentUser().getNumber(), results.get(0).winners.get(0).getNumber());
    }

    @Test
    public void reconnectsAfterTheRoomSocketDropsAndAKickEndsTheRoom() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        List<LPError> errors = new ArrayList<>();
        // Room errors after the launch go to this listener, not to a launch listener.
        student.setOnLiveRoomListener(errors::add);
        // Only the student's room socket is closed on the server, so the teacher stays connected.
        server.getRoom(ROOM_ID).dropRoomSocket(student.getCurrentUser().getNumber());
        waitFor(() -> !errors.isEmpty());
        assertEquals(LPError.CODE_ERROR_ROOMSERVER_LOSE_CONNECTION, errors.get(0).getCode());

        Launch again = new Launch();
        // Reconnecting reports through a new launch listener, exactly like a first entry.
        student.reconnect(again);
        waitFor(() -> again.room != null || again.error != null);
        assertNotNull(String.valueOf(again.error), again.room);
        // Success is judged by the server seeing the student online again, not only by the launch
        // callback.
        waitFor(() -> server.getRoom(ROOM_ID).getOnlineUserNumbers().contains(student.getCurrentUser().getNumber()));

        List<LPError> kicks = new ArrayList<>();
        student.getObservableOfKickOut().subscribe(kicks::add);
        teacher.requestKickOutUser(student.getCurrentUser().getUserId());
        // A kick both emits on the kick-out observable and leaves the room quit, so tearDown skips
        // it.
        waitFor(() -> !kicks.isEmpty() && student.isQuit());
    }

    @Test
    public void aWrongJoinCodeOrSignEndsInALaunchError() throws Exception {
        // An unknown join code ends in a launch error that carries the server's own message.
        Launch wrongCode = enterByCode("nope", "Someone");
        assertNotNull(wrongCode.error);
        assertEquals("invalid join code", wrongCode.error.getMessage());

        LPSignEnterRoomModel model = new LPSignEnterRoomModel();
        model.roomId = ROOM_ID;
        model.userNumber = "200";
        model.userName = "Student";
        model.userType = LPConstants.LPUserType.Student;
        // The sign covers the name "Someone else" while the model sends "Student", so the server
        // rejects it.
        model.sign = server.sign(ROOM_ID, "200", "Someone else", 0, null);
        Launch badSign = new Launch();
        // Recorded like any entry, so tearDown can quit it if the failed launch still left it
        // open.
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, badSign));
        waitFor(() -> badSign.error != null);
        assertEquals("invalid sign", badSign.error.getMessage());
        assertNull(badSign.room);
    }
    @Test
    public void theTeacherMovesAGroupRoomsStudentIntoTheParentRoomAndBack() throws Exception {
        // Room 1002 is a group room whose parent is the main room; its join code group1 lets the
        // student enter the group side.
        server.createRoom(1002, "Group 1").setParentRoom(server.getRoom(ROOM_ID), 1)
                .addJoinCode("group1", com.baijiayun.standin.live.LiveRoom.ROLE_STUDENT);
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("group1", "Student");
        String number = student.getCurrentUser().getNumber();
        // The first pass moves the student to the parent room, the second moves it back to 1002.
        for (long roomId : new long[] {ROOM_ID, 1002}) {
            // the teacher switches all into the parent room, then back; the student's screen
            // re-enters the room that the switch names
            Launch moved = new Launch();
            // On each switch push the student re-enters through switchRoom, which reports on that
            // pass's Launch.
            student.getObservableOfClassSwitch().subscribe(i -> student.switchRoom(moved));
            teacher.requestSwitchClass();
            waitFor(() -> moved.room != null || moved.error != null);
            assertNull(moved.error);
            waitFor(() -> server.getRoom(roomId).getOnlineUserNumbers().contains(number));
            // the teacher sees the student while it is in the parent room only
            boolean inParent = roomId == ROOM_ID;
            waitFor(() -> inParent == hasUser(teacher.getOnlineUserVM().getOnlineUserList(), number));
        }
    }

    @Test
    public void theForbidListNamesTheForbiddenUser() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        // The student must appear in the teacher's list first, since forbidChat takes the user
        // model that getUserById returns.
        waitFor(() -> teacher.getOnlineUserVM().getUserById(student.getCurrentUser().getUserId()) != null);
        List<LPResRoomForbidListModel> lists = new ArrayList<>();
        teacher.getChatVM().getObservableOfForbidList().subscribe(lists::add);
        // A null return means the 600-second forbid was sent.
        assertNull(teacher.forbidChat(teacher.getOnlineUserVM().getUserById(student.getCurrentUser().getUserId()), 600));
        waitFor(() -> {
            // The list is asked for again on each poll, because an early answer can come before
            // the forbid is recorded; only the latest answer counts.
            teacher.requestForbidList();
            return !lists.isEmpty() && !lists.get(lists.size() - 1).userList.isEmpty();
        });
        LPResRoomForbidListModel list = lists.get(lists.size() - 1);
        assertEquals(student.getCurrentUser().getUserId(), list.userList.get(0).userId);
        // Seconds left on the forbid: 600 at the start, so anything above 590 allows for the time
        // the test itself takes.
        assertTrue(list.userList.get(0).duration > 590);
    }

    @Test
    public void theDualTeacherRelaysTheClassToTheRoomSetForIt() throws Exception {
        // Both settings are stored on the server before entry, so the teacher's room reads them
        // while entering.
        server.getRoom(ROOM_ID).setPartnerConfig("live_room_broadcast", true).setBroadcastRoom("2002");
        LiveRoom teacher = enter("teacher1", "Teacher");
        List<Boolean> enabled = new ArrayList<>();
        List<LPBroadcastModel> begins = new ArrayList<>();
        List<LPBroadcastModel> ends = new ArrayList<>();
        teacher.getObservableOfBroadcastEnable().subscribe(enabled::add);
        teacher.getObservableOfBroadcastBegin().subscribe(begins::add);
        teacher.getObservableOfBroadcastEnd().subscribe(ends::add);
        // Relaying is only requested after the room has reported it as enabled.
        waitFor(() -> enabled.contains(true));
        teacher.requestBroadcastStart();
        waitFor(() -> !begins.isEmpty());
        assertTrue(begins.get(0).status);
        // The begin push names the relay room set on the server, "2002".
        assertEquals("2002", begins.get(0).relationClass);
        teacher.requestBroadcastEnd();
        waitFor(() -> !ends.isEmpty());
        assertFalse(ends.get(0).status);
    }

    @Test
    public void whispersAndHomeworkAreListed() throws Exception {
        // Both features are switched on in the server's settings before entry; whispers and
        // homework rely on them.
        server.getRoom(ROOM_ID).setPartnerConfig("enable_use_homework", 1).setPartnerConfig("live_can_whisper", 1);
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        waitFor(() -> teacher.getOnlineUserVM().getUserById(student.getCurrentUser().getUserId()) != null);
        // A whisper goes to the one user model looked up from the teacher's online list.
        teacher.getChatVM().sendMessageToUser(teacher.getOnlineUserVM().getUserById(student.getCurrentUser().getUserId()), "a word");
        waitFor(() -> hasMessage(student, "a word"));
        List<LPWhisperListModel> whispers = new ArrayList<>();
        teacher.getChatVM().getObservableOfWhisperList().subscribe(whispers::add);
        // The history is asked for by the student's user number, starting from 0.
        teacher.getChatVM().requestWhisperList(student.getCurrentUser().getNumber(), 0);
        waitFor(() -> !whispers.isEmpty());
        assertEquals("a word", whispers.get(0).messageList.get(0).getContent());

        LPHomeworkModel homework = new LPHomeworkModel();
        homework.name = "essay.pdf";
        homework.fext = ".pdf";
        homework.userModel = new LPUploadHomeworkUserModel(student.getCurrentUser().getNumber(), "Student", LPConstants.LPUserType.Student);
        // A null return means the homework was sent for the student.
        assertNull(student.getDocListVM().addHomework(homework));
        List<LPResHomeworkAllModel> lists = new ArrayList<>();
        teacher.getDocListVM().getObservableOfHomeworkListChanged().subscribe(lists::add);
        waitFor(() -> {
            // The list is requested again on every poll, and only the latest answer is checked,
            // since an earlier one may still be empty.
            teacher.getDocListVM().requestHomeworkAllList("");
            List<LPHomeworkModel> last = lists.isEmpty() ? null : lists.get(lists.size() - 1).homeworkModelList;
            return last != null && !last.isEmpty();
        });
        assertEquals("essay.pdf", lists.get(lists.size() - 1).homeworkModelList.get(0).name);
    }

    @Test
    public void theTeacherHearsWhoAcceptedTheInvitationToSpeak() throws Exception {
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        String studentId = student.getCurrentUser().getUserId();
        waitFor(() -> teacher.getOnlineUserVM().getUserById(studentId) != null);
        List<LPSpeakInviteConfirmModel> answers = new ArrayList<>();
        teacher.getSpeakQueueVM().getObservableOfSpeakInviteRes().subscribe(answers::add);
        // The student accepts every invite as soon as it arrives by answering 1.
        student.getSpeakQueueVM().getObservableOfSpeakInvite().subscribe(invite -> student.getSpeakQueueVM().sendSpeakInvite(1));
        // true means the invite was sent, true as the second argument.
        assertTrue(teacher.getSpeakQueueVM().sendSpeakInviteReq(studentId, true));
        waitFor(() -> !answers.isEmpty());
        assertEquals(studentId, answers.get(0).from);
        // The teacher's answer names the student's user id as sender and carries the same 1 the
        // student sent.
        assertEquals(1, answers.get(0).confirm);
    }

    @Test
    public void loadingMoreUsersPagesOnToTheLastStudent() throws Exception {
        // pageSize is static, so it is saved here and put back in the finally block for the tests
        // that run later.
        int pageSize = LPOnlineUsersViewModel.pageSize;
        // With two users per page and three students online, the teacher's list cannot hold every
        // student without a further page.
        LPOnlineUsersViewModel.pageSize = 2;
        try {
            List<String> numbers = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                numbers.add(enter("student1", "Student " + i).getCurrentUser().getNumber());
            }
            LiveRoom teacher = enter("teacher1", "Teacher");
            for (String number : numbers) {
                waitFor(() -> {
                    // Each poll loads one more page until the awaited student's number is in the
                    // list.
                    teacher.getOnlineUserVM().loadMoreUser();
                    return hasUser(teacher.getOnlineUserVM().getOnlineUserList(), number);
                });
            }
        } finally {
            LPOnlineUsersViewModel.pageSize = pageSize;
        }
    }

    @Test
    public void aStudyRoomQuestionIsListedWithTheTutorsAnswerOrRecalled() throws Exception {
        LiveRoom student = enter("student1", "Student");
        String number = student.getCurrentUser().getNumber();
        // The submit observable answers true once the question is stored.
        assertTrue(first(student.getStudyRoomVM().getObservableOfSubmitQuestion(null, "what is x?", null)));
        assertEquals("what is x?", first(student.getStudyRoomVM().getObservableOfQuestionNotAnswer()).content);
        // The server answers the stored question of this user number directly, and the lists below
        // show the answer.
        server.getRoom(ROOM_ID).answerStoredQuestion(number, "x is 2");
        LPStudyRoomQuestionModel answered = first(student.getStudyRoomVM().getObservableOfQuestionAndAnswerList()).get(0);
        assertEquals("what is x?", answered.content);
        assertEquals("x is 2", answered.answer);
        // Once answered, nothing is left pending, and the not-answered request now gives a model
        // whose id is "-1".
        assertEquals("-1", first(student.getStudyRoomVM().getObservableOfQuestionNotAnswer()).id);

        // The second question is submitted only so that it can be recalled; its own answer is not
        // checked.
        first(student.getStudyRoomVM().getObservableOfSubmitQuestion(null, "and y?", null));
        assertTrue(first(student.getStudyRoomVM().getObservableOfRecallQuestion()));
        // After the recall only the answered first question is listed.
        assertEquals(1, first(student.getStudyRoomVM().getObservableOfQuestionAndAnswerList()).size());
    }

    @Test
    public void likesGiftsAndGoodsReachTheLiveShow() throws Exception {
        // The good is stored before entry; the teacher's room later lists it.
        server.getRoom(ROOM_ID).addGood("g1", "Book", "9.90");
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        List<List<LPLiveGiftModel>> shown = new ArrayList<>();
        teacher.getLiveShowVM().getObservableOfSendGift().subscribe(shown::add);
        student.getLiveShowVM().requestSendLiveLike(3);
        // Three likes sent in one request reach the teacher as a count of 3.
        waitFor(() -> teacher.getLiveShowVM().getLiveLikeCount() == 3);

        LPLiveGiftModel gift = new LPLiveGiftModel();
        gift.giftId = 7;
        gift.name = "rose";
        gift.count = 2;
        student.getLiveShowVM().requestSendGift(gift);
        // The sender's own gift table, keyed by gift id 7, fills as well as the teacher's pushed
        // list.
        waitFor(() -> !shown.isEmpty() && student.getLiveShowVM().getGiftAll().containsKey(7));
        assertEquals(student.getCurrentUser().getUserId(), shown.get(0).get(0).getUserId());
        // The count recorded is the one sent, 2.
        assertEquals(2, student.getLiveShowVM().getGiftAll().get(7).getCount());

        waitFor(() -> teacher.getLiveShowVM().getSellProductsAll().size() == 1);
        assertEquals("Book", teacher.getLiveShowVM().getSellProductsAll().get(0).name);
    }

    @Test
    public void graphicLivePostsAreServedAndPushed() throws Exception {
        LiveRoom student = enter("student1", "Student");
        List<LPGraphicLiveContentModel> posted = new ArrayList<>();
        List<LPGraphicDeleteMessageModel> deleted = new ArrayList<>();
        student.getLiveEEVM().getObservableOfGraphicLiveNewMessage().subscribe(posted::add);
        student.getLiveEEVM().getObservableOfGraphicLiveDeleteMessage().subscribe(deleted::add);
        // Posting on the server both pushes the post and returns the id that the data and delete
        // checks compare with.
        String id = server.getRoom(ROOM_ID).postGraphicLive("goal!");
        waitFor(() -> !posted.isEmpty());
        assertEquals("goal!", posted.get(0).content);
        // The same post is also served on request, first in the list.
        LPGraphicLiveDataModel data = first(student.getLiveEEVM().requestGraphicLiveData(1));
        assertEquals(id, data.list.get(0).id);
        server.getRoom(ROOM_ID).deleteGraphicLive(id);
        waitFor(() -> !deleted.isEmpty());
        assertEquals(id, deleted.get(0).id);
        // After the delete the served list is empty, not only the push sent.
        assertTrue(first(student.getLiveEEVM().requestGraphicLiveData(1)).list.isEmpty());
    }

    @Test
    public void aQuestionBeforeClassReachesTheTeachersQuestions() throws Exception {
        // Questions before class are switched on in the server's settings before either room
        // enters.
        server.getRoom(ROOM_ID).setPartnerConfig("enable_live_question_answer", 1);
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        // An empty string comes back when the question is accepted.
        assertEquals("", first(student.requestQuestionBeforeClass("why?")));
        List<LPQuestionPullResModel> pulled = new ArrayList<>();
        teacher.getToolBoxVM().getObservableOfQuestionPullRes().subscribe(pulled::add);
        LPQuestionPullReqModel pull = new LPQuestionPullReqModel();
        pull.page = 1;
        pull.countPerPage = 10;
        // A null return means the pull was sent; page 1 with ten per page covers the one question.
        assertNull(teacher.getToolBoxVM().requestQuestionPullReq(pull));
        waitFor(() -> !pulled.isEmpty());
        assertEquals("why?", pulled.get(0).list.get(0).itemList.get(0).content);
    }

    @Test
    public void reportsRecordStatusWarmUpVideosAndDocumentPagesComeFromWhatTheRoomHolds() throws Exception {
        // The server holds a refused cloud record with the reason "no space" and one warm-up
        // video; the checks below read both back.
        server.getRoom(ROOM_ID).setRecordRefused("no space").addWarmingUpVideo("intro", server.getBaseUrl() + "files/intro");
        LiveRoom teacher = enter("teacher1", "Teacher");
        LiveRoom student = enter("student1", "Student");
        String taskNo = first(student.requestStudyReport());
        // The task number returned by the request is the first entry in the student's report list.
        assertEquals(taskNo, first(student.getStudyReportList()).get(0).taskNo);
        // Reports are kept per user, so the teacher's list stays empty.
        assertTrue(first(teacher.getStudyReportList()).isEmpty());
        assertEquals("no space", first(student.requestIsCloudRecordAllowed()).reason);
        assertFalse(first(student.requestIsCloudRecordAllowed()).allowed);
        // Warm-up video becomes enabled once the room reads the video stored above.
        waitFor(() -> student.getSpeakQueueVM().enableWarmingUpVideo());

        // an uploaded picture becomes a document through its pages (doc/getImage)
        java.io.File png = java.io.File.createTempFile("page", ".png");
        // A 320 by 240 PNG is written to a temporary file so that a real picture is uploaded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        com.baijiayun.livecore.models.LPUploadDocModel upload = first(teacher.getDocListVM().uploadImage(png.getPath()));
        List<LPDocumentModel> added = new ArrayList<>();
        student.getDocListVM().getObservableOfDocAdd().subscribe(added::add);
        // A null return means the uploaded file was sent as a document; the student then receives
        // it.
        assertNull(teacher.getDocListVM().addDocument(upload));
        waitFor(() -> !added.isEmpty());
        // The page width comes from the uploaded picture, 320.
        assertEquals(320, added.get(0).pageInfoModel.width);
        // The transfer progress for the upload's file id is complete, 100.
        assertEquals(100, first(teacher.getDocListVM().requestTransferProgress(String.valueOf(upload.fileId))).progress);
    }

    @Test
    public void theAnalyticsReachTheHostOfTheSettings() throws Exception {
        enter("student1", "Student");
        // Entering alone sends a report, which the server records by request path.
        waitFor(() -> !server.getAnalyticsReports().isEmpty());
        // The first report's path is the failure message, so a wrong path shows what was sent.
        assertTrue(server.getAnalyticsReports().get(0), server.getAnalyticsReports().get(0).startsWith("video/info?"));
    }

    @Test
    public void aKcpRoomFallsBackToTheWebSocketAndIsEntered() throws Exception {
        // The KCP client of the stand-in never connects: the retry goes over the WebSocket.
        server.getRoom(ROOM_ID).setPartnerConfig("switch_sigtran", "kcp");
        LiveRoom teacher = enter("teacher1", "Teacher");
        // Starting the class needs the room socket, so a started class shows the fallback
        // connection is working.
        teacher.requestClassStart();
        waitFor(teacher::isClassStarted);
    }

    @Test
    public void aStudentsPreviewAndTheTeachersVideoReachTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CALLS is a static list shared by the whole process, so calls left by earlier tests are
        // cleared first.
        TRTCCloud.CALLS.clear();
        // a group class, where each video is played from the engine; the user allows the camera
        server.getRoom(ROOM_ID).setRoomType(com.baijiayun.standin.live.LiveRoom.ROOM_TYPE_SMALL_GROUP);
        // Robolectric grants the camera permission so the recorder can open the camera view below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The engine is one per process and reports to the room that entered last: the teacher
        // publishes before the student enters, and reaches the student's room as a remote user
        // of the engine stand-in.
        LiveRoom teacher = enter("teacher1", "Teacher");
        teacher.requestClassStart();
        waitFor(teacher::isClassStarted);
        teacher.getRecorder().publish();
        teacher.getRecorder().attachVideo();
        // The student enters only after the teacher's video is attached, so the teacher is already
        // on stage.
        waitFor(teacher.getRecorder()::isVideoAttached);

        LiveRoom student = enter("student1", "Student");
        List<List<IMediaModel>> onStage = new ArrayList<>();
        student.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(onStage::add);
        student.getSpeakQueueVM().requestActiveUsers();
        // The latest non-empty list is used, since an earlier push may have been empty.
        waitFor(() -> !onStage.isEmpty() && !onStage.get(onStage.size() - 1).isEmpty());
        IMediaModel teacherVideo = onStage.get(onStage.size() - 1).get(0);
        String teacherId = teacher.getCurrentUser().getUserId();
        assertEquals(teacherId, teacherVideo.getUser().getUserId());
        // The stage list names the teacher with video on, which the student needs before it plays
        // the video.
        assertTrue(teacherVideo.isVideoOn());
        // the student's room joins the engine once it sees a video on stage
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The engine class itself reports the teacher as a remote user before the student plays
        // the video.
        TRTCCloud.sharedInstance(app).remoteUserPublish(teacherId, false, true);
        student.getPlayer().playVideo(teacherVideo.getMediaId(), new LPVideoView(app));
        // Playing the teacher's media must reach the engine as a remote view started for the
        // teacher's id.
        waitFor(() -> TRTCCloud.CALLS.contains("startRemoteView(" + teacherId + ")"));

        // Cleared again so the check below sees only the calls made by the student's own preview.
        TRTCCloud.CALLS.clear();
        student.getRecorder().setPreview(new LPCameraView(app));
        student.getRecorder().publish();
        // attachAVideo attaches audio and video together, as the final assertion checks.
        student.getRecorder().attachAVideo();
        waitFor(() -> TRTCCloud.CALLS.contains("startLocalPreview(true)"));
        assertTrue(student.getRecorder().isAudioAttached() && student.getRecorder().isVideoAttached());
    }

    @Test
    public void aWrongHomeworkIdFailsWithTheServersAnswer() throws Exception {
        LiveRoom student = enter("student1", "Student");
        // A one-slot array lets the anonymous callback hand the failure back to the test thread.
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
                // Only a failure is recorded; a finished download leaves the slot null and the
                // wait does not end.
                failure[0] = e;
            }
        });
        waitFor(() -> failure[0] != null);
        // the server's error answer itself, not a NullPointerException from reading its data
        assertNull(failure[0].getCause());
        assertEquals("no such homework", failure[0].getMessage());
        // No file is written for a failed download.
        assertFalse(file.exists());
    }

    @Test
    public void enteringReadsTheDualTeacherSettingWithoutAnError() throws Exception {
        // The real stream is saved so the finally block can put it back even if entering fails.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed during entry is already in the buffer when it is
        // read.
        System.setErr(new PrintStream(printed, true));
        try {
            enter("student1", "Student");
        } finally {
            System.setErr(err);
        }
        // The check fails if anything printed during entry names isDualTeacher, and its message is
        // the whole printed output.
        assertFalse(printed.toString(), printed.toString().contains("isDualTeacher"));
    }
}
