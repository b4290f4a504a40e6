/*
 * Implements the LiveRoom facade over one LPSDKContextImpl held in core. Most getters, observables
 * and requests simply delegate to core's global view model, room server, web server or AV manager,
 * and some requests first check the user's role or admin permissions. Entry begins in
 * enterRoomBySign or joinRoomByCode, which seed core with room and user data and then call
 * launchRoom; launchRoom runs core's initial task queue with bounded back-off retries. reconnect
 * and switchRoom rebuild the session through their own task queues. Each successful queue ends the
 * same way: a hubble entry report, the global VM launch hooks, launch-listener notification and a
 * fresh kick-out subscription whose handler calls quitRoom.
 */
package com.baijiayun.livecore.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.utils.LogUtil;
import com.baijiayun.livecore.LPSDKContextImpl;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPTSModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.CrashHandler;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveEEVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDualTeacherViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveEEViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveShowViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPPPTViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPStudyRoomViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPZXYBViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Keeps no room data of its own: room, user and connection state live in core. This class only
 * caches view models and holds the app listener, the quit flag, the kick-out subscription and
 * launch-retry bookkeeping.
 */
public class LiveRoomImpl implements LiveRoom {

    /**
     * Shared SDK context behind every method. It owns room info, current user, room and web
     * servers, AV manager and the global view model. It is created once in the constructor and
     * torn down through core.onDestroy in quitRoom.
     */
    private LPSDKContextImpl core;
    /**
     * Receives role and state errors raised by requestClassEnd and requestClassStart.
     * setOnLiveRoomListener also hands it to core as its error listener. quitRoom clears it.
     */
    private OnLiveRoomListener listener;
    private LiveEEVM liveEEVM;
    private LiveShowVM liveShowVM;
    private CloudFileVM cloudFileVM;
    private QuizVM quizVM;
    private ToolBoxVM toolBoxVM;
    private ZXYBVM zxybVM;
    private StudyRoomVM studyRoomVM;
    private DocListVM docListVM;
    /**
     * Set to true only by quitRoom, never reset in this class, and read through isQuit.
     */
    private boolean quit;
    private ShapeVM shapeVM;
    /**
     * Kick-out stream subscription. subscribeKickOut replaces it after each successful launch,
     * reconnect or switch, and quitRoom disposes it.
     */
    private Disposable kickOutSubscription;
    private DualTeacherVM dualTeacherVM;
    /**
     * Source of the client-side roll in requestCloudRobRedPacket that decides whether a grab
     * request is sent at all.
     */
    private final Random random = new Random();
    /**
     * Consecutive failed-task count for launchRoom. It sets both the retry delay in seconds and
     * the cap of three retries, and it is reset to 0 whenever a task succeeds.
     */
    private int retryCount;
    /**
     * Queue built by launchRoom. It is kept in a field so the delayed retry callback, which runs
     * later on the main thread, can call retry on it.
     */
    private LPSDKTaskQueue launchTaskQueue;
    /**
     * Pending back-off timer for the next launch retry. It is disposed when the launch gives up
     * and again in quitRoom, so no retry fires after either.
     */
    private Disposable retryDisposable;

    /**
     * Creates core for the current deploy type and registers this room with the hubble manager. It
     * stamps the page-open time into the enter-room payload, tags log output with a topic and
     * records an SDK version string built from the host app's package info.
     */
    @SuppressLint("WrongConstant")
    public LiveRoomImpl(Context context) {
        // In a new instance core is still null here, so the context is created and quit starts
        // false.
        if (null == core) {
            core = new LPSDKContextImpl(context, LiveSDK.getDeployType());
            quit = false;
        }
        LPHubbleManager lpHubbleManager = core.getHubbleManager();

        // Hubble gets this room before the payload is filled. The same payload later gets
        // time_client_ready when a launch queue finishes, and hubble's enterRoom then reports it.
        lpHubbleManager.initLiveRoom(this);
        lpHubbleManager.enterRoomPayloadPut("time_page_open", String.valueOf(System.currentTimeMillis()));
        AliYunLogHelper.getInstance().setTopic("直播");
        try {
            PackageManager pckManager = context.getPackageManager();
            PackageInfo packageInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
            // The version string has the form APP_<packageName>_<versionName>; package a.b with
            // version 2.1 becomes APP_a.b_2.1. If the package lookup fails, the version is left
            // unset and only a stack trace is printed.
            LPSdkVersionUtils.setSdkVersion("APP".concat("_").concat(packageInfo.packageName).concat("_")
                    .concat(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resources of core's context, used to build the localized error messages in requestClassEnd
     * and requestClassStart.
     */
    private Resources getResources() {
        return core.getContext().getResources();
    }

    /**
     * True only when the current user's type is Assistant. The admin-auth gates below therefore
     * restrict assistants only; teachers and students pass straight through them.
     */
    private boolean isAssistant() {
        return core.getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * Disposes any earlier subscription first, so repeated launches, reconnects and switches keep
     * a single kick-out handler. Kicks are delivered on the main thread to onKickedOut, which logs
     * the error and calls quitRoom.
     */
    private void subscribeKickOut() {
        LPRxUtils.dispose(kickOutSubscription);
        kickOutSubscription = getObservableOfKickOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onKickedOut);
    }

    /**
     * Destroys and nulls each cached view model, so the lazy getters build fresh ones bound to the
     * rebuilt session. liveEEVM and dualTeacherVM are not touched here and keep their instances.
     */
    private void destroyViewModels() {
        if (docListVM != null) {
            docListVM.destroy();
            docListVM = null;
        }
        if (cloudFileVM != null) {
            cloudFileVM.destroy();
            cloudFileVM = null;
        }
        if (quizVM != null) {
            quizVM.destroy();
            quizVM = null;
        }
        if (toolBoxVM != null) {
            toolBoxVM.destroy();
            toolBoxVM = null;
        }
        if (liveShowVM != null) {
            liveShowVM.destroy();
            liveShowVM = null;
        }
        if (studyRoomVM != null) {
            studyRoomVM.destroy();
            studyRoomVM = null;
        }
        if (zxybVM != null) {
            zxybVM.destroy();
            zxybVM = null;
        }
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
    }

    /**
     * Switching needs three things at once. The room must not disable switching. The room must be
     * a new group class or already have parent room info. The user must be teacher or assistant of
     * the room or of a group.
     */
    private boolean canSwitchClass() {
        return !core.getRoomInfo().disableSwitchClass && (isNewGroupClass() || core.getParentRoomInfo() != null) &&
                (isTeacherOrAssistant() || isGroupTeacherOrAssistant());
    }

    @Override
    public boolean autoOnStage() {
        // True only when the room's autoOnStage value is exactly 1 and the current user is a
        // Teacher; every other role gets false.
        return core.getRoomInfo().autoOnStage == 1 && core.getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    @Override
    public LPError changeRoomAnnouncement(String title, String url) {
        // Assistant permission gate shared by several requests. Denial happens only when admin
        // auth exists and its notice flag is false; with no admin auth the change goes through. A
        // denial returns error -13 and sends nothing to the room server; null means the request
        // was sent.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().notice) {
            return LPError.getNewError(-13);
        }
        core.getRoomServer().requestNoticeChange(title, url);
        return null;
    }

    @Override
    public boolean enableFixChatPanel1v1() {
        // Requires both the one-on-one template and the partner flag; any other template gives
        // false whatever the flag says.
        return getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE && getPartnerConfig().enableFixChatPanel1v1;
    }

    @Override
    public boolean enablePullAudioOnly() {
        // Audio-only pull is offered to students only, and only when the room's value equals 1.
        return core.getRoomInfo().enablePullAudioOnly == 1 && core.getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    @Override
    public boolean enableScreenShare() {
        // Screen sharing is off for webRTCType 0 and 1. Any other type depends on the partner
        // flag; for example, type 2 with enableUseScreenShare true gives true.
        return core.getRoomInfo().webRTCType != 0 && core.getRoomInfo().webRTCType != 1 && core.getPartnerConfig().enableUseScreenShare;
    }

    @Override
    public boolean enableSwitchClass() {
        // After canSwitchClass passes, the expected position depends on switchRoomRole. When it is
        // 2, the user must currently have parent room info. Otherwise the user must be in a room
        // without parent info.
        return canSwitchClass() &&
                (isGroupTeacherSwitchRoom() ? core.getParentRoomInfo() != null : core.getParentRoomInfo() == null);
    }

    @Override
    public LPError forbidChat(IUserModel userModel, long time) {
        // Same assistant gate as the announcement change, but on the forbidAndKick flag. A denied
        // assistant gets -13 and no forbid is sent.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidAndKick) {
            return LPError.getNewError(-13);
        }
        core.getGlobalVM().forbidSingleChat(userModel, time);
        return null;
    }

    @Override
    public String getAVLogFilePath() {
        // Returns null when the AV manager has no live player, instead of dereferencing it.
        return core.getAVManager().getLivePlayer() == null ? null : core.getAVManager().getLivePlayer().getLogFilePath();
    }

    @Override
    public LPAdminAuthModel getAdminAuth() {
        return core.getGlobalVM().getAdminAuth();
    }

    @Override
    public String[] getAuditionTip() {
        return core.getAuditionEndInfo();
    }

    @Override
    public Map<String, String> getAuthPaintColor() {
        return core.getGlobalVM().getAuthPaintColor();
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        // Maps the room's integer speakCameraTurnOn to a boolean; only the value 1 means the
        // camera opens on speaking.
        return core.getRoomInfo().speakCameraTurnOn == 1;
    }

    @Override
    public LPAwardConfig[] getAwardConfigs() {
        return core.getAwardConfigs();
    }

    @Override
    public LPInteractionAwardModel getAwardValue() {
        return core.getGlobalVM().getSubjectValueOfAward();
    }

    public List<String> getBackupPicHosts() {
        return core.getBackupPicHosts();
    }

    @Override
    public ChatVM getChatVM() {
        // Returns null rather than throwing when core is absent; getOnlineUserVM and
        // getSpeakQueueVM use the same guard.
        return null == core ? null : core.getChatVM();
    }

    @Override
    public CloudFileVM getCloudFileVM() {
        return core.getCloudFileVM();
    }

    @Override
    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus() {
        // Falls back to a fresh not-recording model when core or its global VM is missing, so
        // callers always get a non-null value.
        return core != null && core.getGlobalVM() != null ? core.getGlobalVM().getCloudRecordStatus() : new LPCloudRecordModel.LPRecordValueModel(false);
    }

    @Override
    public LPConstants.RoomLayoutMode getCurrentRoomLayout() {
        return core.getGlobalVM().getRoomLayoutSwitchSubscribe();
    }

    @Override
    public IUserModel getCurrentUser() {
        return core.getCurrentUser();
    }

    @Override
    public CustomColor getCustomColor() {
        // Never returns null: when the room has no custom color, a default CustomColor is built,
        // and it is a new object on each call.
        return core.getRoomInfo().customColor != null ? core.getRoomInfo().customColor : new CustomColor();
    }

    @Override
    public String getCustomizeAssistantLabel() {
        return core.getPartnerConfig().assistantLabel;
    }

    @Override
    public String getCustomizeTeacherLabel() {
        return core.getPartnerConfig().teacherLabel;
    }

    public String getDefaultPicHost() {
        return core.getDefaultPicHost();
    }

    @Override
    public LPDisableOtherStuVideoModel getDisableOtherStudentVideoData() {
        return core.getGlobalVM().getDisableOtherStudentVideo();
    }

    @Override
    public DocListVM getDocListVM() {
        // Created lazily and cached for the session. destroyViewModels nulls it, so the first call
        // after reconnect or switchRoom builds a new one. createPPTVM also goes through this
        // getter.
        if (docListVM == null) {
            docListVM = new LPDocListViewModel(core);
        }
        return docListVM;
    }

    @Override
    public DualTeacherVM getDualTeacherVM() {
        // Created on first use and cached; destroyViewModels does not clear it, so it lives as
        // long as this object.
        if (dualTeacherVM == null) {
            dualTeacherVM = new LPDualTeacherViewModel(core);
        }
        return dualTeacherVM;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return core.getExpressions();
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return core.getFeatureConfig();
    }

    @Override
    public boolean getForbidAllAudioStatus() {
        return core.getGlobalVM().getForbidAllAudioStatus();
    }

    @Override
    public boolean getForbidAllChatStatus() {
        // Reads the all-chat forbid state for the group forbid type only; getForbidStatus lets
        // callers ask about other types.
        return core.getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP);
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        // Teachers, assistants, group teachers or assistants, and any user in a NewSmallGroup room
        // see only the global forbid state. Other users are also blocked when the partner's
        // disableLiveSpeakRequest is 1. For example, a student in a normal room with global false
        // and that flag at 1 gets true.
        if (isTeacherOrAssistant() || isGroupTeacherOrAssistant()) {
            return core.getGlobalVM().getForbidRaiseHandStatus();
        } else if (core.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup){
            return core.getGlobalVM().getForbidRaiseHandStatus();
        } else {
            return core.getGlobalVM().getForbidRaiseHandStatus() ||
                    core.getPartnerConfig().disableLiveSpeakRequest == 1;
        }
    }

    @Override
    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return core.getGlobalVM().getForbidAllStatus(type);
    }

    @Override
    public LiveEEVM getLiveEEVM() {
        // Created on first use and cached; destroyViewModels leaves it in place.
        if (liveEEVM == null) {
            liveEEVM = new LPLiveEEViewModel(core);
        }
        return liveEEVM;
    }

    @Override
    public LiveShowVM getLiveShowVM() {
        if (liveShowVM == null) {
            liveShowVM = new LPLiveShowViewModel(core);
        }
        return liveShowVM;
    }

    @Override
    public int getMaxActiveUsers() {
        return core.getRoomInfo().maxActiveUsers;
    }

    @Override
    public int getMaxBackUpUsers() {
        return core.getRoomInfo().maxBackupUsers;
    }

    @Override
    public LPMediaVM getMediaVM() {
        return core.getMediaVM();
    }

    @Override
    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return core.getGlobalVM().getObservableOfAdminAuth();
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        // Each announcement is written to the debug log as content---link before it reaches the
        // subscriber; the value itself passes through unchanged.
        return core.getGlobalVM().getPublishSubjectAnnouncement()
                .doOnNext(LiveRoomImpl::logAnnouncement);
    }

    @Override
    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return core.getGlobalVM().getObservableOfAuthPaintColor();
    }

    @Override
    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        return core.getGlobalVM().getPublishSubjectOfAward();
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return core.getGlobalVM().getObservableOfBlockedUser();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        return core.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastBegin() {
        return core.getRoomServer().getObservableOfBroadcastBegin();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcastCache() {
        return core.getGlobalVM().getPublishSubjectForBroadcastCacheRev();
    }

    @Override
    public Observable<Boolean> getObservableOfBroadcastEnable() {
        return core.getGlobalVM().getObservableOfBroadcastEnable();
    }

    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastEnd() {
        return core.getRoomServer().getObservableOfBroadcastEnd();
    }

    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastStatus() {
        // Drops status events whose status is false, so subscribers see only broadcasts that are
        // on.
        return core.getRoomServer().getObservableOfBroadcastStatus()
                .filter(LiveRoomImpl::isBroadcastStatusOn);
    }

    @Override
    public Observable<Integer> getObservableOfClassEnd() {
        return core.getGlobalVM().getPublishSubjectClassEnd();
    }

    @Override
    public Observable<Integer> getObservableOfClassStart() {
        return core.getGlobalVM().getPublishSubjectClassStart();
    }

    @Override
    public Observable<Integer> getObservableOfClassSwitch() {
        return core.getGlobalVM().getPublishSubjectClassSwitch();
    }

    @Override
    public Observable<Integer> getObservableOfClassSwitchState() {
        return core.getGlobalVM().getPublishSubjectClassSwitchState();
    }

    @Override
    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus() {
        // The cloud-record capability is checked again for each event, so events are dropped while
        // the room cannot cloud record, even if it could earlier.
        return core.getGlobalVM().getObservableOfCloudRecordStatus2()
                .filter(this::isCloudRecordAllowed);
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return core.getGlobalVM().getPublishSubjectDebug();
    }

    @Override
    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return core.getGlobalVM().getObservableOfDisableOtherStudentVideo();
    }

    @Override
    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        // Delivered on the Android main thread. Forbid-all-audio and self-chat-forbid do the same,
        // while the other streams keep the thread they are emitted on.
        return core.getGlobalVM().getObservableOfDivideGroup().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return core.getGlobalVM().getPublishSubjectOfDocViewUpdate();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllAudioStatus() {
        return core.getGlobalVM().getObservableOfForbidAllAudioSubscribe()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return core.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // The map only widens each room model to its IForbidChatModel interface; values pass
        // through unchanged.
        return core.getGlobalVM().getPublishSubjectForbidChatUser()
                .map(LiveRoomImpl::toForbidChatModel);
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return core.getGlobalVM().getPublishSubjectForbidList();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return core.getGlobalVM().getObservableOfForbidRaiseHand();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return core.getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public Observable<Boolean> getObservableOfH5PPTAuth() {
        return core.getGlobalVM().getObservableOfH5PPTAuth();
    }

    /**
     * Returns the room server's BehaviorSubject itself. A new subscriber gets the latest play mode
     * at once, and callers holding it can also push values into it.
     */
    @Override
    public BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfH5PlayModeChange() {
        return core.getRoomServer().getObservableOfPlayMode();
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return core.getGlobalVM().getPublishSubjectForbidChatSelf()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LPError> getObservableOfKickOut() {
        // subscribeKickOut also subscribes to this stream, and every emission ends the room
        // through quitRoom.
        return core.getGlobalVM().getObservableOfKickOut();
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        // Each conflict is written to core's debug log with a timestamp and then passed on
        // unchanged.
        return core.getGlobalVM().getPublishSubjectOfLoginConflict()
                .map(this::onLoginConflict);
    }

    @Override
    public Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice() {
        return core.getGlobalVM().getObservableOfMainScreenNotice();
    }

    @Override
    public Observable<Boolean> getObservableOfPPTVideoSwitch() {
        return core.getGlobalVM().getObservableOfPPTSwitch();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return core.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public Observable<Boolean> getObservableOfQuickMuteAllStudentMic() {
        return core.getGlobalVM().getObservableOfQuickMute();
    }

    @Override
    public Observable<LPRandomSelectValueModel> getObservableOfRandomSelect() {
        return core.getRoomServer().getObservableOfRandomSelect();
    }

    @Override
    public Observable<Long> getObservableOfRealStartTime() {
        return core.getGlobalVM().getPublishSubjectOfRealStartTime();
    }

    @Override
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // Each new red packet is logged as JSON at verbose level before delivery; the finish
        // stream below logs its string the same way.
        return core.getGlobalVM().getObservableOfRedPacket()
                .doOnNext(LiveRoomImpl::logRedPacketStart);
    }

    @Override
    public Observable<String> getObservableOfRedPacketFinish() {
        return core.getGlobalVM().getObservableOfRedPacketFinish()
                .doOnNext(LiveRoomImpl::logRedPacketFinish);
    }

    @Override
    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() {
        return core.getGlobalVM().getObservableOfRedPacketRankList();
    }

    @Override
    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return core.getGlobalVM().getObservableOfRoomLayoutSwitch();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        return core.getRoomServer().getObservableOfRoomReload();
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return core.getGlobalVM().getObservableOfShareDesktop();
    }

    @Override
    @Deprecated
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return core.getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Override
    @Deprecated
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        return core.getRoomServer().getObservableOfSpeakInviteRes();
    }

    @Override
    public Observable<LPTurntableModel> getObservableOfTurntable() {
        return core.getGlobalVM().getObservableOfTurntable();
    }

    @Override
    @Deprecated
    public Observable<IUserInModel> getObservableOfUserIn() {
        // Deprecated; the map only casts each user-in response to IUserInModel.
        return core.getGlobalVM().getPublishSubjectUserIn()
                .map(LiveRoomImpl::toUserInModel);
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        // Comes from the online-user view model held by core, not from the global view model like
        // most streams here.
        return getOnlineUserVM().getObservableOfUserUpdate();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcChange() {
        return core.getRoomServer().getObservableOfWebrtcTypeChange();
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        return null == core ? null : core.getOnlineUserVM();
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return core.getPartnerConfig();
    }

    @Override
    public LPPlayer getPlayer() {
        return core.getAVManager().getPlayer();
    }

    @Override
    public IUserModel getPresenterUser() {
        return core.getPresenterUser();
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return core.getGlobalVM().getPublishSubjectOfDebugVideo();
    }

    @Override
    public QuizVM getQuizVM() {
        if (quizVM == null) {
            quizVM = new LPQuizViewModel(core);
        }
        return quizVM;
    }

    @Override
    public LPRecorder getRecorder() {
        return core.getAVManager().getRecorder();
    }

    @Override
    public LPRedPacketModel getRedPacketModel(String id) {
        // Only the currently active red packet is held. It is returned when its id matches the
        // argument, otherwise null. TextUtils.equals treats two nulls as equal, so a packet with a
        // null id matches a null argument.
        LPRedPacketModel model = core.getGlobalVM().getRedPacket();
        if (model != null && TextUtils.equals(model.id, id)) {
            return model;
        }
        return null;
    }

    @Override
    public String getRoomBackgroundUrl() {
        return core.getRoomInfo().roomBackgroundUrl;
    }

    @Override
    public long getRoomId() {
        return core.getRoomInfo().roomId;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return core.getRoomInfo();
    }

    public LPResRoomLoginModel getRoomLoginModel() {
        return core.getRoomLoginModel();
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return core.getRoomInfo().mediaType;
    }

    @Override
    public BJNetworkClientType getRoomServerConnectType() {
        return core.getRoomServer().getClientType();
    }

    @Override
    public long getRoomStartTime() {
        return core.getRoomInfo().startTime;
    }

    @Override
    public long getRoomStartTimeTs() {
        return core.getRoomInfo().startTimets;
    }

    @Override
    public String getRoomTitle() {
        return core.getRoomInfo().title;
    }

    @Override
    @Deprecated
    public LPConstants.LPRoomType getRoomType() {
        return core.getRoomInfo().roomType;
    }

    @Override
    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        // Null room info or a null template falls back to DEFAULT, so template comparisons such as
        // enableFixChatPanel1v1 and requestClassEnd never see null.
        if (core.getRoomInfo() != null && core.getRoomInfo().templateType != null) {
            return core.getRoomInfo().templateType;
        }
        return LPConstants.SmallClassTemplateType.DEFAULT;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        return null == core ? null : core.getSpeakQueueVM();
    }

    @Override
    public boolean getStudentSwitchPPTState() {
        return core.getGlobalVM().getForbidStudentSwitchPPTState();
    }

    @Override
    public Observable<List<LPStudyReportModel>> getStudyReportList() {
        // The room id is sent as a decimal string together with the room token.
        return core.getWebServer().getStudyReportList(String.valueOf(core.getRoomInfo().roomId), core.getRoomToken());
    }

    @Override
    public StudyRoomVM getStudyRoomVM() {
        if (studyRoomVM == null) {
            studyRoomVM = new LPStudyRoomViewModel(core);
        }
        return studyRoomVM;
    }

    @Override
    public Observable<Integer> getTaskStateSegment(String taskId) {
        return core.getWebServer().getTaskStateSegment(taskId);
    }

    @Override
    public IUserModel getTeacherUser() {
        return core.getTeacherUser();
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return core.getTemplateType();
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new LPToolBoxViewModel(core);
        }
        return toolBoxVM;
    }

    @Override
    public String getWhiteboardBackgroundUrl() {
        return core.getRoomInfo().whiteboardUrl;
    }

    @Override
    public ZXYBVM getZXYBVM() {
        if (zxybVM == null) {
            zxybVM = new LPZXYBViewModel(core);
        }
        return zxybVM;
    }

    @Override
    public boolean hasH5PPTAuth() {
        // getValue reads the latest H5 PPT auth value. Before any value exists it returns null,
        // which counts as no auth.
        Boolean aBoolean = core.getGlobalVM().getObservableOfH5PPTAuth().getValue();
        return aBoolean != null && aBoolean;
    }

    @Override
    public boolean hasStudentRaise() {
        // Rooms with webRTCType 0 always allow raising hands; other types use the room's
        // hasStudentRaise flag.
        return core.getRoomInfo().webRTCType == 0 || core.getRoomInfo().hasStudentRaise;
    }

    @Override
    public boolean isAllInParentRoom() {
        // A teacher or assistant whose room has parent info uses isParentRoom; one without parent
        // info uses core's all-in-parent flag. Every other user uses isParentRoom.
        return isTeacherOrAssistant() ?
                (core.getParentRoomInfo() != null ? isParentRoom() : core.isAllInParentRoom()) :
                isParentRoom();
    }

    @Override
    public boolean isAudition() {
        return core.isAudition();
    }

    @Override
    public boolean isBroadcasting() {
        return core.isBroadcasting();
    }

    @Override
    public boolean isClassStarted() {
        return core.getGlobalVM().isClassStarted();
    }

    @Override
    public boolean isCloudRecord() {
        return core.getGlobalVM().canCloudRecord();
    }

    @Override
    public boolean isDefaultWhiteBoard() {
        return core.getRoomInfo().isDefaultWhiteboard;
    }

    @Override
    public boolean isGenerateCourseReport() {
        return core.isGenerateCourseReport();
    }

    @Override
    public boolean isGroupClass() {
        return core.getRoomInfo().newGroupLive == 1;
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        return core.isGroupTeacherOrAssistant();
    }

    @Override
    public boolean isGroupTeacherSwitchRoom() {
        // The value 2 selects the group-teacher path in enableSwitchClass and requestClassStart.
        return core.getRoomInfo().switchRoomRole == 2;
    }

    @Override
    public boolean isLongTerm() {
        return core.getRoomInfo().isLongTerm;
    }

    @Override
    public boolean isMockLive() {
        return core.isMockLive();
    }

    @Override
    public boolean isNewGroupClass() {
        return core.isNewGroupClass();
    }

    @Override
    public boolean isOrganizationUser() {
        return core.getEnterRoomConfig().userData.isOrganizationUser;
    }

    @Override
    public boolean isParentRoom() {
        return core.isParentRoom();
    }

    @Override
    public boolean isPushLive() {
        return core.isPushLive();
    }

    @Override
    public boolean isQuit() {
        return quit;
    }

    @Override
    public boolean isShowEvaluation() {
        // The evaluation shows only when both the room value and the partner switch equal 1.
        return core.getRoomInfo().hasClassEndEvaluation == 1 &&
                core.getPartnerConfig().classEndEvalutionSwitch == 1;
    }

    @Override
    public boolean isSyncPPTVideo() {
        // A missing partner config gives false; otherwise only the value 1 enables sync.
        return core.getPartnerConfig() != null && core.getPartnerConfig().liveSyncPPTVideoSwitch == 1;
    }

    @Override
    public boolean isTeacher() {
        return core.isTeacher();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return core.isTeacherOrAssistant();
    }

    @Override
    public boolean isUseWebRTC() {
        return core.getAVManager().isUseWebRTC();
    }

    @Override
    public boolean isVideoInMain() {
        return core.getGlobalVM().isVideoInMain();
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener receiverListener) {
        // The first call creates the shape VM with the given receiver; later calls add the
        // receiver to the same instance. Every caller therefore shares one VM until
        // destroyViewModels drops it. The cast holds because this field is only ever set to an
        // LPShapeViewModel.
        if (shapeVM == null) {
            shapeVM = new LPShapeViewModel(core, receiverListener);
        } else {
            ((LPShapeViewModel) shapeVM).addShapeReceiver(receiverListener);
        }
        return shapeVM;
    }

    public String getRoomToken() {
        return core.getRoomToken();
    }

    @Override
    public void quickMuteAllStudentMic(boolean isMute) {
        core.getGlobalVM().requestQuickMuteAllStudentMic(isMute);
    }

    @Override
    public void quitRoom() {
        // The flag is set first, so isQuit reports true while teardown runs. The cached view
        // models are destroyed before core.onDestroy is called.
        quit = true;
        destroyViewModels();
        if (null != core) {
            // Clearing the error listener before teardown means core has no listener to report
            // errors raised during onDestroy.
            core.setErrorListener(null);
            if (core.getRoomInfo() != null) {
                // The leave log includes room id and user id when room info exists; otherwise it
                // carries only the timestamp and message.
                core.updateDebugLog(System.currentTimeMillis() + "#" + core.getRoomInfo().roomId + "-" +core.getCurrentUser().getUserId() + "-离开教室");
            }else {
                core.updateDebugLog(System.currentTimeMillis()+"#" + "离开教室");
            }

            core.onDestroy();
        }
        listener = null;

        // Disposing both stops later kick-out handling and any pending launch retry from acting on
        // the room after quit.
        LPRxUtils.dispose(kickOutSubscription);
        LPRxUtils.dispose(retryDisposable);

        // 离开教室，重置美颜
        LPRTCRecorderImpl.beautyLevel = 0.0f;
        // Beauty and whiteness levels are static fields on LPRTCRecorderImpl and outlive this
        // room. Zeroing them means the next room in the process starts from 0.
        LPRTCRecorderImpl.whitenessLevel = 0.0f;
        AliYunLogHelper.getInstance().addDebugLog("离开房间");
        // The logging helper and crash handler are shut down only after the final leave log has
        // been added.
        AliYunLogHelper.getInstance().onDestroy();
        CrashHandler.getInstance().destroy();
    }

    /**
     * Rebuilds the session for the same room: drops cached view models, resets core, installs the
     * new launch listener and runs core's resume queue. Unlike launchRoom, a failed task is not
     * retried.
     */
    @Override
    public void reconnect(LPLaunchListener launchListener) {
        destroyViewModels();
        core.reconnect();
        core.setLaunchListener(launchListener);

        AliYunLogHelper.getInstance().addDebugLog("重连，重进房间");
        core.createResumeTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem currentTask) {
                AliYunLogHelper.getInstance().addDebugLog("当前任务=" + currentTask.getTaskName() + ". 进度 " + queue.getIndexOfTask(currentTask) + "/" + queue.getTaskCount());
                boolean error = currentTask.getError() != null;
                if (error) {
                    // Hubble failure kind depends on the failed task: 0 for net check or code or
                    // sign entry, 1 for the master server, 2 for the room server. Other task types
                    // report no hubble failure.
                    if (currentTask instanceof LPSDKContextImpl.NetCheckTask
                            || currentTask instanceof LPSDKContextImpl.EnterRoomWithCodeTask
                            || currentTask instanceof LPSDKContextImpl.EnterRoomWithSignTask) {
                        core.getHubbleManager().onUpLoadFail(0);
                    }else if (currentTask instanceof LPSDKContextImpl.MasterServerTask) {
                        core.getHubbleManager().onUpLoadFail(1);
                    } else if (currentTask instanceof LPSDKContextImpl.RoomServerTask) {
                        core.getHubbleManager().onUpLoadFail(2);
                    }
                    AliYunLogHelper.getInstance().addErrorLog("当前任务=" + currentTask.getTaskName() + ", 错误码=" + currentTask.getError().getCode() + ", 错误信息=" + currentTask.getError().getMessage());
                    // With a null launch listener the failure is only logged and reported to
                    // hubble. The queue is not stopped here, although the true return still
                    // signals a pause.
                    if (launchListener != null) {
                        launchListener.onLaunchError(currentTask.getError());
                        core.setLaunchListener(null);
                        queue.stop();
                    }
                } else {
                    // Successful steps report progress through core with the task's index and the
                    // total count.
                    core.onLaunchSteps(queue.getIndexOfTask(currentTask), queue.getTaskCount());
                }
                return error;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                // Finishing sequence shared with launchRoom: hubble entry report, the online-user
                // VM lookup, global VM launch hook, success through core, listener cleared,
                // post-launch hook, kick-out subscription and log context. The return value of
                // getOnlineUserVM is ignored.
                queue.stop();
                core.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                core.getHubbleManager().enterRoom();
                getOnlineUserVM();
                core.getGlobalVM().onRoomLaunchSuccess();
                // The listener installed at the top of reconnect receives success through core and
                // is then cleared, so later launch events cannot reach it.
                core.onLaunchSuccess(LiveRoomImpl.this);
                core.setLaunchListener(null);
                core.getGlobalVM().onPostRoomLaunchSuccess();
                subscribeKickOut();
                // Log context is set to the room id and current user after success, so later logs
                // carry them.
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(core.getRoomInfo().roomId), core.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("重连成功");
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {
                // The queue start is noted in core's debug log with a timestamp.
                core.updateDebugLog(System.currentTimeMillis()+"#"+"尝试进入教室");
            }
        }).start();
    }

    @Override
    public void requestAnnouncement() {
        core.getRoomServer().requestNotice();
    }

    @Override
    public void requestAuthPaintColor(Map<String, String> studentPaintAuthMap) {
        core.getGlobalVM().requestAuthPaintColor(studentPaintAuthMap);
    }

    @Override
    public void requestAward(String awardType, HashMap<String, LPAwardUserInfo> userMaps) {
        // Awards are sent with the current user's number as sender and no template id; the
        // three-argument overload passes one.
        core.getRoomServer().requestAward(getCurrentUser().getNumber(), awardType, null, userMaps);
    }

    @Override
    public LPError requestBroadcastCache(String type) {

        return core.getGlobalVM().requestBroadcastCache(type);
    }

    @Override
    public void requestBroadcastEnd() {
        // Broadcast start and end target core's broadcast room id, not this room's id.
        core.getRoomServer().requestBroadcastEnd(core.getBroadcastRoomId());
    }

    @Override
    public void requestBroadcastStart() {
        core.getRoomServer().requestBroadcastStart(core.getBroadcastRoomId());
    }

    @Override
    public void requestBroadcastStatus() {
        core.getRoomServer().requestBroadcastStatus();
    }

    /**
     * Three cases. A one-on-one room flagged fromSelfStudyTeachOutside ends the class with no role
     * check. A user who is neither teacher nor assistant gets error -13 through the listener.
     * Teachers and assistants end it, unless an assistant's admin auth denies classStartEnd.
     */
    @Override
    public void requestClassEnd() {
        if (getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE && core.getRoomInfo().fromSelfStudyTeachOutside) {
            core.getRoomServer().requestClassEnd();
        } else if (core.getCurrentUser().type != LPConstants.LPUserType.Teacher &&
                core.getCurrentUser().type != LPConstants.LPUserType.Assistant) {
            // Errors in this method go only to the listener; with no listener the call does
            // nothing.
            if (listener != null) {
                listener.onError(new LPError(-13, getResources().getString(R.string.lp_class_end_hint,
                        getResources().getString(R.string.lp_override_role_teacher_or_assistant),
                        getResources().getString(R.string.lp_override_class_end))));
            }
        } else {
            if (core.getCurrentUser().type == LPConstants.LPUserType.Assistant && getAdminAuth() != null && !getAdminAuth().classStartEnd) {
                if (listener != null) {
                    listener.onError(LPError.getNewError(-13, getResources().getString(R.string.lp_class_start_deny)));
                }
                return;
            }
            core.getRoomServer().requestClassEnd(
                    core.isNewGroupClass(),
                    core.getRoomInfo().classEndOperation);
        }
    }

    @Override
    public void requestClassStart() {
        // Starting twice is refused: error -15 goes to the listener and nothing is sent to the
        // server.
        if (core.getGlobalVM().isClassStarted()) {
            if (listener != null) {
                listener.onError(LPError.getNewError(-15,
                        getResources().getString(R.string.lp_class_already_start_hint,
                                getResources().getString(R.string.lp_override_class_start))));
            }
            return;
        }
        // The recorder's definition is mapped to a server code: LOW 0, HIGH 2, _720 4, _1080 6.
        // Any other value leaves -1; for example, a HIGH recorder sends 2.
        int videoDefinition = -1;
        switch (getRecorder().getVideoDefinition()) {
            case LOW:
                videoDefinition = 0;
                break;
            case HIGH:
                videoDefinition = 2;
                break;
            case _720:
                videoDefinition = 4;
                break;
            case _1080:
                videoDefinition = 6;
                break;
        }

        // The first flag is true only for new group classes where switchRoomRole is not 2. The
        // literal 0 and the partner's largeClassDefinition are passed as given.
        core.getRoomServer().requestClassStart(
                core.isNewGroupClass() && !isGroupTeacherSwitchRoom(),
                0,
                videoDefinition,
                core.getPartnerConfig().largeClassDefinition);
        // After the start request, the current time in milliseconds is broadcast under
        // classroom_real_start_time, with both trailing flags set to true.
        LPTSModel lpts = new LPTSModel();
        lpts.ts = System.currentTimeMillis();
        core.getRoomServer().requestBroadcastSend("classroom_real_start_time", LPJsonUtils.toJsonObject(lpts), true, true);

    }

    @Override
    public LPError requestCloudRecord(LPConstants.CloudRecordStatus status) {
        // Two gates, each returning -13. The room must support cloud recording, and an assistant
        // must not have cloudRecord denied by admin auth. Null means the request was passed to the
        // global VM.
        if (!isCloudRecord()) {
            return LPError.getNewError(-13);
        }
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().cloudRecord) {
            return LPError.getNewError(-13);
        }

        core.getGlobalVM().requestCloudRecord(status);
        return null;
    }

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // Results are dropped while the room cannot cloud record, checked again for each item.
        return core.getGlobalVM().requestCloudRecordStartProcessing()
                .filter(this::isCloudRecordStartAllowed);
    }

    @Override
    public Observable<LPShortResult> requestCloudRedPacketRankList(int id) {
        // Rank list query for the given red packet id, scoped by room id, token and partner id.
        return core.getWebServer().getRedPackageRankList(core.getRoomInfo().roomId, core.getRoomToken(), id, core.getPartnerId());
    }

    @Override
    public Observable<LPShortResult> requestCloudRobRedPacket(int id) {
        // Client-side throttle applied only when the active packet has this id. A uniform roll in
        // [0, 1) above the packet's sensitivity fails with -61 and no request is made. With
        // sensitivity 0.3, a roll of 0.5 fails and 0.2 goes on. If no packet is active or the id
        // differs, the roll is skipped.
        LPRedPacketModel redPacketModel = core.getGlobalVM().getRedPacket();
        if (redPacketModel != null
                && redPacketModel.id.equals(String.valueOf(id))
                && random.nextFloat() > redPacketModel.sensitivity) {
            // 大于老师的红包灵敏度
            return Observable.error(new LPException(-61, "大于老师的红包灵敏度"));
        } else {
            // The body identifies the grabbing user by id, number, name and numeric role type;
            // requestPublishRedPacket builds the same body.
            JsonObject appBody = new JsonObject();
            appBody.addProperty("id", core.getCurrentUser().userId);
            appBody.addProperty("number", core.getCurrentUser().number);
            appBody.addProperty("name", core.getCurrentUser().name);
            appBody.addProperty("type", core.getCurrentUser().getType().getType());

            return core.getWebServer().addRedPackageRecord(core.getRoomInfo().roomId
                    , core.getRoomToken(), id, appBody);
        }
    }

    @Override
    public void requestDivideGroup(LPDivideGroupModel stateModel) {
        core.getGlobalVM().requestDivideGroup(stateModel);
    }

    @Override
    public Observable<LPExpReportProgressModel> requestExpReportProgress() {
        // Each progress result passes through fillEmotionReportUrl, which adds a report URL once
        // the status is ready.
        return core.getWebServer().getExpReportProgress(getRoomId(), core.getRoomToken())
                .map(this::fillEmotionReportUrl);
    }

    @Override
    public Observable<LPExpReportTaskModel> requestExpReportTask() {
        return core.getWebServer().getExpReportTask(getRoomId(), core.getRoomToken());
    }

    @Override
    public void requestForbidAllAudio(boolean isForbidAllAudio) {
        core.getGlobalVM().requestForbidAllAudio(isForbidAllAudio);
    }

    @Override
    public void requestForbidAllChat(boolean isForbidAllChat) {
        // Assistants without forbidAndKick permission are ignored silently; unlike forbidChat, no
        // error is returned.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidAndKick) {
            return;
        }
        core.getGlobalVM().requestForbidAllChat(isForbidAllChat);
    }

    @Override
    public void requestForbidList() {
        core.getGlobalVM().requestForbidList();
    }

    @Override
    public void requestForbidRaiseHand(boolean isForbidRaiseHand) {
        core.getGlobalVM().requestForbidRaiseHand(isForbidRaiseHand);
    }

    @Override
    public void requestForbidStudentSwitchPPT(boolean isForbidStudentSwitchPPT) {
        core.getGlobalVM().requestForbidStudentSwitchPPT(isForbidStudentSwitchPPT);
    }

    @Override
    public void requestH5PPTAuth(boolean isAuth) {
        core.getGlobalVM().requestH5PPTAuth(isAuth);
    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        // The room id is sent as a string and no token is passed.
        return core.getWebServer().getCheckRecordStatus(String.valueOf(core.getRoomInfo().roomId));
    }

    @Override
    public void requestKickOutUser(String userId) {
        // Kicks with the last argument fixed to true; the two-argument overload lets callers
        // choose it.
        core.getGlobalVM().requestKickOutUser(userId, false, true);
    }

    @Override
    public void requestMirrorMode(boolean isMirrorLocal, boolean isMirrorRemote) {
        // Mirror settings for all users go through the speak-queue VM; the four-argument overload
        // targets two users.
        core.getSpeakQueueVM().requestMirrorModeAllSwitch(isMirrorLocal, isMirrorRemote);
    }

    @Override
    public void requestPPTVideoSwitch(boolean isChecked) {
        core.getGlobalVM().requestPPTVideoSwitch(isChecked);
    }

    @Override
    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus() {
        return core.getWebServer().getPlaybackStatus(String.valueOf(core.getRoomInfo().roomId));
    }

    @Override
    public Observable<LPShortResult> requestPublishRedPacket(int sensitivity, int maxGold, int count) {
        // Checks run in order and the first failure wins: non-teacher -28, bad parameters -6,
        // feature disabled -13. Parameters need sensitivity >= 0, maxGold >= sensitivity and count
        // >= 0. Sensitivity 5 with maxGold 3 fails with -6, while count 0 passes.
        if (!isTeacher()) {
            return Observable.error(new LPException(-28, "仅老师可发布红包雨"));
        } else if (sensitivity < 0 || maxGold < sensitivity || count < 0) {
            return Observable.error(new LPException(-6, "参数错误"));
        } else if (getPartnerConfig().enableRedPacket != 1) {
            return Observable.error(new LPException(-13, "未启用功能"));
        }

        JsonObject appBody = new JsonObject();
        appBody.addProperty("id", core.getCurrentUser().userId);
        appBody.addProperty("number", core.getCurrentUser().number);
        appBody.addProperty("name", core.getCurrentUser().name);
        appBody.addProperty("type", core.getCurrentUser().getType().getType());
        return core.getWebServer().createRedPackage(core.getRoomInfo().roomId,
                sensitivity, maxGold, core.getPartnerId(), count,
                core.getRoomToken(), appBody);
    }

    @Override
    public Observable<String> requestQuestionBeforeClass(String question) {
        String roomId;
        String token;
        // With parent room info, the question goes to the parent room using the parent room id and
        // the parent user's token; otherwise it uses this room's id and token.
        if (core.getParentRoomInfo() == null) {
            roomId = String.valueOf(core.getRoomInfo().roomId);
            token = core.getRoomToken();
        } else {
            roomId = String.valueOf(core.getParentRoomId());
            token = core.getParentRoomInfo().enterRoomParentUser.token;
        }
        return core.getWebServer().requestQuestionBeforeClass(roomId, question, token);
    }

    @Override
    public void requestRedPacket(LPRedPacketModel redPacket) {
        // Only teachers can start a red packet rain; a null packet or another role is ignored
        // without error.
        if (isTeacher() && redPacket != null) {
            core.getGlobalVM().requestRedPacket(redPacket);
        }
    }

    @Override
    public Observable<LPShortResult> requestRedPacketStudent() {
        // Exports the score for the current user, identified by number, in this room and partner.
        return core.getWebServer().exportStudentScore(core.getRoomInfo().roomId,
                core.getRoomToken(), core.getCurrentUser().number, core.getPartnerId());
    }

    @Override
    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutMode) {
        core.getGlobalVM().requestRoomLayoutSwitch(roomLayoutMode);
    }

    @Override
    public Observable<String> requestStudyReport() {
        // Argument order differs from other web calls: the token comes first, then the room id as
        // a string.
        return core.getWebServer().createStudentReport(core.getRoomToken(), String.valueOf(core.getRoomInfo().roomId));
    }

    @Override
    public void requestSwitchClass() {
        // Teachers and assistants without parent info ask for a quick switch with the
        // all-in-parent flag and this room's id. With parent info they send false, the parent id,
        // group id and this room's id. Everyone else sends true, the room id from the enter-room
        // config, group id and parent room id.
        if (isTeacherOrAssistant()) {
            // 老师或助教switch
            if (core.getParentRoomInfo() == null) {
                core.getRoomServer().requestQuickSwitchClass(
                        core.isAllInParentRoom(), core.getRoomInfo().roomId);
            } else {
                core.getRoomServer().requestSwitchClass(
                        false, core.getParentRoomId(),
                        core.getGroupId(), core.getRoomInfo().roomId);
            }
        } else {
            // 学生or群老师switch
            core.getRoomServer().requestSwitchClass(
                    true, core.getEnterRoomConfig().roomInfo.roomId,
                    core.getGroupId(), core.getParentRoomId());
        }
    }

    @Override
    public void requestTurntable(LPTurntableModel resp) {
        core.getRoomServer().requestTurntable(resp);
    }

    public PublishSubject<String> getJSCommandNotifier() {
        // Stream of JS commands from the room server; sendJSCommonRoomRequest sends requests the
        // other way.
        return core.getRoomServer().getObservableOfJSCommandNotifier();
    }

    @Override
    public LPError sendBroadcast(String key, Object value, boolean latelyCache) {

        return core.getGlobalVM().sendBroadCast(key, value, latelyCache);
    }

    @Override
    public void sendJSCommonRoomRequest(String request) {
        core.getRoomServer().sendCommonRequest(request);
    }

    @Override
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel gatewayModel) {
        core.getGlobalVM().sendPresenterUplinkLossRate(gatewayModel);
    }

    @Override
    public void sendRedPacketRankListBroadcast(JsonElement jsonElement) {
        // The rank list goes out as a broadcast under a fixed key, with the two flags passed as
        // false and true.
        core.getRoomServer().requestBroadcastSend("interaction_red_packet_ranking_list", jsonElement, false, true);
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        // The same listener also becomes core's error listener; passing null clears both.
        this.listener = listener;
        core.setErrorListener(listener);
    }

    @Override
    public void setOnWebrtcStreamStats(int scene, OnWebrtcStreamStatsListener onWebrtcStreamStatsListener) {
        // Stream-stats listeners are registered per scene on the AV manager.
        core.getAVManager().setOnWebrtcStreamStats(scene, onWebrtcStreamStatsListener);
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
        core.getAVManager().setRemoteDefaultVideoStreamType(type);
    }

    @Override
    public void setRoomStatusListener(LPRoomStatusListener roomStatusListener) {
        core.setRoomStatusListener(roomStatusListener);
    }

    /**
     * Moves the session to another room without a full quit. Cached view models are dropped, core
     * releases room resources and the room task queue runs. There are no retries: the first failed
     * task ends the switch.
     */
    @Override
    public void switchRoom(LPLaunchListener launchListener) {
        AliYunLogHelper.getInstance().addDebugLog("大小班切换");
        destroyViewModels();
        core.releaseRoomResources();
        core.setLaunchListener(launchListener);
        core.createRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem currentTask) {
                if (core.getRoomInfo() == null) {
                    core.updateDebugLog(System.currentTimeMillis()+"#"+"切换教室失败");
                    AliYunLogHelper.getInstance().addErrorLog("切换教室失败");

                }else {
                    core.updateDebugLog(System.currentTimeMillis()+"#"+core.getRoomInfo().roomId+"-"+ core.getCurrentUser().getUserId()+"-切换教室失败");
                    AliYunLogHelper.getInstance().addDebugLog(core.getRoomInfo().roomId+"-"+ core.getCurrentUser().getUserId()+"-切换教室失败");

                }
                boolean error = currentTask.getError() != null;
                // On error the hubble failure kind is reported, the launch listener is told and
                // the queue stops.
                if (error) {
                    if (currentTask instanceof LPSDKContextImpl.NetCheckTask
                            || currentTask instanceof LPSDKContextImpl.EnterRoomWithCodeTask
                            || currentTask instanceof LPSDKContextImpl.EnterRoomWithSignTask) {
                        // Same failure-kind mapping as reconnect and launchRoom.
                        core.getHubbleManager().onUpLoadFail(0);
                    } else if (currentTask instanceof LPSDKContextImpl.MasterServerTask) {
                        core.getHubbleManager().onUpLoadFail(1);
                    } else if (currentTask instanceof LPSDKContextImpl.RoomServerTask) {
                        core.getHubbleManager().onUpLoadFail(2);
                    }
                    if (launchListener != null) {
                        launchListener.onLaunchError(currentTask.getError());
                        core.setLaunchListener(null);
                    }
                    queue.stop();
                }
                return error;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                queue.stop();
                core.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                core.getHubbleManager().enterRoom();
                getOnlineUserVM();
                core.getGlobalVM().onRoomLaunchSuccess();
                // The listener passed to switchRoom is called directly here, unlike launchRoom and
                // reconnect, which go through core.onLaunchSuccess. If the listener is null, the
                // call is skipped.
                if (launchListener != null) {
                    launchListener.onLaunchSuccess(LiveRoomImpl.this);
                }
                core.setLaunchListener(null);
                // The success log includes room id and user id when room info exists.
                if (core.getRoomInfo() == null) {

                    core.updateDebugLog(System.currentTimeMillis()+"#"+"切换教室成功");
                } else {
                    core.updateDebugLog(System.currentTimeMillis()+"#"+core.getRoomInfo().roomId+"-"+ core.getCurrentUser().getUserId()+"-切换教室成功");
                }
                core.getGlobalVM().onPostRoomLaunchSuccess();
                subscribeKickOut();
                // Log context is set to the new room's id and the current user after the switch.
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(core.getRoomInfo().roomId), core.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("切换教室成功");
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {
            }
        }).start();
    }

    @Override
    public void switchToWS() {
        // KCP is disabled before the failure is pushed, so any subscriber of the room server's
        // failure subject sees KCP already off. The failure carries code -69.
        core.setKcpDisabled(true);
        core.getRoomServer().getSubjectOfFailure().onNext(
                new LPError(-69, "主动断开KCP切换到WS"));
    }

    public LPLoginModel getMasterInfo() {
        return core.getMasterInfo();
    }

    @Override
    public void uploadDeviceInfo(Map<String, String> deviceInfos) {
        // Device info is saved with the room id, token and the current user's number, name and
        // numeric role type, sent as a string.
        core.getWebServer().saveDeviceInfo(String.valueOf(core.getRoomInfo().roomId),
                core.getRoomToken(), core.getCurrentUser().number,
                core.getCurrentUser().name, String.valueOf(core.getCurrentUser().type.getType()), deviceInfos);
    }

    @Override
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String fileType, String ztId, String ztToken, String uid, String role, String uname,
                                                        int screenWidth, int picWidth, int quality, String image) {
        return core.getWebServer().uploadScreenshot(fileType, ztId, ztToken, uid, role, uname, screenWidth, picWidth, quality, image);
    }

    /**
     * True for exactly four codes. launchRoom checks it alongside the retry cap; for example, a
     * -24 on the first failure ends the launch with retryCount at 1.
     */
    private boolean isRetryableError(LPError error) {
        // these codes end the launch at once, without further retries
        return error.getCode() == -41L
                || error.getCode() == -65L
                || error.getCode() == -24L
                || error.getCode() == -23L;
    }

    /**
     * A kick ends the room the same way a user quit does, after logging the code and message.
     */
    private void onKickedOut(LPError error) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("被踢出房间，错误码="+error.getCode()+", 错误信息="+error.getMessage());
        quitRoom();
    }

    @Override
    public void requestAnnouncement(int pageSize) {
        // Announcement request with a page size; the other overloads ask with no argument or with
        // a post-cache flag.
        core.getRoomServer().requestNotice(pageSize);
    }

    @Override
    public void requestAward(String awardName, String tmpId, HashMap<String, LPAwardUserInfo> userMaps) {
        core.getRoomServer().requestAward(getCurrentUser().getNumber(), awardName, tmpId, userMaps);
    }

    @Override
    public void requestKickOutUser(String userId, boolean forbidChat) {
        core.getGlobalVM().requestKickOutUser(userId, false, forbidChat);
    }

    @Override
    public void requestMirrorMode(String firstUid, String secondUid, boolean isFirstVideoMirror, boolean isSecondVideoMirror) {
        core.getSpeakQueueVM().requestMirrorModeSwitch(firstUid, secondUid, isFirstVideoMirror, isSecondVideoMirror);
    }

    @Override
    public void requestAnnouncement(boolean postCache) {
        core.getRoomServer().requestNotice(postCache);
    }

    @Override
    public void changeRoomAnnouncement(int id, String content, String link) {
        // Same assistant notice gate as the two-argument form, but denial is silent because this
        // overload returns nothing.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().notice) {
            return;
        }
        core.getRoomServer().requestNoticeChange(id, content, link);
    }

    /**
     * Sign-based entry. Room info starts with only the room id. The sign and a user built from the
     * model are stored in core, and a teacher is also recorded as the teacher user. Logging is set
     * up with the room id and sign, then launchRoom runs.
     */
    public void enterRoomBySign(LPSignEnterRoomModel model, LPLaunchListener launchListener) {
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = model.roomId;
        core.setRoomInfo(roomInfo);
        core.setSign(model.sign);

        LPUserModel currentUser = new LPUserModel(model.userName, model.userAvatar, model.userType);
        currentUser.number = model.userNumber;
        currentUser.groupId = model.groupId;
        currentUser.replaceUserNumber = model.replaceUserNumber;
        currentUser.customStr = model.customStr;
        // The model's replaceUserRole goes in with the user; joinRoomByCode passes an empty string
        // here instead.
        core.setCurrentUser(currentUser, model.replaceUserRole);
        if (model.userType == LPConstants.LPUserType.Teacher) {
            core.setTeacherUser(core.getCurrentUser());
        }

        AliYunLogHelper.getInstance().setDefaultConfig(core.getContext(), core.isDualTeacher());
        AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(model.roomId), model.sign, core.getCurrentUser());
        AliYunLogHelper.getInstance().addDebugLog("签名进房间："+model.roomId + ", 用户信息："+ core.getCurrentUser().toString());
        launchRoom(launchListener);
    }

    public void joinRoomByCode(LPJoinCodeEnterRoomModel model, LPLaunchListener launchListener) {
        // The code is trimmed, so leading or trailing spaces do not reach core or the logs.
        String joinCode = model.joinCode.trim();
        LPRoomInfo roomInfo = new LPRoomInfo();
        // No room id is set here, unlike enterRoomBySign; room info starts as a blank object.
        core.setRoomInfo(roomInfo);

        LPUserModel currentUser = new LPUserModel(model.userName, model.userAvatar,model.userType);
        currentUser.customStr = model.customStr;
        core.setCurrentUser(currentUser, "");
        core.setJoinCode(joinCode);
        if (model.userType == LPConstants.LPUserType.Teacher) {
            core.setTeacherUser(core.getCurrentUser());
        }

        AliYunLogHelper.getInstance().setDefaultConfig(core.getContext(), core.isDualTeacher());
        AliYunLogHelper.getInstance().addDebugLog("参加码进房间："+joinCode + ", 用户信息："+ core.getCurrentUser().toString());
        AliYunLogHelper.getInstance().setCode(joinCode);
        launchRoom(launchListener);
    }

    /**
     * Runs core's initial task queue with retries. Each failed task increments retryCount and
     * schedules a retry after retryCount seconds, so the waits are 1, 2 and 3 seconds. The fourth
     * consecutive failure, or any code isRetryableError flags, reports the error through core and
     * stops the queue.
     */
    private void launchRoom(LPLaunchListener launchListener) {
        LogUtil.initializeLogUtil(core.getContext(), LogUtil.intToLogUtilLevel(2), true, true);

        core.setLaunchListener(launchListener);
        // Stored in the field before start so retryQueue can reach it later.
        launchTaskQueue = core.createInitialTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem currentTask) {
                boolean error = currentTask.getError() != null;
                AliYunLogHelper.getInstance().addDebugLog("当前任务=" + currentTask.getTaskName() + ". 进度 " + queue.getIndexOfTask(currentTask) + "/" + queue.getTaskCount() + ", 是否出错="+error);
                if (error) {
                    retryCount++;
                    // Hubble failure is reported only once the cap is passed, not on failures that
                    // will be retried.
                    if (retryCount > 3) {
                        if (currentTask instanceof LPSDKContextImpl.NetCheckTask
                                || currentTask instanceof LPSDKContextImpl.EnterRoomWithCodeTask
                                || currentTask instanceof LPSDKContextImpl.EnterRoomWithSignTask) {
                            core.getHubbleManager().onUpLoadFail(0);
                        } else if (currentTask instanceof LPSDKContextImpl.MasterServerTask) {
                            core.getHubbleManager().onUpLoadFail(1);
                        } else if (currentTask instanceof LPSDKContextImpl.RoomServerTask) {
                            core.getHubbleManager().onUpLoadFail(2);
                        }
                    }
                    AliYunLogHelper.getInstance().addErrorLog("重连次数："+retryCount+". 当前任务=" + currentTask.getTaskName() + ", 错误码=" + currentTask.getError().getCode() + ", 错误信息=" + currentTask.getError().getMessage());
                    if (retryCount > 3 || isRetryableError(currentTask.getError())) {
                        // Any pending retry timer is cancelled before the error is reported.
                        LPRxUtils.dispose(retryDisposable);
                        core.onLaunchError(currentTask.getError());
                        core.setLaunchListener(null);
                        queue.stop();
                        return true;
                    }
                    // 启动退避策略
                    retryDisposable = Observable.timer(retryCount, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::retryQueue);

                    // The back-off timer set just above fires on the main thread and calls
                    // retryQueue. Returning true in the meantime tells the queue to pause. This
                    // line logs the entry error with a timestamp.
                    core.updateDebugLog(System.currentTimeMillis()+"#"+"进入教室出错");

                } else {
                    core.onLaunchSteps(queue.getIndexOfTask(currentTask), queue.getTaskCount());
                    // A success between failures resets the count, so the cap counts consecutive
                    // failures only.
                    retryCount = 0;
                }

                return error;
            }

            // Logs the attempt number and asks the stored queue to retry.
            private void retryQueue(Long t) throws Exception {
                AliYunLogHelper.getInstance().addErrorLog("队列重试, 第 " +retryCount +"次");
                launchTaskQueue.retry();
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                queue.stop();
                core.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                core.getHubbleManager().enterRoom();
                getOnlineUserVM();
                core.getGlobalVM().onRoomLaunchSuccess();
                // Success reaches the app through the launch listener set at the top of
                // launchRoom; the listener is then cleared.
                core.onLaunchSuccess(LiveRoomImpl.this);
                core.setLaunchListener(null);
                core.getGlobalVM().onPostRoomLaunchSuccess();
                subscribeKickOut();
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(core.getRoomInfo().roomId), core.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("进房间成功");
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {
                core.updateDebugLog(System.currentTimeMillis()+"#"+"尝试进入教室");
            }
        });
        launchTaskQueue.start();
    }

    public PPTVM createPPTVM(PPTVM.LPPPTFragmentInterface lppptFragmentInterface) {
        // Builds a new PPT VM on each call; all of them share the cached doc list VM, which is
        // created first if needed.
        return new LPPPTViewModel(lppptFragmentInterface, core, getDocListVM());
    }

    private ILoginConflictModel onLoginConflict(LPResRoomLoginConflictModel model) throws Exception {
        core.updateDebugLog(System.currentTimeMillis()+"#"+"登录冲突");
        return model;
    }

    private boolean isCloudRecordAllowed(LPCloudRecordModel.LPRecordValueModel model) throws Exception {
        // The event itself is ignored; only the room's current cloud-record capability decides.
        // isCloudRecordStartAllowed below works the same way.
        return isCloudRecord();
    }

    private boolean isCloudRecordStartAllowed(LPResRoomCloudRecordStartProcessingModel lpResRoomCloudRecordStartProcessingModel) throws Exception {
        return isCloudRecord();
    }

    private static void logAnnouncement(IAnnouncementModel m) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("公告：" + m.getContent() + "---" + m.getLink());
    }

    private static void logRedPacketStart(LPRedPacketModel model) throws Exception {
        AliYunLogHelper.getInstance().addVerboseLog("红包雨开始：" + LPJsonUtils.toString(model));
    }

    private static void logRedPacketFinish(String s) throws Exception {
        AliYunLogHelper.getInstance().addVerboseLog("红包雨结束：" + s);
    }

    private LPExpReportProgressModel fillEmotionReportUrl(LPExpReportProgressModel m) throws Exception {
        if (m.status == 1) {
            // Only status 1 gets a URL: the web host for the current deploy type plus the emotion
            // report path with room id and token. Other statuses pass through unchanged.
            m.url = LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()].concat("web/room/emotionReport?room_id=" + getRoomId() + "&token=" + core.getRoomToken());
        }
        return m;
    }

    private static boolean isBroadcastStatusOn(LPBroadcastModel m) throws Exception {
        // Used as a filter that keeps models whose status is true.
        return m.status;
    }

    private static IForbidChatModel toForbidChatModel(LPRoomForbidChatModel m) throws Exception {
        // Pass-through used by map to widen the model to its interface type; toUserInModel below
        // works the same way.
        return m;
    }

    private static IUserInModel toUserInModel(LPResRoomUserInModel m) throws Exception {
        return m;
    }

}
