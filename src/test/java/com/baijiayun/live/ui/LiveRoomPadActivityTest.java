/*
 * Runs the pad live-room activity under Robolectric on a 1280x800 landscape tablet configuration,
 * against a live-room server started on loopback for each test. Each test sets up the server-side
 * room first (join codes, whiteboard pages, partner configs, class times, awards), then opens the
 * activity from an enter link that points at the server's port, and waits on the router view model
 * until the room is entered. The teacher is either a second activity or a bare SDK room entered by
 * join code; the test drives actions from that side or from the server and polls with waitFor
 * until the student's views follow. tearDown destroys the activities, quits the SDK clients, stops
 * the server and resets the static LiveSDK domain fields that enterTeacher sets.
 */
package com.baijiayun.live.ui;

import static com.nj.baijiayun.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.mainvideopanel.PresenterVideoItem;
import com.baijiayun.live.ui.pptpanel.MyPadPPTView;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.liveuibase.chat.ChooseAtUserDialog;
import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment;
import com.baijiayun.liveuibase.error.ErrorPadFragment;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment;
import com.baijiayun.liveuibase.widgets.LiveCountdownView;
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog;
import com.baijiayun.standin.live.LiveRoomServer;
import com.google.gson.JsonObject;
import com.nj.baijiayun.TestSupport;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The pad screen as a student opens it from an enter link, against the stand-in live-room server
 * on loopback; the teacher is a second client of the same server, entered through LiveSDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LiveRoomPadActivityTest {
    /**
     * Used for the server room, both enter links and every signature; the sign is checked against
     * these values, and a wrong sign gives the error panel (see the last test).
     */
    private static final long ROOM_ID = 1001;
    /**
     * JUnit builds a new test instance per test method, so each test gets its own server, started
     * in setUp and stopped in tearDown.
     */
    private final LiveRoomServer server = new LiveRoomServer();
    /**
     * The server-side room model; it needs its full name because the SDK's LiveRoom type is
     * imported under the same simple name.
     */
    private com.baijiayun.standin.live.LiveRoom room;
    /**
     * SDK rooms returned by enterTeacher; tearDown quits those still in the room, since a test
     * such as the first one may already have quit its teacher.
     */
    private final List<LiveRoom> clients = new ArrayList<>();
    /**
     * Null unless the test opened the student screen; tearDown checks it before tearing the
     * activity down.
     */
    private ActivityController<LiveRoomPadActivity> controller;
    private ActivityController<LiveRoomPadActivity> teacherController;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The title "Pad class" is what the top menu shows; join code teacher1 with number 100 is
        // the one enterTeacher uses, and 100 is the sender number a chat report is later checked
        // against.
        room = server.createRoom(ROOM_ID, "Pad class")
                .addJoinCode("teacher1", com.baijiayun.standin.live.LiveRoom.ROLE_TEACHER, "100", "Teacher", 0);
        // Granted before any activity starts, because several tests attach the camera and
        // microphone from the teacher's or the student's side.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pause, stop, then destroy, in lifecycle order; the floating-window test ends
            // resumed, so this order still applies there.
            controller.pause().stop().destroy();
        }
        if (teacherController != null) {
            teacherController.pause().stop().destroy();
        }
        for (LiveRoom client : clients) {
            if (!client.isQuit()) {
                client.quitRoom();
            }
        }
        server.stop();
        // enterTeacher overwrites these statics; resetting them here keeps a later test from
        // reaching the port of a server that has stopped.
        LiveSDK.customAPIPrefix = "www";
        LiveSDK.customEnvironmentSuffix = null;
    }

    /**
     * The student is number 200, name Student, role 0. The prefix 127.0.0 and the suffix "1:" plus
     * the port together give the loopback address and port, e.g. port 8080 gives suffix 1:8080.
     */
    private String enterUrl(String sign) {
        return "https://www.example.com/enter?room_id=" + ROOM_ID + "&user_number=200&user_name=Student&user_role=0"
                + "&sign=" + sign + "&api_domain_prefix=127.0.0&private_domain_suffix=1:" + server.getPort();
    }

    /**
     * setup() drives create, start and resume, then returns at once without waiting for entry, so
     * the refused-link test can look for the error panel instead.
     */
    private LiveRoomPadActivity open(String sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomPadActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ENTER_URL, enterUrl(sign));
        controller = Robolectric.buildActivity(LiveRoomPadActivity.class, intent).setup();
        return controller.get();
    }

    /** Opens the pad screen as the student and waits until the room is entered. */
    private LiveRoomPadActivity openAsStudent() throws InterruptedException {
        // The server signs the same number, name and role the link carries, so the link passes its
        // check; entry is done once the navigate-to-main action turns true.
        LiveRoomPadActivity activity = open(server.sign(ROOM_ID, "200", "Student", 0, null));
        waitFor(() -> Boolean.TRUE.equals(activity.getRouterViewModel().getActionNavigateToMain().getValue()));
        return activity;
    }

    /** Opens the pad screen as the teacher (number 100) and waits until the room is entered. */
    private LiveRoomPadActivity openAsTeacher() throws InterruptedException {
        // Same link shape as enterUrl but number 100, role 1; kept in teacherController so
        // tearDown destroys this second activity as well.
        String url = "https://www.example.com/enter?room_id=" + ROOM_ID + "&user_number=100&user_name=Teacher&user_role=1"
                + "&sign=" + server.sign(ROOM_ID, "100", "Teacher", 1, null) + "&api_domain_prefix=127.0.0&private_domain_suffix=1:" + server.getPort();
        teacherController = Robolectric.buildActivity(LiveRoomPadActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveRoomPadActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ENTER_URL, url)).setup();
        LiveRoomPadActivity activity = teacherController.get();
        waitFor(() -> Boolean.TRUE.equals(activity.getRouterViewModel().getActionNavigateToMain().getValue()));
        return activity;
    }

    /** The teacher, entered by join code (after the student's link has pointed LiveSDK at the server). */
    private LiveRoom enterTeacher() throws InterruptedException {
        // A join-code entry carries no link, so the loopback prefix and port suffix are set here
        // directly; several tests call this before any student link is opened.
        LiveSDK.customAPIPrefix = "127.0.0";
        LiveSDK.customEnvironmentSuffix = "1:" + server.getPort();
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = "teacher1";
        model.userName = "Teacher";
        // One-element arrays let the anonymous listener hand its result back, since a lambda or
        // inner class can only capture effectively final locals.
        LiveRoom[] entered = new LiveRoom[1];
        LPError[] error = new LPError[1];
        // The returned room is recorded before the launch finishes, so tearDown can quit it even
        // when the test fails later.
        clients.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError e) {
                error[0] = e;
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        }));
        // Waiting for either outcome lets a refused launch end the wait at once; the assertion
        // message is then the error's text, or "null" on success.
        waitFor(() -> entered[0] != null || error[0] != null);
        assertNotNull(String.valueOf(error[0]), entered[0]);
        return entered[0];
    }

    /**
     * Casts to TextView, so the id must name a text view inside root; this overload serves rows,
     * dialogs and toasts, the next one the activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(LiveRoomPadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void entersALargeClassAndShowsTheTeacherInTheMainVideoPanel() throws Exception {
        LiveRoom teacher = enterTeacher();
        LiveRoomPadActivity activity = openAsStudent();
        assertEquals("Pad class", text(activity, R.id.top_menu_title_tv));
        assertEquals(activity.getString(R.string.live_top_menu_class_not_start), text(activity, R.id.top_menu_time_tv));
        // no presenter set: the teacher is in the room with the camera off
        RouterViewModel router = activity.getRouterViewModel();
        // The main video item is chosen asynchronously after entry, so it may still be null right
        // after openAsStudent.
        waitFor(() -> router.getMainVideoItem() != null);
        // The teacher entered first and never published, so the main item is a placeholder rather
        // than a video.
        assertTrue(router.getMainVideoItem().isPlaceholderItem());
        View placeholder = router.getMainVideoItem().getView();
        assertTrue(placeholder.getParent() == activity.findViewById(R.id.placeHolderContainer));
        assertEquals(View.VISIBLE, placeholder.findViewById(R.id.item_status_placeholder_ll).getVisibility());
        // The status text is set after the placeholder appears, hence a poll rather than an
        // assertion.
        waitFor(() -> activity.getString(R.string.pad_camera_closed).equals(text(placeholder, R.id.item_status_placeholder_tv)));
        assertTrue(text(placeholder, R.id.item_local_speaker_name).startsWith("Teacher"));

        teacher.requestClassStart();
        // The top menu counts elapsed class time, so right after the start it reads 00:00:
        // followed by seconds.
        waitFor(() -> text(activity, R.id.top_menu_time_tv).startsWith("00:00:"));
        // the teacher leaves: only now the panel says the teacher is not there
        teacher.quitRoom();
        waitFor(() -> activity.getString(R.string.pad_leave_room_teacher).equals(text(placeholder, R.id.item_status_placeholder_tv)));
    }

    @Test
    public void theCoursewareShowsTheRoomsWhiteboardAndFollowsTheTeachersPageTurn() throws Exception {
        // The room starts with one page, and this adds a second, so both boards report 2 pages
        // below.
        room.addWhiteboardPage();
        LiveRoomPadActivity teacher = openAsTeacher();
        LiveRoomPadActivity student = openAsStudent();
        PPTView board = student.getRouterViewModel().getPptViewData().getValue();
        assertTrue(board instanceof MyPadPPTView);
        assertTrue(board.getParent() == student.findViewById(R.id.activity_live_room_pad_room_ppt_container));
        PPTView teacherBoard = teacher.getRouterViewModel().getPptViewData().getValue();
        // Waiting on both boards makes sure the teacher's board knows of page 2 before it turns to
        // it.
        waitFor(() -> board.getTotalPageNumber() == 2 && teacherBoard.getTotalPageNumber() == 2);
        assertEquals(0, board.getCurrentPageIndex());

        teacherBoard.gotoNextPage();
        waitFor(() -> board.getCurrentPageIndex() == 1);
    }

    @Test
    public void theTeachersSwitchPutsTheVideoInTheMainAreaAndTheCoursewareInThePanel() throws Exception {
        // Both partner config flags are set to 1 before anyone enters, so each client receives
        // them on entry.
        room.setPartnerConfig("live_sync_ppt_video_switch", 1).setPartnerConfig("can_change_presenter", 1);
        LiveRoomPadActivity activity = openAsStudent();
        // the teacher enters last: the RTC engine stand-in (one shared TRTCCloud) answers the client that entered last
        LiveRoom teacher = enterTeacher();
        teacher.requestClassStart();
        waitFor(teacher::isClassStarted);
        teacher.getSpeakQueueVM().requestSwitchPresenter(teacher.getCurrentUser().getUserId());
        teacher.getRecorder().publish();
        // Advances the main looper one second of simulated time so publish work that is delayed on
        // the main thread runs before isPublishing is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(teacher.getRecorder()::isPublishing);
        teacher.getRecorder().attachVideo();
        RouterViewModel router = activity.getRouterViewModel();
        ViewGroup main = activity.findViewById(R.id.activity_live_room_pad_room_ppt_container);
        ViewGroup panel = activity.findViewById(R.id.videoContainer);
        PPTView board = router.getPptViewData().getValue();
        waitFor(() -> router.getMainVideoItem() instanceof PresenterVideoItem);
        // Before any switch the presenter's video sits in the side panel and the board in the main
        // area.
        assertTrue(router.getMainVideoItem().getView().getParent() == panel && board.getParent() == main);

        teacher.requestPPTVideoSwitch(true);
        // After the switch the two views trade containers; the main video item view and the board
        // are the same objects as before.
        waitFor(() -> router.getMainVideoItem().getView().getParent() == main && board.getParent() == panel);
        // the camera goes off: its placeholder keeps the main area, and gives it back to the camera
        teacher.getRecorder().detachVideo();
        waitFor(() -> router.getMainVideoItem().isPlaceholderItem() && router.getMainVideoItem().getView().getParent() == main);
        assertTrue(board.getParent() == panel);
        teacher.getRecorder().attachVideo();
        waitFor(() -> router.getMainVideoItem() instanceof PresenterVideoItem && router.getMainVideoItem().getView().getParent() == main);

        teacher.requestPPTVideoSwitch(false);
        waitFor(() -> board.getParent() == main && router.getMainVideoItem().getView().getParent() == panel);
    }

    @Test
    public void fromTheCoursewareMenuTheTeacherStartsTheClassAndAStudentRaisesAHandThenSpeaks() throws Exception {
        // A 30 second raise-hand timeout gives the student's menu a countdown to show.
        room.setRaiseHandTimeout(30);
        LiveRoomPadActivity student = openAsStudent();
        LiveRoomPadActivity teacher = openAsTeacher();
        View start = teacher.findViewById(R.id.ppt_menu_start_class_tv);
        View hand = student.findViewById(R.id.ppt_menu_hands_up_iv);
        // The start-class entry appears only on the teacher's menu and the raise-hand entry only
        // on the student's, as the three checks show.
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.ppt_menu_hands_up_iv).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.ppt_menu_start_class_tv).getVisibility());
        start.performClick();
        // Waits for both sides: the student learns the class started, and the teacher's start
        // entry hides itself.
        waitFor(() -> Boolean.TRUE.equals(student.getRouterViewModel().isClassStarted().getValue()) && start.getVisibility() == View.GONE);

        // the hand goes up with its countdown, and the teacher's screen lists it
        hand.performClick();
        RouterViewModel teacherRouter = teacher.getRouterViewModel();
        waitFor(() -> teacherRouter.getHandsupList().getValue() != null && teacherRouter.getHandsupList().getValue().size() == 1);
        // "200" is the student's user number from enterUrl.
        assertEquals("200", teacherRouter.getHandsupList().getValue().get(0).getNumber());
        TextView countdown = student.findViewById(R.id.ppt_menu_hands_up_countdown_tv);
        // The hand is selected while the request is pending, and the countdown shows digits only,
        // e.g. "30" counting down.
        waitFor(() -> hand.isSelected() && countdown.getVisibility() == View.VISIBLE && countdown.getText().toString().matches("\\d+"));

        // the teacher agrees: the student speaks, the menu gives the microphone and the camera
        teacherRouter.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(teacherRouter.getHandsupList().getValue().get(0).getUserId());
        waitFor(() -> student.findViewById(R.id.ppt_menu_audio_iv).getVisibility() == View.VISIBLE
                && student.findViewById(R.id.ppt_menu_video_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void aStudentAcceptsTheTeachersInvitationToSpeak() throws Exception {
        LiveRoom teacher = enterTeacher();
        List<Integer> answers = new ArrayList<>();
        // Subscribed before the invitation goes out, so the student's answer is not missed;
        // confirm 1 is what accepting sends.
        teacher.getObservableOfSpeakInviteRes().subscribe(answer -> answers.add(answer.confirm));
        // The class is started before the student enters, so the student joins a class already
        // running.
        teacher.requestClassStart();
        LiveRoomPadActivity activity = openAsStudent();
        waitFor(() -> Boolean.TRUE.equals(activity.getRouterViewModel().isClassStarted().getValue()));

        teacher.getSpeakQueueVM().sendSpeakInviteReq(activity.getRouterViewModel().getLiveRoom().getCurrentUser().getUserId(), true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog invitation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.live_speak_invite_tip), text(invitation.getWindow().getDecorView(), android.R.id.message));
        // The positive button accepts; the teacher's subscription then records a confirm of 1.
        invitation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> answers.contains(1));
        View mic = activity.findViewById(R.id.ppt_menu_audio_iv);
        View camera = activity.findViewById(R.id.ppt_menu_video_iv);
        waitFor(() -> mic.getVisibility() == View.VISIBLE && camera.getVisibility() == View.VISIBLE);

        // accepting opens the microphone (a student's publish waits a second on the main thread);
        // the student, now a speaker, turns it and the camera off and on from the menu
        LiveRoom own = activity.getRouterViewModel().getLiveRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> mic.isSelected() && own.getRecorder().isAudioAttached());
        // Each click toggles both the menu entry's selected state and the recorder, which the poll
        // checks together.
        mic.performClick();
        waitFor(() -> !mic.isSelected() && !own.getRecorder().isAudioAttached());
        camera.performClick();
        // Turning the camera on also waits a simulated second on the main looper, like the
        // microphone on acceptance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> camera.isSelected() && own.getRecorder().isVideoAttached());
        mic.performClick();
        waitFor(() -> mic.isSelected() && own.getRecorder().isAudioAttached());
        camera.performClick();
        waitFor(() -> !camera.isSelected() && !own.getRecorder().isVideoAttached());
    }

    @Test
    public void aStudentGivenTheBrushDrawsOnTheCoursewareFromTheMenu() throws Exception {
        LiveRoom teacher = enterTeacher();
        teacher.requestClassStart();
        LiveRoomPadActivity activity = openAsStudent();
        View pen = activity.findViewById(R.id.ppt_menu_pen_iv);
        waitFor(() -> Boolean.TRUE.equals(activity.getRouterViewModel().isClassStarted().getValue()));
        // Until drawing is granted the pen entry stays hidden even after the class starts.
        assertEquals(View.GONE, pen.getVisibility());

        // Drawing is granted by the student's number "200".
        teacher.getSpeakQueueVM().requestStudentDrawingAuthChange(true, "200");
        waitFor(() -> pen.getVisibility() == View.VISIBLE);
        PPTView board = activity.getRouterViewModel().getPptViewData().getValue();
        pen.performClick();
        // The pen toggles the board between ShapeMode when selected and Normal when not.
        waitFor(() -> pen.isSelected() && board.getPPTEditMode() == LPConstants.PPTEditMode.ShapeMode);
        pen.performClick();
        waitFor(() -> !pen.isSelected() && board.getPPTEditMode() == LPConstants.PPTEditMode.Normal);
    }

    @Test
    public void theTopMenuOpensTheSettingsWhoseSwitchesTurnTheCameraAndMicOn() throws Exception {
        LiveRoomPadActivity teacher = openAsTeacher();
        teacher.findViewById(R.id.ppt_menu_start_class_tv).performClick();
        waitFor(() -> Boolean.TRUE.equals(teacher.getRouterViewModel().isClassStarted().getValue()));
        LiveRoom liveRoom = teacher.getRouterViewModel().getLiveRoom();

        teacher.findViewById(R.id.top_menu_setting_iv).performClick();
        // The settings window is built after the click, so its switches are looked up only once
        // they exist.
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_camera_open_switch) != null);
        teacher.findViewById(R.id.bjy_base_setting_camera_open_switch).performClick();
        waitFor(() -> liveRoom.getRecorder().isVideoAttached());
        // The microphone switch lives on a second tab of the settings window, opened by this click
        // first.
        teacher.findViewById(R.id.bjy_base_setting_type_mic).performClick();
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_mic_open_switch) != null);
        teacher.findViewById(R.id.bjy_base_setting_mic_open_switch).performClick();
        waitFor(() -> liveRoom.getRecorder().isAudioAttached());
        liveRoom.getRecorder().detachAudio();
        // Drains the main looper so any work queued by detachAudio runs before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(liveRoom.getRecorder().isAudioAttached());

        teacher.findViewById(R.id.iv_complex_window_exit).performClick();
        // Closing the settings window removes its switches from the view tree.
        waitFor(() -> teacher.findViewById(R.id.bjy_base_setting_mic_open_switch) == null);
    }

    @Test
    public void theRoomsTimerAndAnAwardToTheStudentShowInTheirPlaces() throws Exception {
        // The award's key "like" is what requestAward names, and its display name "Like" is what
        // the medal shows.
        room.addAward("like", "Like");
        LiveRoom teacher = enterTeacher();
        teacher.requestClassStart();
        LiveRoomPadActivity activity = openAsStudent();
        ViewGroup timerPad = activity.findViewById(R.id.activity_dialog_timer_pad);
        teacher.getToolBoxVM().requestBJTimerStart(60, 60, true);
        // The timer view is added as the only child of the pad holder; the pattern accepts both
        // 01:00 before the first tick and 00:ss after it.
        waitFor(() -> timerPad.getChildCount() == 1 && text(timerPad, R.id.dialog_timer_showy_time).matches("0[01]:\\d\\d"));
        teacher.getToolBoxVM().requestBJTimerEnd();
        waitFor(() -> timerPad.getChildCount() == 0);

        HashMap<String, LPAwardUserInfo> awarded = new HashMap<>();
        LPAwardUserInfo info = new LPAwardUserInfo();
        info.count = 1;
        info.name = "Student";
        // Awards are keyed by user number, here the student's "200" with a count of 1.
        awarded.put("200", info);
        teacher.requestAward("like", awarded);
        View award = activity.findViewById(R.id.award_view);
        waitFor(() -> award.getVisibility() == View.VISIBLE && "Like".equals(text(award, R.id.award_medal_text)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChatPanelLiesUnderTheVideoWithItsListAboveTheInput() throws Exception {
        LiveRoomPadActivity activity = openAsStudent();
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.activity_live_room_pad_room_interaction_container).requireView();
        View right = activity.findViewById(R.id.activity_live_room_pad_room_right_container);
        View video = activity.findViewById(R.id.activity_live_room_pad_room_main_video_container);
        View container = activity.findViewById(R.id.activity_live_room_pad_room_interaction_container);
        assertTrue(container.getParent() == right);
        // The chat container sits in the right column, starting at or below the video's bottom
        // edge and with a non-zero height.
        assertTrue(container.getTop() >= video.getBottom() && container.getHeight() > 0);
        View list = activity.findViewById(R.id.refresh_layout);
        View input = activity.findViewById(R.id.chat_input_ll);
        // Inside the chat panel the message list starts at its top, ends at or above the input,
        // and the input ends before the panel's bottom.
        assertTrue(list.getTop() == 0 && list.getBottom() <= input.getTop() && input.getBottom() < panel.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_chat_line_top).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewDiv).getVisibility());
        // Writes the screen image under target so it can be looked at after the run.
        TestSupport.printAndSaveScreen(activity, "The pad screen", new File("target/pad-screen.png"));
    }

    @Test
    public void chatFromAnotherUserFloatsOverTheCourseware() throws Exception {
        LiveRoom teacher = enterTeacher();
        LiveRoomPadActivity activity = openAsStudent();
        RecyclerView floatingChat = activity.findViewById(R.id.activity_live_room_floating_chat);

        teacher.getChatVM().sendMessage("hello pad");
        waitFor(() -> floatingChat.getAdapter().getItemCount() == 1);
        // Forces a layout pass of 480 by 480 so the RecyclerView creates its row view; without it
        // there is no child 0.
        floatingChat.measure(0, 0);
        floatingChat.layout(0, 0, 480, 480);
        TextView row = floatingChat.getChildAt(0).findViewById(R.id.float_chat_content_tv);
        // A floating row shows the sender's name and a colon, a line break, then the message.
        assertEquals("Teacher:\nhello pad", row.getText().toString());
    }

    @Test
    public void countsDownToTheClassAndGoesWhenItStarts() throws Exception {
        // Class times are in seconds: start one hour from now, end two hours from now.
        long now = System.currentTimeMillis() / 1000;
        room.setClassTime(now + 3600, now + 7200);
        LiveRoom teacher = enterTeacher();
        LiveRoomPadActivity activity = openAsStudent();
        LiveCountdownView countdown = activity.findViewById(R.id.activity_live_countdown_view);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // With just under an hour left the countdown reads, e.g., 00 : 59 : 59; the text is
        // gathered from every text view it holds.
        waitFor(() -> collectText(countdown).contains("00 : 59 : "));

        teacher.requestClassStart();
        waitFor(() -> countdown.getVisibility() == View.GONE);
        waitFor(() -> text(activity, R.id.top_menu_time_tv).startsWith("00:00:"));
    }

    /**
     * Walks the tree depth first: a TextView gives its own text, a group joins its children's text
     * with a '|' after each, and any other view gives "".
     */
    private static String collectText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(collectText(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }

    /** The floating window's video holder, when the window is on the screen. */
    private static View pipWindow() {
        // Reads every view added to the window manager through its Robolectric shadow and returns
        // the first that holds a video_container; null when none does.
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.video_container) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theVideoGoesInAFloatingWindowInTheBackgroundAndComesBack() throws Exception {
        // Lets the overlay-permission check pass, so pausing can put up the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        LiveRoomPadActivity activity = openAsStudent();
        RouterViewModel router = activity.getRouterViewModel();
        assertNull(pipWindow());

        // Pausing alone puts the router into picture-in-picture and adds the floating window,
        // whose holder carries the video view.
        controller.pause();
        assertTrue(router.isInPiP());
        View window = pipWindow();
        assertNotNull(window);
        assertTrue(((ViewGroup) window.findViewById(R.id.video_container)).getChildAt(0) instanceof LPVideoView);

        // Resuming leaves picture-in-picture and takes the floating window off the window manager.
        controller.resume();
        assertFalse(router.isInPiP());
        assertNull(pipWindow());
    }


    @Test
    public void aLotteryShowsItsPhraseBubbleThenTheDraw() throws Exception {
        LiveRoom teacher = enterTeacher();
        LiveRoomPadActivity activity = openAsStudent();
        ViewGroup lotteryPad = activity.findViewById(R.id.activity_live_room_lottery_pad);
        List<String> chat = new ArrayList<>();
        // Collects what the teacher receives in chat, to see the student's phrase arrive.
        teacher.getChatVM().getObservableOfReceiveMessage().subscribe(message -> chat.add(message.getContent()));

        // A command lottery with the phrase "lucky draw"; its bubble appears as the first child of
        // the lottery holder.
        room.startCommandLottery("lucky draw", 60);
        waitFor(() -> collectText(lotteryPad).contains("lucky draw"));
        // Clicking the bubble sends the phrase to chat, where the teacher receives it as plain
        // content.
        lotteryPad.getChildAt(0).findViewById(R.id.command_bubble_container).performClick();
        waitFor(() -> chat.contains("lucky draw"));

        room.drawStandardLottery(1);
        // A standard draw replaces the bubble in the same holder with the animation fragment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(lotteryPad.getId()) instanceof LotteryAnimFragment);

        // Two draws that come together: the second replaces the first while its egg still falls;
        // the first's countdown never starts, so no tick reaches its view once it is gone.
        List<Throwable> errors = new ArrayList<>();
        // Collects errors RxJava cannot deliver, so a tick that reaches a removed view shows up in
        // the list rather than only in the log.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            room.drawStandardLottery(1);
            room.drawStandardLottery(1);
            // Real sleeps let the server's two draws arrive, and each idle runs the main-thread
            // work they queue; the list must stay empty.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[]", errors.toString());
        } finally {
            // Puts RxJava's default handling back so later tests are not affected by this handler.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
    /** The row of a laid-out list that shows the text under the id, or null. */
    private static View rowWith(RecyclerView list, int id, String text) {
        // Lays the list out at 480 by 800 so it binds rows; only rows that fit in that height are
        // searched, and null means none matched yet, which suits polling.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void atsTheTeacherFromTheMessageBoxOfTheChatPanel() throws Exception {
        LiveRoom teacher = enterTeacher();
        List<String> chat = new ArrayList<>();
        teacher.getChatVM().getObservableOfReceiveMessage().subscribe(message -> chat.add(message.getContent()));
        LiveRoomPadActivity activity = openAsStudent();
        // With no chat yet the panel shows its empty-message text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_no_message_tv).getVisibility());

        activity.findViewById(R.id.chat_input_ll).performClick();
        DialogFragment[] send = new DialogFragment[1];
        // The send dialog is found by its class simple name as tag; the assignment inside the
        // lambda keeps the found fragment for later use.
        waitFor(() -> (send[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MessageSendFragment.class.getSimpleName())) != null
                && send[0].getDialog() != null);
        EditText input = send[0].getDialog().findViewById(R.id.dialog_message_send_et);
        // Typing "@" opens the user chooser, found the same way by tag.
        input.append("@");
        DialogFragment[] choose = new DialogFragment[1];
        waitFor(() -> (choose[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChooseAtUserDialog.class.getSimpleName())) != null
                && choose[0].getDialog() != null);
        RecyclerView users = choose[0].getDialog().findViewById(R.id.recycler_view);
        waitFor(() -> rowWith(users, R.id.item_chat_user_name, "Teacher") != null);
        rowWith(users, R.id.item_chat_user_name, "Teacher").performClick();
        // Choosing a user replaces the "@" with "@Teacher " and a trailing space, ready for the
        // message.
        waitFor(() -> "@Teacher ".equals(input.getText().toString()));

        input.append("hi");
        send[0].getDialog().findViewById(R.id.dialog_message_send_btn).performClick();
        // The teacher receives the mention and the text as one message.
        waitFor(() -> chat.contains("@Teacher hi"));
    }

    @Test
    public void reportsTheTeachersMessageFromItsMenu() throws Exception {
        LiveRoom teacher = enterTeacher();
        LiveRoomPadActivity activity = openAsStudent();
        RecyclerView chat = activity.findViewById(R.id.chat_recycler_view);

        teacher.getChatVM().sendMessage("buy now");
        waitFor(() -> rowWith(chat, R.id.chat_message, "buy now") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.chat_no_message_tv).getVisibility());
        View row = rowWith(chat, R.id.chat_message, "buy now");
        assertEquals("Teacher", text(row, R.id.chat_user_tv));
        // The time column shows hours and minutes, e.g. 09:05.
        assertTrue(text(row, R.id.chat_time_tv).matches("\\d\\d:\\d\\d"));

        // A long click opens a popup menu in its own window; the loop below unwraps single-child
        // groups until it reaches a ListView, and the last window holding one wins.
        row.performLongClick();
        ListView menu = null;
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            while (view instanceof ViewGroup && !(view instanceof ListView) && ((ViewGroup) view).getChildCount() == 1) {
                view = ((ViewGroup) view).getChildAt(0);
            }
            if (view instanceof ListView) {
                menu = (ListView) view;
            }
        }
        assertNotNull(menu);
        assertEquals(activity.getString(R.string.bjy_base_chat_report), menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        // Choosing the report item opens the report dialog, the latest dialog shown.
        ReportDialog dialog = (ReportDialog) ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.report_rv);
        // The first reason in the resource array is the one picked and later checked on the
        // server.
        String reason = activity.getResources().getStringArray(R.array.bjy_base_report_reasons)[0];
        rowWith(reasons, R.id.report_item_reason, reason).performClick();
        dialog.findViewById(R.id.report_btn).performClick();

        waitFor(() -> room.getChatReports().size() == 1);
        JsonObject report = room.getChatReports().get(0);
        assertEquals("buy now", report.get("message").getAsString());
        // Sender and reporter are recorded by user number: the teacher's 100 and the student's
        // 200.
        assertEquals("100", report.get("sender").getAsString());
        assertEquals("200", report.get("reporter").getAsString());
        assertEquals(reason, report.get("reason").getAsString());
        assertFalse(dialog.isShowing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.bjy_base_chat_report_success),
                text(ShadowToast.getLatestToast().getView(), R.id.base_common_toast_text));
    }
    @Test
    public void aRefusedEnterLinkShowsTheErrorPanel() throws Exception {
        // The server refuses this sign, so entry never completes.
        LiveRoomPadActivity activity = open("not-the-sign");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.activity_live_room_pad_room_error_container) instanceof ErrorPadFragment);
        // The error panel replaces entry, and the navigate-to-main action never turns true.
        assertFalse(Boolean.TRUE.equals(activity.getRouterViewModel().getActionNavigateToMain().getValue()));
    }
}
