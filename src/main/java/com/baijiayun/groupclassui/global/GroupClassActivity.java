/*
 * onCreate builds a router, seeds it, lays out the screen's areas in code and subscribes to the
 * router's keys, all before it enters the room. The windows themselves are built only in
 * onRoomEntered, once LiveSDK reports success. Windows and screen talk through router subjects:
 * windows post keys, and subscribeRouter and subscribeBoardKeys map those keys to show and dismiss
 * methods. Most popups live in popupContainer, each with one field that both blocks a second copy
 * and lets destroyWindows tear it down. Every board shares one ShapePaint, the courseware windows
 * sit in the router's PPTWindows queue and the room's window list in AllDocViewList, and
 * showDocViews and the send methods keep both in step with the room. A study-room re-entry tears
 * all of this down and runs the entry path again, while onDestroy disposes the subscriptions
 * before it destroys the windows and quits the room last.
 */
package com.baijiayun.groupclassui.global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.container.StudyRoomContainer;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.user.AllOnlineUserListFragment;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackImageWindow;
import com.baijiayun.groupclassui.window.courseware.CoursewareManageWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.databinding.UibaseTextEditLayoutBinding;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
import com.baijiayun.liveuibase.toolbox.responder.ResponderPrepareTipWindow;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow;
import com.baijiayun.liveuibase.toolbox.browser.PublishBrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment;
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallWindow;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;
import com.baijiayun.liveuibase.toolbox.timer.TimerShowyWindow;
import com.baijiayun.liveuibase.toolbox.timer.TimerWindow;
import com.baijiayun.liveuibase.toolbox.turntable.TurntableWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The group-class screen: enters the room that its intent names (a join code, or a room id and
 * sign) as the user it names, then lays out the status bar, the seats, the courseware with its
 * drawing toolbar, the bottom menu and the chat, and answers what the windows ask of the screen
 * through the router.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener, IChatMessageCallback {

    /**
     * Intent keys read by enterRoom. A non-empty join code wins; otherwise the room id, sign and
     * user number are used.
     */
    public static final String EXTRA_JOIN_CODE = "join_code";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_SIGN = "sign";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_NUMBER = "user_number";
    public static final String EXTRA_USER_AVATAR = "user_avatar";
    /**
     * The role: an LPConstants.LPUserType name (Teacher, Student, Assistant).
     */
    public static final String EXTRA_USER_TYPE = "user_type";
    /** The group the user enters in (an enter link's group_id); 0 for none. */
    public static final String EXTRA_GROUP_ID = "group_id";
    /** The colours the graph menu offers, after its shapes. */
    private static final String[] GRAPH_COLORS = {"#1795FF", "#FF4D4F", "#52C41A", "#FAAD14", "#000000"};

    /**
     * Created in onCreate and returned by getRouter. On a study-room re-entry it is cleared and
     * seeded again rather than replaced.
     */
    RouterImpl router;
    ScreenShareHelper screenShareHelper;
    ChatWindow chatWindow;

    /**
     * Set by enterRoom to the room that LiveSDK returns, and again by onRoomEntered. Handlers that
     * can run before entry check it for null.
     */
    private LiveRoom liveRoom;
    /**
     * Told by setRoomActive. Copy-on-write, so a listener may add or remove itself while it is
     * being told.
     */
    private final List<IRoomStatusListener> roomStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds every subscription of the screen. It is cleared on re-entry, so it can take new ones,
     * and disposed in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The one paint that the whiteboard, the courseware windows and every small blackboard of this
     * screen are built with.
     */
    private final ShapePaint shapePaint = new ShapePaint();

    private ConstraintLayout root;
    private FrameLayout statusContainer;
    SeatLayer seatLayer;
    StudyRoomContainer studyRoomContainer;
    private BaseLayer syncLayer;
    private FrameLayout bottomContainer;
    private FrameLayout chatContainer;
    private FrameLayout userListContainer;
    private FullScreenLayer fullScreenLayer;
    private FrameLayout popupContainer;
    View eyeCareLayer;

    private StatusBarWindow statusBarWindow;
    private BottomMenuWindow bottomMenuWindow;
    private ToolbarWindow toolbarWindow;
    private PPTWindow pptWindow;
    private ToolboxWindow toolboxWindow;
    BaseWindow answererWindow;
    SettingWindow settingWindow;
    SmallBlackboardWindow smallBlackboardWindow;
    /**
     * The last value passed to setRoomActive. It is kept so that windows built after entry
     * (courseware, small blackboards, pushed-out pages) can be told the status at once.
     */
    private boolean roomActive;

    /**
     * Builds an intent for the join-code path only. A null userType leaves the extra out, and the
     * room is then entered with a null type.
     */
    public static Intent newIntent(Context context, String joinCode, String userName, LPConstants.LPUserType userType) {
        Intent intent = new Intent(context, GroupClassActivity.class);
        intent.putExtra(EXTRA_JOIN_CODE, joinCode);
        intent.putExtra(EXTRA_USER_NAME, userName);
        if (userType != null) {
            intent.putExtra(EXTRA_USER_TYPE, userType.name());
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. seedRouter fills the router before anything subscribes. subscribeRouter's
        // handlers use chatContainer, eyeCareLayer and popupContainer, which buildLayout creates.
        // enterRoom goes last because its success path fills those areas with windows.
        router = new RouterImpl(null);
        seedRouter();
        buildLayout();
        subscribeRouter();
        enterRoom();
    }

    /**
     * The values that windows read at once when they are built.
     */
    private void seedRouter() {
        // Starting states: the eye-care filter off, the chat area hidden, and the study-status
        // keys false or empty.
        router.getSubjectByKey(EventKey.DisplayEyeCare).onNext(false);
        router.getSubjectByKey(EventKey.DisplayChat).onNext(false);
        router.getSubjectByKey(EventKey.HideOtherStudentVideo).onNext(false);
        router.getSubjectByKey(EventKey.StudyStatusTutor).onNext("");
        router.getSubjectByKey(EventKey.StudyStatusForHelping).onNext(false);
        // Empty containers, so that later reads through getQueueByKey and getListByKey find a
        // collection before any window exists.
        router.setObjectByKey(EventKey.PPTWindows, new ConcurrentLinkedQueue<PPTWindow>());
        router.setObjectByKey(EventKey.AllDocViewList, new ArrayList<LPDocViewElementModel>());
    }

    /**
     * Only makes the frame and gives it the id; the caller adds it to root with its constraints.
     */
    private FrameLayout addArea(int id) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(id);
        return frame;
    }

    private void buildLayout() {
        // Top to bottom: a 32dp status bar, a 96dp seat row, the sync layer taking what is left,
        // and a 48dp bottom menu. Chat (280dp, at the right) and the user list (360dp, at the
        // left) span the sync layer's band. The full-screen, popup and eye-care layers cover
        // everything, each added above the one before.
        root = new ConstraintLayout(this);
        root.setId(View.generateViewId());
        int statusHeight = DisplayUtils.dip2px(this, 32);
        int seatHeight = DisplayUtils.dip2px(this, 96);
        int bottomHeight = DisplayUtils.dip2px(this, 48);

        statusContainer = addArea(View.generateViewId());
        // A width of 0 with both start and end constraints stretches the area across the parent.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, statusHeight);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(statusContainer, lp);

        seatLayer = new SeatLayer(this);
        seatLayer.setId(View.generateViewId());
        lp = new ConstraintLayout.LayoutParams(0, seatHeight);
        lp.topToBottom = statusContainer.getId();
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(seatLayer, lp);

        bottomContainer = addArea(View.generateViewId());
        lp = new ConstraintLayout.LayoutParams(0, bottomHeight);
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(bottomContainer, lp);

        syncLayer = new BaseLayer(this);
        syncLayer.setId(R.id.activity_group_class_sync_container);
        // 0 by 0 between the seat row and the bottom menu: the sync layer takes all the height
        // between them and the full width.
        lp = new ConstraintLayout.LayoutParams(0, 0);
        lp.topToBottom = seatLayer.getId();
        lp.bottomToTop = bottomContainer.getId();
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(syncLayer, lp);

        chatContainer = addArea(View.generateViewId());
        // Hidden until DisplayChat posts true.
        chatContainer.setVisibility(View.GONE);
        lp = new ConstraintLayout.LayoutParams(DisplayUtils.dip2px(this, 280), 0);
        lp.topToBottom = seatLayer.getId();
        lp.bottomToTop = bottomContainer.getId();
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(chatContainer, lp);

        userListContainer = addArea(View.generateViewId());
        // Hidden until DisplayUserList asks for something other than Close.
        userListContainer.setVisibility(View.GONE);
        lp = new ConstraintLayout.LayoutParams(DisplayUtils.dip2px(this, 360), 0);
        lp.topToBottom = seatLayer.getId();
        lp.bottomToTop = bottomContainer.getId();
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(userListContainer, lp);

        fullScreenLayer = new FullScreenLayer(this);
        fullScreenLayer.setId(View.generateViewId());
        root.addView(fullScreenLayer, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupContainer = addArea(View.generateViewId());
        root.addView(popupContainer, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Not clickable, so taps on its empty parts reach the views below; only its child windows
        // take touches.
        popupContainer.setClickable(false);

        // The warm filter of eye care, over everything, letting touches through.
        eyeCareLayer = new View(this);
        eyeCareLayer.setBackgroundResource(R.color.liveui_eye_care);
        eyeCareLayer.setVisibility(View.GONE);
        root.addView(eyeCareLayer, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(root);
    }

    /** Every entry of this screen, the first and a study room's re-entry, ends here. */
    private final LPLaunchListener launchListener = new LPLaunchListener() {
        // Launch progress is not shown.
        @Override
        public void onLaunchSteps(int step, int totalStep) {
        }

        @Override
        public void onLaunchError(LPError error) {
            // A null error shows nothing, because showMessage skips empty text.
            showMessage(error == null ? "" : error.getMessage());
        }

        @Override
        public void onLaunchSuccess(LiveRoom room) {
            onRoomEntered(room);
        }
    };

    /**
     * Enters through LiveSDK with the intent's join code, or its room id and sign.
     */
    private void enterRoom() {
        Intent intent = getIntent();
        String joinCode = intent.getStringExtra(EXTRA_JOIN_CODE);
        String userName = intent.getStringExtra(EXTRA_USER_NAME);
        String avatar = intent.getStringExtra(EXTRA_USER_AVATAR);
        LPConstants.LPUserType userType = null;
        String type = intent.getStringExtra(EXTRA_USER_TYPE);
        if (!TextUtils.isEmpty(type)) {
            try {
                // An unknown name makes valueOf throw; the catch leaves the type null.
                userType = LPConstants.LPUserType.valueOf(type);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (!TextUtils.isEmpty(joinCode)) {
            enterByCode(joinCode, userName, avatar, userType);
        } else {
            LPSignEnterRoomModel model = new LPSignEnterRoomModel();
            // Missing extras default to room 0 and group 0. The role defaults to Student on this
            // path only.
            model.roomId = intent.getLongExtra(EXTRA_ROOM_ID, 0);
            model.sign = intent.getStringExtra(EXTRA_SIGN);
            model.userName = userName;
            model.userAvatar = avatar;
            model.userNumber = intent.getStringExtra(EXTRA_USER_NUMBER);
            model.userType = userType == null ? LPConstants.LPUserType.Student : userType;
            model.groupId = intent.getIntExtra(EXTRA_GROUP_ID, 0);
            // The room object is returned at once, but the screen's windows still wait for
            // onLaunchSuccess.
            liveRoom = LiveSDK.enterRoom(this, model, launchListener);
        }
    }

    /**
     * Also called by reEnterRoom with the code of the next room.
     */
    private void enterByCode(String joinCode, String userName, String avatar, LPConstants.LPUserType userType) {
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = joinCode;
        model.userName = userName;
        model.userAvatar = avatar;
        // The type may be null here; unlike the sign path, there is no Student default.
        model.userType = userType;
        liveRoom = LiveSDK.enterRoom(this, model, launchListener);
    }

    private void showMessage(String message) {
        // Null and empty text is dropped, so callers may pass error messages that can be missing.
        if (!TextUtils.isEmpty(message)) {
            ToastCompat.showToast(this, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The room is entered: the windows are built now (they read the room as they are built), then
     * every room-status listener is told.
     */
    private void onRoomEntered(LiveRoom room) {
        // The screen may already be closing when entry succeeds. The room is then quit and nothing
        // is built, so no window is attached to a dying activity.
        if (isFinishing() || isDestroyed()) {
            room.quitRoom();
            return;
        }
        liveRoom = room;
        // The router gets the room before any window is built, because the windows read it as they
        // are built.
        router.setLiveRoom(room);
        // The live UI's dialogs (the web page) read the room from here.
        new ViewModelProvider(this).get(RouterViewModel.class).setLiveRoom(room);
        // The room's error callback is moved onto the main thread with runOnUiThread, because the
        // toast needs that thread.
        room.setOnLiveRoomListener(error -> runOnUiThread(() -> showMessage(error.getMessage())));
        disposables.add(room.getObservableOfKickOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    showMessage(error.getMessage());
                    finish();
                }));
        // The room's mode switches are forwarded to the router's StudyRoomSwitch, which
        // showStudyRoomSeats subscribes to.
        disposables.add(room.getStudyRoomVM().getObservableOfStudyRoomSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> router.getSubjectByKey(EventKey.StudyRoomSwitch).onNext(mode)));
        // Student-side subscriptions only: teachers and assistants start these tools, so they
        // never get the windows that answer them.
        if (!room.isTeacherOrAssistant()) {
            disposables.add(room.getToolBoxVM().getObservableOfAnswerStart()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> showAnswerer(new AnswererWindow(this, model))));
            disposables.add(room.getToolBoxVM().getObservableOfSnippetPublish()
                    .filter(publish -> publish.operate == 1 && isFor(publish, room.getCurrentUser().getNumber()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showStudentSmallBlackboard));
            disposables.add(room.getToolBoxVM().getObservableOfAnswerRacerStart()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(start -> showResponder(new ResponderPrepareTipWindow(this, start))));
            disposables.add(room.getToolBoxVM().getObservableOfWebPageInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showWebPage));
        }
        // Timers, their end and turntable draws reach every role.
        disposables.add(room.getToolBoxVM().getObservableOfBJTimerStart()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showTimerTime));
        disposables.add(room.getToolBoxVM().getObservableOfBJTimerEnd()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(end -> dismissTimerTime()));
        disposables.add(room.getObservableOfTurntable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showTurntableDraw));
        // Study-room seats are set up before the windows, so the seat band is already replaced
        // when the board appears.
        if (room.getStudyRoomVM().isStudyRoom()) {
            showStudyRoomSeats();
            showStudyNote(room);
        }
        buildWindows();
        showGroupAward(room);
        listenRollCall(room);
        // Last, so every listener registered while the windows were built hears that the room is
        // active.
        setRoomActive(true);
    }

    /**
     * A study room seats its users in the study-room container (a gallery in self study and
     * discussion, a row in tutoring), which takes the seat row's place and follows the room's mode.
     */
    private void showStudyRoomSeats() {
        // The hidden seat row stops hearing room status, so it does not react while it is out of
        // sight.
        removeRoomStatusListener(seatLayer);
        // INVISIBLE rather than GONE keeps the seat row's 96dp. The sync layer, chat and user
        // list, which hang from its bottom, stay in place, and the study-room container fills the
        // same band.
        seatLayer.setVisibility(View.INVISIBLE);
        // The container is kept across re-entries; only its videos and its mode subscription are
        // set up again.
        if (studyRoomContainer == null) {
            studyRoomContainer = new StudyRoomContainer(this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.topToBottom = statusContainer.getId();
            lp.bottomToTop = syncLayer.getId();
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            // Inserted just under the full-screen layer, so the full-screen, popup and eye-care
            // layers stay above it.
            root.addView(studyRoomContainer, root.indexOfChild(fullScreenLayer), lp);
        }
        studyRoomContainer.initVideo();
        // A new subscription on each entry; the previous one went with disposables.clear in
        // reEnterRoom.
        disposables.add(router.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(studyRoomContainer::switchStudyRoomMode));
    }

    private void buildWindows() {
        statusBarWindow = new StatusBarWindow(this);
        statusContainer.addView(statusBarWindow.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Document id "0" is the whiteboard. destroyBoards, showDocViews and the window list all
        // treat that id apart.
        pptWindow = new PPTWindow(this, "0", shapePaint, liveRoom.getCurrentUser().getType());
        syncLayer.addWindow(pptWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        // The queue starts over with the whiteboard window alone, replacing whatever the router
        // held.
        ConcurrentLinkedQueue<PPTWindow> pptWindows = new ConcurrentLinkedQueue<>();
        pptWindows.add(pptWindow);
        router.setObjectByKey(EventKey.PPTWindows, pptWindows);

        toolbarWindow = new ToolbarWindow(this, false);
        // Added after the whiteboard, so the toolbar is drawn above it. buildBoards then slides
        // the blackboard under everything and puts the tab strip on top.
        syncLayer.addWindow(toolbarWindow, toolbarWindow.getParams());
        buildBoards();

        bottomMenuWindow = new BottomMenuWindow(this);
        bottomContainer.addView(bottomMenuWindow.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        chatWindow = new ChatWindow(this);
        chatContainer.addView(chatWindow.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted so that it runs after layout, when root has a measured width; read at once, the
        // width would still be 0.
        syncLayer.post(() -> router.setObjectByKey(EventKey.FullScreenWidth, root.getMeasuredWidth()));
    }

    private void setRoomActive(boolean active) {
        roomActive = active;
        // Called on entry with true and on re-entry and onDestroy with false; every registered
        // listener hears each call, even if the value is unchanged.
        for (IRoomStatusListener listener : roomStatusListeners) {
            listener.onRoomStatusChange(active);
        }
    }

    /**
     * The router keys that windows post for the screen to act on.
     */
    private void subscribeRouter() {
        // Windows post these keys. Each handler runs on the main thread, since each one touches
        // views.
        disposables.add(router.getSubjectByKey(EventKey.ReminderMessage).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showMessage));
        disposables.add(router.getSubjectByKey(EventKey.ReminderErrorMessage).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showMessage));
        disposables.add(router.getSubjectByKey(EventKey.CloseDialog)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showCloseDialog()));
        disposables.add(router.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> chatContainer.setVisibility(show ? View.VISIBLE : View.GONE)));
        disposables.add(router.getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showUserList));
        disposables.add(router.getSubjectByKey(EventKey.SettingWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showSettingWindow()));
        disposables.add(router.getSubjectByKey(EventKey.ToolBox)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showToolbox()));
        disposables.add(router.getSubjectByKey(EventKey.TeacherAnswererWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showAnswerer(new AdminAnswererWindow(this))));
        disposables.add(router.getSubjectByKey(EventKey.ShowBonusPointWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showBonusPoints()));
        disposables.add(router.getSubjectByKey(EventKey.Responder)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    // Ignored before entry and while a responder is already open.
                    if (liveRoom != null && responderWindow == null) {
                        showResponder(new ResponderWindow(this));
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.RollCallWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showAdminRollCall()));
        disposables.add(router.getSubjectByKey(EventKey.OpenBrowserWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showBrowser()));
        disposables.add(router.getSubjectByKey(EventKey.TeacherTimerWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showTimer()));
        disposables.add(router.getSubjectByKey(EventKey.Turntable)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showTurntable()));
        disposables.add(router.getSubjectByKey(EventKey.ShowMessageSendFragment).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showMessageSendFragment));
        disposables.add(router.getSubjectByKey(EventKey.KickOutConfirm).ofType(IUserModel.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showKickOutConfirm));
        // A study room's switch to another room posts its code here; reEnterRoom does the rest.
        disposables.add(router.getSubjectByKey(EventKey.StudyReEnterRoom).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::reEnterRoom));
        disposables.add(router.getSubjectByKey(EventKey.ShowVideoMenu).ofType(VideoMenuControlModel.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showVideoMenu));
        disposables.add(router.getSubjectByKey(EventKey.ShowQrCode)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showAsCameraQrCode()));
        disposables.add(router.getSubjectByKey(EventKey.NetworkTipsDialog).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showNetworkTips));
        // The drawing tools set the paint that every board shares.
        disposables.add(router.getSubjectByKey(EventKey.SelectModeEnable).ofType(Boolean.class)
                .subscribe(on -> shapePaint.setPPtEditMode(on ? LPConstants.PPTEditMode.SelectMode : LPConstants.PPTEditMode.Normal)));
        // The paint subscriptions have no observeOn, so ShapePaint and its listeners run on
        // whatever thread posted the key.
        disposables.add(router.getSubjectByKey(EventKey.DrawLineModeEnable).ofType(DrawLineMode.class)
                .subscribe(mode -> {
                    // The marker pen and the plain pen differ only in shape type; both switch the
                    // boards to shape mode.
                    shapePaint.setShapeType(mode == DrawLineMode.MARKER_MODE ? LPConstants.ShapeType.MarkerDoodle : LPConstants.ShapeType.Doodle);
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                }));
        disposables.add(router.getSubjectByKey(EventKey.GraphEraseMode).ofType(Boolean.class)
                .subscribe(on -> shapePaint.setPPtEditMode(LPConstants.PPTEditMode.EraserMode)));
        // Two subscriptions share this key: this one resets the edit mode at once, and the one
        // below hides the text input on the main thread.
        disposables.add(router.getSubjectByKey(EventKey.ResetToolbarStatus)
                .subscribe(o -> shapePaint.setPPtEditMode(LPConstants.PPTEditMode.Normal)));
        // The text tool shows its input at the bottom until another tool is picked; a double-tapped
        // text shape is edited there.
        disposables.add(router.getSubjectByKey(EventKey.DrawTextEnable).filter(o -> !Boolean.FALSE.equals(o))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showTextEdit()));
        disposables.add(router.getSubjectByKey(EventKey.ResetToolbarStatus)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> hideTextEdit()));
        // The text of a double-tapped shape fills the input and becomes the text that the next
        // send replaces.
        disposables.add(router.getSubjectByKey(EventKey.EditTextShape).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::editText));
        disposables.add(router.getSubjectByKey(EventKey.ClearEditText)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> editText("")));
        // Only true switches to the laser pointer; false is ignored here.
        disposables.add(router.getSubjectByKey(EventKey.LaserDrawEnable).ofType(Boolean.class).filter(on -> on)
                .subscribe(on -> {
                    shapePaint.setShapeType(LPConstants.ShapeType.Point);
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                }));
        // The eraser's delete takes the selected shapes, and erase-all all shapes, off each courseware window's page.
        disposables.add(router.getSubjectByKey(EventKey.GraphSelectEraseMode).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Every window in the queue is asked, the whiteboard included; a window with
                    // no selection has nothing to erase.
                    for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
                        window.getPPTView().eraseShapes();
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.GraphEraseAll).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
                        window.getPPTView().eraseAllShapes();
                    }
                }));
        // Both the toolbar's colour picker and showGraphMenu post to this key.
        disposables.add(router.getSubjectByKey(EventKey.DrawColorChange).ofType(ColorSelectData.class)
                .subscribe(data -> shapePaint.setShapeColor(data.getSelectColor())));
        disposables.add(router.getSubjectByKey(EventKey.GraphMenuEnable).ofType(View.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showGraphMenu));
        disposables.add(router.getSubjectByKey(EventKey.SbbOpenWindow)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showSmallBlackboard()));
        disposables.add(router.getSubjectByKey(EventKey.SbbCloseWindow).ofType(SbbCloseWindowEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::closeSmallBlackboard));
        // The board keys join the same set, so a re-entry subscribes them again as well.
        subscribeBoardKeys();
        disposables.add(router.getSubjectByKey(EventKey.DisplayEyeCare).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> eyeCareLayer.setVisibility(on ? View.VISIBLE : View.GONE)));
    }

    /**
     * Null while the text input is hidden. Its presence is how showTextEdit knows not to add a
     * second input.
     */
    private UibaseTextEditLayoutBinding textEditLayer;
    /** The text last written with the text tool, which the next send replaces. */
    private String sentText = "";

    private void showTextEdit() {
        shapePaint.setShapeType(LPConstants.ShapeType.Text);
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        // The paint switches to text even when the input is already showing, so picking the text
        // tool again restores the mode.
        if (textEditLayer != null) {
            return;
        }
        // Inflated without attaching, then added at the bottom of the popup layer across the full
        // width.
        textEditLayer = UibaseTextEditLayoutBinding.inflate(getLayoutInflater(), popupContainer, false);
        textEditLayer.baseMessageSendBtn.setOnClickListener(v -> {
            String text = textEditLayer.baseMessageSendEt.getText().toString();
            // Sends the remembered text first and the typed text second, then remembers the typed
            // text. Every send after the first therefore carries the text of the one before.
            shapePaint.sendDrawTextConfirmed(sentText, text);
            sentText = text;
        });
        popupContainer.addView(textEditLayer.getRoot(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void hideTextEdit() {
        if (textEditLayer != null) {
            popupContainer.removeView(textEditLayer.getRoot());
            textEditLayer = null;
        }
        // Forgotten even when no input was showing, so the next text written starts fresh.
        sentText = "";
    }

    private void editText(String text) {
        // Also called with "" by ClearEditText. The text is remembered even while the input is
        // hidden.
        sentText = text;
        if (textEditLayer != null) {
            textEditLayer.baseMessageSendEt.setText(text);
        }
    }

    /**
     * The teacher's small blackboard, over the courseware: one at a time, starting at the choice
     * of whom to publish it to.
     */
    private void showSmallBlackboard() {
        // One teacher board at a time, and none before entry.
        if (liveRoom == null || smallBlackboardWindow != null) {
            return;
        }
        smallBlackboardWindow = new SmallBlackboardWindow(this, shapePaint, false, true);
        smallBlackboardWindow.init();
        addSmallBlackboard();
    }

    /**
     * A student's own page of the small blackboard that the teacher published to them, to write
     * on until the time is up.
     */
    private void showStudentSmallBlackboard(LPSnippetPublishModel publish) {
        // Any board already open, the teacher's or a pushed-out page, closes first, so this is the
        // only small blackboard.
        closeSmallBlackboard();
        LPSnippetPullResModel state = new LPSnippetPullResModel();
        state.id = publish.id;
        state.isActive = true;
        state.duration = publish.duration;
        // The start in whole seconds; for example, 12,345 ms becomes 12.
        state.timeStart = System.currentTimeMillis() / 1000;
        smallBlackboardWindow = new SmallBlackboardWindow(this, shapePaint, false, true);
        smallBlackboardWindow.setToAll(publish.toAll);
        smallBlackboardWindow.setCurrentLayer(publish.id);
        smallBlackboardWindow.initStatus(state, SmallBlackboardStatus.STUDENT_WRITING);
        addSmallBlackboard();
    }

    private static boolean isFor(LPSnippetPublishModel publish, String number) {
        // toAll wins. A null list with toAll false means nobody, so the result is false.
        if (publish.toAll || publish.toUserList == null) {
            return publish.toAll;
        }
        for (LPSnippetPublishModel.User user : publish.toUserList) {
            // Matched by user number; TextUtils.equals also handles a null number.
            if (TextUtils.equals(user.number, number)) {
                return true;
            }
        }
        return false;
    }

    private void addSmallBlackboard() {
        // 480 by 320dp, centred in the popup layer.
        addPopup(smallBlackboardWindow, DisplayUtils.dip2px(this, 480), DisplayUtils.dip2px(this, 320));
        // Built after the room is up, so it is told here, as the windows built with the room are.
        smallBlackboardWindow.onRoomStatusChange(roomActive);
    }

    private void closeSmallBlackboard() {
        removePopup(smallBlackboardWindow);
        smallBlackboardWindow = null;
        // Pushed-out pages close with it, and their owners' names are forgotten.
        for (SmallBlackboardWindow window : publishedBoards) {
            removePopup(window);
        }
        publishedBoards.clear();
        boardOwners.clear();
    }

    /** A board pushed out for everyone closes alone; any other close event closes the small blackboard. */
    private void closeSmallBlackboard(SbbCloseWindowEvent event) {
        for (SmallBlackboardWindow window : publishedBoards) {
            if (TextUtils.equals(window.getId(), event.id)) {
                // The return right after the removal stops the loop before its iterator steps over
                // the changed list.
                publishedBoards.remove(window);
                boardOwners.remove(window.getId());
                removePopup(window);
                return;
            }
        }
        // An event that matches no pushed-out page closes the teacher's or the student's board;
        // with none open this only clears the field.
        removePopup(smallBlackboardWindow);
        smallBlackboardWindow = null;
    }

    // ---- The boards: the shared blackboard, the courseware windows with their tab strip, boards pushed out ----

    /** Small-blackboard pages the teacher pushed out of the review, each in its own window. */
    final List<SmallBlackboardWindow> publishedBoards = new ArrayList<>();
    /** The names of the students whose pages were pushed out, by window. */
    private final Map<String, String> boardOwners = new HashMap<>();
    /**
     * Null before buildBoards and after destroyBoards. Posted callbacks check it, because they may
     * run after the board is gone.
     */
    BlackImageWindow blackImageWindow;
    /**
     * Also stored in the router under PPTTabLayer. It moves between the sync and full-screen
     * layers with a courseware window going full screen.
     */
    PPTTabLayer pptTabLayer;

    private void subscribeBoardKeys() {
        disposables.add(router.getSubjectByKey(EventKey.SbbAddWindow).ofType(LPSnippetSubmitModel.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showPublishedSmallBlackboard));
        disposables.add(router.getSubjectByKey(EventKey.SbbShowName).ofType(SmallBlackboardWindow.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showBoardOwner));
        // Any window's maximise or restore refreshes the tabs, whatever its type.
        disposables.add(Observable.merge(router.getSubjectByKey(EventKey.SetMaximumWindowOn), router.getSubjectByKey(EventKey.SetMaximumWindowOff))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> refreshTabs()));
        disposables.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOn).ofType(BaseWindow.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(window -> setFullScreen(window, true)));
        disposables.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOff).ofType(BaseWindow.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(window -> setFullScreen(window, false)));
        // The first element of the tuple is the document id.
        disposables.add(router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(Tuple.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(tuple -> closeDocView(tuple.get(0))));
        // What the teacher does to a listed courseware window on this screen goes to the room.
        disposables.add(router.getSubjectByKey(EventKey.RepositionPPTWindow).ofType(Tuple.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::repositionDocView));
        // These four run on the posting thread and act only on courseware windows. The same keys
        // also drive refreshTabs and setFullScreen above, on the main thread.
        disposables.add(router.getSubjectByKey(EventKey.SetMaximumWindowOn).ofType(PPTWindow.class)
                .subscribe(window -> sendDocViewState(window, 1, 0, "max")));
        disposables.add(router.getSubjectByKey(EventKey.SetMaximumWindowOff).ofType(PPTWindow.class)
                .subscribe(window -> sendDocViewState(window, 0, 0, "normal")));
        disposables.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOn).ofType(PPTWindow.class)
                .subscribe(window -> sendDocViewState(window, 0, 1, "full")));
        disposables.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOff).ofType(PPTWindow.class)
                .subscribe(window -> sendDocViewState(window, 0, 0, "normal")));
        // Only true opens the manager.
        disposables.add(router.getSubjectByKey(EventKey.CoursewareManageEnable).filter(Boolean.TRUE::equals)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showCoursewareManage()));
        disposables.add(router.getSubjectByKey(EventKey.VideoWindowToBlackboardAndMax).ofType(BaseWindow.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(window -> {
                    // The window is moved onto the board, filling it, then maximised.
                    addToBoard(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    window.maximize();
                }));
    }

    /**
     * The shared blackboard (document "0", as many screens tall as the room's blackboard pages)
     * lies under the windows of the sync layer; the students' boards follow the teacher's scroll.
     * The courseware tab strip is over the windows.
     */
    private void buildBoards() {
        // The whiteboard's window comes back to its size after maximise and full screen.
        pptWindow.setWindowLayoutParams(pptWindow.getView().getLayoutParams());
        // The shared blackboard is built here rather than in buildWindows because it needs the
        // sync layer already laid out with its windows.
        blackImageWindow = new BlackImageWindow(this);
        // Index 0 puts the blackboard below every window of the sync layer.
        syncLayer.addView(blackImageWindow.getView(), 0);
        blackImageWindow.setShapePaint(shapePaint);
        blackImageWindow.initListener();
        // Posted because the sync layer's height is 0 until layout. The board is as tall as the
        // layer times the page count.
        syncLayer.post(() -> {
            if (blackImageWindow != null) {
                LiveRoom room = liveRoom;
                // One-on-one rooms take their own page count from the partner config.
                int pages = room.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                        ? room.getPartnerConfig().live1v1BlackboardPages : room.getPartnerConfig().liveBlackboardPages;
                // Fewer than one page counts as one. For example, a 500px layer with 3 pages gives
                // a 1500px board, and 0 pages gives 500px.
                blackImageWindow.initWhiteBoardHeight(syncLayer.getHeight() * Math.max(pages, 1));
            }
        });
        // Only non-teachers follow the scroll. Only updates of document "0" that carry a scrollTop
        // count.
        if (!liveRoom.isTeacher()) {
            disposables.add(liveRoom.getDocListVM().getObservableOfDocUpdate()
                    .filter(update -> "0".equals(update.docId) && update.docUpdateExtraModel != null
                            && update.docUpdateExtraModel.scrollTop != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(update -> {
                        if (blackImageWindow != null) {
                            // scrollTop arrives as text and is parsed to the float passed to
                            // scrollTo. Errors on this stream go to the empty handler.
                            blackImageWindow.scrollTo(Float.parseFloat(update.docUpdateExtraModel.scrollTop));
                        }
                    }, e -> { }));
        }
        pptTabLayer = new PPTTabLayer(this);
        pptTabLayer.setVisibility(View.GONE);
        router.setObjectByKey(EventKey.PPTTabLayer, pptTabLayer);
        // Added after the toolbar, so the tab strip is the topmost view of the sync layer.
        syncLayer.addView(pptTabLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The courseware windows of another admin's screen, and those of the room as it was at
        // entry, show here as they do there.
        disposables.add(liveRoom.getDocListVM().getObservableOfDocViewUpdate()
                .filter(update -> update.isFromCache || !TextUtils.equals(update.userId, liveRoom.getCurrentUser().getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDocViews, e -> showMessage(e.getMessage())));
    }

    private void destroyBoards() {
        // The courseware manager goes first, since documents it opens would add windows to the
        // queue.
        dismissCoursewareManage();
        if (blackImageWindow != null) {
            blackImageWindow.onDestroy();
            blackImageWindow = null;
        }
        // Every other courseware window in the queue is destroyed here. Their views have already
        // left with syncLayer.removeAllViews in destroyWindows.
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            // The whiteboard's window goes with the other windows of the screen.
            if (!"0".equals(window.getId())) {
                window.onDestroy();
            }
        }
        if (pptTabLayer != null) {
            pptTabLayer.onDestroy();
            pptTabLayer = null;
        }
    }

    /** A window placed on the sync layer goes under the drawing toolbar and the tab strip. */
    private void addToBoard(BaseWindow window, ViewGroup.LayoutParams lp) {
        View view = window.getView();
        // A view can have only one parent, so it leaves its current one (for example, the
        // full-screen layer) before it is added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // With no toolbar the index is -1 and the view is appended. Otherwise it takes the
        // toolbar's index, which puts it just under the toolbar.
        int index = toolbarWindow == null ? -1 : syncLayer.indexOfChild(toolbarWindow.getView());
        syncLayer.addView(view, index, lp);
    }

    /** The tab strip lists the courseware windows while one of them is maximised or full screen. */
    private void refreshTabs() {
        if (pptTabLayer != null) {
            pptTabLayer.refreshTabs();
        }
    }

    /**
     * A window goes full screen in the full-screen layer, with the courseware tabs over it, and
     * comes back to the sync layer as it was.
     */
    private void setFullScreen(BaseWindow window, boolean on) {
        if (on) {
            // The window fills the full-screen layer.
            fullScreenLayer.addWindow(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Coming back, the view is added with the layout params it holds at that moment.
            addToBoard(window, window.getView().getLayoutParams());
        }
        // Only courseware windows take the tab strip along; other full-screen windows leave it
        // where it is.
        if (pptTabLayer != null && window instanceof PPTWindow) {
            ((ViewGroup) pptTabLayer.getParent()).removeView(pptTabLayer);
            (on ? fullScreenLayer : syncLayer).addView(pptTabLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            refreshTabs();
        }
    }

    /**
     * A document of the room opens in its own courseware window (or comes to the front if open),
     * in the middle of the board; the room's window list gets it (a preview excepted).
     */
    void openCourseware(String docId) {
        // A document already open is brought forward instead of getting a second window.
        PPTWindow open = coursewareWindow(docId);
        if (open != null) {
            open.bringToForeground();
            return;
        }
        LPDocViewElementModel view = new LPDocViewElementModel();
        view.docId = docId;
        LPDocumentModel document = liveRoom.getDocListVM().getDocument(docId);
        view.name = document == null ? "" : document.name;
        // Centred at two thirds of the board. On a 1200 by 600 board that is 800 by 400px at (200,
        // 100).
        view.x = view.y = String.valueOf(1 / 6f);
        view.width = view.height = String.valueOf(2 / 3f);
        // A preview is this screen's own and is not listed.
        if (addCourseware(view).isPreviewPPT()) {
            return;
        }
        // The router's list is changed in place, stored back, then the whole list goes to the room
        // with "add".
        List<LPDocViewElementModel> views = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        views.add(view);
        router.setObjectByKey(EventKey.AllDocViewList, views);
        sendDocViews(docId, "add");
    }

    private PPTWindow coursewareWindow(String docId) {
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            // A null docId never matches, since the window's id is the receiver of equals.
            if (window.getId().equals(docId)) {
                return window;
            }
        }
        return null;
    }

    /** A courseware window where the window list places it, in ratios of the board's size. */
    private PPTWindow addCourseware(LPDocViewElementModel view) {
        // Each courseware window gets the shared paint and the user's role, as the whiteboard
        // does.
        PPTWindow window = new PPTWindow(this, view.docId, shapePaint, liveRoom.getCurrentUser().getType());
        FrameLayout.LayoutParams lp = boardParams(view);
        addToBoard(window, lp);
        // The same params are stored on the window, as buildBoards does for the whiteboard.
        window.setWindowLayoutParams(lp);
        // Built after entry, so it hears the current status at once instead of waiting for the
        // next change.
        window.onRoomStatusChange(roomActive);
        ConcurrentLinkedQueue<PPTWindow> windows = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        windows.add(window);
        router.setObjectByKey(EventKey.PPTWindows, windows);
        // Tabs are refreshed so a window opened while another is maximised appears in the strip.
        refreshTabs();
        return window;
    }

    /** Where the window list places a window, in pixels of the board. */
    private FrameLayout.LayoutParams boardParams(LPDocViewElementModel view) {
        // Ratios times the board's current size. Called before layout, these sizes are 0 and every
        // length comes out 0.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(toLength(view.width, syncLayer.getWidth()),
                toLength(view.height, syncLayer.getHeight()));
        lp.leftMargin = toLength(view.x, syncLayer.getWidth());
        lp.topMargin = toLength(view.y, syncLayer.getHeight());
        return lp;
    }

    private static int toLength(String ratio, int boardLength) {
        // An empty ratio gives 0, and anything else is rounded. For example, "0.25" on a 1200px
        // board is 300px.
        return TextUtils.isEmpty(ratio) ? 0 : Math.round(Float.parseFloat(ratio) * boardLength);
    }

    private static String toRatio(int length, int boardLength) {
        // A zero-length board gives "0.0" instead of dividing by zero. For example, 300px of 1200
        // gives "0.25".
        return String.valueOf(boardLength == 0 ? 0f : (float) length / boardLength);
    }

    /** The entry of the room's window list for the document, or null. */
    private LPDocViewElementModel docView(String docId) {
        for (LPDocViewElementModel view : router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class)) {
            // Null-safe comparison, so an entry without a docId is skipped, not a crash.
            if (TextUtils.equals(view.docId, docId)) {
                return view;
            }
        }
        return null;
    }

    /** The room's window list goes to the room (only a teacher's or an assistant's is sent). */
    private void sendDocViews(String docId, String action) {
        LPDocViewUpdateModel update = new LPDocViewUpdateModel();
        update.docId = docId;
        update.action = action;
        // The whole list goes each time; the doc id and action name the change within it.
        update.all = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        liveRoom.getDocListVM().requestDocViewUpdate(update);
    }

    /** A courseware window closed on this screen leaves the room's window list. */
    private void closeDocView(String docId) {
        // The window closes on this screen even if the list has no entry for it.
        closeCourseware(docId);
        List<LPDocViewElementModel> views = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        // For an unlisted window (a preview, say), docView is null and remove(null) finds nothing,
        // so nothing is sent.
        if (views.remove(docView(docId))) {
            router.setObjectByKey(EventKey.AllDocViewList, views);
            sendDocViews(docId, "close");
        }
    }

    /** A listed window the teacher moved (left, top) or scaled (width, height) on the board. */
    private void repositionDocView(Tuple tuple) {
        // The tuple holds the action, the doc id, then the left and top (a move) or the width and
        // height (a resize) in pixels.
        LPDocViewElementModel view = docView(tuple.get(1));
        if (view == null) {
            return;
        }
        // For example, a move to (300, 150) on a 1200 by 600 board stores x "0.25" and y "0.25".
        String first = toRatio(tuple.get(2), syncLayer.getWidth());
        String second = toRatio(tuple.get(3), syncLayer.getHeight());
        // Anything that is not a move is taken as a resize.
        if (PPTWindow.PPT_WINDOW_MOVE.equals(tuple.get(0))) {
            view.x = first;
            view.y = second;
        } else {
            view.width = first;
            view.height = second;
        }
        // The tuple's action goes out as the update's action.
        sendDocViews(view.docId, tuple.get(0));
    }

    /** A listed window maximised, put full screen or back on this screen; an order received is not sent back. */
    private void sendDocViewState(PPTWindow window, int max, int full, String action) {
        LPDocViewElementModel view = docView(window.getId());
        if (view == null || window.isReceiveOrder()) {
            return;
        }
        // max and full are 1 for on and 0 for off. "full" sets max to 0, so a window is never
        // listed as both.
        view.max = max;
        view.full = full;
        sendDocViews(view.docId, action);
    }

    /**
     * The room's window list as another screen sent it: the windows it doesn't list close, the
     * others open, go back from max or full screen, take their place, and go max or full screen
     * as listed (a list kept from before entry through the cached forms).
     */
    private void showDocViews(LPDocViewUpdateModel update) {
        // A copy, so later local edits of the list don't change the received model.
        List<LPDocViewElementModel> views = update.all == null ? new ArrayList<>() : new ArrayList<>(update.all);
        router.setObjectByKey(EventKey.AllDocViewList, views);
        // First pass: windows the new list doesn't name close. The iteration tolerates
        // closeCourseware removing from the same queue, because ConcurrentLinkedQueue's iterator
        // is weakly consistent.
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            // The whiteboard and previews are not listed, so they are never closed here.
            if (!"0".equals(window.getId()) && !window.isPreviewPPT() && docView(window.getId()) == null) {
                closeCourseware(window.getId());
            }
        }
        // Second pass: each listed document gets a window, built from its entry if it is missing.
        for (LPDocViewElementModel view : views) {
            PPTWindow window = coursewareWindow(view.docId);
            if (window == null) {
                window = addCourseware(view);
            }
            // A full or max state kept from the cache is undone first when the list no longer asks
            // for it.
            if (view.full != 1 && window.isCacheStateFull()) {
                window.resetInFull(true);
            }
            if (view.max != 1 && window.isCacheStateMax()) {
                window.resetInSync(true);
            }
            // full wins over max when both are 1. The cached forms serve the list held from before
            // entry, and the live forms serve updates that arrive later.
            if (view.full == 1) {
                if (update.isFromCache && !window.isCacheStateFull()) {
                    window.maxInFullCache(true);
                } else if (!update.isFromCache && !window.isMaxInFull()) {
                    window.maxInFull(true);
                }
            } else if (view.max == 1) {
                if (update.isFromCache && !window.isCacheStateMax()) {
                    window.maxInSyncCache(true);
                } else if (!update.isFromCache && !window.isMaxInSync()) {
                    window.maxInSync(true);
                }
            } else {
                // A plain window takes the listed place, with the ratios turned into pixels of the
                // board.
                FrameLayout.LayoutParams place = boardParams(view);
                window.moveTo(place.leftMargin, place.topMargin);
                window.scaleTo(place.width, place.height);
            }
        }
    }

    private void closeCourseware(String docId) {
        ConcurrentLinkedQueue<PPTWindow> windows = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        // Removing inside the loop is allowed: the queue's iterator is weakly consistent and
        // doesn't throw.
        for (PPTWindow window : windows) {
            if (window.getId().equals(docId)) {
                windows.remove(window);
                // A window that goes while maximised or full screen gives its place up.
                for (EventKey slot : new EventKey[]{EventKey.MaxScreenPPTWindow, EventKey.FullScreenPPTWindow}) {
                    // Compared by identity, so only a slot that holds this very window is emptied.
                    if (router.getValueByKey(slot, PPTWindow.class) == window) {
                        router.setObjectByKey(slot, null);
                    }
                }
                ((ViewGroup) window.getView().getParent()).removeView(window.getView());
                // The view is removed from whichever layer holds it before the window is
                // destroyed.
                window.onDestroy();
                if (window == pptWindow) {
                    // Closing the whiteboard's own window also clears the field, so destroyWindows
                    // won't destroy it twice.
                    pptWindow = null;
                }
            }
        }
        // Stored back and tabs refreshed even when no window matched.
        router.setObjectByKey(EventKey.PPTWindows, windows);
        refreshTabs();
    }

    CoursewareManageWindow coursewareManageWindow;

    /** The courseware management, in the popup layer until closed; its documents open in courseware windows. */
    private void showCoursewareManage() {
        if (liveRoom == null || coursewareManageWindow != null) {
            return;
        }
        // Documents picked in the manager open through openCourseware.
        coursewareManageWindow = new CoursewareManageWindow(this, this::openCourseware);
        coursewareManageWindow.setCloseListener(v -> dismissCoursewareManage());
        addPopup(coursewareManageWindow, DisplayUtils.dip2px(this, 480), DisplayUtils.dip2px(this, 320));
    }

    private void dismissCoursewareManage() {
        removePopup(coursewareManageWindow);
        coursewareManageWindow = null;
    }

    /** The teacher pushed a student's page out of the review: it shows in a window of its own. */
    private void showPublishedSmallBlackboard(LPSnippetSubmitModel model) {
        // Each pushed-out page gets its own window; nothing stops the same page from being shown
        // twice.
        SmallBlackboardWindow window = new SmallBlackboardWindow(this, shapePaint, true, true);
        // The layer id is the sender's number, then SBB_ID_INFIX, then the submission id.
        window.setCurrentLayer(model.from.getNumber() + SmallBlackboardWindow.SBB_ID_INFIX + model.id);
        LPSnippetPullResModel state = new LPSnippetPullResModel();
        state.id = model.id;
        window.initStatus(state, SmallBlackboardStatus.PUBLISH_TO_ALL);
        publishedBoards.add(window);
        // Keyed by the window's id, which closeSmallBlackboard(event) and showBoardOwner look up.
        boardOwners.put(window.getId(), model.from.getName());
        addPopup(window, DisplayUtils.dip2px(this, 480), DisplayUtils.dip2px(this, 320));
        // Built after entry, so it hears the current room status at once.
        window.onRoomStatusChange(roomActive);
    }

    /** A pushed-out page's window names its owner while its name box is ticked. */
    private void showBoardOwner(SmallBlackboardWindow window) {
        // A doc-view model is used only to carry the window's id and the name to show.
        LPDocViewElementModel owner = new LPDocViewElementModel();
        owner.docId = window.getId();
        // An unticked box shows an empty name. A window with no recorded owner gets null from the
        // map.
        owner.name = window.shouldShowOwnerName() ? boardOwners.get(window.getId()) : "";
        window.showWindowOwnerName(owner);
    }

    private void showCloseDialog() {
        NoteDialog dialog = new NoteDialog();
        dialog.setHideCheckBox(true);
        dialog.setHideAssistantText(true);
        dialog.setMainText(getString(R.string.bjysc_exit_room_tip));
        // Confirming only finishes the screen; onDestroy then quits the room.
        dialog.setOnPositiveClickListener((d, checked) -> finish());
        dialog.show(getSupportFragmentManager(), "close room");
    }

    private void showUserList(UserStatus status) {
        // The fragment is found by tag, so only one user list exists at a time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("user list");
        if (status == UserStatus.Close) {
            if (fragment != null) {
                // commitNow removes it at once, and allowing state loss lets this run even after
                // the state is saved.
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
            userListContainer.setVisibility(View.GONE);
            return;
        }
        userListContainer.setVisibility(View.VISIBLE);
        if (userListContainer.getId() == View.NO_ID) {
            return;
        }
        // Added only when the tag finds nothing, so asking again just shows the area.
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(userListContainer.getId(), AllOnlineUserListFragment.newInstance(), "user list")
                    .commitNowAllowingStateLoss();
        }
    }

    private void showSettingWindow() {
        if (liveRoom == null) {
            return;
        }
        // One settings window is kept and reused across openings until destroyWindows.
        if (settingWindow == null) {
            settingWindow = new SettingWindow(this);
        }
        // Attached only when it isn't already, so asking twice doesn't throw on a second parent.
        if (settingWindow.getView().getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 480), DisplayUtils.dip2px(this, 320));
            lp.gravity = Gravity.CENTER;
            popupContainer.addView(settingWindow.getView(), lp);
        }
    }

    @Override
    public void onDismissSetting() {
        // Only detaches the view; the window itself lives on for the next opening.
        if (settingWindow != null && settingWindow.getView().getParent() != null) {
            popupContainer.removeView(settingWindow.getView());
        }
    }

    /**
     * One answer sheet at a time, in the popup layer: the teacher's editor or a student's sheet.
     */
    private void showAnswerer(BaseWindow window) {
        // Any earlier sheet is destroyed first, so a new one replaces it.
        onDismissAnswerer();
        answererWindow = window;
        addPopup(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows a window in the middle of the popup layer, at the given size. */
    private void addPopup(BaseWindow window, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // Every popup added here is centred; the timer display and the group award place
        // themselves instead.
        lp.gravity = Gravity.CENTER;
        popupContainer.addView(window.getView(), lp);
    }

    /** Takes a window off the popup layer and destroys it; null does nothing. */
    private void removePopup(BaseWindow window) {
        // Destroying after removal means a window closed here can't be shown again; callers null
        // their field right after.
        if (window != null) {
            popupContainer.removeView(window.getView());
            window.onDestroy();
        }
    }

    @Override
    public void onDismissAnswerer() {
        removePopup(answererWindow);
        answererWindow = null;
    }

    BonusPointsWindow bonusPointsWindow;

    /**
     * The bonus points ranking (teachers) or the user's own points, in the popup layer until closed.
     */
    private void showBonusPoints() {
        // One ranking window at a time, and none before entry.
        if (liveRoom == null || bonusPointsWindow != null) {
            return;
        }
        bonusPointsWindow = new BonusPointsWindow(this);
        bonusPointsWindow.setCloseListener(v -> dismissBonusPoints());
        addPopup(bonusPointsWindow, DisplayUtils.dip2px(this, 400), DisplayUtils.dip2px(this, 360));
    }

    private void dismissBonusPoints() {
        removePopup(bonusPointsWindow);
        bonusPointsWindow = null;
    }

    BaseWindow responderWindow;

    /**
     * The teacher's responder from the toolbox, or a student's side of a race the teacher started:
     * one at a time, in the popup layer until closed.
     */
    private void showResponder(BaseWindow window) {
        dismissResponder();
        responderWindow = window;
        // The window must be one of these two types; any other type fails on the cast.
        if (window instanceof ResponderWindow) {
            ((ResponderWindow) window).setCloseListener(v -> dismissResponder());
        } else {
            ((ResponderPrepareTipWindow) window).setCloseListener(v -> dismissResponder());
        }
        addPopup(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissResponder() {
        removePopup(responderWindow);
        responderWindow = null;
    }

    AdminRollCallWindow adminRollCallWindow;
    RollCallWindow rollCallWindow;
    private long rollCallEnd;

    /**
     * The teacher's roll call window, in the popup layer until closed; while a roll call is going
     * it counts down the time left.
     */
    private void showAdminRollCall() {
        // One roll-call window at a time, and none before entry.
        if (liveRoom == null || adminRollCallWindow != null) {
            return;
        }
        adminRollCallWindow = new AdminRollCallWindow(this);
        adminRollCallWindow.setCloseListener(v -> dismissAdminRollCall());
        // Seconds left, never negative: with 45,500 ms left it shows 45, and after the end it
        // shows 0.
        if (UtilsKt.getCurrentRollCallStatus() == RollCallStatus.Going) {
            adminRollCallWindow.showGoing((int) Math.max(0, (rollCallEnd - SystemClock.elapsedRealtime()) / 1000));
        }
        addPopup(adminRollCallWindow, DisplayUtils.dip2px(this, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissAdminRollCall() {
        removePopup(adminRollCallWindow);
        adminRollCallWindow = null;
    }

    private void dismissRollCall() {
        removePopup(rollCallWindow);
        rollCallWindow = null;
    }

    /**
     * A roll call reaches everyone in the room: teachers and assistants see it going until the
     * time is up (then the room sends them the result); a student answers it in the roll call
     * window, which goes when answered or when the time is up.
     */
    private void listenRollCall(LiveRoom room) {
        room.getToolBoxVM().setOnRollCallListener(new OnPhoneRollCallListener() {
            @Override
            public void onRollCall(int duration, RollCall rollCall) {
                // Teachers and assistants only track the end time and the status; they get no
                // answering window.
                if (room.isTeacherOrAssistant()) {
                    // A 60 s roll call ends 60,000 ms later on the elapsed-realtime clock, which
                    // showAdminRollCall counts down from.
                    rollCallEnd = SystemClock.elapsedRealtime() + duration * 1000L;
                    setRollCallStatus(RollCallStatus.Going);
                    if (adminRollCallWindow != null) {
                        adminRollCallWindow.showGoing(duration);
                    }
                    return;
                }
                // A new roll call replaces any answering window still open.
                dismissRollCall();
                // Answering closes the window through this callback.
                rollCallWindow = new RollCallWindow(GroupClassActivity.this, duration, rollCall, () -> dismissRollCall());
                addPopup(rollCallWindow, DisplayUtils.dip2px(GroupClassActivity.this, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onRollCallTimeOut() {
                if (room.isTeacherOrAssistant()) {
                    setRollCallStatus(RollCallStatus.None);
                } else {
                    dismissRollCall();
                }
            }
        });
    }

    /**
     * The roll call status, which the toolbar's dot follows; the toolbox marks its roll call item
     * as it is built, so it is built anew.
     */
    private void setRollCallStatus(RollCallStatus status) {
        // The shared status is what showAdminRollCall checks before showing the countdown.
        UtilsKt.setCurrentRollCallStatus(status);
        router.getSubjectByKey(EventKey.ShowRollCallDot).onNext(status == RollCallStatus.Going);
        // The toolbox is dropped, so the next showToolbox builds it again with the new roll-call
        // mark.
        if (toolboxWindow != null) {
            toolboxWindow.dismiss();
            toolboxWindow = null;
        }
    }

    PublishBrowserWindow browserWindow;

    /**
     * The teacher's browser, in the popup layer until closed (which closes its page for the room).
     */
    private void showBrowser() {
        // One browser at a time, and none before entry.
        if (liveRoom == null || browserWindow != null) {
            return;
        }
        browserWindow = new PublishBrowserWindow(this);
        browserWindow.setCloseListener(v -> dismissBrowser());
        addPopup(browserWindow, DisplayUtils.dip2px(this, 480), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissBrowser() {
        removePopup(browserWindow);
        browserWindow = null;
    }

    /**
     * The page the teacher opens for the room, as the live room screens show it; closed again when
     * the teacher closes it.
     */
    private void showWebPage(LPWebPageInfoModel info) {
        // Tagged with the class's simple name, so a shown page can be found again here.
        String tag = CustomWebPageDialogFragment.class.getSimpleName();
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        // Any page already shown goes first, whether the new info opens or closes.
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
        // A new page opens only when the info is open and has a URL; otherwise this only closed
        // the old one.
        if (info.open && !TextUtils.isEmpty(info.url)) {
            new CustomWebPageDialogFragment().show(getSupportFragmentManager(), tag);
        }
    }

    TimerWindow timerWindow;
    TimerShowyWindow timerShowyWindow;
    /**
     * True from a timer start until its end. The display's close icon leaves it set, so the
     * teacher's setting still sees a running timer.
     */
    private boolean timerRunning;

    /** The teacher's timer setting, in the popup layer until its exit icon. */
    private void showTimer() {
        if (liveRoom == null || timerWindow != null) {
            return;
        }
        // The setting window learns whether a timer is already running.
        timerWindow = new TimerWindow(this, timerRunning);
        timerWindow.setCloseListener(v -> dismissTimer());
        addPopup(timerWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissTimer() {
        removePopup(timerWindow);
        timerWindow = null;
    }

    /** A started timer's time, at the top right of the popup layer until it ends or is closed. */
    private void showTimerTime(LPBJTimerModel model) {
        timerRunning = true;
        // One time display, reused and restarted by each start.
        if (timerShowyWindow == null) {
            timerShowyWindow = new TimerShowyWindow(this);
            timerShowyWindow.setCloseListener(v -> closeTimerTime());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placed at the top end of the popup layer instead of the centre.
            lp.gravity = Gravity.TOP | Gravity.END;
            popupContainer.addView(timerShowyWindow.getView(), lp);
        }
        timerShowyWindow.start(model);
    }

    private void dismissTimerTime() {
        // Only the room's end clears the flag; closeTimerTime alone just hides the display.
        timerRunning = false;
        closeTimerTime();
    }

    private void closeTimerTime() {
        removePopup(timerShowyWindow);
        timerShowyWindow = null;
    }

    TurntableWindow turntableWindow;

    /** The teacher's turntable, in the popup layer until its close icon. */
    private void showTurntable() {
        // One turntable at a time, and none before entry.
        if (liveRoom == null || turntableWindow != null) {
            return;
        }
        addTurntable(new TurntableWindow(this));
    }

    /** A draw of the room shows in the open turntable, or in a new one without the editor. */
    private void showTurntableDraw(LPTurntableModel model) {
        // A draw goes to the open turntable; otherwise a new one is built from the draw.
        if (turntableWindow != null) {
            turntableWindow.show(model);
        } else {
            addTurntable(new TurntableWindow(this, model));
        }
    }

    private void addTurntable(TurntableWindow window) {
        turntableWindow = window;
        window.setCloseListener(v -> dismissTurntable());
        addPopup(window, DisplayUtils.dip2px(this, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissTurntable() {
        removePopup(turntableWindow);
        turntableWindow = null;
    }

    private void showToolbox() {
        if (liveRoom == null) {
            return;
        }
        // Built once and reused until setRollCallStatus or destroyWindows drops it.
        if (toolboxWindow == null) {
            toolboxWindow = new ToolboxWindow(this);
            toolboxWindow.setClickListener(new GroupClassActivity$1(this));
        }
        // Shown at the toolbar, or at the root before the toolbar exists.
        View anchor = toolbarWindow == null ? root : toolbarWindow.getView();
        toolboxWindow.show(anchor);
    }

    private void showMessageSendFragment(String text) {
        MessageSendFragment fragment = MessageSendFragment.newInstance(text);
        fragment.setMessageSendCallBack(new GroupClassActivity$2(this));
        fragment.show(getSupportFragmentManager(), "message send");
    }

    private void showKickOutConfirm(IUserModel user) {
        NoteDialog dialog = new NoteDialog();
        dialog.setHideAssistantText(true);
        dialog.setHideCheckBox(true);
        dialog.setMainText(getString(R.string.bjysc_kick_out_user_tip, user.getName()));
        // Confirming asks the room to kick the user out by number.
        dialog.setOnPositiveClickListener((d, checked) -> liveRoom.getOnlineUserVM().requestKickOutUser(user.getNumber()));
        dialog.show(getSupportFragmentManager(), "kick out");
    }

    /** A study room's notice, when the room has one, in the study note dialog. */
    private void showStudyNote(LiveRoom room) {
        disposables.add(room.getStudyRoomVM().getObservableOfStudyRoomNote()
                .filter(note -> !TextUtils.isEmpty(note.content))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(note -> {
                    StudyNoteDialog dialog = new StudyNoteDialog();
                    dialog.setStudyRoomNote(note);
                    dialog.show(getSupportFragmentManager(), StudyNoteDialog.class.getSimpleName());
                }, e -> showMessage(e.getMessage())));
    }

    private PopupMenu videoMenu;

    /**
     * A tile's menu (an empty model closes it): the user's own tile offers the phone as a camera
     * where the room allows phone cameras.
     */
    private void showVideoMenu(VideoMenuControlModel model) {
        // The previous menu always closes, so a model that doesn't qualify just closes it.
        if (videoMenu != null) {
            videoMenu.dismiss();
        }
        // Only the user's own tile in a room whose config sets enableAttachPhoneCamera to 1 gets
        // the menu.
        if (model.window == null || !model.show || !model.window.isLocalVideo()
                || liveRoom.getPartnerConfig().enableAttachPhoneCamera != 1) {
            return;
        }
        VideoWindow window = model.window;
        videoMenu = new PopupMenu(this, window.getView());
        videoMenu.getMenu().add(R.string.bjysc_video_menu_as_camera);
        videoMenu.setOnMenuItemClickListener(item -> {
            // The item goes through the router's ShowQrCode key to showAsCameraQrCode.
            router.getSubjectByKey(EventKey.ShowQrCode).onNext(true);
            return true;
        });
        // Closing the menu, by an item or outside, resets the tile's menu state.
        videoMenu.setOnDismissListener(menu -> window.setMenuState(false));
        videoMenu.show();
    }

    /** The room's link for entering as this user's camera, as a QR code for a phone to scan. */
    private void showAsCameraQrCode() {
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfAsCameraUrl(LPConstants.MediaSourceType.ExtCamera.getType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    QRcodeDialog dialog = new QRcodeDialog();
                    Bundle args = new Bundle();
                    // The dialog reads the link from the "url" argument.
                    args.putString("url", url);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), QRcodeDialog.class.getSimpleName());
                }, e -> showMessage(e.getMessage())));
    }

    /** A network warning that the user is to confirm. */
    private void showNetworkTips(String text) {
        // A warning still shown blocks the next one, so repeated warnings don't stack dialogs.
        if (getSupportFragmentManager().findFragmentByTag("network tips") != null) {
            return;
        }
        NoteDialog dialog = new NoteDialog();
        dialog.setHideCheckBox(true);
        dialog.setHideAssistantText(true);
        dialog.setHideNegativeButton(true);
        dialog.setMainText(text);
        dialog.show(getSupportFragmentManager(), "network tips");
    }

    /**
     * Leaves the study room and enters the one the code names, with the same user. The router
     * starts afresh (its subjects are new), so the screen subscribes to its keys again.
     */
    private void reEnterRoom(String code) {
        // Ignored without a code or before entry.
        if (TextUtils.isEmpty(code) || liveRoom == null) {
            return;
        }
        // Name and role are read before the room is quit. The avatar and group are not carried
        // over.
        String userName = liveRoom.getCurrentUser().getName();
        LPConstants.LPUserType userType = liveRoom.getCurrentUser().getType();
        // Windows hear the room go inactive before they are destroyed.
        setRoomActive(false);
        destroyWindows();
        liveRoom.quitRoom();
        // clear, not dispose: a disposed CompositeDisposable would dispose every later addition at
        // once.
        disposables.clear();
        router.clear();
        router.setLiveRoom(null);
        // The router is seeded and subscribed again exactly as in onCreate; the layout is kept.
        seedRouter();
        subscribeRouter();
        enterByCode(code, userName, null, userType);
    }

    /**
     * The shapes of the graph tool; the chosen one is what the boards draw next.
     */
    private void showGraphMenu(View anchor) {
        LPConstants.ShapeType[] shapes = {LPConstants.ShapeType.Rect, LPConstants.ShapeType.Oval,
                LPConstants.ShapeType.StraightLine, LPConstants.ShapeType.Arrow, LPConstants.ShapeType.Triangle};
        PopupMenu menu = new PopupMenu(this, anchor);
        for (int i = 0; i < shapes.length; i++) {
            // Shapes take the item ids 0 to 4.
            menu.getMenu().add(0, i, i, shapes[i].name());
        }
        // The shapes' colours follow them in the same list.
        for (int i = 0; i < GRAPH_COLORS.length; i++) {
            // Colours take ids 5 to 9. For example, id 7 is GRAPH_COLORS[2].
            menu.getMenu().add(0, shapes.length + i, shapes.length + i, GRAPH_COLORS[i]);
        }
        menu.setOnMenuItemClickListener(item -> {
            // An id below the shape count picks a shape; any other id picks the colour at id minus
            // 5.
            if (item.getItemId() < shapes.length) {
                selectShape(shapes[item.getItemId()]);
            } else {
                router.getSubjectByKey(EventKey.DrawColorChange).onNext(new ColorSelectData(BaseUIConstant.SelectSrc.Graph,
                        Color.parseColor(GRAPH_COLORS[item.getItemId() - shapes.length])));
            }
            return true;
        });
        menu.show();
    }

    void selectShape(LPConstants.ShapeType shapeType) {
        shapePaint.setShapeType(shapeType);
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        // The toolbar hears of the choice, with the same drawable given for both of the model's
        // icons.
        router.getSubjectByKey(EventKey.GraphDrawEnable).onNext(new BaseGraphMenuWindow.OnShapeChangeModel(shapeType,
                getDrawable(R.drawable.groupclass_ph_tool_graph), getDrawable(R.drawable.groupclass_ph_tool_graph)));
    }

    /**
     * Toolbox items act only once class has started; before that the user is reminded.
     */
    boolean checkClassStart() {
        if (liveRoom != null && liveRoom.isClassStarted()) {
            return true;
        }
        // The reminder goes through the router to showMessage.
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_closed_class_not_start_error));
        return false;
    }

    @Override
    public IRouter getRouter() {
        return router;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public void addRoomStatusListener(IRoomStatusListener listener) {
        // Adding the same listener twice is ignored.
        if (!roomStatusListeners.contains(listener)) {
            roomStatusListeners.add(listener);
        }
    }

    @Override
    public void removeRoomStatusListener(IRoomStatusListener listener) {
        roomStatusListeners.remove(listener);
    }

    @Override
    public void displayImage(List<String> urls, int index) {
        // Teachers and assistants get the preview's teacher flag.
        boolean isTeacher = liveRoom != null && liveRoom.isTeacherOrAssistant();
        ChatPictureViewFragment fragment = ChatPictureViewFragment.newInstance(urls, index, isTeacher);
        // The preview calls back into this screen, so transferToCourseware handles its saved
        // pictures.
        fragment.setChatMsgCallback(this);
        fragment.show(getSupportFragmentManager(), "chat picture");
    }

    @Override
    public void transferToCourseware(String path) {
        if (liveRoom != null) {
            // The image becomes a document of the room; a failed upload is shown.
            disposables.add(liveRoom.getDocListVM().uploadImageToPPT(path)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(added -> {
                        // A false result and an error show the same upload-failed message.
                        if (!added) {
                            showMessage(getString(com.baijiayun.liveuibase.R.string.base_course_manage_upload_state_upload_failed));
                        }
                    }, e -> showMessage(getString(com.baijiayun.liveuibase.R.string.base_course_manage_upload_state_upload_failed))));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the courseware manager when it is open and to screen sharing
        // when it exists.
        if (coursewareManageWindow != null) {
            coursewareManageWindow.onActivityResult(requestCode, resultCode, data);
        }
        if (screenShareHelper != null) {
            screenShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenShareHelper != null) {
            screenShareHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (screenShareHelper != null) {
            screenShareHelper.onStop();
        }
    }

    /**
     * Order matters: the whiteboard and toolbar are destroyed before the sync layer is emptied,
     * and destroyBoards runs last for the windows whose views left with it.
     */
    private void destroyWindows() {
        if (statusBarWindow != null) {
            statusBarWindow.onDestroy();
            statusContainer.removeAllViews();
            statusBarWindow = null;
        }
        if (pptWindow != null) {
            pptWindow.onDestroy();
            pptWindow = null;
        }
        if (toolbarWindow != null) {
            toolbarWindow.onDestroy();
            toolbarWindow = null;
        }
        // Also takes the blackboard, the courseware windows' views and the tab strip off the
        // layer.
        syncLayer.removeAllViews();
        if (bottomMenuWindow != null) {
            bottomMenuWindow.onDestroy();
            bottomContainer.removeAllViews();
            bottomMenuWindow = null;
        }
        if (chatWindow != null) {
            chatWindow.onDestroy();
            chatContainer.removeAllViews();
            chatWindow = null;
        }
        if (settingWindow != null) {
            // The settings view is detached before the window is destroyed.
            onDismissSetting();
            settingWindow.onDestroy();
            settingWindow = null;
        }
        if (toolboxWindow != null) {
            toolboxWindow.dismiss();
            toolboxWindow = null;
        }
        onDismissAnswerer();
        dismissBonusPoints();
        dismissResponder();
        dismissAdminRollCall();
        dismissRollCall();
        // Teachers and assistants also reset the roll-call status, so a re-entered room starts
        // with no roll call going.
        if (liveRoom != null && liveRoom.isTeacherOrAssistant()) {
            setRollCallStatus(RollCallStatus.None);
        }
        dismissBrowser();
        dismissTimer();
        dismissTimerTime();
        dismissTurntable();
        closeSmallBlackboard();
        destroyBoards();
        dismissGroupAward();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed first, so no event reaches a window while it is being torn
        // down.
        disposables.dispose();
        if (screenShareHelper != null) {
            screenShareHelper.onDestroy();
        }
        // Windows hear the room go inactive only if they heard it start.
        if (roomActive) {
            setRoomActive(false);
        }
        destroyWindows();
        // The seat layer and the study-room container outlive destroyWindows and are destroyed
        // only here.
        seatLayer.onDestroy();
        if (studyRoomContainer != null) {
            studyRoomContainer.onDestroy();
        }
        roomStatusListeners.clear();
        // The router is released after every window is gone.
        router.release();
        // Quit only if the room isn't already quit, for example after onRoomEntered quit it on a
        // closing screen.
        if (liveRoom != null && !liveRoom.isQuit()) {
            liveRoom.quitRoom();
        }
        super.onDestroy();
    }

    GroupAwardWindow groupAwardWindow;

    /**
     * A user in a group of a room with groups gets the group's award badge, in the popup layer at
     * the top left (draggable); a tap on it shows the group's info, which follows the awards.
     */
    private void showGroupAward(LiveRoom room) {
        // Only a NewSmallGroup room with a group above 0 shows the badge.
        int group = room.getCurrentUser().getGroup();
        if (room.getRoomType() != LPConstants.LPRoomType.NewSmallGroup || group <= 0) {
            return;
        }
        groupAwardWindow = new GroupAwardWindow(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-left of the popup layer, 128dp down.
        lp.topMargin = DisplayUtils.dip2px(this, 128);
        popupContainer.addView(groupAwardWindow.getView(), lp);
        disposables.add(Observable.merge(room.getToolBoxVM().getObservableOfGroupAward(), room.getToolBoxVM().getObservableOfGroupInfoAward())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The count is looked up by the user's group on every award event; a group
                    // missing from the map shows 0.
                    Integer count = room.getToolBoxVM().getAwardGroupMap().get(group);
                    groupAwardWindow.setGroupAwardCount(count == null ? 0 : count);
                    groupAwardWindow.updateGroupAwardContent();
                }));
    }

    private void dismissGroupAward() {
        removePopup(groupAwardWindow);
        groupAwardWindow = null;
    }
}
