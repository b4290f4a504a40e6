/*
 * Turns the room server's signalling streams into per-topic Rx subjects and KVO values that UI
 * code subscribes to, and sends the teacher-side requests that produce those signals; the streams
 * include live and cached broadcasts, custom casts, user in/out, commands, chat and question bans,
 * answers, awards and study-room state. The constructor seeds default values and then calls
 * subscribeObservers, which creates the subjects and only then wires the server streams into them.
 * onRoomLaunchSuccess and later onPostRoomLaunchSuccess ask the server for cached broadcasts and
 * current state. The replies go through handleBroadcastCache while live messages go through
 * handleBroadcast, and both share handleBroadCastCommon. Chat-ban state lives in flags plus
 * one-shot Rx timers that clear it when a duration expires, and onDestroy disposes the
 * subscriptions and completes most subjects.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.res.Resources;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.baijiayun.livecore.ChatWsServer;
import com.baijiayun.livecore.LPSDKContextImpl;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.RoomServerImpl;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPBranchHallInfo;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPKStatusModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullListItem;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyRoomStatusModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModelList;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.LPBroadcastWhiteListUtil;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends LPBaseViewModel, which supplies getLPSDKContext and the compositeDisposable used here
 * for the custom-cast subscriptions. Through the SDK context every method reaches the room server,
 * chat server, web server, room info, partner config and current user.
 */
public class LPGlobalViewModel extends LPBaseViewModel {
    /**
     * Used as a switch label in both handleBroadcast and handleBroadcastCache. The same text
     * appears as a literal in requestBroadcastCachePost, so the constant and that literal must
     * stay equal or the cached snippet state is never requested under the key these handlers
     * match.
     */
    private final static String SNIPPET_VIEW_UPDATE = "snippet_view_update";

    /**
     * Recreated in subscribeObservers and disposed, not just cleared, in unSubscribeObservers. In
     * RxJava a disposed CompositeDisposable disposes anything added to it later at once, so
     * subscriptions added after onDestroy are cancelled immediately unless subscribeObservers has
     * run again.
     */
    private CompositeDisposable disposables;
    private Disposable networkSubscription;
    private Disposable subscriptionOfUserIn;
    private Disposable subscriptionOfUserOut;
    /**
     * Subscriptions to the room server's live broadcast stream and broadcast-cache stream, handled
     * by handleBroadcast and handleBroadcastCache respectively; each is given an error consumer,
     * so a stream error is printed instead of being rethrown.
     */
    private Disposable broadcastSubscription, cacheBroadcastSubscription;
    private Disposable announcementSubscription;

    private Disposable subscriptionOfForbidChat;
    /**
     * Each timer field holds at most one pending Observable.timer. The forbid handlers dispose the
     * previous timer before starting a new one, so a later ban with a new duration replaces the
     * earlier expiry instead of adding a second one.
     */
    private Disposable subscriptionOfForbidChatTimer;
    private Disposable subscriptionOfSuperGroupForbidChatTimer;
    private Disposable subscriptionOfGroupForbidChatTimer;
    /**
     * Delays the replay of a cached award by three seconds. A second cached award inside that
     * window disposes the first timer, so only the newest cached award reaches
     * publishSubjectOfAward.
     */
    private Disposable subscriptionOfAwardCacheTimer;
    private Disposable subscriptionOfUserStatus;
    private Disposable subscriptionOfDebug;
    private Disposable subscriptionOfRollCall;
    private Disposable subscriptionOfSpeakInvite;
    private Disposable subscriptionOfLoginConflict;
    private Disposable subscriptionOfClassStart;
    private Disposable subscriptionOfClassSwitch;
    private Disposable subscriptionOfForbidList;
    private Disposable subscriptionOfBlockedUser;
    private Disposable subscriptionOfQuestionPullRes;
    private Disposable subscriptionOfQuestionPubRes;
    private Disposable subscriptionOfQuestionForbidRes;
    private Disposable subscriptionOfQuestionSendRes;
    /**
     * A ReplaySubject, so a late subscriber receives every question-forbid value emitted so far,
     * in order, ending with the current one. isQuestionForbidStatus below keeps the same latest
     * value for the synchronous check in sendQuestion.
     */
    private ReplaySubject<Boolean> publishSubjectOfQuestionForbidStatus;
    private Disposable disposableOfCloudRecordProcess;
    private Disposable subscriptionOfBroadcast;
    private Disposable disposableOfBranchHallInfo;
    /**
     * Both flags are written from Observable.timer callbacks, which RxJava runs on its computation
     * scheduler rather than the main thread. They are read on the main thread by
     * getForbidAllStatus and by the forbid-chat-all subscriber, and volatile makes each write
     * visible across those threads.
     */
    private volatile boolean isGroupForbidChat;
    private volatile boolean isSuperGroupForbidChat;
    /**
     * Set from the question pull response and from a question-forbid message addressed to this
     * user; while true, sendQuestion returns an error instead of sending.
     */
    private boolean isQuestionForbidStatus;
    /**
     * Maps a group id to its award count. The group-info reply replaces the whole map and each
     * group award adds one to its group's entry. getAwardGroupMap hands out this same mutable map,
     * not a copy.
     */
    private Map<Integer, Integer> awardGroupMap;

    private PublishSubject<LPResRoomUserOutModel> publishSubjectUserOut;
    private PublishSubject<LPResRoomUserInModel> publishSubjectUserIn;
    private PublishSubject<LPResRoomModel> publishSubjectPersonalSeek;
    private PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;
    private PublishSubject<LPRoomForbidChatModel> publishSubjectForbidChatUser;
    /**
     * A ReplaySubject, so a subscriber that attaches late still receives the full true/false
     * history of the current user's chat ban, ending with the present state.
     */
    private ReplaySubject<Boolean> publishSubjectForbidChatSelf;
    private PublishSubject<LPKVModel> publishSubjectForBroadcastRev;
    private PublishSubject<LPKVModel> publishSubjectForBroadcastCacheRev;
    private PublishSubject<Integer> publishSubjectClassStart;
    private PublishSubject<Integer> publishSubjectClassEnd;
    private PublishSubject<LPResRoomDebugModel> publishSubjectDebug;
    private PublishSubject<LPError> publishSubjectOfKickOut;
    private PublishSubject<LPResRoomLoginConflictModel> publishSubjectOfLoginConflict;
    private PublishSubject<Boolean> publishSubjectOfShareDesktop;
    private PublishSubject<Boolean> publishSubjectOfPlayMedia;
    private PublishSubject<Boolean> publishSubjectOfScreenStop;
    private PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;
    private PublishSubject<Integer> publishSubjectClassSwitch;
    private PublishSubject<Integer> publishSubjectClassSwitchState;
    private PublishSubject<Integer> publishSubjectOfSwitchGalleryLayout;
    /**
     * BehaviorSubjects keep only their latest value and give it to each new subscriber. A view
     * created after a switch_speech_layout or set_speech_chair broadcast therefore still gets the
     * current layout and chair.
     */
    private BehaviorSubject<Boolean> publishSubjectOfSwitchSpeechLayout;
    private BehaviorSubject<String> publishSubjectOfSetSpeechChair;
    private PublishSubject<LPResRoomCloudRecordStartProcessingModel> publishSubjectOfCloudRecordProcess;
    private PublishSubject<LPResRoomForbidListModel> publishSubjectGetForbidList;
    private PublishSubject<LPResRoomBlockedUserModel> publishSubjectBlockedUser;
    private PublishSubject<LPRoomForbidChatResult> publishSubjectOfForbidAllChat;

    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherInteractionEffect;
    private PublishSubject<String> publishSubjectMuteAllMic;
    private PublishSubject<Boolean> publishSubjectQuickMute;
    private PublishSubject<String> publishSubjectOfRedPacketFinish;
    private PublishSubject<RedPacketTopList> publishSubjectOfRedPacketRankList;
    /**
     * A ReplaySubject: every award, live or replayed from cache, is delivered again to any
     * subscriber that attaches later. getSubjectValueOfAward reads the most recent one.
     */
    private ReplaySubject<LPInteractionAwardModel> publishSubjectOfAward;
    private BehaviorSubject<LPDualTeacherStarChangeModel> publishSubjectOfDualTeacherInteraction;

    /**
     * Null until onRoomLaunchSuccess creates it. onDestroy checks for null, but
     * getPublishSubjectOfDebugVideo dereferences it directly, so that getter must not run before
     * launch succeeds.
     */
    private LPDebugViewModel debugViewModel;
    /**
     * This pair and publishSubjectAnswerEnd are fed from the room server's answer-start and
     * answer-end streams. publishSubjectOfAnswerStart and publishSubjectOfAnswerEnd further down
     * are filled by handleBroadcast from the answer_start and answer_end broadcasts. The two pairs
     * have separate getters, so subscribers must choose the source they mean.
     */
    private PublishSubject<LPAnswerModel> publishSubjectAnswerStart;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerUpdate;

    private PublishSubject<LPAnswerEndModel> publishSubjectAnswerEnd;
    private PublishSubject<Map<Object, LPAnswerRecordModel>> publishSubjectAnswerPullRes;
    private PublishSubject<LPAnswerModel> publishSubjectOfAnswerStart;
    private PublishSubject<LPAnswerEndModel> publishSubjectOfAnswerEnd;

    private PublishSubject<LPTimerModel> publishSubjectTimerStart;
    private PublishSubject<LPDataUserModel> publishSubjectTimerRevoke;
    private PublishSubject<LPBJTimerModel> publishSubjectBJTimer;
    /**
     * A BehaviorSubject that starts with no value. isVideoInMain treats that as false until the
     * first ppt_video_switch message, or the warming-up video logic in onRoomLaunchSuccess, emits
     * one.
     */
    private BehaviorSubject<Boolean> subjectPPTSwitch;
    private PublishSubject<LPComponentDestroyModel> publishSubjectComponentDestroy;


    private LPKVOSubject<LPConstants.LPPPTShowWay> pptShowWay;

    private LPKVOSubject<String> pageInfo;

    private LPKVOSubject<String> messageContent;

    private LPKVOSubject<LPMessageModel> mNewMessage;

    private LPKVOSubject<LPQuizCacheModel> lpQuizCacheModelLPKVOSubject;
    private List<LPQuestionPullResItem> questionList;
    private LPKVOSubject<Boolean> forbidAllAudioSubscribe;
    private LPKVOSubject<LPCloudRecordModel.LPRecordValueModel> cloudRecordSubscribe;
    private LPKVOSubject<Boolean> forbidRaiseHandSubscribe;
    private LPKVOSubject<LPDivideGroupModel> divideGroupSubscribe;
    /**
     * Starts at BOARD. onRoomLaunchSuccess may change it to GALLERY for video or live-wall
     * templates before any room_layout broadcast arrives.
     */
    private final LPKVOSubject<LPConstants.RoomLayoutMode> roomLayoutSwitchSubscribe;

    private LPKVOSubject<LPPlayerViewUpdateModel> playerViewUpdateSubscribe;
    private boolean isForbidAll;
    private boolean isForbidMe;

    private PublishSubject<List<LPQuestionPullResItem>> publishSubjectOfQuestionQueue;
    private PublishSubject<LPQuestionPubModel> publishSubjectOfQuestionPub;
    private BehaviorSubject<Long> publishSubjectOfRealStartTime;
    private PublishSubject<Boolean> publishSubjectOfSellUpdateProduct;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfDocViewUpdate;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfH5DocViewUpdate;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdate;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdateCache;
    private LPKVOSubject<Map<String, String>> authPaintColorSubscribe;
    private LPKVOSubject<LPWebPageInfoModel> webPageInfoSubscribe;

    private LPKVOSubject<LPAllowUploadHomeworkModel> allowUploadHomeworkSubject;
    private LPKVOSubject<Boolean> forbidOfStudentSwitchPPT;

    private LPKVOSubject<LPRoomRollCallResultModel> subjectOfRollCallResult;
    /**
     * Question paging assumes ten items per page. questionPageLoaded is the number of loaded items
     * divided by ten, and maxQuestionPage is the server's total rounded up to whole pages. With
     * the starting values 0 and 1, isHasMoreQuestions reports true before the first pull.
     */
    private int questionPageLoaded;
    private int maxQuestionPage = 1;
    /**
     * Page numbers already merged into questionList. A pull reply for a page recorded here is not
     * appended again; the current list is re-emitted instead.
     */
    private HashSet<Integer> questionPages;

    /**
     * Limits used by isRobot for custom broadcasts: timestamps older than one minute are
     * discarded, at most _1minuteMaxSignal may be held for the last minute, and _1secondMaxSignal
     * bounds a burst within one second. All times are in milliseconds.
     */
    private static final long _1second = 1000;
    private static final long _1minute = 60 * _1second;
    private static final long _1minuteMaxSignal = 60;
    private static final long _1secondMaxSignal = 5;
    /**
     * Static, so the send history is shared by every instance of this class in the process rather
     * than kept per room. isRobot creates it on first use.
     */
    private static ArrayList<Long> frequencyControlList;
    /**
     * Keys the broadcast handlers may forward to publishSubjectForBroadcastRev and
     * publishSubjectForBroadcastCacheRev when no specific case matches. It is filled from
     * LPBroadcastWhiteListUtil plus the partner's custom keys, each custom key paired with the
     * value "*". Whether an incoming key/value pair matches is decided by LPKVModel's equality.
     */
    private Set<LPKVModel> whiteList;
    /**
     * Set from each cloud_record message's status. autoRequestCloudRecord uses it to request
     * recording again when the class starts while the room was already recording.
     */
    private boolean isCloudRecording;
    private LPKVOSubject<LPRedPacketModel> kvoOfRedPacket;
    /**
     * The previously seen admin-auth value. The admin-auth subscriber compares each new value with
     * it to decide whether to show the permission-updated toast.
     */
    private LPAdminAuthModel lpAdminAuthModelCache;
    /**
     * Starts true, so isNetworkConnected() reports connected until the first non-connected event
     * from the connectivity stream.
     */
    private AtomicBoolean isNetworkConnected;

    private LPKVModel reusedModel;
    private LPKVOSubject<LPDisableOtherStuVideoModel> disableOtherStudentVideo;
    private BehaviorSubject<LPDocViewUpdateModel> subjectOfWebpageUpdate;
    private BehaviorSubject<Boolean> publishSubjectOfH5PPTAuth;
    private BehaviorSubject<LPWarmingUpVideoModel> subjectOfWarmingUpVideo;

    private LPKVOSubject<List<LPMediaCoursewareModel>> kvoOfMediaCourseware;

    private BehaviorSubject<LPConstants.StudyRoomMode> subjectOfStudyRoomMode;
    private BehaviorSubject<List<LPStudyUserStatus>> subjectOfStudyTimeRankList;
    private BehaviorSubject<List<LPStudyUserStatus>> subjectOfStudyActiveUserStatus;

    private PublishSubject<LPGroupAwardModel> subjectOfGroupAward;
    private BehaviorSubject<LPGroupInfoAwardModel> subjectOfGroupInfoAward;
    private BehaviorSubject<LPCommandLotteryModel> subjectOfLotteryModelStart;

    private BehaviorSubject<List<LPStudyRoomTutorModel>> subjectOfStudyRoomGroup;

    private BehaviorSubject<LPAdminAuthModel> subjectAdminAuth;
    private LPKVOSubject<String> subjectObjectOfPresenter;
    private BehaviorSubject<LPPKStatusModel> subjectOfPKStatus;
    private BehaviorSubject<List<LPBranchHallInfo>> subjectOfBranchHallInfoList;

    private PublishSubject<LPStudyRoomTutorAnswerModel> subjectOfTutorAnswer;

    private BehaviorSubject<Boolean> publishSubjectOfBroadcastEnable;
    private PublishSubject<String> subjectOfTerminateExtraStream;
    private PublishSubject<List<LPMainScreenNoticeModel>> publishSubjectOfMainScreenNotice;

    private BehaviorSubject<Boolean> subjectOfMixScreenChange;

    private PublishSubject<LPTurntableModel> publishSubjectOfTurntable;

    private BehaviorSubject<LPJsonModel> publishSubjectQuizRes;

    private boolean isClassStarted;
    private OnPhoneRollCallListener rollCallListener;
    private PublishSubject<LPPlayCloudVideoModel> publishSubjectOfPlayCloudVideo;

    /**
     * Upper bound on the JSON string length of a custom broadcast value in sendBroadCast. It stays
     * 1024 until onRoomLaunchSuccess copies customerBroadcast.maxLength from the partner config.
     */
    private int maxCustomBroadcastLength = 1024;

    /**
     * True until the first roll-call result arrives. That first reply answers the request made in
     * onRoomLaunchSuccess: it is stored without notification if it has history and dropped
     * otherwise. Every later result is stored and announced.
     */
    private boolean isCacheRollCallResult = true;

    public LPGlobalViewModel(LPSDKContext lpsdkContext) {
        super(lpsdkContext);
        // These seeds are what the getters return before any broadcast arrives. For example,
        // getForbidAllAudioStatus gives false and getRoomLayoutSwitchSubscribe gives BOARD;
        // getPlayerViewUpdate and getWebPageInfo, seeded with no value, may give null.
        pptShowWay = new LPKVOSubject<>(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
        pageInfo = new LPKVOSubject<>("");
        messageContent = new LPKVOSubject<>("");
        mNewMessage = new LPKVOSubject<>(null);
        lpQuizCacheModelLPKVOSubject = new LPKVOSubject<>();
        questionList = new ArrayList<>();
        forbidAllAudioSubscribe = new LPKVOSubject<>(false);
        cloudRecordSubscribe = new LPKVOSubject<>(new LPCloudRecordModel.LPRecordValueModel());
        forbidRaiseHandSubscribe = new LPKVOSubject<>(false);
        divideGroupSubscribe = new LPKVOSubject<>();
        roomLayoutSwitchSubscribe = new LPKVOSubject<>(LPConstants.RoomLayoutMode.BOARD);
        playerViewUpdateSubscribe = new LPKVOSubject<>();
        authPaintColorSubscribe = new LPKVOSubject<>(new HashMap<String, String>());
        webPageInfoSubscribe = new LPKVOSubject<>();
        // The homework KVO starts with a model built with false. The student-video KVO starts with
        // the cache flag true and disabling off, so students' video is not hidden until a
        // disable_other_student_video message says so.
        allowUploadHomeworkSubject = new LPKVOSubject<>(new LPAllowUploadHomeworkModel(false));
        forbidOfStudentSwitchPPT = new LPKVOSubject<>(false);
        disableOtherStudentVideo = new LPKVOSubject<>(new LPDisableOtherStuVideoModel(true, false));

        // Created before subscribeObservers because the connectivity subscriber started there
        // writes it.
        isNetworkConnected = new AtomicBoolean(true);
        questionPages = new HashSet<>();
        // The whitelist must exist before subscribeObservers, because the broadcast handlers it
        // installs look keys up here. makeCustomBroadcastList later rebuilds it with the partner's
        // custom keys.
        whiteList = new HashSet<>();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        // Runs last, after every field its handlers touch has been created.
        subscribeObservers();
    }

    private LPRoomForbidChatResult getForbidChatResult(boolean isForbid, LPConstants.LPForbidChatType type) {
        // Builds a fresh result object for each emission, so subscribers that keep an earlier
        // result do not see it change.
        LPRoomForbidChatResult result = new LPRoomForbidChatResult();
        result.isForbid = isForbid;
        result.type = type;
        return result;
    }

    public boolean isForbidAll() {
        return isForbidAll;
    }

    public boolean isForbidMe() {
        return isForbidMe;
    }

    public void setForbidMe(boolean val) {
        // Written by sendSpeakInviteRes when the room is fully forbidden and by outside callers;
        // isForbidMe() reads it back.
        this.isForbidMe = val;
    }

    public void setForbidAll(boolean forbidAll) {
        // Only stores the flag. The broadcast and server handlers in this class track the
        // room-wide ban in isSuperGroupForbidChat instead, so callers keep this one current
        // themselves.
        this.isForbidAll = forbidAll;
    }

    boolean isNetworkConnected() {
        // Package-private. It reflects the last connectivity event seen by the subscriber started
        // in subscribeObservers.
        return isNetworkConnected.get();
    }


    public boolean isClassStarted() {
        // Taken from the login model in onRoomLaunchSuccess, set true by the class-start
        // subscriber, and set false only by setClassEnd. The warming-up video checks and the
        // ppt_video_switch handler depend on it.
        return isClassStarted;
    }

    public boolean isHasMoreQuestions() {
        // With total 20, maxQuestionPage is 2; after 20 items are loaded, questionPageLoaded is 20
        // / 10 = 2 and this returns false. With 13 loaded out of 20, 2 > 1 and it returns true.
        return maxQuestionPage > questionPageLoaded;
    }

    public boolean isVideoInMain() {
        // getValue() is null until the subject's first emission, and unboxing that null would
        // throw, so the missing value is reported as false.
        if (subjectPPTSwitch.getValue() == null) {
            return false;
        }
        return subjectPPTSwitch.getValue();
    }

    public PublishSubject<Integer> getPublishSubjectClassStart() {
        return publishSubjectClassStart;
    }

    public PublishSubject<Integer> getPublishSubjectClassEnd() {
        return publishSubjectClassEnd;
    }

    public Map<Integer, Integer> getAwardGroupMap() {
        // Returns the live map, which the award subscribers change on the main thread.
        return awardGroupMap;
    }

    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }

    @Override
    public void onDestroy() {
        // Disposing first stops the server streams from feeding subjects that are about to
        // complete. Clearing rollCallListener afterwards makes a roll-call timeout timer that is
        // still pending find no listener.
        unSubscribeObservers();
        if (debugViewModel != null) {
            debugViewModel.onDestroy();
        }
        rollCallListener = null;
    }

    @Override public void onRoomLaunchSuccess() {

        // Video and live-wall templates start in gallery layout. The value is set without
        // notifying observers, so only later reads and later changes are seen.
        if (getLPSDKContext().getPartnerConfig().templateName == LPConstants.TemplateType.VIDEO
                || getLPSDKContext().getPartnerConfig().templateName == LPConstants.TemplateType.LIVE_WALL) {
            roomLayoutSwitchSubscribe.setParameterWithoutNotify(LPConstants.RoomLayoutMode.GALLERY);
        }

        // The partner default decides whether students start unable to switch pages. A cached
        // is_student_can_change_ppt broadcast arriving later overrides it.
        forbidOfStudentSwitchPPT.setParameter(getLPSDKContext().getPartnerConfig().liveStudentDisablePageChangeDefault == 1);
        // Asks for this user's state and the chat-ban state of the user's group. The replies reach
        // the user-state and forbid-chat-all subscribers, which start the ban timers.
        getLPSDKContext().getRoomServer().requestUserState(getLPSDKContext().getCurrentUser().getNumber());
        getLPSDKContext().getRoomServer().requestForbidChatAll(getLPSDKContext().getCurrentUser().groupId);
        // The whitelist must be rebuilt before requestBroadcastCache, which requests the cache for
        // each whitelist key.
        makeCustomBroadcastList();
        requestBroadcastCache();
        // Seeds isClassStarted from login so that a class already running when the user joins
        // counts as started, even though no class-start event will arrive.
        isClassStarted = getLPSDKContext().getRoomLoginModel().started;
        if (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().getRoomServer().sendClassTime(getLPSDKContext().getRoomInfo().startTime, getLPSDKContext().getRoomInfo().endTime);
        }
        // customerBroadcast can be missing from the partner config; the default limit then stays
        // in force.
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            maxCustomBroadcastLength = getLPSDKContext().getPartnerConfig().customerBroadcast.maxLength;
        }
        // The debug view model is created here rather than in the constructor;
        // getPublishSubjectOfDebugVideo needs it to exist.
        debugViewModel = new LPDebugViewModel(getLPSDKContext());
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
        getLPSDKContext().getRoomServer().requestCommandLotteryStatus();
        // classSubType 1 is handled as a study room here and in canCloudRecord: it asks for study
        // status, rank and room state instead of the classroom's real start time. The real start
        // time then comes from the study-room status subscriber.
        if (getLPSDKContext().getRoomInfo().classSubType == 1) {
            getLPSDKContext().getRoomServer().requestStudyActiveUserStatus();
            getLPSDKContext().getRoomServer().requestStudyTimeRank();
            getLPSDKContext().getRoomServer().requestStudyRoomStatus();
            if (getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1) {
                getLPSDKContext().getRoomServer().requestTutorGroup();
            }
        } else {

            getLPSDKContext().getRoomServer().requestBroadcastCache("classroom_real_start_time");
        }
        // The first reply is consumed by the roll-call result subscriber under the
        // isCacheRollCallResult rule.
        getLPSDKContext().getRoomServer().requestRollCallResult(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getGroupId());

        if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            // Warming-up videos are fetched for every room type except NewSmallGroup. The
            // subscription goes into disposables, so onDestroy cancels a fetch that has not
            // finished.
            disposables.add(getLPSDKContext().getWebServer().getWarmingUpVideos(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        subjectOfWarmingUpVideo.onNext(model);
                        // Moves video to the main area when warming-up videos are usable, the
                        // class has not started and video is not already in the main area.
                        // isVideoInMain is checked so the same value is not emitted twice.
                        if (enableWarmingUpVideo() && !isClassStarted && !isVideoInMain()) {
                            subjectPPTSwitch.onNext(true);
                        }
                    }, Throwable::printStackTrace));
        }

        if (getLPSDKContext().getPartnerConfig().liveRoomBroadcast) {
            // Not added to disposables; it has its own field, which unSubscribeObservers disposes.
            subscriptionOfBroadcast = getLPSDKContext()
                    .getWebServer()
                    .getRoomBroadcast(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(roomId -> {
                        // The web server answers with the linked broadcast room id. An empty id or
                        // "0" means there is no broadcast room; any other value is stored on the
                        // context, and the broadcast status is requested before enabling.
                        if (TextUtils.isEmpty(roomId) || TextUtils.equals("0", roomId)) {
                            publishSubjectOfBroadcastEnable.onNext(false);
                        } else {
                            getLPSDKContext().setBroadcastRoomId(roomId);
                            getLPSDKContext().getRoomServer().requestBroadcastStatus();
                            publishSubjectOfBroadcastEnable.onNext(true);
                        }
                    }, Throwable::printStackTrace);
        }

        if (getLPSDKContext().getPartnerConfig().enableLiveSellUserPublicButton) {
            getLPSDKContext().getRoomServer().requestMixScreenChange(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser());
        }

        getLPSDKContext().getRoomServer().requestPKStatus(getLPSDKContext().getCurrentUser().getNumber());
        // Branch-hall info is fetched only for students when the partner's industryType is 1,
        // using the student's name, number and avatar.
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student && getLPSDKContext().getPartnerConfig().industryType == 1) {
            disposableOfBranchHallInfo = getLPSDKContext().getWebServer().getBranchHallInfo(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                    getLPSDKContext().getCurrentUser().name,
                    getLPSDKContext().getCurrentUser().number,
                    getLPSDKContext().getCurrentUser().avatar, getLPSDKContext().getRoomToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(branchHallInfoList -> {
                        subjectOfBranchHallInfoList.onNext(branchHallInfoList);
                    }, e -> {
                        e.printStackTrace();
                    });
        }
    }

    @Override public void onPostRoomLaunchSuccess() {
        // Teachers and assistants do not request quiz state; other roles ask for their own by user
        // number.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
        }

        // The second batch of cache keys is requested only after room launch has been posted. The
        // first batch is sent from onRoomLaunchSuccess.
        requestBroadcastCachePost();
        // Asks for the current page-turn permission, and in NewSmallGroup rooms also the drawing
        // permission, each with an empty model and false.
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(false, new LPResRoomStudentPPTAuthModel());
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            getLPSDKContext().getRoomServer().requestStudentDrawingAuth(false, new LPReRoomStudentAuthModel());
        }

        getLPSDKContext().getRoomServer().requestMirrorModeList();
        requestSDKReport();
    }

    private void makeCustomBroadcastList() {
        // Starts again from the built-in list, so keys removed from the partner config do not
        // remain from an earlier call.
        whiteList.clear();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            // No custom keys: after the reset only the built-in list remains.
            if (TextUtils.isEmpty(getLPSDKContext().getPartnerConfig().customerBroadcast.keys)) {
                return;
            }
            // Splits the comma-separated config. For example, "quiz,poll" adds the entries (quiz,
            // *) and (poll, *). Blanks around commas are kept as part of the key.
            for (String key : getLPSDKContext().getPartnerConfig().customerBroadcast.keys.split(",")) {
                whiteList.add(new LPKVModel(key, "*"));
            }
        }
    }

    private void requestBroadcastCache() {
        // The dual-teacher layout and chair keys are requested only in dual-teacher rooms. Every
        // room requests the fixed list that follows and then each whitelist key.
        if (getLPSDKContext().isDualTeacher()) {
            getLPSDKContext().getRoomServer().requestBroadcastCache("switch_speech_layout");
            getLPSDKContext().getRoomServer().requestBroadcastCache("set_speech_chair");
        }
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_all_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("cloud_record");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_media");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_mic_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("answer_start");
        getLPSDKContext().getRoomServer().requestBroadcastCache("divide_group");
        getLPSDKContext().getRoomServer().requestBroadcastCache("room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("interaction");
        getLPSDKContext().getRoomServer().requestBroadcastCache("user_star_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("paint_color");
        getLPSDKContext().getRoomServer().requestBroadcastCache("web_page_info");
        getLPSDKContext().getRoomServer().requestBroadcastCache("allow_upload_homework");
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
        getLPSDKContext().getRoomServer().requestBroadcastCache("is_student_can_change_ppt");
        getLPSDKContext().getRoomServer().requestBroadcastCache("admin_auth");
        getLPSDKContext().getRoomServer().requestBroadcastCache("bjy_timer_countdown");
        getLPSDKContext().getRoomServer().requestBroadcastCache("study_room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("switch_gallery_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("main_screen_notice");
        // Requests the cache for each whitelisted key; replies that match no specific case reach
        // publishSubjectForBroadcastCacheRev.
        for (LPKVModel lpkvModel : whiteList) {
            getLPSDKContext().getRoomServer().requestBroadcastCache(lpkvModel.key);
        }
    }

    private void requestBroadcastCachePost() {
        // These view-state keys are requested from onPostRoomLaunchSuccess rather than with the
        // first batch. Their replies still go through handleBroadcastCache and
        // handleBroadCastCommon.
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_cloud_video");
        getLPSDKContext().getRoomServer().requestBroadcastCache("player_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("doc_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("ppt_video_switch");
        getLPSDKContext().getRoomServer().requestBroadcastCache("disable_other_student_video");
        getLPSDKContext().getRoomServer().requestBroadcastCache("h5_ppt_auth_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("snippet_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("webpage_view_update");
    }

    private void requestSDKReport() {
        // The report carries the SDK name and version, the partner, room and WebRTC type, and,
        // when a current user exists, that user's id, number, role and group.
        LPSDKReportModel model = new LPSDKReportModel(getLPSDKContext().getContext());
        model.sdkName = "BJLiveCore";
        model.sdkVersion = "3.18.4";
        model.partnerId = getLPSDKContext().getPartnerId();
        model.roomId = String.valueOf(getLPSDKContext().getRoomInfo().roomId);
        model.roomType = getLPSDKContext().getRoomInfo().roomType.getType();
        model.webrtcType = getLPSDKContext().getRoomInfo().webRTCType;
        LPUserModel currentUser = getLPSDKContext().getCurrentUser();
        // The user fields are filled only when a current user exists; otherwise they keep whatever
        // LPSDKReportModel starts with.
        if (currentUser != null) {
            model.userId = currentUser.userId;
            model.userNumber = currentUser.number;
            model.userRole = currentUser.type.getType();
            model.userGroup = currentUser.groupId;
        }
        String reportSDKUrl = getLPSDKContext().getPartnerConfig().reportSDKUrl;
        // The report is posted only when the partner config gives a URL starting with http;
        // "/sdkreport" is appended, and nothing is sent otherwise.
        if (!TextUtils.isEmpty(reportSDKUrl) && (reportSDKUrl.startsWith("http") || reportSDKUrl.startsWith("https"))) {
            String url = reportSDKUrl + "/sdkreport";
            getLPSDKContext().getWebServer().reportSdkInfo(url, model);
        }
    }


    public void autoRequestCloudRecord() {
        // Recording is requested when the room was already recording, auto-start is configured, or
        // secret cloud recording is on. It additionally requires the current user to be presenter
        // and canCloudRecord to hold. The class-start subscriber calls this method.
        if ((isCloudRecording || getLPSDKContext().getRoomInfo().autoStartCloudRecord == 1 || getLPSDKContext().getPartnerConfig().useSecretCloudRecord)
                && getLPSDKContext().isPresenter() && canCloudRecord()) {
            requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
        }
    }

    public boolean canCloudRecord() {
        // Requires cloudRecordType 1 in the partner config and excludes rooms whose classSubType
        // is 1, which onRoomLaunchSuccess handles as study rooms.
        return getLPSDKContext().getPartnerConfig().cloudRecordType == 1
                && getLPSDKContext().getRoomInfo().classSubType != 1;
    }

    public boolean enableWarmingUpVideo() {
        // True only when a warming-up video model has arrived, its list is non-empty, and the
        // room's webRTCType is not 0.
        return getLPWarmingUpVideoModel() != null && getLPWarmingUpVideoModel().list != null && !getLPWarmingUpVideoModel().list.isEmpty() && getLPSDKContext().getRoomInfo().webRTCType != 0;
    }


    public void requestForbidList() {
        // Teachers and assistants, including group ones, get the list through the forbid-list
        // subscriber. Other roles get error -13 through the room error listener.
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestForbidList();
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources()
                    .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void forbidSingleChat(IUserModel to, long duration) {
        // && binds tighter than ||, so the check reads: (group teacher or assistant AND target in
        // the same group) OR room-level teacher or assistant. A group assistant can therefore ban
        // only users of their own group.
        if (getLPSDKContext().isGroupTeacherOrAssistant() && to.getGroup() == getLPSDKContext().getCurrentUser().getGroup()
                || getLPSDKContext().isTeacherOrAssistant()) {
            // The ban is sent to both the room server and the chat server, with the target wrapped
            // as an LPUserModel.
            getLPSDKContext().getRoomServer().requestForbidChat(getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(to), duration);
            getLPSDKContext().getChatServer().requestForbidChat(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(to), duration);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_forbid_chat_hint
                    , getResources()
                            .getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    public void requestForbidAllChat(boolean isForbidAll) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Room-level staff also publish forbid_all_change with the third flag true, the
            // position sendBroadCast uses for its save argument. onRoomLaunchSuccess asks for this
            // key from the cache, so users joining later receive the ban state.
            JsonElement jsonObject = LPJsonUtils.jsonParser.parse("{forbidAll:" + (isForbidAll ? 1 : 0) + '}');
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_all_change", jsonObject, true, true);
            // 86400 is sent as the duration when banning and -1 when lifting. The forbid-all
            // subscriber treats any duration above 0 as banned, so -1 clears the flags.
            int forbidDuration = isForbidAll ? 86400 : -1;
            getLPSDKContext().getRoomServer().requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), forbidDuration);
            getLPSDKContext().getChatServer().requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), forbidDuration);
        } else {
            // Group staff skip the room-wide broadcast and only send the group-scoped ban to both
            // servers.
            if (getLPSDKContext().isGroupTeacherOrAssistant()) {
                int forbidDuration = isForbidAll ? 86400 : -1;
                getLPSDKContext().getRoomServer().requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), forbidDuration);
                getLPSDKContext().getChatServer().requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), forbidDuration);
            } else {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_forbid_chat_hint
                        , getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
            }
        }
    }

    public void requestForbidAllAudio(boolean isForbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The value is the boolean form, e.g. {forbid:true}. The forbid_mic_change handler
            // tries an integer first and falls back to reading this boolean.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + isForbid + '}');
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_mic_change", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        }
    }

    public void requestForbidRaiseHand(boolean isRaiseHand) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sent as an integer, 1 or 0, which is the form the forbid_raise_hand_change handler
            // reads first.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + (isRaiseHand ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_raise_hand_change", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        }
    }

    public void requestKickOutUser(String number, boolean not_unblock, boolean s_expulsion) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // not_unblock and s_expulsion are passed to the room server unchanged. Roles other
            // than teacher or assistant get error -13 instead.
            getLPSDKContext().getRoomServer().requestKickOutUser(number, not_unblock, s_expulsion);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources()
                    .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void setOnRollCallListener(OnPhoneRollCallListener rollCallListener) {
        // The roll-call subscriber does nothing while this is null, and onDestroy sets it back to
        // null.
        this.rollCallListener = rollCallListener;
    }

    public LPError sendQuestion(String content) {
        // The ban and the partner's question feature are checked before audition mode, so a banned
        // audition user gets the ban error rather than the audition one. null means the question
        // was sent.
        if (!isQuestionForbidStatus && getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer == 1) {
            if (getLPSDKContext().isAudition()) {
                return new LPError(-36, "试听不支持该功能");
            }
            getLPSDKContext().getRoomServer().requestQuestionSend(content);
            return null;
        } else {
            return new LPError(-36, "已被老师禁止提问");
        }
    }

    public void sendSpeakInviteRes(int invite) {
        // Only matters while the whole room is banned: accepting (invite 1) lifts the user's own
        // ban and anything else keeps it. For example, invite 1 sets isForbidMe false and invite 0
        // sets it true. The response is sent to the server in every case.
        if (isForbidAll()) {
            setForbidMe(invite != 1 && isForbidAll());
        }
        getLPSDKContext().getRoomServer().sendSpeakInviteRes(invite);
    }

    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel lossRateModel) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lossRateModel);
        // Sent with the third flag false, the position sendBroadCast uses for its save argument,
        // so loss rates are not kept for late joiners.
        getLPSDKContext().getRoomServer().requestBroadcastSend("presenter_uplink_loss_rate", jsonObject, false, true);
    }

    public void setClassEnd() {
        // Only clears the local flag; class-end notifications go out through
        // publishSubjectClassEnd separately.
        isClassStarted = false;
    }

    private void handleSelfForbidChatWithTime(long event) {
        // The duration is in seconds, and any value above 0 means banned. For example, 60 emits
        // true now and false 60 seconds later, while 0 or a negative value emits false and cancels
        // a pending expiry.
        boolean isForbidSelf = event > 0;
        AliYunLogHelper.getInstance().addDebugLog("handleSelfForbidChatWithTime 聊天禁言 isForbid=" + isForbidSelf);
        publishSubjectForbidChatSelf.onNext(isForbidSelf);
        // The old expiry is disposed before a new one starts, so a shorter or lifted ban is not
        // overridden by a timer left from an earlier ban.
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        if (isForbidSelf) {
            // The expiry callback runs on RxJava's computation scheduler, so this false reaches
            // subscribers off the main thread.
            subscriptionOfForbidChatTimer
                    = Observable.timer(event, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        publishSubjectForbidChatSelf.onNext(false);
                        AliYunLogHelper.getInstance().addDebugLog("聊天禁言结束");
                    });
        }
    }


    private void handleGroupForbidChatWithTime(boolean emitAllForbid, long event) {
        // Same duration rule as the self ban. The group flag is set at once, and emitAllForbid
        // decides whether a TYPE_GROUP result is emitted now. The forbid-chat-all subscriber
        // passes false and emits one combined result itself.
        boolean isGroupForbid = event > 0;
        AliYunLogHelper.getInstance().addVerboseLog("handleGroupForbidChatWithTime 聊天禁言， 时长=" + event);
        isGroupForbidChat = isGroupForbid;

        if (emitAllForbid) {
            publishSubjectOfForbidAllChat.onNext(getForbidChatResult(isGroupForbid, LPConstants.LPForbidChatType.TYPE_GROUP));
        }
        // Any earlier group expiry is cancelled, so the most recent duration decides when the
        // group ban ends.
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);

        if (isGroupForbid) {
            subscriptionOfGroupForbidChatTimer =
                    Observable.timer(event, TimeUnit.SECONDS)
                            .subscribe(aLong -> {
                                // The expiry clears the group flag and always emits an unbanned
                                // TYPE_GROUP result, whatever emitAllForbid was.
                                isGroupForbidChat = false;
                                publishSubjectOfForbidAllChat.onNext(getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_GROUP));
                                AliYunLogHelper.getInstance().addDebugLog("聊天禁言结束");
                            });
        }
    }


    private void handleSuperGroupForbidChatWithTime(boolean isForbidAll, long time) {
        // With isForbidAll true the state change is emitted at once as TYPE_ALL. With false only
        // the flag is set, and the caller emits a combined result.
        boolean isForbid = time > 0;
        AliYunLogHelper.getInstance().addVerboseLog("handleSuperGroupForbidChatWithTime 聊天禁言 isForbid=" + isForbid);
        if (isForbidAll) {
            handleSuperGroupForbidChatUI(isForbid);
        } else {
            isSuperGroupForbidChat = isForbid;
        }
        // The room-wide timer is replaced in the same way as the group timer.
        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        if (isForbid) {
            subscriptionOfSuperGroupForbidChatTimer =
                    Observable.timer(time, TimeUnit.SECONDS)
                            .subscribe(aLong -> {
                                // When the room-wide ban expires it also clears the group flag,
                                // cancels the pending group expiry, and emits an unbanned TYPE_ALL
                                // result.
                                isGroupForbidChat = false;
                                LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
                                handleSuperGroupForbidChatUI(false);
                                AliYunLogHelper.getInstance().addVerboseLog("聊天禁言结束");
                            });
        }

    }


    private synchronized void handleSuperGroupForbidChatUI(boolean isForbid) {
        // Synchronized because it is called both from main-thread handlers and from timer
        // callbacks on the computation scheduler. The flag and the emission happen together.
        isSuperGroupForbidChat = isForbid;
        publishSubjectOfForbidAllChat.onNext(getForbidChatResult(isForbid, LPConstants.LPForbidChatType.TYPE_ALL));
    }


    // Rate limit for custom broadcasts: drops entries older than a minute, then checks the per-minute and per-second counts
    private synchronized boolean isRobot() {
        // Example: the first five calls are recorded while the list is shorter than five. On the
        // sixth call, if all five stamps are under a second old, secondDelta is 5, which is not
        // above 5, so the call is allowed and recorded. A seventh call in the same second counts 6
        // and is refused without being recorded. Once 60 stamps from the last minute are held,
        // every call is refused until some pass one minute.
        long currentTimeMillis = System.currentTimeMillis();
        if (frequencyControlList == null) {
            frequencyControlList = new ArrayList<>();
        }
        for (Iterator<Long> iterator = frequencyControlList.iterator(); iterator.hasNext(); ) {
            Long next = iterator.next();
            if (currentTimeMillis - next > _1minute)
                iterator.remove();
        }
        if (frequencyControlList.size() < _1secondMaxSignal) {
            frequencyControlList.add(currentTimeMillis);
            return false;
        } else if (frequencyControlList.size() >= _1minuteMaxSignal) {
            return true;
        } else {
            int secondDelta = 0;
            // Walks back from the newest stamp and stops at the first one at least a second old.
            // Stamps are appended in time order, so the ones after it are the only recent ones.
            for (int i = frequencyControlList.size() - 1; i >= 0; i--) {
                if (currentTimeMillis - frequencyControlList.get(i) < _1second)
                    secondDelta++;
                else
                    break;
            }
            if (secondDelta > _1secondMaxSignal)
                return true;
            frequencyControlList.add(currentTimeMillis);
            return false;
        }
    }

    private void handleBroadcast(LPJsonModel resEventModel) {
        // Shared keys are handled first, with isCache false, and the switch below handles keys
        // that only matter live. The whole body is one try, so a malformed payload, or a throw
        // from handleBroadCastCommon, drops just that message. Without the catch, a throw in this
        // subscriber would end the broadcast subscription.
        try {
            handleBroadCastCommon(resEventModel, false);
            String key = resEventModel.data.get("key").getAsString();
            switch (key) {
                case "mute_all_mic":
                    boolean mute = false;
                    // The mute flag may arrive as a boolean or as a number. The boolean read is
                    // tried first, and on failure any non-zero integer counts as muted, e.g.
                    // {"mute":1} gives true. If both reads fail, mute stays false.
                    try {
                        mute = resEventModel.data.get("value").getAsJsonObject().get("mute").getAsBoolean();
                    } catch (Exception e) {
                        try {
                            mute = resEventModel.data.get("value").getAsJsonObject().get("mute").getAsInt() != 0;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // publishSubjectMuteAllMic fires only when muting, with an empty string as its
                    // payload. publishSubjectQuickMute receives both true and false.
                    if (mute)
                        publishSubjectMuteAllMic.onNext("");
                    publishSubjectQuickMute.onNext(mute);
                    break;

                case "share_desktop":
                    boolean sharing = resEventModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                    publishSubjectOfShareDesktop.onNext(sharing);
                    break;


                case "answer_start":
                    // Each option's isRight flag is copied into both isRight and isCorrect. Type,
                    // countdown, start time and description come from the value object, and userId
                    // comes from the sender's user_id, which submitAnswers later uses as the
                    // answer's recipient.
                    JsonArray optionsJsonArray = resEventModel.data.get("value").getAsJsonObject().get("options").getAsJsonArray();
                    LPAnswerModel model = new LPAnswerModel();
                    List<LPAnswerSheetOptionModel> options = new ArrayList<>();
                    for (JsonElement optionJsonElement : optionsJsonArray) {
                        LPAnswerSheetOptionModel optionModel = new LPAnswerSheetOptionModel();
                        optionModel.isRight = optionModel.isCorrect = optionJsonElement.getAsJsonObject().get("isRight").getAsBoolean();
                        optionModel.text = optionJsonElement.getAsJsonObject().get("text").getAsString();
                        options.add(optionModel);
                    }
                    model.options = options;
                    model.setType(resEventModel.data.get("value").getAsJsonObject().get("isJudgement").getAsBoolean());
                    model.duration = resEventModel.data.get("value").getAsJsonObject().get("countDownTime").getAsLong();
                    model.timeStart = resEventModel.data.get("value").getAsJsonObject().get("startCountDownTime").getAsLong();
                    model.userId = resEventModel.data.get("user_id").getAsString();
                    model.setDescription(resEventModel.data.get("value").getAsJsonObject().get("description").getAsString());
                    publishSubjectOfAnswerStart.onNext(model);
                    break;
                case "answer_end":
                    LPAnswerEndModel endModel = new LPAnswerEndModel();
                    // No end time is read from the message; the local clock at receipt becomes
                    // timeEnd, and isRevoke false marks a normal end.
                    endModel.isRevoke = false;
                    endModel.timeEnd = System.currentTimeMillis();
                    publishSubjectOfAnswerEnd.onNext(endModel);
                    break;


                case "tool_timer_start":
                    // Timer start and revoke parse the whole data object, including key and
                    // sender, rather than just its value.
                    publishSubjectTimerStart.onNext(LPJsonUtils.gson.fromJson(resEventModel.data, LPTimerModel.class));
                    break;
                case "tool_timer_revoke":
                    publishSubjectTimerRevoke.onNext(LPJsonUtils.gson.fromJson(resEventModel.data, LPDataUserModel.class));
                    break;

                case "bjy_timer_countdown":
                    JsonObject value = resEventModel.data.get("value").getAsJsonObject();
                    LPBJTimerModel timerModel = LPJsonUtils.gson.fromJson(value, LPBJTimerModel.class);
                    // isCache false marks a live countdown; handleBroadcastCache sets true on the
                    // cached copy of the same key.
                    timerModel.isCache = false;
                    publishSubjectBJTimer.onNext(timerModel);
                    break;

                case "component_destroy":
                    LPComponentDestroyModel modelDestroy = LPJsonUtils.gson.fromJson(resEventModel.data, LPComponentDestroyModel.class);
                    publishSubjectComponentDestroy.onNext(modelDestroy);
                    break;

                case "interaction":
                    LPInteractionAwardModel awardModel = LPJsonUtils.gson.fromJson(resEventModel.data, LPInteractionAwardModel.class);
                    // Only interactions whose value type is "award" are forwarded; other
                    // interaction types are dropped. Checking "award" first avoids a null pointer
                    // when the type is missing.
                    if ("award".equals(awardModel.value.type)) {
                        publishSubjectOfAward.onNext(awardModel);
                    }
                    break;

                case "interaction_red_packet":
                    // A red packet without an object value is ignored, so the KVO keeps the
                    // previous packet.
                    if (resEventModel.data.get("value") != null && resEventModel.data.get("value").isJsonObject()) {
                        LPRedPacketModel model1 = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject("value"), LPRedPacketModel.class);
                        kvoOfRedPacket.setParameter(model1);
                    }
                    break;
                case "interaction_red_packet_finish":
                    JsonObject value2 = resEventModel.data.get("value").getAsJsonObject();
                    String id = value2.get("id").getAsString();
                    publishSubjectOfRedPacketFinish.onNext(id);
                    break;
                case "interaction_red_packet_ranking_list":
                    // The value is cast straight to JsonObject; a non-object value throws
                    // ClassCastException, which the outer catch absorbs.
                    RedPacketTopList redPacketTopList = LPJsonUtils.parseJsonObject((JsonObject) resEventModel.data.get("value"), RedPacketTopList.class);
                    publishSubjectOfRedPacketRankList.onNext(redPacketTopList);
                    break;
                case "admin_auth":
                    // Admin permissions are applied only for assistants outside NewSmallGroup
                    // rooms. The value object is keyed by user number and only this user's entry
                    // is parsed; unlike the cache path there is no fallback to a "global" entry.
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        LPAdminAuthModel admin_auth = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject().getAsJsonObject(getLPSDKContext().getCurrentUser().getNumber()), LPAdminAuthModel.class);
                        subjectAdminAuth.onNext(admin_auth);
                    }
                    break;

                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel docViewUpdateModel;
                    // A non-object value yields an empty model whose all list is empty rather than
                    // null. The sender's user_id is attached in either case.
                    if (resEventModel.data.get("value").isJsonObject()) {
                        JsonObject jsonResInfo = resEventModel.data.get("value").getAsJsonObject();
                        docViewUpdateModel = LPJsonUtils.parseJsonObject(jsonResInfo, LPDocViewUpdateModel.class);
                    } else {
                        docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.all = new ArrayList<>();
                    }
                    docViewUpdateModel.userId = resEventModel.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdate.onNext(docViewUpdateModel);
                    break;

                case "player_view_update":
                    LPPlayerViewUpdateModel lpPlayerViewUpdateModel = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPPlayerViewUpdateModel.class);
                    // The live path records the sender in from; the cached copy in
                    // handleBroadcastCache leaves from unset.
                    lpPlayerViewUpdateModel.from = resEventModel.data.get("user_id").getAsString();
                    playerViewUpdateSubscribe.setParameter(lpPlayerViewUpdateModel);
                    break;

                case "play_cloud_video":
                    LPPlayCloudVideoModel cloudVideoModel = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPPlayCloudVideoModel.class);
                    // Videos started by this user are skipped by comparing the sender's fromId
                    // with the current user's id; the cache path applies the same check.
                    if (!cloudVideoModel.fromId.equals(getLPSDKContext().getCurrentUser().userId)) {
                        publishSubjectOfPlayCloudVideo.onNext(cloudVideoModel);
                    }
                    break;
                case "sale_goods_update":
                    String class_id = resEventModel.data.get("class_id").getAsString();
                    // The refresh signal fires only when the update names this room's id as its
                    // class_id.
                    if (class_id != null && class_id.equals(String.valueOf(getLPSDKContext().getRoomInfo().roomId))) {
                        publishSubjectOfSellUpdateProduct.onNext(true);
                    }
                    break;
                case "media_doc_update":
                    // Only teachers or assistants in NewSmallGroup rooms refetch the media
                    // courseware list. Fetch errors are swallowed and kvoOfMediaCourseware keeps
                    // its previous list.
                    if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {

                        disposables.add(getLPSDKContext().getWebServer()
                                .requestMediaCoursewareList(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(lpMediaCoursewareModelList -> {
                                    kvoOfMediaCourseware.setParameter(lpMediaCoursewareModelList);
                                }, e -> {
                                }));
                    }
                    break;

                case "terminate_extra_stream":
                    // The message is ignored when signal_send_by.id is the current user's id, so
                    // the sender does not terminate its own extra stream.
                    if (!getLPSDKContext().getCurrentUser().getUserId().equals(resEventModel.data.get("signal_send_by").getAsJsonObject().get("id").getAsString())) {
                        String type = resEventModel.data.get("value").getAsJsonObject().get("type").getAsString();
                        subjectOfTerminateExtraStream.onNext(type);
                    }
                    break;
                default:
                    // Any other key reaches subscribers only if the whitelist contains the
                    // key/value pair built here.
                    JsonElement value0 = resEventModel.data.get("value");
                    LPKVModel lpkvModel = new LPKVModel(key, value0);
                    if (whiteList.contains(lpkvModel)) {
                        publishSubjectForBroadcastRev.onNext(lpkvModel);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleBroadcastCache(LPJsonModel resEventModel) {
        // Mirrors handleBroadcast for replies to the cache requests made at launch.
        // handleBroadCastCommon receives isCache=true so that shared handlers can mark their
        // output as cached, and the same single try drops one bad payload at a time.
        try {
            handleBroadCastCommon(resEventModel, true);
            String key = resEventModel.data.get("key").getAsString();
            switch (key) {
                case "admin_auth":
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        // Fallback order for an assistant's cached permissions: the entry under
                        // the user's number, then the "global" entry, then the room info's
                        // assistantPermissionDetail. initTeacher records that neither JSON entry
                        // produced a model. Every emitted model is marked isCache, which keeps the
                        // admin-auth subscriber from showing its toast.
                        boolean initTeacher = false;
                        JsonElement t = resEventModel.data.get("value");
                        if (t != null && t.isJsonObject()) {
                            JsonObject promise = (JsonObject) t;
                            JsonElement admin_authElement = promise.get(getLPSDKContext().getCurrentUser().getNumber());
                            if (admin_authElement == null || admin_authElement.isJsonNull()) {
                                JsonElement globalAdmin_auth = promise.get("global");
                                if (globalAdmin_auth != null && globalAdmin_auth.isJsonObject()) {
                                    LPAdminAuthModel admin_auth = LPJsonUtils.parseJsonObject((JsonObject) globalAdmin_auth, LPAdminAuthModel.class);
                                    admin_auth.isCache = true;
                                    subjectAdminAuth.onNext(admin_auth);
                                } else {
                                    initTeacher = true;
                                }
                            } else {
                                if (admin_authElement.isJsonObject()) {
                                    LPAdminAuthModel admin_auth = LPJsonUtils.parseJsonObject((JsonObject) admin_authElement, LPAdminAuthModel.class);
                                    admin_auth.isCache = true;
                                    subjectAdminAuth.onNext(admin_auth);
                                } else {
                                    initTeacher = true;
                                }
                            }
                        } else {
                            initTeacher = true;
                        }
                        LPAdminAuthModel lpAdminAuthModel = getLPSDKContext().getRoomInfo().assistantPermissionDetail;
                        if (initTeacher && lpAdminAuthModel != null) {
                            lpAdminAuthModel.isCache = true;
                            subjectAdminAuth.onNext(lpAdminAuthModel);
                        }
                    }
                    break;

                case "tool_timer_cache":
                    // A start time and duration both zero are treated as a revoke. Anything else
                    // is a running timer whose remaining seconds are recomputed from the local
                    // clock.
                    LPTimerModel lpTimerModel = LPJsonUtils.parseJsonObject(resEventModel.data, LPTimerModel.class);
                    if (lpTimerModel.value.startTime == 0 && lpTimerModel.value.duration == 0) {
                        publishSubjectTimerRevoke.onNext(lpTimerModel);
                    } else {
                        // Example: duration 300 s and start_time 120000 ms before now give 300 -
                        // 120000 / 1000 = 180 s left. A timer that started more than 300 s ago is
                        // clamped to 0 instead of going negative. start_time is written by the
                        // sender's clock in requestTimerStart.
                        long v = lpTimerModel.value.duration;
                        long startTime = lpTimerModel.value.startTime;
                        lpTimerModel.value.duration = Math.max(0, v - ((System.currentTimeMillis() - startTime) / _1second));
                        publishSubjectTimerStart.onNext(lpTimerModel);
                    }
                    break;

                case "bjy_timer_countdown":
                    JsonObject value = resEventModel.data.get("value").getAsJsonObject();
                    LPBJTimerModel timerModel = LPJsonUtils.gson.fromJson(value, LPBJTimerModel.class);
                    // Marked as cached, unlike the live countdown in handleBroadcast.
                    timerModel.isCache = true;
                    publishSubjectBJTimer.onNext(timerModel);
                    break;

                case "interaction":
                    LPInteractionAwardModel awardModel = LPJsonUtils.gson.fromJson(resEventModel.data, LPInteractionAwardModel.class);
                    // The cached award is replayed after three seconds with isFromCache set. The
                    // delay runs on RxJava's computation scheduler, so the emission arrives off
                    // the main thread. Disposing the previous timer first keeps only the newest
                    // cached award pending.
                    if ("award".equals(awardModel.value.type)) {
                        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
                        subscriptionOfAwardCacheTimer = Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .subscribe(aLong -> {
                                    awardModel.isFromCache = true;
                                    publishSubjectOfAward.onNext(awardModel);
                                });
                    }


                    break;

                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel snippetViewUpdateCache;
                    // Same empty-model fallback as the live snippet case, but the result goes to
                    // the separate cache subject, so subscribers can tell restored snippets from
                    // live ones.
                    if (resEventModel.data.get("value").isJsonObject()) {
                        snippetViewUpdateCache = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        snippetViewUpdateCache = new LPDocViewUpdateModel();
                        snippetViewUpdateCache.all = new ArrayList<>();
                    }
                    snippetViewUpdateCache.userId = resEventModel.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdateCache.onNext(snippetViewUpdateCache);
                    break;

                case "player_view_update":
                    // The cached player-view state is stored without a sender in from.
                    LPPlayerViewUpdateModel lpPlayerViewUpdateModelCache = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPPlayerViewUpdateModel.class);
                    playerViewUpdateSubscribe.setParameter(lpPlayerViewUpdateModelCache);
                    break;

                case "play_cloud_video":
                    LPPlayCloudVideoModel cloudVideoModelCache = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPPlayCloudVideoModel.class);
                    // Flagged as a cache replay before the same own-sender filter as the live
                    // path.
                    cloudVideoModelCache.isFromBroadcastCache = true;
                    if (!cloudVideoModelCache.fromId.equals(getLPSDKContext().getCurrentUser().userId)) {
                        publishSubjectOfPlayCloudVideo.onNext(cloudVideoModelCache);
                    }
                    break;
                default:
                    // Unmatched cached keys are forwarded only if whitelisted, on the
                    // cache-specific subject.
                    JsonElement value3 = resEventModel.data.get("value");
                    LPKVModel lpkvModel = new LPKVModel(key, value3);
                    if (whiteList.contains(lpkvModel)) {
                        publishSubjectForBroadcastCacheRev.onNext(lpkvModel);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleBroadCastCommon(LPJsonModel resEventModel, boolean isCache) {
        // Handles keys that behave the same for live and cached messages. Only doc_view_update,
        // webpage_view_update, ppt_video_switch and disable_other_student_video use isCache. A
        // failure not caught inside a case propagates to the caller's try and skips the caller's
        // own switch.
        String key = resEventModel.data.get("key").getAsString();
        switch (key) {
            case "forbid_all_change":
                // The flag may be numeric or boolean. The integer read comes first; on failure a
                // missing value ends handling, and otherwise the boolean form such as
                // {"forbidAll":true} is read. A failure in that second read escapes to the caller.
                try {
                    final boolean forbidAll = resEventModel.data.get("value").getAsJsonObject().get("forbidAll").getAsInt() == 1;
                    // There is no duration in this message, so no expiry timer starts; the
                    // room-wide flag is set and a TYPE_ALL result is emitted directly.
                    handleSuperGroupForbidChatUI(forbidAll);
                } catch (Exception e) {
                    if (resEventModel.data.get("value") == null) {
                        return;
                    }
                    boolean forbidAll = resEventModel.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                    handleSuperGroupForbidChatUI(forbidAll);
                }
                break;
            case "classroom_real_start_time":
                JsonElement value = resEventModel.data.get("value");
                // Uses the value's start_time when present and otherwise falls back to the room
                // info's startTimets, so subscribers get a start time whenever this key arrives.
                if (value.isJsonObject() && value.getAsJsonObject().has("start_time")) {
                    publishSubjectOfRealStartTime.onNext(resEventModel.data.get("value").getAsJsonObject().get("start_time").getAsLong());
                } else {
                    publishSubjectOfRealStartTime.onNext(getLPSDKContext().getRoomInfo().startTimets);
                }
                break;
            case "forbid_mic_change":
                try {
                    // Same integer-then-boolean reading as forbid_all_change.
                    // requestForbidAllAudio sends the boolean form, which only the fallback reads.
                    final boolean forbidAllAudio = resEventModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidAllAudioSubscribe.setParameter(forbidAllAudio);
                } catch (Exception e) {
                    if (resEventModel.data.get("value") == null) {
                        return;
                    }
                    final boolean forbidAllAudio = resEventModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                    forbidAllAudioSubscribe.setParameter(forbidAllAudio);
                }
                break;

            case "cloud_record":
                try {
                    // A status of 1 means recording for isCloudRecording. If the object parse
                    // fails, the fallback reads a boolean status and builds the model from it.
                    LPCloudRecordModel.LPRecordValueModel model = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject("value"), LPCloudRecordModel.LPRecordValueModel.class);
                    isCloudRecording = model.status == 1;
                    cloudRecordSubscribe.setParameter(model);
                } catch (Exception e) {
                    try {
                        if (resEventModel.data.get("value") == null) {
                            return;
                        }
                        boolean status = resEventModel.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                        cloudRecordSubscribe.setParameter(new LPCloudRecordModel.LPRecordValueModel(status));
                        isCloudRecording = status;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case "divide_group":
                JsonObject jsonObj = resEventModel.data.get("value").getAsJsonObject();
                // Parsed with Gson as a whole, with no fallback; a non-object value throws into
                // the caller's catch.
                LPDivideGroupModel model = LPJsonUtils.gson.fromJson(jsonObj, LPDivideGroupModel.class);
                divideGroupSubscribe.setParameter(model);
                break;

            case "room_layout":
                try {
                    // The layout may arrive as a JSON number or a numeric string; for example 2
                    // and "2" both map through RoomLayoutMode.from(2). An empty string leaves the
                    // layout unchanged. requestRoomLayoutSwitch sends the number form.
                    int layoutMode = resEventModel.data.get("value").getAsInt();
                    roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(layoutMode));
                } catch (Exception e) {
                    try {
                        String modeString = resEventModel.data.get("value").getAsString();
                        if (TextUtils.isEmpty(modeString)) {
                            return;
                        }
                        int layoutModeInt = Integer.parseInt(modeString);
                        roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(layoutModeInt));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case "forbid_raise_hand_change":
                try {
                    // Reads an integer where 1 means forbidden, the form requestForbidRaiseHand
                    // sends, and falls back to a boolean.
                    int forbid = resEventModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidRaiseHandSubscribe.setParameter(forbid == 1);
                } catch (Exception e) {
                    try {
                        boolean forbid = resEventModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidRaiseHandSubscribe.setParameter(forbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case "play_media":
                // playing must be present as a boolean; there is no fallback.
                boolean playing = resEventModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                publishSubjectOfPlayMedia.onNext(playing);
                break;

            case "doc_view_update":
                // This case has its own try, so a bad doc update is dropped here and the caller
                // still runs its own switch. A non-object value becomes an empty model with a
                // blank action and list, and isFromCache tells cached from live updates.
                try {
                    LPDocViewUpdateModel docViewUpdate;
                    if (resEventModel.data.get("value").isJsonObject()) {
                        JsonObject jsonResInfo = resEventModel.data.get("value").getAsJsonObject();
                        docViewUpdate = LPJsonUtils.parseJsonObject(jsonResInfo, LPDocViewUpdateModel.class);
                    } else {
                        docViewUpdate = new LPDocViewUpdateModel();
                        docViewUpdate.action = "";
                        docViewUpdate.all = new ArrayList<>();
                    }
                    docViewUpdate.userId = resEventModel.data.get("user_id").getAsString();
                    docViewUpdate.isFromCache = isCache;
                    publishSubjectOfDocViewUpdate.onNext(docViewUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "h5_doc_view_update":
                LPDocViewUpdateModel h5DocViewUpdate;
                // Unlike doc_view_update there is no inner try, so a failure here escapes and the
                // caller skips its own switch for this message.
                if (resEventModel.data.get("value").isJsonObject()) {
                    JsonObject jsonResInfo = resEventModel.data.get("value").getAsJsonObject();
                    h5DocViewUpdate = LPJsonUtils.parseJsonObject(jsonResInfo, LPDocViewUpdateModel.class);
                } else {
                    h5DocViewUpdate = new LPDocViewUpdateModel();
                    h5DocViewUpdate.all = new ArrayList<>();
                }
                h5DocViewUpdate.userId = resEventModel.data.get("user_id").getAsString();
                publishSubjectOfH5DocViewUpdate.onNext(h5DocViewUpdate);
                break;

            case "webpage_view_update":
                // Handled like doc_view_update, but the result goes to a BehaviorSubject, so only
                // the latest webpage view state is kept for new subscribers.
                try {
                    LPDocViewUpdateModel webPageView;
                    if (resEventModel.data.get("value").isJsonObject()) {
                        JsonObject jsonResInfo = resEventModel.data.get("value").getAsJsonObject();
                        webPageView = LPJsonUtils.parseJsonObject(jsonResInfo, LPDocViewUpdateModel.class);
                    } else {
                        webPageView = new LPDocViewUpdateModel();
                        webPageView.action = "";
                        webPageView.all = new ArrayList<>();
                    }
                    webPageView.userId = resEventModel.data.get("user_id").getAsString();
                    webPageView.isFromCache = isCache;
                    subjectOfWebpageUpdate.onNext(webPageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "interaction_effect":
                // Dual-teacher effect and star-change payloads are parsed from the value object
                // with no fallback.
                JsonObject jsonObj1 = resEventModel.data.get("value").getAsJsonObject();
                LPDualTeacherInteractionModel model1 = LPJsonUtils.parseJsonObject(jsonObj1, LPDualTeacherInteractionModel.class);
                dualTeacherInteractionEffect.onNext(model1);
                break;

            case "user_star_change":
                LPDualTeacherStarChangeModel model2 = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject("value"), LPDualTeacherStarChangeModel.class);
                publishSubjectOfDualTeacherInteraction.onNext(model2);
                break;

            case "paint_color":
                // Parsed into a raw Map, so the value types are whatever Gson produces for each
                // JSON value.
                Map<String, String> authColor = LPJsonUtils.gson.fromJson(resEventModel.data.get("value").getAsJsonObject(), Map.class);
                authPaintColorSubscribe.setParameter(authColor);
                break;

            case "web_page_info":
                LPWebPageInfoModel webPageInfoModel = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject("value"), LPWebPageInfoModel.class);
                // The sender's user_id is attached so subscribers know who opened the page.
                webPageInfoModel.userId = resEventModel.data.get("user_id").getAsString();
                webPageInfoSubscribe.setParameter(webPageInfoModel);
                break;
            case "allow_upload_homework":
                LPAllowUploadHomeworkModel model3 = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject("value"), LPAllowUploadHomeworkModel.class);
                allowUploadHomeworkSubject.setParameter(model3);
                break;

            case "quiz_cache_list":
                LPQuizCacheModel lpQuizCacheModel = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject("value"), LPQuizCacheModel.class);
                lpQuizCacheModelLPKVOSubject.setParameter(lpQuizCacheModel);
                break;

            case "is_student_can_change_ppt":
                try {
                    // Reads an integer where 1 means students may not switch pages, the form
                    // requestForbidStudentSwitchPPT sends; it falls back to a boolean and returns
                    // early on a missing value.
                    int forbid_student_ppt = resEventModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidOfStudentSwitchPPT.setParameter(forbid_student_ppt == 1);
                } catch (Exception e) {
                    try {
                        if (resEventModel.data.get("value") == null) {
                            return;
                        }
                        boolean forbid_student_ppt = resEventModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidOfStudentSwitchPPT.setParameter(forbid_student_ppt);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case "ppt_video_switch":
                // Starts from the partner's isVideoMain default, and isVideoInMain in the value
                // overrides it. When a value exists, warming-up videos are usable and the class
                // has not started, a cached message forces video to the main area. A message with
                // no value key still emits the default.
                boolean ppt_video_switch = getLPSDKContext().getPartnerConfig().isVideoMain == 1;
                if (resEventModel.data.has("value")) {
                    if (resEventModel.data.get("value").isJsonObject()) {
                        JsonObject entries = resEventModel.data.get("value").getAsJsonObject();
                        if (entries.has("isVideoInMain")) {
                            ppt_video_switch = entries.get("isVideoInMain").getAsBoolean();
                        }
                    }
                    if (enableWarmingUpVideo() && !isClassStarted) {
                        if (isCache) {
                            ppt_video_switch = true;
                        }
                    }
                }
                subjectPPTSwitch.onNext(ppt_video_switch);
                break;
            case "disable_other_student_video":
                try {
                    // The value is the cache flag and disable == 1. If the value cannot be read,
                    // the fallback marks the model cached and disables other students' video when
                    // the room's enablePullAudioOnly is 1.
                    int disable = resEventModel.data.get("value").getAsJsonObject().get("disable").getAsInt();
                    disableOtherStudentVideo.setParameter(new LPDisableOtherStuVideoModel(isCache, disable == 1));
                } catch (Exception e) {
                    disableOtherStudentVideo.setParameter(new LPDisableOtherStuVideoModel(true,getLPSDKContext().getRoomInfo().enablePullAudioOnly == 1));
                    e.printStackTrace();
                }
                break;
            case "h5_ppt_auth_update":
                JsonElement value2 = resEventModel.data.get("value");
                // A non-object value is ignored, so the last H5 permission stays in effect.
                if (value2.isJsonObject()) {
                    JsonObject auth = value2.getAsJsonObject();
                    boolean auth_param = auth.get("can_operate").getAsBoolean();
                    publishSubjectOfH5PPTAuth.onNext(auth_param);
                }
                break;
            case "h5_doc_play_mode":
                // The whole data object is parsed and handed to the room server's play-mode
                // subject, so play-mode changes reach the room server's subscribers through this
                // path.
                if (resEventModel.data.isJsonObject()) {
                    LPResH5PlayModeChangeModel lpResH5PlayModeChangeModel = LPJsonUtils.parseJsonObject(resEventModel.data.getAsJsonObject(), LPResH5PlayModeChangeModel.class);
                    getLPSDKContext().getRoomServer().getObservableOfPlayMode().onNext(lpResH5PlayModeChangeModel);
                }
                break;
            case "main_screen_notice":
                // Only the inner notice list is emitted, not the wrapper model.
                LPMainScreenNoticeModelList lpMainScreenNoticeModelList = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPMainScreenNoticeModelList.class);
                publishSubjectOfMainScreenNotice.onNext(lpMainScreenNoticeModelList.noticeModelList);
                break;
            case "switch_gallery_layout": {
                JsonElement value1 = resEventModel.data.get("value");
                // blocks is the number of grid blocks; a non-object value is ignored. The
                // speech-layout and speech-chair cases below follow the same pattern.
                if (value1.isJsonObject()) {
                    JsonObject object = value1.getAsJsonObject();
                    int gridLayout = object.get("blocks").getAsInt();
                    publishSubjectOfSwitchGalleryLayout.onNext(gridLayout);
                }
                break;
            }
            case "switch_speech_layout": {
                JsonElement value1 = resEventModel.data.get("value");
                if (value1.isJsonObject()) {
                    JsonObject object = value1.getAsJsonObject();
                    boolean isSpeak = object.get("isSpeech").getAsBoolean();
                    publishSubjectOfSwitchSpeechLayout.onNext(isSpeak);
                }

                break;
            }
            case "set_speech_chair": {
                JsonElement value1 = resEventModel.data.get("value");
                if (value1.isJsonObject()) {
                    JsonObject object = value1.getAsJsonObject();
                    String speechUserId = object.get("id").getAsString();
                    publishSubjectOfSetSpeechChair.onNext(speechUserId);
                }
                break;
            }
            case "turntable_publish": {
                // The turntable value is parsed with no fallback; a malformed value throws into
                // the caller's catch.
                LPTurntableModel turntableModel = LPJsonUtils.parseJsonObject(resEventModel.data.get("value").getAsJsonObject(), LPTurntableModel.class);
                publishSubjectOfTurntable.onNext(turntableModel);
                break;
            }

        }
    }

    private LPKVModel getReusedKVModel(String key) {
        if (reusedModel == null) {
            reusedModel = new LPKVModel();
            reusedModel.value = "*";
        }
        reusedModel.key = key;
        return reusedModel;
    }

    public LPError requestBroadcastCache(String key) {
        // Returns null on success or an error. Example: with no custom keys configured, any key is
        // routed to the custom-cast cache. With keys "quiz,poll", the key "poll" goes to the
        // broadcast cache and "other" gets -25. The check is a substring test on the raw
        // comma-separated string.
        String customKeys = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean useDafault = shouldUseCustomCast(key);

        if (!useDafault && !customKeys.contains(key)) {
            return LPError.getNewError(-25);
        }

        // Rate limiting is checked after the key check, so a rejected key does not use up a slot
        // in isRobot's history.
        if (isRobot()) {
            return LPError.getNewError(-27);
        }

        if (useDafault) {
            getLPSDKContext().getRoomServer().requestCustomCastCache(key);
        } else {
            getLPSDKContext().getRoomServer().requestBroadcastCache(key);
        }

        return null;
    }

    public LPError sendBroadCast(String key, Object value, boolean save) {
        // Rejects an unlisted key (-25), then a serialized value longer than
        // maxCustomBroadcastLength (-26), then a rate-limited send (-27), in that order. The two
        // cheap checks come before isRobot so they do not record a timestamp.
        String customKeys = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean useDafault = shouldUseCustomCast(key);

        if (!useDafault && !customKeys.contains(key)) {
            return LPError.getNewError(-25);
        }
        final String jsonString = LPJsonUtils.toString(value);
        if (jsonString.length() > maxCustomBroadcastLength) {
            return LPError.getNewError(-26);
        }
        if (isRobot()) {
            return LPError.getNewError(-27);
        }
        // The custom-cast route sends for any role. On the broadcast route only teachers or
        // assistants send; for other roles nothing is sent and null is still returned.
        if (useDafault) {
            getLPSDKContext().getRoomServer().requestCustomCastSend(key, LPJsonUtils.toJsonObject(value), save, true);
        } else {
            if (getLPSDKContext().isTeacherOrAssistant()) {
                getLPSDKContext().getRoomServer().requestBroadcastSend(key, LPJsonUtils.toJsonObject(value), save, true);
            }
        }
        return null;
    }

    private boolean shouldUseCustomCast(String key) {
        // Picks the custom-cast route when the partner has no custom broadcast keys, and always
        // for "h5_doc". With keys configured, every other key uses the ordinary broadcast channel.
        String customKeys = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean useDefault = TextUtils.isEmpty(customKeys);
        if (key.equals("h5_doc")) {
            useDefault = true;
        }
        return useDefault;
    }

    private void unSubscribeObservers() {

        // Disposes each separately held subscription and timer, then completes the subjects so
        // their subscribers receive onComplete. A completed subject ignores further values, so
        // subscribeObservers must run again before the class can be reused.
        LPRxUtils.dispose(networkSubscription);
        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(broadcastSubscription);
        LPRxUtils.dispose(cacheBroadcastSubscription);
        LPRxUtils.dispose(announcementSubscription);
        LPRxUtils.dispose(subscriptionOfForbidChat);
        LPRxUtils.dispose(subscriptionOfUserStatus);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfRollCall);
        LPRxUtils.dispose(subscriptionOfClassStart);
        LPRxUtils.dispose(subscriptionOfDebug);
        LPRxUtils.dispose(subscriptionOfLoginConflict);
        LPRxUtils.dispose(subscriptionOfSpeakInvite);
        LPRxUtils.dispose(subscriptionOfClassSwitch);
        LPRxUtils.dispose(subscriptionOfForbidList);
        LPRxUtils.dispose(subscriptionOfBlockedUser);
        LPRxUtils.dispose(disposableOfCloudRecordProcess);
        LPRxUtils.dispose(subscriptionOfQuestionPullRes);
        LPRxUtils.dispose(subscriptionOfQuestionSendRes);
        LPRxUtils.dispose(subscriptionOfQuestionPubRes);
        LPRxUtils.dispose(subscriptionOfQuestionForbidRes);
        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
        LPRxUtils.dispose(subscriptionOfBroadcast);
        LPRxUtils.dispose(disposableOfBranchHallInfo);

        // Cleared rather than disposed, so the custom-cast subscriptions can be added to it again
        // by a later subscribeObservers.
        compositeDisposable.clear();
        publishSubjectUserOut.onComplete();
        publishSubjectUserIn.onComplete();
        publishSubjectAnnouncement.onComplete();
        publishSubjectPersonalSeek.onComplete();
        publishSubjectForbidChatUser.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectForBroadcastCacheRev.onComplete();
        publishSubjectClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectDebug.onComplete();
        publishSubjectOfKickOut.onComplete();
        publishSubjectOfLoginConflict.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
        publishSubjectClassSwitchState.onComplete();
        publishSubjectOfAnswerStart.onComplete();
        publishSubjectOfAnswerEnd.onComplete();
        publishSubjectTimerStart.onComplete();
        publishSubjectTimerRevoke.onComplete();
        publishSubjectBJTimer.onComplete();
        subjectPPTSwitch.onComplete();
        publishSubjectComponentDestroy.onComplete();
        publishSubjectAnswerStart.onComplete();
        publishSubjectAnswerEnd.onComplete();
        publishSubjectAnswerUpdate.onComplete();
        publishSubjectAnswerPullRes.onComplete();
        publishSubjectGetForbidList.onComplete();
        publishSubjectBlockedUser.onComplete();
        publishSubjectOfDocViewUpdate.onComplete();
        publishSubjectOfH5DocViewUpdate.onComplete();
        publishSubjectOfAward.onComplete();
        dualTeacherInteractionEffect.onComplete();
        publishSubjectMuteAllMic.onComplete();
        publishSubjectQuickMute.onComplete();
        publishSubjectOfDualTeacherInteraction.onComplete();
        publishSubjectOfQuestionQueue.onComplete();
        publishSubjectOfQuestionPub.onComplete();
        publishSubjectOfRealStartTime.onComplete();
        // These two are checked for null before completing; the other subjects are completed
        // directly.
        if (publishSubjectOfQuestionForbidStatus != null) {
            publishSubjectOfQuestionForbidStatus.onComplete();
        }
        if (publishSubjectOfCloudRecordProcess != null) {
            publishSubjectOfCloudRecordProcess.onComplete();
        }
        publishSubjectOfRedPacketFinish.onComplete();
        publishSubjectOfRedPacketRankList.onComplete();
        // disposables is disposed in the middle of the completions; any subscription added to it
        // afterwards is cancelled at once.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        publishSubjectOfSnippetViewUpdate.onComplete();
        publishSubjectOfSnippetViewUpdateCache.onComplete();
        publishSubjectOfForbidAllChat.onComplete();
        subjectOfGroupAward.onComplete();
        subjectOfGroupInfoAward.onComplete();
        publishSubjectOfH5PPTAuth.onComplete();
        publishSubjectOfSellUpdateProduct.onComplete();
        subjectOfStudyRoomMode.onComplete();
        subjectOfStudyRoomGroup.onComplete();
        subjectOfStudyTimeRankList.onComplete();
        subjectOfStudyActiveUserStatus.onComplete();
        publishSubjectOfSwitchGalleryLayout.onComplete();
        publishSubjectOfSwitchSpeechLayout.onComplete();
        publishSubjectOfSetSpeechChair.onComplete();
        subjectOfTutorAnswer.onComplete();
        publishSubjectOfMainScreenNotice.onComplete();
        subjectAdminAuth.onComplete();
        subjectOfWarmingUpVideo.onComplete();
        subjectOfTerminateExtraStream.onComplete();
        publishSubjectOfBroadcastEnable.onComplete();
        subjectOfWebpageUpdate.onComplete();
        subjectOfMixScreenChange.onComplete();
        publishSubjectOfTurntable.onComplete();
        subjectOfPKStatus.onComplete();
        subjectOfBranchHallInfoList.onComplete();
    }

    public void subscribeObservers() {
        // Every subject is created before any server stream is subscribed, so a handler running
        // during the wiring finds its target subject in place. Calling this again replaces the
        // subjects, and the old ones stay with any existing subscribers.
        disposables = new CompositeDisposable();

        publishSubjectUserOut = PublishSubject.create();
        publishSubjectUserIn = PublishSubject.create();
        publishSubjectAnnouncement = PublishSubject.create();
        publishSubjectForbidChatSelf = ReplaySubject.create();
        publishSubjectForbidChatUser = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectForBroadcastCacheRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectDebug = PublishSubject.create();
        publishSubjectOfKickOut = PublishSubject.create();
        publishSubjectOfScreenStop = PublishSubject.create();
        publishSubjectOfLoginConflict = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();
        publishSubjectClassSwitchState = PublishSubject.create();
        publishSubjectPersonalSeek = PublishSubject.create();
        publishSubjectOfAnswerStart = PublishSubject.create();
        publishSubjectOfAnswerEnd = PublishSubject.create();
        publishSubjectTimerStart = PublishSubject.create();
        publishSubjectTimerRevoke = PublishSubject.create();
        publishSubjectBJTimer = PublishSubject.create();
        subjectPPTSwitch = BehaviorSubject.create();
        publishSubjectComponentDestroy = PublishSubject.create();
        publishSubjectAnswerStart = PublishSubject.create();
        publishSubjectAnswerEnd = PublishSubject.create();
        publishSubjectAnswerUpdate = PublishSubject.create();
        publishSubjectAnswerPullRes = PublishSubject.create();
        publishSubjectGetForbidList = PublishSubject.create();
        publishSubjectBlockedUser = PublishSubject.create();
        publishSubjectOfDocViewUpdate = ReplaySubject.create();
        publishSubjectOfH5DocViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdateCache = ReplaySubject.create();
        publishSubjectOfAward = ReplaySubject.create();
        publishSubjectOfCloudRecordProcess = PublishSubject.create();
        dualTeacherInteractionEffect = PublishSubject.create();
        publishSubjectMuteAllMic = PublishSubject.create();
        publishSubjectQuickMute = PublishSubject.create();
        publishSubjectOfDualTeacherInteraction = BehaviorSubject.create();
        publishSubjectOfQuestionQueue = PublishSubject.create();
        publishSubjectOfQuestionForbidStatus = ReplaySubject.create();
        publishSubjectOfQuestionPub = PublishSubject.create();
        publishSubjectOfRealStartTime = BehaviorSubject.create();
        kvoOfRedPacket = new LPKVOSubject<>();
        publishSubjectOfRedPacketFinish = PublishSubject.create();
        publishSubjectOfRedPacketRankList = PublishSubject.create();
        publishSubjectOfForbidAllChat = PublishSubject.create();
        subjectObjectOfPresenter = new LPKVOSubject<>("");
        publishSubjectQuizRes = BehaviorSubject.create();
        subjectOfGroupAward = PublishSubject.create();
        subjectOfGroupInfoAward = BehaviorSubject.create();
        subjectOfLotteryModelStart = BehaviorSubject.create();
        publishSubjectOfPlayCloudVideo = PublishSubject.create();
        publishSubjectOfH5PPTAuth = BehaviorSubject.create();
        awardGroupMap = new HashMap<>();
        publishSubjectOfSellUpdateProduct = PublishSubject.create();
        subjectOfStudyRoomMode = BehaviorSubject.create();
        subjectOfStudyTimeRankList = BehaviorSubject.create();
        subjectOfStudyActiveUserStatus = BehaviorSubject.create();
        publishSubjectOfSwitchGalleryLayout = PublishSubject.create();
        publishSubjectOfSwitchSpeechLayout = BehaviorSubject.create();
        publishSubjectOfSetSpeechChair = BehaviorSubject.create();
        subjectOfStudyRoomGroup = BehaviorSubject.create();
        subjectOfRollCallResult = new LPKVOSubject<>();
        subjectOfTutorAnswer = PublishSubject.create();
        publishSubjectOfMainScreenNotice = PublishSubject.create();
        subjectAdminAuth = BehaviorSubject.create();
        subjectOfWarmingUpVideo = BehaviorSubject.create();
        kvoOfMediaCourseware = new LPKVOSubject<>();
        subjectOfTerminateExtraStream = PublishSubject.create();
        publishSubjectOfBroadcastEnable = BehaviorSubject.create();
        subjectOfWebpageUpdate = BehaviorSubject.create();
        subjectOfMixScreenChange = BehaviorSubject.create();
        publishSubjectOfTurntable = PublishSubject.create();
        subjectOfPKStatus = BehaviorSubject.create();
        subjectOfBranchHallInfoList = BehaviorSubject.create();

        try {
            // Connectivity is observed on an I/O thread and handled on the main thread. Any
            // connected state sets the flag, and connection types 0 and 4 additionally report
            // error -2. Only DISCONNECTED, not other non-connected states, reports error -1 with
            // the network type name.
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getLPSDKContext().getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(connectivity -> {
                        if (connectivity.state() == NetworkInfo.State.CONNECTED) {
                            isNetworkConnected.set(true);
                            final int type = connectivity.type();
                            if (type == 0 || type == 4) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-2));
                            }
                        } else {
                            isNetworkConnected.set(false);
                            if (connectivity.state() == NetworkInfo.State.DISCONNECTED) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-1, getLPSDKContext().getContext().getString(R.string.bjy_live_network_failure, connectivity.typeName())));
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Both broadcast streams are handled on the thread they emit on; neither subscription adds
        // observeOn.
        broadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastReceive().subscribe(this::handleBroadcast, Throwable::printStackTrace);
        cacheBroadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastCache().subscribe(this::handleBroadcastCache, Throwable::printStackTrace);

        // Custom casts are forwarded to the same subjects as whitelisted broadcasts, but without a
        // whitelist check.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastReceive()
                .subscribe(jsonModel -> {
                    String key = jsonModel.data.get("key").getAsString();
                    try {
                        LPKVModel lpkvModel = new LPKVModel(key, jsonModel.data.get("value"));
                        publishSubjectForBroadcastRev.onNext(lpkvModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastCache()
                .subscribe(jsonModel -> {
                    String key = jsonModel.data.get("key").getAsString();
                    try {
                        LPKVModel lpkvModel = new LPKVModel(key, jsonModel.data.get("value"));
                        publishSubjectForBroadcastCacheRev.onNext(lpkvModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace));


        subscriptionOfUserIn = getLPSDKContext().getRoomServer().getObservableOfUserIn().observeOn(AndroidSchedulers.mainThread()).subscribe(resRoomUserInModel -> {
            // When a teacher joins while a teacher user is already known, a synthetic user_out for
            // the known teacher's user id is emitted first, so listeners drop the old teacher
            // before seeing the new join. The raw cast lets the LPResRoomModel-typed variable go
            // into the typed subject.
            if (resRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher && getLPSDKContext().getTeacherUser() != null) {
                LPResRoomModel lpResRoomModel = new LPResRoomUserOutModel();
                if (getLPSDKContext().getRoomLoginModel() != null) {
                    lpResRoomModel.classId = getLPSDKContext().getRoomLoginModel().classId;
                }
                lpResRoomModel.userId = getLPSDKContext().getTeacherUser().userId;
                lpResRoomModel.messageType = "user_out";
                ((PublishSubject) publishSubjectUserOut).onNext(lpResRoomModel);
            }
            publishSubjectUserIn.onNext(resRoomUserInModel);
        });

        subscriptionOfUserOut = getLPSDKContext().getRoomServer().getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread()).subscribe((lpResRoomModel) -> {
            // When the known teacher leaves, the timer is revoked and destroy signals go out for
            // the answer, answer-racer and timer tools. The same model object is changed between
            // the three emissions, so subscribers must read component inside onNext.
            if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(lpResRoomModel.userId)) {
                publishSubjectTimerRevoke.onNext(new LPDataUserModel());
                LPComponentDestroyModel modelDestroy = new LPComponentDestroyModel();
                LPComponentDestroyModel.ValueBean valueBean = new LPComponentDestroyModel.ValueBean();
                modelDestroy.value = valueBean;
                valueBean.component = "tool_answer";
                publishSubjectComponentDestroy.onNext(modelDestroy);
                valueBean.component = "tool_answer_racer";
                publishSubjectComponentDestroy.onNext(modelDestroy);
                valueBean.component = "tool_timer";
                publishSubjectComponentDestroy.onNext(modelDestroy);
            }
            if (lpResRoomModel != null) {
                publishSubjectUserOut.onNext(lpResRoomModel);
            }
        });
        // Notice changes and notices are merged, and sticky announcements are filtered out before
        // being emitted.
        announcementSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> !model.isSticky)
                .subscribe(announcementModel -> {
                    publishSubjectAnnouncement.onNext(announcementModel);
                });


        disposables.add(getObservableOfAdminAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(admin_auth -> {
                    // The toast shows only for assistants, only for values that are not from the
                    // cache, and only when the value differs from the previous one by equals. The
                    // cache field is updated for every value, including cached ones.
                    if (!admin_auth.equals(lpAdminAuthModelCache) && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant && !admin_auth.isCache) {
                        ToastCompat.showToast(getLPSDKContext().getContext(), getLPSDKContext().getContext().getString(R.string.lp_class_assistant_permission_update), Toast.LENGTH_SHORT);
                    }
                    lpAdminAuthModelCache = admin_auth;
                })
        );


        disposables.add(getLPSDKContext().getRoomServer().getObservableOfQuizRes().observeOn(AndroidSchedulers.mainThread()).subscribe(quizResModel -> {
            publishSubjectQuizRes.onNext(quizResModel);
        }));


        subscriptionOfForbidChat = getLPSDKContext().getRoomServer().getObservableOfForbidChat().observeOn(AndroidSchedulers.mainThread()).subscribe(lpRoomForbidChatModel -> {
            // Ban messages aimed at this user's number also drive the local ban timer; every ban
            // message is forwarded, including ones for others.
            if (lpRoomForbidChatModel.to.number.equals(getLPSDKContext().getCurrentUser().getNumber())) {
                handleSelfForbidChatWithTime(lpRoomForbidChatModel.duration);
            }
            publishSubjectForbidChatUser.onNext(lpRoomForbidChatModel);
        });


        subscriptionOfUserStatus = getLPSDKContext().getRoomServer().getObservableOfUserState().observeOn(AndroidSchedulers.mainThread()).subscribe(resRoomUserStateModel -> {
            LPResRoomUserStateModel.LPResUserStateDetailModel userState = resRoomUserStateModel.userState;
            // A state without forbidSendMessage means the user is not banned, so false is emitted
            // and no timer starts.
            if (userState != null && userState.forbidSendMessage != null) {
                handleSelfForbidChatWithTime(userState.forbidSendMessage.duration);
            } else {
                publishSubjectForbidChatSelf.onNext(false);
            }
        });

        subscriptionOfRollCall = getLPSDKContext().getRoomServer().getObservableOfRollCall()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpRoomRollCallModel -> !getLPSDKContext().isAudition())
                .subscribe(lpRoomRollCallModel -> {
                    if (rollCallListener == null) {
                        return;
                    }
                    Disposable subscription = Observable.timer(lpRoomRollCallModel.duration, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                // On timeout, a room-level teacher or assistant ends the roll call
                                // for the group. In new group-live rooms with assistant roll call
                                // enabled, the check switches to the group-level roles.
                                boolean managerRole = getLPSDKContext().isTeacherOrAssistant();
                                if (getLPSDKContext().getRoomInfo().newGroupLive == 1 && getLPSDKContext().getPartnerConfig().enableAssistantRollCall) {
                                    managerRole = getLPSDKContext().isGroupTeacherOrAssistant();
                                }
                                if (managerRole) {
                                    getLPSDKContext().getRoomServer().endRollCall(getLPSDKContext().getGroupId());
                                }
                                // Copies the field once so a concurrent onDestroy clearing it
                                // cannot cause a null call between the check and the call.
                                OnPhoneRollCallListener listener = rollCallListener;
                                if (listener != null) {
                                    listener.onRollCallTimeOut();
                                }
                            });
                    rollCallListener.onRollCall(lpRoomRollCallModel.duration, () -> {
                        getLPSDKContext().getRoomServer().responseRollCall();
                        LPRxUtils.dispose(subscription);
                    });
                });


        subscriptionOfClassStart = getLPSDKContext().getRoomServer().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomModel -> {
            // The flag is set before emitting, so subscribers reacting to class start already see
            // isClassStarted true. Warming-up media is re-emitted, and cloud recording is
            // requested again if the recording conditions hold.
            isClassStarted = true;
            if (getLPSDKContext().getSpeakQueueVM() != null) {
                ((LPSpeakQueueViewModel) getLPSDKContext().getSpeakQueueVM()).emitWarmingUpMedia();
            }
            publishSubjectClassStart.onNext(0);
            autoRequestCloudRecord();
        });


        subscriptionOfDebug = getLPSDKContext().getRoomServer()
                .getObservableOfCommandReceive()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(debugModel -> {
                    // The early returns only skip command handling; the model still reaches
                    // publishSubjectDebug below.
                    if (debugModel == null || debugModel.data == null) {
                        return;
                    }

                    if (debugModel.data.get("command_type") == null) {
                        return;
                    }
                    String commandType = debugModel.data.get("command_type").getAsString();
                    String displayMessage = getLPSDKContext().getContext().getString(R.string.bjy_live_logout_kick_out);
                    // Each logout code maps to one error on the kick-out subject: 2 to -59, 3 to
                    // -60, 4 to -40 with the audition end info, 6 to -66, and 7 to -67 carrying
                    // the message's params. Any other code, or no code, gives -62 when not_block
                    // is 1 and -21 otherwise.
                    if ("logout".equals(commandType)) {
                        if (debugModel.data.has("code")) {
                            int code = debugModel.data.get("code").getAsInt();
                            switch (code) {
                                case 2:
                                    displayMessage = getLPSDKContext().getContext().getString(R.string.bjy_live_logout_class_room_close);
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(-59, displayMessage));
                                    break;

                                case 3:
                                    displayMessage = getLPSDKContext().getContext().getString(R.string.bjy_live_logout_presenter_leave);
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(-60, displayMessage));
                                    break;
                                case 4:
                                    String[] auditionEndInfo = getLPSDKContext().getAuditionEndInfo();
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(-40, auditionEndInfo[0], auditionEndInfo[1]));
                                    break;
                                case 6:
                                    displayMessage = getLPSDKContext().getContext().getString(R.string.bjy_live_class_end_kick_out_tips);
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(-66, displayMessage));
                                    break;
                                case 7:
                                    LPError error = LPError.getNewError(-67);
                                    error.setParams(debugModel.data.get("params").getAsJsonObject());
                                    publishSubjectOfKickOut.onNext(error);
                                    break;
                                default:
                                    if (debugModel.data.has("not_block")) {
                                        int block = debugModel.data.get("not_block").getAsInt();
                                        if (block == 1) {
                                            publishSubjectOfKickOut.onNext(LPError.getNewError(-62, displayMessage));
                                        } else {
                                            publishSubjectOfKickOut.onNext(LPError.getNewError(-21, displayMessage));
                                        }
                                    } else {
                                        publishSubjectOfKickOut.onNext(LPError.getNewError(-21, displayMessage));
                                    }
                                    break;
                            }

                        } else if (debugModel.data.has("not_block")) {
                            int block = debugModel.data.get("not_block").getAsInt();
                            if (block == 1) {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-62, displayMessage));
                            } else {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-21, displayMessage));
                            }
                        } else {
                            publishSubjectOfKickOut.onNext(LPError.getNewError(-21, displayMessage));
                        }


                    }

                    // goback applies only when the command is addressed to this user's id, and
                    // uses the same not_block rule as logout.
                    if ("goback".equals(commandType) && debugModel.to.equals(getLPSDKContext().getCurrentUser().userId)) {
                        if (debugModel.data.has("not_block")) {
                            int block = debugModel.data.get("not_block").getAsInt();
                            if (block == 1) {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-62, displayMessage));
                            } else {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-21, displayMessage));
                            }
                        } else {
                            publishSubjectOfKickOut.onNext(LPError.getNewError(-21, displayMessage));
                        }

                    }

                    if ("throw_screen_stop".equals(commandType)) {
                        publishSubjectOfScreenStop.onNext(true);
                    }
                    // A tutor answer is forwarded only when its value is a JSON object.
                    if ("coach_answer_question".equals(commandType)) {
                        JsonElement value = debugModel.data.get("value");
                        if (value instanceof JsonObject) {
                            JsonObject valueJObj = (JsonObject) value;
                            final LPStudyRoomTutorAnswerModel answerModel = LPJsonUtils.parseJsonObject(valueJObj, LPStudyRoomTutorAnswerModel.class);
                            subjectOfTutorAnswer.onNext(answerModel);
                        }
                    }
                }).subscribe(lpResRoomDebugModel -> publishSubjectDebug.onNext(lpResRoomDebugModel));
        // A login conflict disconnects both servers, stops any publishing, closes each played user
        // stream, reports error -12, and then emits. Subscribers therefore see the conflict after
        // the media is already shut down.
        subscriptionOfLoginConflict = getLPSDKContext().getRoomServer().getObservableOfLoginConfict().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomLoginConflictModel -> {
            ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
            ((ChatWsServer) getLPSDKContext().getChatServer()).disconnect();

            if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
                getLPSDKContext().getAVManager().getRecorder().stopPublishing();
            }

            Set<String> userStreams = getLPSDKContext().getAVManager().getPlayer().getChmUserStream().keySet();
            Iterator<String> iterator = userStreams.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                getLPSDKContext().getAVManager().getPlayer().playAVClose(next);
            }

            getLPSDKContext().getRoomErrorListener().onError(new LPError(-12, "login conflict"));
            publishSubjectOfLoginConflict.onNext(lpResRoomLoginConflictModel);
        });

        subscriptionOfSpeakInvite = getLPSDKContext().getRoomServer().getObservableOfSpeakInvite().observeOn(AndroidSchedulers.mainThread()).subscribe(lpSpeakInviteModel -> {
            publishSubjectOfSpeakInvite.onNext(lpSpeakInviteModel);
        });
        subscriptionOfClassSwitch = getLPSDKContext().getRoomServer().getObservableOfClassSwitch().filter(switchModel -> {
            // Runs before the delay on the emitting thread. For teachers or assistants with no
            // parent room info, classType -1 toggles the all-in-parent flag and any other value
            // sets it to classType == 0. A change in that flag emits on the switch-state subject.
            boolean currentSwitchState = ((LPSDKContextImpl) getLPSDKContext()).isAllInParentRoom();
            if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getEnterRoomConfig().parentRoomInfo == null) {
                if (switchModel.classType == -1) {
                    ((LPSDKContextImpl) getLPSDKContext()).toggleAllInParentRoom();
                } else {
                    ((LPSDKContextImpl) getLPSDKContext()).setAllInParentRoom(switchModel.classType == 0);
                }
            }

            if (currentSwitchState != ((LPSDKContextImpl) getLPSDKContext()).isAllInParentRoom()) {
                publishSubjectClassSwitchState.onNext(0);
            }
            // Only rooms entered with parent room info go on to the delayed switch; others stop
            // here after the state update.
            if (getLPSDKContext().getEnterRoomConfig().parentRoomInfo == null) {
                return false;
            } else {
                return true;
            }

        })
                .delay(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpClassSwitchModel -> {
                    // After a 1.5 second delay, the switch applies the entered user and
                    // disconnects both servers. With a class id, this happens only when not in the
                    // parent room or when the id equals the entered room's id; without a class id
                    // it always happens.
                    if (!TextUtils.isEmpty(lpClassSwitchModel.classId)) {
                        if (!((LPSDKContextImpl) getLPSDKContext()).isParentRoom() || String.valueOf(getLPSDKContext().getEnterRoomConfig().roomInfo.roomId).equals(lpClassSwitchModel.classId)) {
                            ((LPSDKContextImpl) getLPSDKContext()).applyEnterRoomUser();

                            ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
                            ((ChatWsServer) getLPSDKContext().getChatServer()).disconnect();
                            publishSubjectClassSwitch.onNext(0);
                        }

                    } else {
                        ((LPSDKContextImpl) getLPSDKContext()).applyEnterRoomUser();

                        ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
                        ((ChatWsServer) getLPSDKContext().getChatServer()).disconnect();
                        publishSubjectClassSwitch.onNext(0);
                    }
                });


        subscriptionOfForbidList = getLPSDKContext().getRoomServer().getObservableOfForbidList().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomForbidListModel -> {
            publishSubjectGetForbidList.onNext(lpResRoomForbidListModel);
        });

        subscriptionOfBlockedUser = getLPSDKContext().getRoomServer().getObservableOfBlockedUser().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomBlockedUserModel -> {
            publishSubjectBlockedUser.onNext(lpResRoomBlockedUserModel);
        });

        subscriptionOfQuestionPullRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes().observeOn(AndroidSchedulers.mainThread()).subscribe(questionPullResModel -> {

            // The forbid status is emitted and stored even when the reply has no list.
            publishSubjectOfQuestionForbidStatus.onNext(questionPullResModel.forbidStatus);
            isQuestionForbidStatus = questionPullResModel.forbidStatus;
            if (questionPullResModel.list == null) return;
            // An empty page, or a page already in questionPages, re-emits the current list
            // unchanged.
            if (questionPullResModel.list.isEmpty()) {
                publishSubjectOfQuestionQueue.onNext(questionList);
                return;
            }
            if (questionPages.contains(questionPageLoaded)) {
                publishSubjectOfQuestionQueue.onNext(questionList);
                return;
            }
            questionPages.add(questionPageLoaded);
            questionList.addAll(questionPullResModel.list);
            // Example: 23 items give page 2. The list is then sorted by numeric id ascending, and
            // maxQuestionPage comes from the server total, e.g. total 23 gives 3.
            questionPageLoaded = questionList.size() / 10;
            Collections.sort(questionList, (item1, item2) -> {
                int id1 = Integer.parseInt(item1.id);
                int id2 = Integer.parseInt(item2.id);
                return id1 - id2;
            });
            int total = questionPullResModel.lpQuestionCategoryModel.total;
            if (total % 10 == 0) {
                maxQuestionPage = total / 10;
            } else {
                maxQuestionPage = total / 10 + 1;
            }
            publishSubjectOfQuestionQueue.onNext(questionList);
        });
        subscriptionOfQuestionSendRes = getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpQuestionSendModel -> !getLPSDKContext().isAudition())
                .subscribe(questionSendModel -> {

                    // A sent question updates the page count from the new total, is appended as a
                    // one-entry item, and the list is re-sorted. The loaded page is then
                    // recomputed and recorded so the next pull of that page is treated as already
                    // merged.
                    int total = questionSendModel.lpQuestionCategoryModel.total;
                    if (total % 10 == 0) {
                        maxQuestionPage = total / 10;
                    } else {
                        maxQuestionPage = total / 10 + 1;
                    }
                    LPQuestionPullResItem lpQuestionPullResItem = new LPQuestionPullResItem();
                    lpQuestionPullResItem.id = questionSendModel.id;
                    lpQuestionPullResItem.status = questionSendModel.status;
                    LPQuestionPullListItem listItem = new LPQuestionPullListItem();
                    listItem.content = questionSendModel.content;
                    listItem.from = questionSendModel.from;
                    listItem.time = questionSendModel.time;
                    List<LPQuestionPullListItem> itemList = new ArrayList<>();
                    itemList.add(listItem);
                    lpQuestionPullResItem.itemList = itemList;
                    questionList.add(lpQuestionPullResItem);
                    Collections.sort(questionList, (item1, item2) -> {
                        int id1 = Integer.parseInt(item1.id);
                        int id2 = Integer.parseInt(item2.id);
                        return id1 - id2;
                    });
                    publishSubjectOfQuestionQueue.onNext(questionList);
                    questionPageLoaded = questionList.size() / 10;
                    questionPages.add(questionPageLoaded);
                });
        subscriptionOfQuestionPubRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPub()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(questionPubRes -> !getLPSDKContext().isAudition() && questionPubRes != null)
                .subscribe(questionPubRes0 -> {
                    // The published question replaces any item with the same id. If the new
                    // content is empty, the old item's entries are kept, or an empty list when
                    // there was none.
                    LPQuestionPullResItem oldItem = null;
                    Iterator<LPQuestionPullResItem> iterator = questionList.iterator();
                    while (iterator.hasNext()) {
                        LPQuestionPullResItem item = iterator.next();
                        if (questionPubRes0.id.equals(item.id)) {
                            oldItem = item;
                            questionList.remove(item);
                            break;
                        }
                    }

                    LPQuestionPullResItem itemNew = new LPQuestionPullResItem();
                    itemNew.id = questionPubRes0.id;
                    itemNew.status = questionPubRes0.status;
                    if (questionPubRes0.content == null || questionPubRes0.content.isEmpty()) {
                        itemNew.itemList = oldItem != null ? oldItem.itemList : new ArrayList<>();
                    } else {
                        itemNew.itemList = questionPubRes0.content;
                    }

                    questionList.add(itemNew);
                    Collections.sort(questionList, (item1, item2) -> {
                        int id1 = Integer.parseInt(item1.id);
                        int id2 = Integer.parseInt(item2.id);
                        return id1 - id2;
                    });
                    int total = questionPubRes0.categoryModel.total;
                    if (total % 10 == 0) {
                        maxQuestionPage = total / 10;
                    } else {
                        maxQuestionPage = total / 10 + 1;
                    }
                    // After the replacement the queue is re-sorted and the page count updated. The
                    // publish event is emitted before the updated queue.
                    questionPages.add(questionPageLoaded);
                    publishSubjectOfQuestionPub.onNext(questionPubRes0);
                    publishSubjectOfQuestionQueue.onNext(questionList);
                });
        subscriptionOfQuestionForbidRes = getLPSDKContext().getRoomServer().getObservableOfQuestionForbidRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questionForbidRes -> {
                    // Applies only when the message targets this user by id or by number; the
                    // stored flag then gates sendQuestion.
                    if (getLPSDKContext().getCurrentUser().getUserId().equals(questionForbidRes.to.getUserId()) || getLPSDKContext().getCurrentUser().getNumber().equals(questionForbidRes.to.getNumber())) {
                        publishSubjectOfQuestionForbidStatus.onNext(questionForbidRes.isForbid);
                        isQuestionForbidStatus = questionForbidRes.isForbid;
                    }
                });

        // Processing results are delayed one second before reaching
        // publishSubjectOfCloudRecordProcess, which requestCloudRecordStartProcessing returns to
        // callers.
        disposableOfCloudRecordProcess = getLPSDKContext().getRoomServer()
                .getObservableOfCloudRecordStartProcessing()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    publishSubjectOfCloudRecordProcess.onNext(model);
                });


        // Answer start and end are suppressed in audition mode. Updates below are not filtered,
        // and pull results are filtered later in getObservableOfAnswerPullRes.
        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerModel -> !getLPSDKContext().isAudition())
                .subscribe(answerModel -> {
                    publishSubjectAnswerStart.onNext(answerModel);
                }));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerEndModel -> !getLPSDKContext().isAudition())
                .subscribe(answerEndModel -> {
                    publishSubjectAnswerEnd.onNext(answerEndModel);
                }));

        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfAnswerUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerUpdateModel -> {
                    publishSubjectAnswerUpdate.onNext(answerUpdateModel);
                }));

        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfAnswerPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The record object is read into a map with untyped keys through the
                    // TypeToken; a reply without record throws into the error consumer, which ends
                    // this subscription.
                    JsonObject object = response.data.get("record").getAsJsonObject();
                    Type type = new TypeToken<Map<Object, LPAnswerRecordModel>>() {}.getType();
                    Map<Object, LPAnswerRecordModel> lpAnswersRecordMap = LPJsonUtils.gson.fromJson(object, type);
                    publishSubjectAnswerPullRes.onNext(lpAnswersRecordMap);
                }, Throwable::printStackTrace));


        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfForbidChatAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Both handlers run without emitting, so one combined result goes out. A
                    // room-wide ban gives TYPE_ALL true, otherwise a group ban gives TYPE_GROUP
                    // true, otherwise TYPE_ALL false.
                    handleSuperGroupForbidChatWithTime(false, model.superDuration);
                    handleGroupForbidChatWithTime(false, model.duration);
                    LPRoomForbidChatResult result;
                    if (isSuperGroupForbidChat) {
                        result = getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_ALL);
                    } else if (isGroupForbidChat) {
                        result = getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_GROUP);
                    } else {
                        result = getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_ALL);
                    }
                    publishSubjectOfForbidAllChat.onNext(result);
                }));


        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfForbidAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Group 0 means the whole room: the group flag follows the duration, the group
                    // timer is cancelled, and the room-wide handler emits. A non-zero group
                    // applies only when it is this user's group.
                    int forbid = model.group;
                    if (forbid == 0) {
                        isGroupForbidChat = model.duration > 0;
                        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
                        handleSuperGroupForbidChatWithTime(true, model.duration);
                    } else {
                        if (forbid == getLPSDKContext().getCurrentUser().groupId) {
                            handleGroupForbidChatWithTime(true, model.duration);
                        }
                    }
                }));


        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfGroupAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Example: with {2: 3}, an award for group 2 stores 4, and one for an unseen
                    // group 5 stores 1.
                    int count = 0;
                    if (awardGroupMap.containsKey(model.group)) {
                        Integer stored = awardGroupMap.get(model.group);
                        if (stored != null) {
                            count = stored;
                        }
                    }
                    awardGroupMap.put(model.group, count + 1);
                    subjectOfGroupAward.onNext(model);
                }));

        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfGroupInfoAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // The info reply is the full list, so the map is cleared and rebuilt from it
                    // rather than merged.
                    awardGroupMap.clear();
                    for (LPGroupInfoAwardModel.GroupsBean item : model.groups)
                        awardGroupMap.put(item.group, item.count);
                    subjectOfGroupInfoAward.onNext(model);
                }));


        // Status replies count as a running lottery only when duration and beginTime are both
        // positive. They are merged with start events so late joiners and live users receive the
        // same model type.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfCommandLotteryStatus()
                .filter(model -> model.duration > 0 && model.beginTime > 0)
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfCommandLotteryStart())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(model -> AliYunLogHelper.getInstance().addVerboseLog("口令抽奖开始:" + model.command + "--剩余时间:" + (model.duration)))
                .subscribe(model -> {
                    subjectOfLotteryModelStart.onNext(model);
                }));


        disposables.add(getLPSDKContext().getRoomServer()
                .getObservableOfStudyTimeRank()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // user_list is parsed into a list through Gson's TypeToken; the null checks on
                    // the subjects guard only against emission before creation.
                    JsonElement user_list = model.data.get("user_list");
                    List<LPStudyUserStatus> studyUserStatuses = LPJsonUtils.gson.fromJson(user_list, new TypeToken<List<LPStudyUserStatus>>() {}.getType());
                    if (subjectOfStudyTimeRankList != null) {
                        subjectOfStudyTimeRankList.onNext(studyUserStatuses);
                    }
                }));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyActiveUserStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .map(model -> {
                    JsonElement user_list = model.data.get("user_list");
                    List<LPStudyUserStatus> studyUserStatuses = LPJsonUtils.gson.fromJson(user_list, new TypeToken<List<LPStudyUserStatus>>() {}.getType());
                    return studyUserStatuses;
                })
                .subscribe(list1 -> {
                    if (subjectOfStudyActiveUserStatus != null) {
                        subjectOfStudyActiveUserStatus.onNext(list1);
                    }
                }));


        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .map(model -> {
                    LPStudyRoomStatusModel lpStudyRoomStatusModel = LPJsonUtils.parseJsonObject(model.data, LPStudyRoomStatusModel.class);
                    return lpStudyRoomStatusModel.status;
                })
                .subscribe((mode) -> {
                    if (subjectOfStudyRoomMode != null) {
                        subjectOfStudyRoomMode.onNext(mode);
                    }
                }));


        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .map(model -> {
                    LPStudyRoomStatusModel lpStudyRoomStatusModel = LPJsonUtils.parseJsonObject(model.data, LPStudyRoomStatusModel.class);
                    return lpStudyRoomStatusModel;
                })
                .subscribe((studyStatus) -> {
                    // A status reply updates the mode and also emits startTime multiplied by 1000
                    // on the real-start-time subject that classroom_real_start_time feeds.
                    if (subjectOfStudyRoomMode != null) {
                        subjectOfStudyRoomMode.onNext(studyStatus.status);
                    }
                    if (publishSubjectOfRealStartTime != null) {
                        publishSubjectOfRealStartTime.onNext((studyStatus.startTime * 1000L));
                    }
                }));


        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorGroup()
                .filter(model -> {
                    return model.data.has("tutor_group");
                })
                .map(model -> {
                    JsonElement element = model.data.get("tutor_group");
                    final List<LPStudyRoomTutorModel> tutorModels = LPJsonUtils.gson.fromJson(element, new TypeToken<List<LPStudyRoomTutorModel>>() {}.getType());
                    return tutorModels;
                })
                .filter(list1 -> {
                    return !list1.isEmpty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list1) -> {
                    if (subjectOfStudyRoomGroup != null) {
                        subjectOfStudyRoomGroup.onNext(list1);
                    }
                }));


        disposables.add(getLPSDKContext().getRoomServer().getObservableOfRollCallResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (subjectOfRollCallResult != null) {
                        // The first result answers the launch request: it is stored without
                        // notification if it has history and dropped otherwise. Later results are
                        // stored and announced.
                        if (isCacheRollCallResult) {
                            isCacheRollCallResult = false;
                            if (model.hasHistory)
                                subjectOfRollCallResult.setParameterWithoutNotify(model);
                        } else {
                            subjectOfRollCallResult.setParameter(model);
                        }
                    }
                }));


        disposables.add(getLPSDKContext().getRoomServer().getObservableOfMixScreenChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfMixScreenChangeRes())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value0 -> {
                    // Change events and responses are merged. Only messages carrying
                    // hide_none_main_screen_user emit, and the value "show" maps to true.
                    if (value0.data.has("hide_none_main_screen_user")) {
                        String show = value0.data.get("hide_none_main_screen_user").getAsString();
                        subjectOfMixScreenChange.onNext("show".equals(show));
                    }
                }));


        // The media courseware list is loaded once here for staff in NewSmallGroup rooms;
        // media_doc_update broadcasts refresh it later.
        if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {

            disposables.add(getLPSDKContext().getWebServer()
                    .requestMediaCoursewareList(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lpMediaCoursewareModelList -> {
                        kvoOfMediaCourseware.setParameter(lpMediaCoursewareModelList);
                    }, e -> {
                    }));
        }

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfPKStatus()
                .filter(model -> model.status != LPConstants.LPPKStatus.PK_END)
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfPKStart())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pkStatusModel -> {
                    if (subjectOfPKStatus != null) {
                        subjectOfPKStatus.onNext(pkStatusModel);
                    }
                }));


    }

    public void requestCloudRecord(boolean record) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // webrtc_type and record_signal from room info travel with the record request; the
            // boolean overload adds no trigger.
            Map<String, Object> map = new HashMap<>();
            map.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            map.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            getLPSDKContext().getRoomServer().requestRecordCourse(record, getLPSDKContext().getCurrentUser().type, map);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources()
                    .getString(R.string.lp_recorder_hint
                            , getResources()
                                    .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)
                            , getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public void requestCloudRecord(LPConstants.CloudRecordStatus status) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> map = new HashMap<>();
            map.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            map.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            // Pausing and stopping add a trigger, "end" for Stopped and "pause" for other
            // non-recording statuses; Recording sends none.
            if (status != LPConstants.CloudRecordStatus.Recording) {
                boolean isStop = status == LPConstants.CloudRecordStatus.Stopped;
                map.put("trigger", isStop ? "end" : "pause");
            }
            getLPSDKContext().getRoomServer().requestRecordCourse(status, getLPSDKContext().getCurrentUser().type, map);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources()
                    .getString(R.string.lp_recorder_hint
                            , getResources()
                                    .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)
                            , getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // When recording is allowed, the room's shapes are cleaned first, except in NewSmallGroup
        // rooms, and processing is requested. The subject is returned even when nothing was
        // requested, and replies arrive on it after the one second delay set up in
        // subscribeObservers.
        if (canCloudRecord()) {
            if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
                getLPSDKContext().getRoomServer().requestCloudRecordShapeClean(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().userId);
            }
            getLPSDKContext().getRoomServer().requestCloudRecordStartProcessing();
        }
        return publishSubjectOfCloudRecordProcess;
    }


    public void requestComponentDestroy(LPConstants.ComponentType type) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The component's type name goes into a value object, sent without keeping; receivers
            // get it on the component-destroy subject through handleBroadcast.
            LPComponentDestroyModel.ValueBean valueBean = new LPComponentDestroyModel.ValueBean();
            valueBean.component = type.getComponentType();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(valueBean);
            getLPSDKContext().getRoomServer().requestBroadcastSend("component_destroy", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources()
                    .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestDivideGroup(LPDivideGroupModel lpDivideGroupModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Round-trips through a JSON string so the model becomes a JsonElement; the kept
            // broadcast is what the divide_group cache request at launch receives.
            String json = LPJsonUtils.gson.toJson(lpDivideGroupModel);
            JsonElement jsonObject = LPJsonUtils.gson.fromJson(json, JsonElement.class);
            getLPSDKContext().getRoomServer().requestBroadcastSend("divide_group", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutMode) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sends the mode's numeric type as a bare JSON number, which the room_layout handler
            // reads first.
            JsonPrimitive jsonPrimitive = new JsonPrimitive(roomLayoutMode.getType());
            getLPSDKContext().getRoomServer().requestBroadcastSend("room_layout", jsonPrimitive, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Kept, so the player view is restored through the cache key requested in
            // requestBroadcastCachePost.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(lpPlayerViewUpdateModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("player_view_update", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestAuthPaintColor(Map<String, String> lpPaintColorAuthModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sends the colour map itself as the object; the handler reads it back as a Map.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(lpPaintColorAuthModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("paint_color", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestBJTimer(LPBJTimerModel timerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Kept for late joiners; receivers get isCache false live and true from the cache.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(timerModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("bjy_timer_countdown", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestOpenWebPage(LPWebPageInfoModel webPageInfoModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(webPageInfoModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("web_page_info", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestUpdateAllowUploadHomeWork(LPAllowUploadHomeworkModel allowUploadHomeworkModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(allowUploadHomeworkModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("allow_upload_homework", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestForbidStudentSwitchPPT(boolean forbid_student_ppt) {
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            // Group-level teachers and assistants may also set this; 1 forbids students from
            // switching pages.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + (forbid_student_ppt ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("is_student_can_change_ppt", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        }
    }

    public void requestPPTVideoSwitch(boolean isVideoToMain) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sends the key that the ppt_video_switch handler reads to override the partner
            // default.
            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty("isVideoInMain", isVideoToMain);
            getLPSDKContext().getRoomServer().requestBroadcastSend("ppt_video_switch", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestH5PPTAuth(boolean can_operate) {
        // Sends can_operate, the only field the h5_ppt_auth_update handler reads; group-level
        // staff may send it too.
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty("can_operate", can_operate);
            getLPSDKContext().getRoomServer().requestBroadcastSend("h5_ppt_auth_update", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestQuickMuteAllStudentMic(boolean mute) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonElement = new JsonObject();
            // Not kept, so students who join later do not receive this mute; the handler accepts
            // this boolean form directly.
            jsonElement.addProperty("mute", mute);
            getLPSDKContext().getRoomServer().requestBroadcastSend("mute_all_mic", jsonElement, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestRedPacket(LPRedPacketModel redPacketModel) {
        // Sent for any role with no permission check; the red-packet handler forwards only object
        // values.
        getLPSDKContext().getRoomServer().requestBroadcastSend("interaction_red_packet", LPJsonUtils.toJsonObject(redPacketModel), true, true);
    }

    public void requestTimerRevoke() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // An empty object is sent live as the revoke and kept under tool_timer_cache,
            // replacing the kept start. The cache handler treats a zero start time and duration as
            // a revoke.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_revoke", jsonObject, false, true);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_cache", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestTimerStart(LPTimerModel timerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Only the timer's value is sent live. start_time is added afterwards for the kept
            // cache copy, which handleBroadcastCache uses to work out the time left for late
            // joiners.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(timerModel.value);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_start", jsonObject, false, true);
            jsonObject.addProperty("start_time", System.currentTimeMillis());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_cache", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestAnswerSheetStart(LPAnswerSheetModel model1) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(model1);
            // Not kept; the answer_start handler builds the receivers' model from this object.
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_start", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestAnswerSheetEnd() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            // The end carries an empty object; receivers stamp their own end time on arrival.
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_end", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public boolean submitAnswers(LPAnswerModel model1, long useTime) {
        // A null model sends nothing and returns false. Otherwise the options are sent as the
        // answers, addressed to the user who started the sheet, and true is returned without
        // waiting for the server.
        if (model1 == null) {
            return false;
        }
        LPReRoomAnswerSendModel lpReRoomAnswerSendModel = new LPReRoomAnswerSendModel();
        lpReRoomAnswerSendModel.commandType = "submit_answer";
        lpReRoomAnswerSendModel.toUserId = model1.userId;
        lpReRoomAnswerSendModel.answers = model1.options;
        lpReRoomAnswerSendModel.timeUsed = useTime;
        getLPSDKContext().getRoomServer().sendAnswerResponse(lpReRoomAnswerSendModel, getLPSDKContext().getCurrentUser().getUserId(), lpReRoomAnswerSendModel.toUserId);
        return true;
    }


    public boolean getForbidAllAudioStatus() {
        // Unboxes the KVO value, which starts false and is set by forbid_mic_change.
        return forbidAllAudioSubscribe.getParameter();
    }

    public boolean getForbidAllStatus(LPConstants.LPForbidChatType type) {
        // For TYPE_GROUP with a non-zero group id, either ban counts; otherwise only the room-wide
        // ban counts. For example, a user in group 3 whose group is banned gets true for
        // TYPE_GROUP and false for TYPE_ALL.
        if (type == LPConstants.LPForbidChatType.TYPE_GROUP && getLPSDKContext().getGroupId() != 0) {
            return isGroupForbidChat || isSuperGroupForbidChat;
        }
        return isSuperGroupForbidChat;
    }

    public boolean getForbidStudentSwitchPPTState() {
        return forbidOfStudentSwitchPPT.getParameter();
    }

    public LPQuizCacheModel getLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.getParameter();
    }

    public Observable<LPQuizCacheModel> getObservableOfLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.newObservableOfParameterChanged().toObservable();
    }

    public LPWarmingUpVideoModel getLPWarmingUpVideoModel() {
        // null until the warming-up fetch in onRoomLaunchSuccess has emitted.
        return subjectOfWarmingUpVideo.getValue();
    }

    public Observable<LPWarmingUpVideoModel> getObservableOfWarmingUpVideo() {
        return subjectOfWarmingUpVideo;
    }

    public Observable<Boolean> getObservableOfPPTSwitch() {
        return subjectPPTSwitch;
    }

    public Observable<Boolean> getObservableOfForbidAllAudioSubscribe() {
        return forbidAllAudioSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus() {
        return cloudRecordSubscribe.getParameter();
    }

    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus2() {
        return cloudRecordSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHandSubscribe.getParameter();
    }

    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHandSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPError> getObservableOfKickOut() {
        return publishSubjectOfKickOut;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return publishSubjectOfLoginConflict;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }

    public Observable<Boolean> getObservableOfShareDesktop() {
        return publishSubjectOfShareDesktop;
    }

    public Observable<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return publishSubjectOfSpeakInvite;
    }

    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return publishSubjectAnnouncement;
    }

    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return publishSubjectQuizRes;
    }

    public PublishSubject<LPDataUserModel> getObservableOfTimerRevoke() {
        return publishSubjectTimerRevoke;
    }

    public PublishSubject<LPTimerModel> getObservableOfTimerStart() {
        return publishSubjectTimerStart;
    }

    public PublishSubject<LPBJTimerModel> getObservableOfBJTimer() {
        return publishSubjectBJTimer;
    }

    public PublishSubject<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return publishSubjectComponentDestroy;
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return publishSubjectUserOut;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return publishSubjectUserIn;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return publishSubjectForbidChatUser;
    }

    public ReplaySubject<Boolean> getPublishSubjectForbidChatSelf() {
        return publishSubjectForbidChatSelf;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return publishSubjectForBroadcastRev;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastCacheRev() {
        return publishSubjectForBroadcastCacheRev;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return publishSubjectDebug;
    }

    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return publishSubjectAnswerEnd;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return publishSubjectAnswerStart;
    }

    public PublishSubject<LPResRoomForbidListModel> getPublishSubjectForbidList() {
        return publishSubjectGetForbidList;
    }

    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return publishSubjectBlockedUser;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return publishSubjectAnswerUpdate;
    }

    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        // The audition check runs for each emitted item, so switching audition mode affects later
        // results too.
        return publishSubjectAnswerPullRes.filter(objectLPAnswerRecordModelMap -> !getLPSDKContext().isAudition());
    }

    public PublishSubject<LPAnswerModel> getPublishSubjectOfAnswerStart() {
        return publishSubjectOfAnswerStart;
    }

    public PublishSubject<LPAnswerEndModel> getPublishSubjectOfAnswerEnd() {
        return publishSubjectOfAnswerEnd;
    }

    public Observable<String> getPublishSubjectMuteAllMic() {
        return publishSubjectMuteAllMic;
    }


    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return webPageInfoSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public LPWebPageInfoModel getWebPageInfo() {
        return webPageInfoSubscribe.getParameter();
    }

    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return authPaintColorSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Map<String, String> getAuthPaintColor() {
        return authPaintColorSubscribe.getParameter();
    }

    public Observable<LPTurntableModel> getObservableOfTurntable() {
        return publishSubjectOfTurntable;
    }

    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUpload() {
        return allowUploadHomeworkSubject.newObservableOfParameterChanged().toObservable();
    }

    public LPAllowUploadHomeworkModel getAllowUpload() {
        return allowUploadHomeworkSubject.getParameter();
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidOfStudentSwitchPPT.newObservableOfParameterChanged().toObservable();
    }

    public LPDisableOtherStuVideoModel getDisableOtherStudentVideo() {
        return disableOtherStudentVideo.getParameter();
    }

    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return disableOtherStudentVideo.newObservableOfParameterChanged().toObservable();
    }

    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return playerViewUpdateSubscribe.getParameter();
    }

    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return playerViewUpdateSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public PublishSubject<LPPlayCloudVideoModel> getObservableOfPlayCloudVideo() {
        return publishSubjectOfPlayCloudVideo;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfDocViewUpdate() {
        return publishSubjectOfDocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfH5DocViewUpdate() {
        return publishSubjectOfH5DocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdate() {
        return publishSubjectOfSnippetViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdateCache() {
        return publishSubjectOfSnippetViewUpdateCache;
    }

    public BehaviorSubject<LPDocViewUpdateModel> getSubjectOfWebpageUpdate() {
        return subjectOfWebpageUpdate;
    }

    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return subjectOfRollCallResult.newObservableOfParameterChanged().toObservable();
    }

    public LPRoomRollCallResultModel getCacheRollCallResult() {
        return subjectOfRollCallResult.getParameter();
    }

    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomLayoutSwitchSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return roomLayoutSwitchSubscribe.getParameter();
    }

    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        // ofType narrows the subject to LPGroupAwardModel values, which is all the award
        // subscriber emits.
        return subjectOfGroupAward.ofType(LPGroupAwardModel.class);
    }

    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return subjectOfGroupInfoAward.ofType(LPGroupInfoAwardModel.class);
    }


    public ReplaySubject<LPInteractionAwardModel> getPublishSubjectOfAward() {
        return publishSubjectOfAward;
    }

    public LPInteractionAwardModel getSubjectValueOfAward() {
        // The latest award, live or cached, or null before any.
        return publishSubjectOfAward.getValue();
    }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return subjectOfLotteryModelStart;
    }



    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return divideGroupSubscribe.newObservableOfParameterChanged().toObservable();
    }


    public Observable<LPDualTeacherInteractionModel> getObservableOfDualTeacherInteractionEffect() {
        return dualTeacherInteractionEffect;
    }

    public Observable<LPDualTeacherStarChangeModel> getDualTeacherInteraction() {
        return publishSubjectOfDualTeacherInteraction;
    }


    public Observable<Boolean> getObservableOfQuickMute() {
        return publishSubjectQuickMute;
    }

    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return publishSubjectOfForbidAllChat;
    }


    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return publishSubjectOfQuestionPub;
    }

    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return publishSubjectOfQuestionQueue;
    }

    public Observable<Boolean> getQuestionForbidStatus() {
        return publishSubjectOfQuestionForbidStatus;
    }


    public Observable<LPConstants.LPPPTShowWay> getObservableOfPPTShowWay() {
        return pptShowWay.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfPageInfo() {
        return pageInfo.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfMessageContent() {
        return messageContent.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPMessageModel> getObservableOfNewMessage() {
        return mNewMessage.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfTerminateExtraStream() {
        return subjectOfTerminateExtraStream;
    }


    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return subjectAdminAuth;
    }

    public LPAdminAuthModel getAdminAuth() {
        // Returns an empty model instead of null before any admin-auth value arrives.
        return subjectAdminAuth.getValue() == null ? new LPAdminAuthModel() : subjectAdminAuth.getValue();
    }

    public LPDebugViewModel getDebugViewModel() {
        return debugViewModel;
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        // debugViewModel is created in onRoomLaunchSuccess; calling this earlier throws.
        return debugViewModel.getPublishSubjectOfDebugVideo();
    }

    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // Red-packet events are hidden from audition users; the finish and ranking streams below
        // apply the same filter.
        return kvoOfRedPacket.newObservableOfParameterChanged().toObservable().filter(v -> !getLPSDKContext().isAudition());
    }

    public LPRedPacketModel getRedPacket() {
        return kvoOfRedPacket.getParameter();
    }

    public Observable<String> getObservableOfRedPacketFinish() {
        return publishSubjectOfRedPacketFinish.filter(v -> !getLPSDKContext().isAudition());
    }

    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() {
        return publishSubjectOfRedPacketRankList.filter(v -> !getLPSDKContext().isAudition());
    }

    public Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice() {
        return publishSubjectOfMainScreenNotice;
    }

    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        // An empty list stands in for no fetched list yet, so callers can iterate without a null
        // check.
        return kvoOfMediaCourseware.getParameter() == null ? new ArrayList<>() : kvoOfMediaCourseware.getParameter();
    }

    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return kvoOfMediaCourseware.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return publishSubjectOfSwitchSpeechLayout;
    }

    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return publishSubjectOfSwitchGalleryLayout;
    }

    public Observable<String> getObservableOfSetSpeechChair() {
        return publishSubjectOfSetSpeechChair;
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitch() {
        return publishSubjectClassSwitch;
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitchState() {
        return publishSubjectClassSwitchState;
    }

    public Observable<Long> getPublishSubjectOfRealStartTime() {
        return publishSubjectOfRealStartTime;
    }


    public PublishSubject<Boolean> getObservableOfScreenStop() {
        return publishSubjectOfScreenStop;
    }


    public PublishSubject<Boolean> getObservableOfSellUpdate() {
        return publishSubjectOfSellUpdateProduct;
    }


    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() {
        // Passes a warming-up model only while warming-up videos are usable and the class has not
        // started, and maps it to the enableWarmingUpVideo() result at that moment.
        return subjectOfWarmingUpVideo
                .filter(l -> enableWarmingUpVideo() && !isClassStarted)
                .map(lpSimpleVideoModel -> enableWarmingUpVideo());
    }

    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyTimeRankList() {
        return subjectOfStudyTimeRankList;
    }

    public BehaviorSubject<LPConstants.StudyRoomMode> getSubjectOfStudyRoomSwitch() {
        return subjectOfStudyRoomMode;
    }

    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyActiveUserStatus() {
        return subjectOfStudyActiveUserStatus;
    }

    public BehaviorSubject<List<LPStudyRoomTutorModel>> getSubjectOfStudyRoomGroup() {
        return subjectOfStudyRoomGroup;
    }

    public PublishSubject<LPStudyRoomTutorAnswerModel> getSubjectOfTutorAnswer() {
        return subjectOfTutorAnswer;
    }

    public Observable<Boolean> getObservableOfBroadcastEnable() {
        // A BehaviorSubject, so late subscribers get whether broadcast is on as decided in
        // onRoomLaunchSuccess.
        return publishSubjectOfBroadcastEnable;
    }

    public BehaviorSubject<Boolean> getObservableOfMixScreenChange() {
        return subjectOfMixScreenChange;
    }

    public BehaviorSubject<LPPKStatusModel> getObservableOfPKStatus() {
        return subjectOfPKStatus;
    }

    public BehaviorSubject<List<LPBranchHallInfo>> getObservableOfBranchHallInfoList() {
        return subjectOfBranchHallInfoList;
    }


    public BehaviorSubject<Boolean> getObservableOfH5PPTAuth() {
        return publishSubjectOfH5PPTAuth;
    }


    public LPKVOSubject<String> getSubjectObjectOfPresenter() {
        // Created in subscribeObservers with an empty string.
        return subjectObjectOfPresenter;
    }

}
