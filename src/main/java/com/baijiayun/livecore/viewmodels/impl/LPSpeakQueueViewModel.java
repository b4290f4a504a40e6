/*
 * Tracks who is speaking or publishing media in a live room and turns room-server, media and
 * global events into subjects the UI subscribes to. start() takes the player from the AV manager
 * and calls subscribeObservers, which creates the subjects and wires each upstream event to a
 * handler. destroy completes those subjects and clears the lists. Media publish events go through
 * handleMediaPublish into updateMediaState, which keeps activeUserList in step and either forwards
 * each stream or folds all of them into one synthetic mixed-stream model while mixModeState is 1.
 * The class also keeps the raise-hand apply list, the real presenter id, the asCamera substitute
 * user, student drawing permissions and the mirror-mode user sets.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMirrorModeListModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserUpdateModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPPlayerBase;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Every subscription made here is added to compositeDisposable, inherited from LPBaseViewModel;
 * destroy calls super.destroy before it completes the local subjects.
 */
public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM{


    /**
     * User id and number of the synthetic user built by createMixUserModel. While the mixed
     * stream, a warming-up video or a broadcast is shown, this id is written into the global
     * presenter parameter in place of the real presenter, who stays in presenterId.
     */
    public final static String FAKE_MIX_STREAM_USER_ID = "-1";
    /**
     * This group of subjects is created in subscribeObservers, so their getters return null until
     * start() has run.
     */
    private PublishSubject<List<IMediaModel>> activeUsersSubject;
    private PublishSubject<IMediaModel> speakApplySubject;
    private PublishSubject<IMediaModel> speakApplyDenySubject;
    private PublishSubject<IMediaModel> mediaDenySubject;
    /**
     * speakResponseSubject, mediaDenySubject and speakApplyResResultSubject are only created
     * lazily by their getters, so every emitter null-checks them and drops events when no caller
     * has asked for them yet.
     */
    private PublishSubject<IMediaControlModel> speakResponseSubject;
    private PublishSubject<IMediaModel> mediaPublishSubject;
    private PublishSubject<IMediaModel> mixModeMediaPublishSubject;
    private PublishSubject<String> presenterInSubject;
    private PublishSubject<IMediaControlModel> speakApplyResResultSubject;
    private PublishSubject<IUserModel> mixModePresenterChangeSubject;

    // observable of drawing auth.  params:true/false
    private ReplaySubject<Boolean> drawingAuthSubject;
    /**
     * isMixModeOn only tests for 1. The first updateMediaState call switches -1 to 1 when mixing
     * is supported, and setMixModeOn acts on a -1 state in either direction because -1 matches
     * neither target.
     */
    private int mixModeState = -1;//1:开启   0：关闭  -1：未初始化
    /**
     * Starts false and is exposed through getObservableOfWebrtcMode. It is written by
     * setWebrtcMode, refreshSpeakState, enterMixStreamMode, stopPublish and the delayed task
     * posted by exitMixStreamMode.
     */
    private final LPKVOSubject<Boolean> webrtcModeSubject = new LPKVOSubject<>(false);
    /**
     * Assigned in start(); the methods that read its media map assume start() has already run.
     */
    private LPPlayer player;
    /**
     * Countdown subscription from requestSpeakApply(listener). It is disposed on cancelSpeakApply,
     * on a speak response for the current user, on a remote control that turns audio on, and on
     * unsubscribe.
     */
    private Disposable raiseHandDisposable;
    /**
     * Pending raise-hand applicants, wrapped as a synchronized list because addApplyUser runs on
     * the thread that emits apply events, before observeOn.
     */
    private List<LPUserModel> applyList;
    /**
     * The current user's own mirror mode; mySelfMirrorModeSubject only emits when a new mode
     * differs from this value.
     */
    private BJYRtcCommon.VideoMirrorMode mirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;

    /**
     * Both sets hold user numbers, not user ids, and the getters hand out the live sets.
     */
    private final Set<String> horizontalMirrorUsers = new HashSet<>();
    private final Set<String> verticalMirrorUsers = new HashSet<>();

    /**
     * Displayed streams. Each user has a main entry, plus one entry per extra stream that has
     * audio or video; extra entries carry the owner's userId but their own media id.
     */
    private List<IMediaModel> activeUserList;
    /**
     * Media of a user whose replace number is set. replacedUser is the user whose main camera that
     * media stands in for, which may be the current user.
     */
    private IMediaModel asCameraMediaModel;
    private IUserModel replacedUser;

    /**
     * BehaviorSubjects replay their latest value to each new subscriber.
     */
    private BehaviorSubject<BJYRtcCommon.VideoMirrorMode> mySelfMirrorModeSubject;
    private BehaviorSubject<LPMirrorModeModel> mirrorModeSubject;

    /**
     * Real presenter id. The global presenter parameter may hold FAKE_MIX_STREAM_USER_ID instead,
     * so code that needs the real presenter reads this field.
     */
    private String presenterId;
    /**
     * Active-list entry of the presenter; buildMixStreamList copies its extMedia onto the mixed
     * model.
     */
    private LPResRoomActiveUserModel presenterActiveUser;
    /**
     * One long-lived mixed-stream model that is mutated and re-emitted; each emission path
     * replaces its user through setUser first.
     */
    private final LPResRoomActiveUserModel mixedStreamModel = new LPResRoomActiveUserModel();

    // 学生握有画笔权限集合
    private Set<String> studentsDrawingAuthSet;

    /**
     * new Handler() binds to the looper of the thread that builds this view model; destroy removes
     * its pending callbacks.
     */
    private Handler handler = new Handler();

    public LPSpeakQueueViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        applyList = Collections.synchronizedList(new Vector<LPUserModel>());
        activeUserList = Collections.synchronizedList(new ArrayList<IMediaModel>());
        studentsDrawingAuthSet = new HashSet<>();
    }

    /**
     * Switches the display to the mixed stream. It emits a closed model for each active user so
     * their own tiles go away. If the given presenter resolves and no warming-up video is active,
     * it emits mixedStreamModel, with audio and video on when broadcasting or when any active user
     * has them on.
     */
    private void refreshSpeakState(String presenterId) {
        mixModeState = 1;
        for (IMediaModel iMediaModel : activeUserList) {
            LPMediaModel lpMediaModel = new LPMediaModel();
            lpMediaModel.user = (LPUserModel) iMediaModel.getUser();
            lpMediaModel.videoOn = false;
            lpMediaModel.audioOn = false;
            lpMediaModel.keepAlive = false;
            // getRealMediaId is used so the closed model matches the stream the active entry was
            // published under.
            lpMediaModel.mediaId = iMediaModel.getRealMediaId();
            mediaPublishSubject.onNext(lpMediaModel);
        }

        IUserModel presenter = getUserById(presenterId);
        if (presenter != null && !isWarmingUpVideoActive()) {
            mixedStreamModel.audioOn = getLPSDKContext().isBroadcasting() || hasAudioOn(activeUserList);
            mixedStreamModel.videoOn = getLPSDKContext().isBroadcasting() || hasVideoOn(activeUserList);
            // createMixUserModel fills from the context's presenter user; these overrides label
            // the tile with the presenter passed in, who may differ from that user.
            LPUserModel copyUser = createMixUserModel();
            copyUser.avatar = presenter.getAvatar();
            copyUser.type = presenter.getType();
            copyUser.name = presenter.getName();

            mixedStreamModel.setUser(copyUser);
            mediaPublishSubject.onNext(mixedStreamModel);
        }
        // When the block above was skipped, this publishes whatever user mixedStreamModel held
        // from its previous setUser.
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(mixedStreamModel.getUser().getUserId());

        // Uses the argument, so a presenter change judges the incoming presenter rather than the
        // presenterId field.
        boolean isUserPublishing = isUserPublishing(presenterId);
        webrtcModeSubject.setParameter(isUserPublishing);
    }

    /**
     * Matches by user id, so a user's extra-stream entries go too, because applyActiveUserList
     * copies the owner's userId onto them.
     */
    private void removeActiveUser(String userId) {
        Iterator<IMediaModel> iterator = activeUserList.iterator();
        while (iterator.hasNext()) {
            IMediaModel iMediaModel = iterator.next();
            if (TextUtils.equals(userId, iMediaModel.getUser().getUserId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns null when the player map has no entry under this key.
     */
    private LPMediaModel findPlayerMediaModel(String userId) {
        return player.getChmUserMediaModel().containsKey(userId) ? player.getChmUserMediaModel().get(userId) : null;
    }

    /**
     * 判断用户是否是上课状态，即应该推流：上课后，本人或录制器已挂载音视频时为 true
     */
    private boolean isUserPublishing(String userId) {
        // Before class starts nobody counts as publishing.
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return false;
        }
        // True for the current user on its own. For any other id, the result follows the local
        // recorder: for example, if this device has audio attached after class start, every id
        // reports true.
        boolean isSelf = getLPSDKContext().getCurrentUser().getUserId().equals(userId);
        LPRecorder recorder = getLPSDKContext().getAVManager().getRecorder();
        boolean isPublishing = recorder != null && (recorder.isVideoAttached() || recorder.isAudioAttached());
        return isSelf || isPublishing;
    }

    /**
     * Reads the user_number query parameter of the room-enter URL; a missing or empty value leaves
     * the replaced number unchanged.
     */
    private void updateReplacedNumberFromUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String number = uri.getQueryParameter("user_number");
        if (TextUtils.isEmpty(number)) {
            return;
        }
        getLPSDKContext().getOnlineUserVM().updateReplacedNumber(number);
    }

    //region startSubscription

    private void onUserOut(LPResRoomUserOutModel lpResRoomUserOutModel) throws Exception {
        // When the leaving user is still a pending applicant, it is removed and a response with
        // speak_state 1 is emitted. The method then returns at once, skipping the media, asCamera,
        // active-list and teacher cleanup below.
        for (Iterator<LPUserModel> iterator = applyList.iterator(); iterator.hasNext(); ) {
            LPUserModel lpUserModel = iterator.next();

            // if user leave when apply,remove it from apply list and send denied mediaModel
            if (lpUserModel.getUser().getUserId().equals(lpResRoomUserOutModel.getSenderUserId())) {
                iterator.remove();
                if (speakResponseSubject != null) {
                    LPResRoomMediaControlModel lpResRoomMediaControlModel = new LPResRoomMediaControlModel();
                    lpResRoomMediaControlModel.user = lpUserModel;
                    lpResRoomMediaControlModel.speak_state = 1;
                    speakResponseSubject.onNext(lpResRoomMediaControlModel);
                }
                return;
            }
        }

        //close media and speak
        for (Map.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
            // Prefix match on the player-map key, so every key that begins with the leaving user's
            // id is closed, not only an exact match.
            if (entry.getKey().startsWith(lpResRoomUserOutModel.userId)) {
                LPMediaModel lpMediaModel = entry.getValue();
                if (lpMediaModel != null) {
                    player.playAVClose(lpMediaModel.getUser().getUserId());
                    player.getChmUserMediaModel().remove(lpResRoomUserOutModel.getSenderUserId());
                    lpMediaModel.videoOn = false;
                    lpMediaModel.audioOn = false;
                    lpMediaModel.keepAlive = false;
                    if (mediaPublishSubject != null) {
                        mediaPublishSubject.onNext(lpMediaModel);
                    }
                }
            }
        }
        // 暂停共享屏幕
        if (replacedUser != null &&
                !TextUtils.isEmpty(getLPSDKContext().getCurrentUser().replaceUserNumber) &&
                TextUtils.equals(lpResRoomUserOutModel.userId, replacedUser.getUserId())) {
            getLPSDKContext().getGlobalVM().getObservableOfScreenStop().onNext(true);
        }

        // When the asCamera user leaves, the camera it stood in for is restored. If the replaced
        // user is this device, matched by number, local video is detached. Otherwise that user's
        // player model is marked video off and republished.
        if (asCameraMediaModel != null && TextUtils.equals(lpResRoomUserOutModel.userId, asCameraMediaModel.getUser().getUserId())) {
            asCameraMediaModel = null;

            if (replacedUser != null) {
                if (TextUtils.equals(getLPSDKContext().getCurrentUser().getNumber(), replacedUser.getNumber())) {
                    getLPSDKContext().getAVManager().getRecorder().detachVideo();
                } else {
                    LPMediaModel replacedMediaModel = player.getChmUserMediaModel().get(replacedUser.getUserId());

                    if (replacedMediaModel != null) {
                        replacedMediaModel.videoOn = false;
                        handleMediaPublish(replacedMediaModel);
                    }
                }
                // In a pure WebRTC multi room the presenter asks the server to point the mixed
                // screen back at itself.
                if (isPureWebrtcMultiRoom()) {
                    if (TextUtils.equals(getLPSDKContext().getCurrentUser().getUserId(), presenterId)) {
                        getLPSDKContext().getRoomServer().requestMixScreenChange(
                                getLPSDKContext().getRoomInfo().roomId,
                                getLPSDKContext().getCurrentUser().userId,
                                getLPSDKContext().getCurrentUser().userId,
                                getLPSDKContext().getCurrentUser()
                        );
                    }
                }
            }
        }

        // Runs after the media cleanup so entries are removed whether or not the user had player
        // media.
        removeActiveUser(lpResRoomUserOutModel.userId);

        // Clears the cached teacher so later teacher checks, such as closeOtherSpeak, stop
        // protecting that id.
        if (getLPSDKContext().getTeacherUser() != null && lpResRoomUserOutModel.userId.equals(getLPSDKContext().getTeacherUser().getUserId())) {
            getLPSDKContext().setTeacherUser(null);
        }
    }

    /**
     * Both streams pass only while enableWarmingUpVideo is true and are handled on the main
     * thread. This method is called from emitActiveUsers, not from subscribeObservers.
     */
    private void subscribeWarmingUpEvents() {
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getObservableOfWarmingUpVideo()
                .filter(lpWarmingUpVideoModel -> isWarmingUpEnabledForVideo(lpWarmingUpVideoModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpWarmingUpVideoModel -> onWarmingUpVideo(lpWarmingUpVideoModel)));

        compositeDisposable.add(getLPSDKContext().getGlobalVM()
                .getPublishSubjectClassEnd()
                .filter(classEnd -> isWarmingUpEnabledOnClassEnd(classEnd))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(classEnd -> onClassEndWarmingUp(classEnd)));
    }

    /**
     * 开启混合流展示
     */
    private void enterMixStreamMode() {
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            mixModeState = 1;
            if (activeUserList != null && !activeUserList.isEmpty()) {
                for (IMediaModel iMediaModel : activeUserList) {
                    LPMediaModel lpMediaModel = new LPMediaModel();
                    lpMediaModel.user = (LPUserModel) iMediaModel.getUser();
                    lpMediaModel.videoOn = false;
                    lpMediaModel.audioOn = false;
                    lpMediaModel.keepAlive = false;
                    lpMediaModel.mediaId = iMediaModel.getRealMediaId();
                    mediaPublishSubject.onNext(lpMediaModel);
                }
            }
            webrtcModeSubject.setParameter(false);
        } else {
            refreshSpeakState(presenterId);
        }
    }

    /**
     * 关闭混合流展示
     */
    private void exitMixStreamMode() {
        LPLogger.e("stopMixStreamMode");
        mixModeState = 0;
        final LPMediaModel _mixedStreamModel = mixedStreamModel.getMediaModel();
        _mixedStreamModel.audioOn = false;
        _mixedStreamModel.videoOn = false;
        mediaPublishSubject.onNext(_mixedStreamModel);
        for (IMediaModel activeUser : activeUserList) {
            LPLogger.d("notify media publish " + activeUser.toString());
            mediaPublishSubject.onNext(activeUser);
        }

        String p = getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
        // Compares with the mixed model's user id, which is FAKE_MIX_STREAM_USER_ID after any
        // setUser(createMixUserModel()).
        if (!p.equals(_mixedStreamModel.getUser().getUserId())) {
            presenterId = getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
        }

        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(presenterId);

        // do enable webrtc mode later
        handler.postDelayed(() -> enableWebrtcModeDelayed(), 1000);
    }

    /**
     * A warming-up video is active only when class has not started and the feature is enabled;
     * mixed tiles are then withheld.
     */
    private boolean isWarmingUpVideoActive() {
        return !getLPSDKContext().getGlobalVM().isClassStarted()
                && getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    /**
     * Returns a new object on each call, with id and number set to FAKE_MIX_STREAM_USER_ID.
     * Display fields come from the context's presenter user. When there is none and the global
     * parameter already holds the fake id, it falls back to the user found by presenterId, because
     * the parameter no longer names the real presenter.
     */
    private LPUserModel createMixUserModel() {
        LPUserModel copyUser = new LPUserModel();
        copyUser.userId = FAKE_MIX_STREAM_USER_ID;
        copyUser.number = FAKE_MIX_STREAM_USER_ID;
        IUserModel presenterUser = getLPSDKContext().getPresenterUser();
        if (presenterUser == null && FAKE_MIX_STREAM_USER_ID.equals(getPresenter())) {
            presenterUser = getUserById(presenterId);
        }
        if (presenterUser != null) {
            copyUser.avatar = presenterUser.getAvatar();
            copyUser.name = presenterUser.getName();
            copyUser.type = presenterUser.getType();
            copyUser.endType = presenterUser.getEndType();
            if (presenterUser instanceof LPUserModel) {
                copyUser.cameraCover = ((LPUserModel) presenterUser).cameraCover;
            }
        }
        return copyUser;
    }


    /**
     * Room-level part of the mixing condition; isSupportMixStreaming adds a role check on top, and
     * isMixStreamClass exposes this one.
     */
    private boolean isPureWebrtcMultiRoom() {
        return getLPSDKContext().getPartnerConfig().pureWebrtcLargeClass == 0 &&
                getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.Multi
                && getLPSDKContext().getRoomInfo().webRTCType != 0;
    }

    private boolean isPresenterPublishing() {
        return isUserPublishing(presenterId);
    }

    /**
     * Checks extra streams as well as main streams, so a running screen share alone keeps the
     * result true.
     */
    private boolean hasAnyPublishingStream() {
        for (IMediaModel iMediaModel : activeUserList) {
            if (iMediaModel.isAudioOn() || iMediaModel.isVideoOn()) {
                return true;
            }
            if (iMediaModel.hasExtraStreams()) {
                for (IMediaModel inner : iMediaModel.getExtraStreams()) {
                    if (inner.isAudioOn() || inner.isVideoOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void enableWebrtcModeDelayed() {
        webrtcModeSubject.setParameter(true);
    }

    /**
     * Only the presenterId is used from the list. It returns activeUserList, already rebuilt by
     * applyActiveUserList earlier in the same chain, so the later map stages work on that live
     * list.
     */
    private List handleActiveUserListPresenter(LPResRoomActiveUserListModel list) throws Exception {
        if (presenterInSubject != null && list.presenterId != null) {
            presenterInSubject.onNext(list.presenterId);
        }
        return activeUserList;
    }

    /**
     * Takes the first teacher in the list; without one the cached teacher user is left as it was.
     */
    private void setTeacherFromUserList(LPResRoomActiveUserListModel list) throws Exception {
        for (LPResRoomActiveUserModel model : list.user_list) {
            if (model.getType() == LPConstants.LPUserType.Teacher) {
                getLPSDKContext().setTeacherUser(model);
                break;
            }
        }
    }

    /**
     * Full resync from the server. It sets the presenter silently, requests cloud recording when
     * class is on and the record status is 0, then closes and clears all player media and rebuilds
     * the player map and activeUserList from the list. The order matters: the player is emptied
     * before new media is put in.
     */
    private void applyActiveUserList(LPResRoomActiveUserListModel list) throws Exception {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(list.presenterId);
        presenterId = list.presenterId;

        if (getLPSDKContext().getGlobalVM().isClassStarted() &&
                getLPSDKContext().getGlobalVM().getCloudRecordStatus().status == 0) {
            getLPSDKContext().getGlobalVM().autoRequestCloudRecord();
        }
        //close processed media
        if (!player.getChmUserMediaModel().isEmpty()) {
            for (LPMediaModel model : player.getChmUserMediaModel().values()) {
                player.playAVClose(model.getUser().getUserId());
            }
            player.getChmUserMediaModel().clear();
        }

        activeUserList.clear();

        // Entries carrying a replace number become asCameraMediaModel and are kept out of
        // activeUserList; each other entry is listed.
        for (LPResRoomActiveUserModel activeUser : list.user_list) {
            ((LPPlayerBase) player).putOrRemoveMedia(activeUser.getMediaModel());
            if (!TextUtils.isEmpty(activeUser.getUser().getReplaceNumber())) {
                asCameraMediaModel = activeUser;
            } else {
                if (activeUser.userId.equals(presenterId)) {
                    presenterActiveUser = activeUser;
                }

                activeUserList.add(activeUser);
                if (activeUser.hasExtraStreams()) {
                    for (Iterator<LPResRoomActiveUserModel> iterator = activeUser.extMedia.iterator(); iterator.hasNext(); ) {
                        LPResRoomActiveUserModel extra = iterator.next();

                        // Extras with neither audio nor video are dropped from the owner's
                        // extMedia as well as being left out of the list.
                        if (!extra.videoOn && !extra.audioOn) {
                            iterator.remove();
                            continue;
                        }

                        activeUserList.add(extra);
                        // The media id is derived from the extra's own userId before that field is
                        // overwritten with the owner's id below; swapping these lines would give
                        // every extra its owner's media id.
                        extra.mediaId = LPMediaIdUtils.transferMediaId(extra.userId);
                        extra.number = activeUser.number;
                        extra.avatar = activeUser.avatar;
                        extra.name = activeUser.name;
                        extra.userId = activeUser.userId;
                        extra.type = activeUser.type;
                        extra.endType = activeUser.endType;
                        ((LPPlayerBase) player).refreshMediaModel(extra.getMediaModel());

                        LPConstants.MediaSourceType sourceType = extra.getMediaSourceType();
                        // 大班课中，辅流（媒体/主屏幕共享）的音视频状态合并到主用户上
                        if (sourceType == LPConstants.MediaSourceType.MainScreenShare || sourceType == LPConstants.MediaSourceType.Media) {
                            if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.Multi) {
                                activeUser.videoOn = activeUser.videoOn || extra.videoOn;
                                activeUser.audioOn = activeUser.audioOn || extra.audioOn;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The argument is ignored. It returns true when the current user is neither teacher or
     * assistant nor group teacher or assistant, so the student drawing stream emits only for
     * students.
     */
    private boolean isStudentRole(Boolean drawingAuth) throws Exception {
        return !(getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant());
    }

    /**
     * Copies userNumberReplaceMe onto the first matching user in both the player snapshot and
     * activeUserList; both casts expect LPUserModel users.
     */
    private void updateUserNumberReplace(LPUserModel lpUserModel) throws Exception {
        IMediaModel iMediaModel = findMediaByUserId(lpUserModel.userId, getSpeakQueueList());
        if (iMediaModel != null) {
            ((LPUserModel) iMediaModel.getUser()).userNumberReplaceMe = lpUserModel.userNumberReplaceMe;
        }

        iMediaModel = findMediaByUserId(lpUserModel.userId, activeUserList);

        if (iMediaModel != null) {
            ((LPUserModel) iMediaModel.getUser()).userNumberReplaceMe = lpUserModel.userNumberReplaceMe;
        }
    }

    /**
     * Only a control that turns audio on matters here. A running raise-hand countdown is then
     * stopped and the apply withdrawn.
     */
    private void onMediaRemoteControl(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        if (!lpResRoomMediaControlModel.isAudioOn()) {
            return;
        }
        if (raiseHandDisposable != null && !raiseHandDisposable.isDisposed()) {
            LPRxUtils.dispose(raiseHandDisposable);
            getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(), false);
        }
    }

    /**
     * Looks in the speak queue first, then falls back to the online user list; it returns null
     * when neither has the id.
     */
    private IUserModel getUserById(String userId) {
        List<IMediaModel> speakList = getSpeakQueueList();
        if (speakList != null && !speakList.isEmpty()) {
            for (IMediaModel speaker : speakList) {
                if (speaker.getUser().getUserId().equals(userId)) {
                    return speaker.getUser();
                }
            }
        }
        return getLPSDKContext().getOnlineUserVM().getUserById(userId);
    }

    private static boolean isStudentUserIn(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return lpResRoomUserInModel.user.type == LPConstants.LPUserType.Student;
    }

    /**
     * Sent by a teacher, or by an assistant when no teacher is cached. An error from
     * requestStudentDrawingAuthChange, such as the number already being granted, is ignored.
     */
    private void grantDrawingAuthOnUserIn(LPResRoomUserInModel u) throws Exception {
        if ((getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                || ((getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) && getLPSDKContext().getTeacherUser() == null)) {
            requestStudentDrawingAuthChange(true, u.getUser().getNumber());
        }
    }

    /**
     * Emits the list, then subscribes the warming-up events.
     */
    private void emitActiveUsers(List list) throws Exception {
        activeUsersSubject.onNext(list);
        subscribeWarmingUpEvents();
    }

    /**
     * Decides what the active-user subscribers see. With mixing supported, the list is replaced by
     * at most one entry, mixedStreamModel, present only when the presenter is in the input.
     * Example: input [A audio on, P video on] with presenterId P gives [mixed, audio on, video
     * on]; without P it gives an empty list. Without mixing support, the input passes through
     * unchanged.
     */
    private List buildMixStreamList(List input) throws Exception {
        LPLogger.d("wtf", "isMixModeOn:" + isSupportMixStreaming());

        boolean hasAudioOn = hasAudioOn(input);
        boolean hasVideoOn = hasVideoOn(input);

        // setWebrtcMode does nothing while isSupportMixStreaming is true, so this takes effect
        // only on the non-mixed path.
        setWebrtcMode(hasAudioOn || hasVideoOn);

        if (isSupportMixStreaming()) {
            mixModeState = 1;
            mixedStreamModel.setUser(createMixUserModel());
            mixedStreamModel.audioOn = hasAudioOn;
            mixedStreamModel.videoOn = hasVideoOn;
            mixedStreamModel.isMixedStream = true; // 代表该 Media 不是单纯的一路流

            if (presenterActiveUser != null) {
                mixedStreamModel.extMedia = presenterActiveUser.extMedia;
            }
            // Written without notify, so presenter-change listeners are not triggered by the swap
            // to the fake id.
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
            List<IMediaModel> list = new ArrayList<IMediaModel>();
            boolean presenterInList = false;
            for (IMediaModel iMediaModel : (List<IMediaModel>) input) {
                if (iMediaModel.getUser().getUserId().equals(presenterId)) {
                    presenterInList = true;
                    break;
                }
            }
            if (presenterInList) {
                list.add(mixedStreamModel);
            }
            return list;
        } else {
            mixModeState = 0;
            return input;
        }
    }

    /**
     * Reconciles the asCamera state with the new list. If the camera it replaces is gone,
     * asCameraMediaModel is cleared. Otherwise replacedUser is recorded and that camera's video
     * flag follows the substitute's. Video is turned off only when, outside new small groups, the
     * same number has no screen-share or media stream in the list.
     */
    private List filterReplacedUserList(List list) throws Exception {
        if (asCameraMediaModel != null) {
            IMediaModel asCameraUser = findCameraMediaModel(list, asCameraMediaModel.getUser());
            if (asCameraUser == null) {
                asCameraMediaModel = null;
            } else {
                replacedUser = asCameraUser.getUser();
                if (asCameraMediaModel.isVideoOn()) {
                    if (asCameraUser instanceof LPResRoomActiveUserModel) {
                        LPResRoomActiveUserModel u = (LPResRoomActiveUserModel) asCameraUser;
                        u.videoOn = true;
                    }
                    if (asCameraUser instanceof LPMediaModel) {
                        LPMediaModel m = (LPMediaModel) asCameraUser;
                        m.videoOn = true;
                    }
                } else {
                    boolean isNewSmallGroupClass = getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
                    boolean closeVideoOn = true;
                    if (!isNewSmallGroupClass) { // 不是新小班
                        for (IMediaModel iMediaModel : (List<IMediaModel>) list) {
                            if (TextUtils.equals(asCameraUser.getUser().getNumber(), iMediaModel.getUser().getNumber())
                                    && (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare
                                    || iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media)) {
                                closeVideoOn = false;
                                break;
                            }
                        }
                    }

                    if (closeVideoOn) {
                        if (asCameraUser instanceof LPResRoomActiveUserModel) {
                            LPResRoomActiveUserModel u = (LPResRoomActiveUserModel) asCameraUser;
                            u.videoOn = false;
                        }
                        if (asCameraUser instanceof LPMediaModel) {
                            LPMediaModel m = (LPMediaModel) asCameraUser;
                            m.videoOn = false;
                        }
                    }
                }
            }
        }

        // The list is activeUserList itself, so this removal edits the live list. The break right
        // after remove stops the for-each before it touches the iterator again, so only the first
        // entry with a replace number is removed.
        for (IMediaModel iMediaModel : (List<IMediaModel>) list) {
            //Remove replaced model so it won't be displayed
            if (!TextUtils.isEmpty(iMediaModel.getUser().getReplaceNumber())) {
                list.remove(iMediaModel);
                break;
            }
        }
        return list;
    }

    private void onUserIn(LPResRoomUserInModel userInModel) throws Exception {
        if (player == null) {
            AliYunLogHelper.getInstance().addErrorLog("LPSpeakVM user in player==null");
        }
        //close media when replace user in, and it would reopen replace user's media as soon
        for (LPMediaModel mediaModel : player.getChmUserMediaModel().values()) {
            if (!mediaModel.getUser().getUserId().equals(userInModel.getUser().getUserId()) && userInModel.getUser().getNumber().equals(mediaModel.getUser().getNumber())) {
                player.playAVClose(mediaModel.getUser().getUserId());
                player.getChmUserMediaModel().remove(mediaModel.getMediaId());
                LPMediaModel model = new LPMediaModel();
                model.user = mediaModel.user;
                model.videoOn = false;
                model.audioOn = false;
                model.keepAlive = false;
                model.mediaId = mediaModel.getRealMediaId();
                // The stored model is also marked off, while the emitted copy carries the closed
                // state to subscribers.
                mediaModel.audioOn = false;
                mediaModel.videoOn = false;
                if (mediaPublishSubject != null) {
                    mediaPublishSubject.onNext(model);
                }
                return;
            }
        }

        //remove active users with the same number as the user coming in
        if (activeUserList == null) {
            return;
        }
        // Removes every active entry, extras included, that shares the incoming user's number.
        for (Iterator<IMediaModel> iterator = activeUserList.iterator(); iterator.hasNext(); ) {
            IMediaModel activeUser = iterator.next();
            if (userInModel.getUser().getNumber().equals(activeUser.getUser().getNumber())) {
                iterator.remove();
            }
        }
    }

    /**
     * Handles media from a user holding a replace number. If that user substitutes the current
     * user, the local recorder and asCamera state are updated. Otherwise the replaced user's main
     * camera in the active list takes the substitute's video flag and is pushed through
     * updateMediaState with isReplaceUser true, which forces the mixed tile to re-emit. Media
     * whose replaced camera is not listed is ignored.
     */
    private void handleReplaceUserMedia(LPMediaModel lpMediaModel) {
        LPUserModel currentUser = getLPSDKContext().getCurrentUser();
        if (lpMediaModel.user.canReplaceOtherUser(currentUser)) {
            LPRecorder recorder = getLPSDKContext().getAVManager().getRecorder();
            if (lpMediaModel.isVideoOn()) {
                // The local camera is detached only when no asCamera substitute was already
                // recorded.
                if (asCameraMediaModel == null) {
                    if (recorder.isVideoAttached()) {
                        recorder.detachVideo();
                    }
                }

                // handle pure webrtc large class media
                if (isPureWebrtcMultiRoom()) {
                    getLPSDKContext().getRoomServer().requestMixScreenChange(
                            getLPSDKContext().getRoomInfo().roomId,
                            lpMediaModel.user.userId,
                            lpMediaModel.user.userId,
                            getLPSDKContext().getCurrentUser());
                }

                asCameraMediaModel = lpMediaModel;
                replacedUser = currentUser;
                recorder.attachVideo();
            } else {
                asCameraMediaModel = lpMediaModel;
                replacedUser = currentUser;
                recorder.detachVideo();
            }
        } else {
            IMediaModel lpMediaModel1 = findCameraMediaModel(activeUserList, lpMediaModel.getUser());
            if (lpMediaModel1 == null) {
                return;
            }
            replacedUser = lpMediaModel1.getUser();
            asCameraMediaModel = lpMediaModel;
            if (lpMediaModel.videoOn) {
                if (lpMediaModel1 instanceof LPResRoomActiveUserModel) {
                    ((LPResRoomActiveUserModel) lpMediaModel1).videoOn = true;
                }
                if (lpMediaModel1 instanceof LPMediaModel) {
                    ((LPMediaModel) lpMediaModel1).videoOn = true;
                }
            } else {
                boolean isNewSmallGroupClass = getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
                boolean closeVideoOn = true;
                if (!isNewSmallGroupClass) { // 不是新小班
                    // Unlike filterReplacedUserList, this looks for a screen share or media stream
                    // in the player's speak queue, not in the active list.
                    for (IMediaModel iMediaModel : getSpeakQueueList()) {
                        if (TextUtils.equals(lpMediaModel1.getUser().getNumber(), iMediaModel.getUser().getNumber())
                                && (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare
                                || iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media)) {
                            closeVideoOn = false;
                            break;
                        }
                    }
                }

                if (closeVideoOn) {
                    if (lpMediaModel1 instanceof LPResRoomActiveUserModel) {
                        ((LPResRoomActiveUserModel) lpMediaModel1).videoOn = false;
                    }
                    if (lpMediaModel1 instanceof LPMediaModel) {
                        ((LPMediaModel) lpMediaModel1).videoOn = false;
                    }
                }
            }
            // updateMediaState needs an LPMediaModel, so an active-user entry is converted through
            // getMediaModel.
            LPMediaModel lpMediaModel2 = lpMediaModel1 instanceof LPResRoomActiveUserModel ? ((LPResRoomActiveUserModel) lpMediaModel1).getMediaModel() : (LPMediaModel) lpMediaModel1;
            updateMediaState(lpMediaModel2, true);
        }
    }

    /**
     * With WebRTC, media carrying a replace number goes to handleReplaceUserMedia. A main camera
     * whose user is substituted takes the asCamera video state: for example, the camera reports
     * videoOn true while the substitute is off, so it is published with videoOn false. Everything
     * else, and every case without WebRTC, goes straight to publishMedia.
     */
    private void handleMediaPublish(LPMediaModel lpMediaModel) {
        if (getLPSDKContext().getAVManager().isUseWebRTC()) {
            if (!TextUtils.isEmpty(lpMediaModel.user.replaceUserNumber)) {
                handleReplaceUserMedia(lpMediaModel);
                return;
            }
            if (hasAsCameraUser() && asCameraMediaModel.getUser().canReplaceOtherUser(lpMediaModel.user)) {
                if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                    lpMediaModel.videoOn = asCameraMediaModel.isVideoOn();
                    publishMedia(lpMediaModel);
                    return;
                }
            }
        }
        publishMedia(lpMediaModel);
    }

    private void publishMedia(LPMediaModel lpMediaModel) {
        updateMediaState(lpMediaModel, false);
    }

    /**
     * The model is removed from the player map when present, and a deny is emitted in both
     * branches whenever a subscriber has created mediaDenySubject.
     */
    private void onMediaRepublishDeny(LPMediaModel lpMediaModel) throws Exception {
        if (player.getChmUserMediaModel().containsKey(lpMediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(lpMediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(lpMediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(lpMediaModel);
            }
        }
    }

    /**
     * Same as the republish-deny path, except that a model without a user skips the map removal.
     */
    private void onMediaPublishDeny(LPMediaModel lpMediaModel) throws Exception {
        if (lpMediaModel.getUser() != null && player.getChmUserMediaModel().containsKey(lpMediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(lpMediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(lpMediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(lpMediaModel);
            }
        }
    }

    /**
     * Reaches here only while mix mode is on and the model is not the broadcast's own mixed user.
     */
    private void onMixModeMediaPublish(LPMediaModel lpMediaModel) throws Exception {
        mixModeMediaPublishSubject.onNext(lpMediaModel);
    }



    private void subscribeObservers() {
        // Subjects are created before any subscription below, so handlers can emit as soon as
        // events arrive.
        activeUsersSubject = PublishSubject.create();
        presenterInSubject = PublishSubject.create();
        speakApplySubject = PublishSubject.create();
        speakApplyDenySubject = PublishSubject.create();
        drawingAuthSubject = ReplaySubject.create();
        mediaPublishSubject = PublishSubject.create();
        mixModeMediaPublishSubject = PublishSubject.create();
        mixModePresenterChangeSubject = PublishSubject.create();
        mySelfMirrorModeSubject = BehaviorSubject.create();
        mirrorModeSubject = BehaviorSubject.create();
        // While broadcasting, media whose userId equals the mixed user's id is filtered out before
        // handleMediaPublish.
        compositeDisposable.add(getLPSDKContext().getMediaVM()
                .getObservableOfMediaPublish()
                .filter(lpMediaModel -> shouldPublishMedia(lpMediaModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMediaModel -> handleMediaPublish(lpMediaModel)));

        // This pipeline has no observeOn, so onMixModeMediaPublish runs on the thread that emitted
        // the media.
        compositeDisposable.add(getLPSDKContext().getMediaVM()
                .getObservableOfMediaPublishForMix()
                .mergeWith(getLPSDKContext().getMediaVM().getObservableOfMediaRepublishForMix())
                .filter(lpMediaModel -> isNotBroadcastingSelf(lpMediaModel))
                .filter(lpMediaModel -> isMixModeOnFilter(lpMediaModel))
                .subscribe(lpMediaModel -> onMixModeMediaPublish(lpMediaModel)));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaPublishDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMediaModel -> onMediaPublishDeny(lpMediaModel)));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRepublishDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMediaModel -> onMediaRepublishDeny(lpMediaModel)));

        compositeDisposable.add(getLPSDKContext().getGlobalVM()
                .getPublishSubjectUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userin -> onUserIn(userin)));

        compositeDisposable.add(getLPSDKContext().getGlobalVM()
                .getPublishSubjectUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(out -> onUserOut(out)));

        // RoomActiveUserList
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfUserActive()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(roomActiveUserListModel -> applyActiveUserList(roomActiveUserListModel))
                .doOnNext(roomActiveUserListModel -> setTeacherFromUserList(roomActiveUserListModel))
                .map(roomActiveUserListModel -> handleActiveUserListPresenter(roomActiveUserListModel))
                .map(objects -> filterReplacedUserList(objects))
                .map(objects -> buildMixStreamList(objects))
                .subscribe(list -> emitActiveUsers(list)));

        // RoomStuSpeakApply
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfStuSpeakApply()
                .map(lpResRoomStuSpeakApplyModel -> addApplyUser(lpResRoomStuSpeakApplyModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(application -> emitSpeakApply(application)));

        // RoomStuSpeakApplyDeny
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfStuSpeakApplyDeny()
                .map(lpResRoomStuSpeakApplyModel1 -> removeApplyUser(lpResRoomStuSpeakApplyModel1))
                .subscribe(denyModel -> emitSpeakApplyDeny(denyModel)));
        // RoomSpeakApplyRes
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .map(lpResRoomMediaControlModel -> asSpeakApplyResModel(lpResRoomMediaControlModel))
                .subscribe(controlModel -> onSpeakResponse(controlModel)));
        // RoomStudentPaintAuth
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paintAuthModel -> onStudentDrawingAuth(paintAuthModel)));
        // RoomPresenterChange
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfPresenterChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenterChangeModel -> onPresenterChange(presenterChangeModel)));
        // RoomSpeakApplyResResult
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakApplyResResult()
                .map(lpResRoomMediaControlModel1 -> asSpeakResponseModel(lpResRoomMediaControlModel1))
                .subscribe(controlModel -> emitSpeakApplyResResult(controlModel)));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(controlModel -> onMediaRemoteControl(controlModel)));

        // The filter drops updates without a user, and ofType drops users that are not LPUserModel
        // before updateUserNumberReplace casts them.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfUserUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpResRoomUserUpdateModel -> hasUserUpdate(lpResRoomUserUpdateModel))
                .map(lpResRoomUserUpdateModel1 -> getUpdatedUser(lpResRoomUserUpdateModel1))
                .ofType(LPUserModel.class)
                .subscribe(updatedUserModel -> updateUserNumberReplace(updatedUserModel)));

        // RoomMirrorModeSwitch
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMirrorModeSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMirrorModeModel -> onMirrorMode(lpMirrorModeModel)));

        // RoomMirrorModeList
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMirrorModeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMirrorModeListLiveModel -> onMirrorModeList(lpMirrorModeListLiveModel)));

        //Activate student drawing authority by default in New small group class
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfActiveUserAdd()
                .filter(userInModel -> isNewSmallGroupOnUserIn(userInModel))
                .filter(userInModel -> isAutoGrantBrushOnUserIn(userInModel))
                .filter(userInModel -> isStudentUserIn(userInModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(u -> grantDrawingAuthOnUserIn(u)));

        //Activate student drawing authority by default in New small group class
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfClassStart()
                .filter(classStartModel -> isNewSmallGroupClass(classStartModel))
                .filter(classStartModel -> isAutoGrantBrushOnClassStart(classStartModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(classStartModel -> grantStudentDrawingOnClassStart(classStartModel)));

        // Begin and status events share one handler, which ignores a false status; the end handler
        // below ignores a true status.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfBroadcastBegin()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfBroadcastStatus())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpBroadcastModel -> onBroadcastStatus(lpBroadcastModel)));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfBroadcastEnd()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpBroadcastModel -> onBroadcastEnd(lpBroadcastModel)));
    }

    /**
     * The argument is ignored; only the current mix state decides.
     */
    private boolean isMixModeOnFilter(LPMediaModel lpMediaModel) throws Exception {
        return isMixModeOn();
    }

    /**
     * A throwaway mix user is built only to read FAKE_MIX_STREAM_USER_ID; while broadcasting,
     * media under that id is dropped.
     */
    private boolean isNotBroadcastingSelf(LPMediaModel lpMediaModel) throws Exception {
        return !getLPSDKContext().isBroadcasting() || !TextUtils.equals(createMixUserModel().userId, lpMediaModel.userId);
    }

    private void unSubscribeObservers() {
        // The subjects in this block are created together in subscribeObservers, so a single null
        // check covers them; the lazily created ones are checked one by one.
        if (activeUsersSubject != null) {
            activeUsersSubject.onComplete();
            speakApplySubject.onComplete();
            speakApplyDenySubject.onComplete();
            drawingAuthSubject.onComplete();
            mediaPublishSubject.onComplete();
            mixModeMediaPublishSubject.onComplete();
            mixModePresenterChangeSubject.onComplete();
            presenterInSubject.onComplete();
            mirrorModeSubject.onComplete();
            mySelfMirrorModeSubject.onComplete();
        }

        if (speakResponseSubject != null) {
            speakResponseSubject.onComplete();
        }

        if (mediaDenySubject != null) {
            mediaDenySubject.onComplete();
        }

        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onComplete();
        }

        // Stops a running raise-hand countdown so its completion cannot send a cancel after
        // teardown.
        LPRxUtils.dispose(raiseHandDisposable);
    }

    /**
     * Same rule as isNotBroadcastingSelf, used on the main publish pipeline.
     */
    private boolean shouldPublishMedia(LPMediaModel lpMediaModel) throws Exception {
        return !getLPSDKContext().isBroadcasting() || !TextUtils.equals(createMixUserModel().userId, lpMediaModel.userId);
    }

    //endregion

    public void emitWarmingUpMedia() {
        // Only acts while the warming-up video is enabled and playing.
        if (!getLPSDKContext().getGlobalVM().enableWarmingUpVideo() || !getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().isPlaying) {
            return;
        }
        mixModeState = isSupportMixStreaming() ? 1 : 0;

        // The real presenter goes back into the parameter silently, undoing the fake id set by the
        // warming-up handlers.
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(presenterId);
        getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().index = 0;

        // The model has audio, video and isWarmingUpVideo all false, the reverse of what
        // onWarmingUpVideo emits for the same mixed user.
        LPResRoomActiveUserModel model = new LPResRoomActiveUserModel();
        model.audioOn = false;
        model.videoOn = false;
        model.isWarmingUpVideo = false;
        model.setUser(createMixUserModel());
        mediaPublishSubject.onNext(model);
    }

    //region interface implement
    @Override
    public void agreeSpeakApply(String targetUserId) {
        // Only pending applicants can be approved. An online applicant whose media check fails
        // reports the error and stays unapproved; an applicant not found online is approved
        // without the check.
        for (LPUserModel lpUserModel : applyList) {
            if (lpUserModel.getUserId().equals(targetUserId)) {
                IUserModel onlineUser = getLPSDKContext().getOnlineUserVM().getUserById(targetUserId);
                if (onlineUser != null) {
                    LPUserModel user = (LPUserModel) onlineUser;
                    LPError error = CommonUtils.getMediaState(getLPSDKContext().getContext(), user);
                    if (error != null) {
                        getLPSDKContext().getRoomErrorListener().onError(error);
                        return;
                    }
                }

                getLPSDKContext().getRoomServer().responseStuSpeakApply(lpUserModel, true);
                return;
            }
        }
    }

    @Override
    public void cancelSpeakApply() {
        // Audition users cannot cancel.
        if (getLPSDKContext().isAudition()) {
            return;
        }
        LPRxUtils.dispose(raiseHandDisposable);
        getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(), false);
    }

    @Override
    public void closeOtherSpeak(String userID) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        //don't control the current teacher
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userID)) {
            return;
        }

        LPResRoomMediaControlModel mediaControlModel = new LPResRoomMediaControlModel();
        LPMediaModel targetMedia = findPlayerMediaModel(userID);
        if (targetMedia == null) {
            return;
        }
        mediaControlModel.user = targetMedia.user;
        mediaControlModel.audio_on = false;
        mediaControlModel.video_on = false;
        mediaControlModel.speak_state = 1;

        getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(mediaControlModel);
    }

    @Override
    public void controlRemoteSpeak(String userID, boolean videoOn, boolean audioOn) {
        controlRemoteUser(userID, videoOn, audioOn);
    }

    @Override
    public boolean controlRemoteUser(String userID, boolean videoOn, boolean audioOn) {
        if (TextUtils.isEmpty(userID)) {
            return false;
        }
        //don't control the current teacher
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userID)) {
            return false;
        }
        IUserModel onlineUser = getUserById(userID);
        if (onlineUser != null) {
            LPUserModel user = (LPUserModel) onlineUser;
            LPError error = CommonUtils.getMediaState(getLPSDKContext().getContext(), user, videoOn, audioOn);
            if (error != null) {
                // When this device is being substituted and the target is the asCamera user, the
                // error message is replaced with a dedicated string.
                if (isReplacedUser() && TextUtils.equals(asCameraMediaModel.getUser().getUserId(), userID)) {
                    String msg = getLPSDKContext().getContext().getString(R.string.live_acamera_backstage_cannot_control);
                    error.setMessage(msg);
                }
                getLPSDKContext().getRoomErrorListener().onError(error);
                return false;
            }
        }

        LPResRoomMediaControlModel mediaControlModel = new LPResRoomMediaControlModel();

        // The request carries a user built only from the id; the server resolves the rest.
        LPUserModel user = new LPUserModel(userID);

        mediaControlModel.user = user;
        mediaControlModel.audio_on = audioOn;
        mediaControlModel.video_on = videoOn;
        mediaControlModel.speak_state = 0;

        getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(mediaControlModel);
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        AliYunLogHelper.getInstance().addDebugLog("LPSpeakQueueViewModel destroy");
        unSubscribeObservers();
        applyList.clear();
        activeUserList.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void disagreeSpeakApply(String userId) {
        // Denies only the first pending applicant with this id; unknown ids send nothing.
        for (LPUserModel lpUserModel : applyList) {
            if (lpUserModel.getUserId().equals(userId)) {
                getLPSDKContext().getRoomServer().responseStuSpeakApply(lpUserModel, false);
                break;
            }
        }
    }

    @Override
    public boolean enableAsCamera() {
        IMediaModel myself = findCameraMediaModel(activeUserList, getLPSDKContext().getCurrentUser());
        if (myself == null) {
            return false;
        }

        boolean isNewSmallGroupClass = getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
        // 不是新小班
        if (!isNewSmallGroupClass) {
            for (IMediaModel iMediaModel : getSpeakQueueList()) {
                if (TextUtils.equals(myself.getUser().getNumber(), iMediaModel.getUser().getNumber())
                        && (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare
                        || iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media)) {
                    return false;
                }
            }
        }

        replacedUser = myself.getUser();
        return true;
    }

    @Override
    public boolean enableAttachPhoneCamera() {
        // All three must hold: WebRTC in use, the partner flag equal to 1, and the current user
        // being the presenter.
        return getLPSDKContext().getAVManager().isUseWebRTC() &&
                getLPSDKContext().getPartnerConfig().enableAttachPhoneCamera == 1 &&
                TextUtils.equals(presenterId, getLPSDKContext().getCurrentUser().userId);
    }

    @Override
    public boolean enableWarmingUpVideo() {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    @Override
    public List<IMediaModel> getActiveUserList() {
        return activeUserList;
    }

    @Override
    public List<IUserModel> getApplyList() {
        return new ArrayList<IUserModel>(applyList);
    }

    @Override
    public IMediaModel getAsCameraModel() {
        return asCameraMediaModel;
    }

    @Override
    public boolean getDrawingAuth() {
        return drawingAuthSubject != null && drawingAuthSubject.getValue() != null && drawingAuthSubject.getValue();
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        return horizontalMirrorUsers;
    }

    @Override
    public IMediaModel getMixedStreamingModel() {
        return mixedStreamModel;
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        // Delivery is moved to the main thread for subscribers.
        return activeUsersSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getObservableOfAsCameraUrl(final int mode) {
        return getLPSDKContext().getWebServer().getRoomEnterUrl(getLPSDKContext().getRoomInfo().roomId,
                getLPSDKContext().getRoomToken(),
                getLPSDKContext().getCurrentUser().getNumber(),
                mode, getLPSDKContext().getCurrentUser().getType().getType())
                .doOnNext(s -> updateReplacedNumberFromUrl(s));
    }

    @Override
    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() {
        return getLPSDKContext().getGlobalVM().getObservableOfEnableWarmingUpVideo();
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        // Each emitted model is mutated: its user is replaced by a new LPUserModel built from
        // sendTo.
        return getLPSDKContext().getAVManager().getRecorder().getMediaControlModelPublishSubject()
                .map(lpResRoomMediaControlModel1 -> toMediaControlModel(lpResRoomMediaControlModel1));
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControlDeny() {
        // Casts to LPRecorderImpl, so this works only when the recorder is that implementation.
        return ((LPRecorderImpl) getLPSDKContext().getAVManager().getRecorder()).getMediaControlDenySubject().map(lpResRoomMediaControlModel -> asMediaControlModel(lpResRoomMediaControlModel));
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaDeny() {
        if (mediaDenySubject == null) {
            mediaDenySubject = PublishSubject.create();
        }
        return mediaDenySubject;
    }

    @Override
    public PublishSubject<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublishSubject;
    }

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return mirrorModeSubject;
    }

    @Override
    public PublishSubject<IMediaModel> getObservableOfMixModeMediaPublish() {
        return mixModeMediaPublishSubject;
    }

    @Override
    public PublishSubject<IUserModel> getObservableOfMixModePresenterChange() {
        return mixModePresenterChangeSubject;
    }

    @Override
    public Observable<Boolean> getObservableOfMixScreenShowOtherUser() {
        return getLPSDKContext().getGlobalVM().getObservableOfMixScreenChange();
    }

    @Override
    public Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfMySelfMirrorMode() {
        return mySelfMirrorModeSubject;
    }

    @Override
    public Flowable<String> getObservableOfPresenterChange() {
        return getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().newObservableOfParameterChanged();
    }

    @Override
    public Observable<String> getObservableOfPresenterIn() {
        return presenterInSubject;
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        if (speakApplySubject == null) {
            speakApplySubject = PublishSubject.create();
        }
        return speakApplySubject;
    }

    @Override
    @Deprecated
    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        if (speakApplyDenySubject == null) {
            speakApplyDenySubject = PublishSubject.create();
        }
        return speakApplyDenySubject;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakApplyResResult() {
        if (speakApplyResResultSubject == null) {
            speakApplyResResultSubject = PublishSubject.create();
        }
        return speakApplyResResultSubject;
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        return getLPSDKContext().getRoomServer().getObservableOfSpeakInviteRes();
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        if (speakResponseSubject == null) {
            speakResponseSubject = PublishSubject.create();
        }
        return speakResponseSubject;
    }

    @Override
    public Observable<Boolean> getObservableOfStopAsCamera() {
        return getLPSDKContext().getGlobalVM().getObservableOfScreenStop();
    }

    @Override
    public Observable<Boolean> getObservableOfWebrtcMode() {
        return webrtcModeSubject.newObservableOfParameterChanged().toObservable();
    }

    @Nullable
    @Override
    public String getPresenter() {
        return getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
    }

    @Override
    public Observable<Boolean> getPublishSubjectOfDrawingAuth() {
        return drawingAuthSubject;
    }

    @Override
    public Observable<Boolean> getPublishSubjectOfStudentDrawingAuth() {
        // Replays the same values as getPublishSubjectOfDrawingAuth, but lets them through only
        // when the current user is a student.
        return drawingAuthSubject.filter(aBoolean -> isStudentRole(aBoolean));
    }

    @Override
    public IUserModel getReplacedUser() {
        // Null unless an asCamera user exists or the current user holds a replace number.
        return (hasAsCameraUser() || !TextUtils.isEmpty(getLPSDKContext().getCurrentUser().replaceUserNumber))
                ? replacedUser : null;
    }

    @Override
    public List<IMediaModel> getSpeakQueueList() {
        // A fresh snapshot of the player's media models, or an empty list when the player or its
        // map is missing.
        return player != null && player.getChmUserMediaModel() != null ? new ArrayList<>(player.getChmUserMediaModel().values()) : new ArrayList<>();
    }

    @Override
    public Set<String> getStudentsDrawingAuthSet() {
        return studentsDrawingAuthSet;
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return verticalMirrorUsers;
    }


    @Override
    public boolean hasAsCameraUser() {
        return asCameraMediaModel != null;
    }

    @Override
    public boolean isCloseOldPresenterMedia() {
        return getLPSDKContext().getPartnerConfig().enableAutoCloseOldPresenterMedia;
    }

    @Override
    public boolean isMixModeOn() {
        return mixModeState == 1;
    }

    @Override
    public boolean isMixScreenShowOtherUser() {
        return Boolean.TRUE.equals(getLPSDKContext().getGlobalVM().getObservableOfMixScreenChange().getValue());
    }

    @Override
    public boolean isMixStreamClass() {
        return isPureWebrtcMultiRoom();
    }

    @Override
    public boolean isPresenterUser(IUserModel userModel) {
        // Compares against the real presenterId, not the global parameter.
        return TextUtils.equals(userModel.getUserId(), presenterId);
    }

    @Override
    public boolean isReplacedUser() {
        // True when the asCamera user substitutes the current user, meaning this device's camera
        // is replaced.
        return hasAsCameraUser() && asCameraMediaModel.getUser().canReplaceOtherUser(getLPSDKContext().getCurrentUser());
    }

    @Override
    public boolean isSpeakersFull() {
        // A limit of -1 is treated as no limit. Example: with a limit of 6 and 6 entries in the
        // player map, the room is full.
        if (getLPSDKContext().getPartnerConfig().liveMaxSpeakers == -1) {
            return false;
        }
        return player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers;
    }

    @Override
    public boolean isSupportMixStreaming() {
        // Needs a pure WebRTC multi room, and either a student, or a non-empty presenter who is
        // not the current user. Example: an assistant watching a teacher present gets true; the
        // presenter, or a non-student with no presenter, gets false.
        if (getLPSDKContext().getPartnerConfig().pureWebrtcLargeClass == 0 &&
                getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.Multi
                && getLPSDKContext().getRoomInfo().webRTCType != 0
                // 学生，或有 presenterId 且自己不是主讲时启用
                && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                (!TextUtils.isEmpty(presenterId) && !presenterId.equals(getLPSDKContext().getCurrentUser().userId)))) {
            return true;
        }
        return false;
    }

    @Override
    public void requestActiveUsers() {
        // The reply arrives through getObservableOfUserActive and passes through the active-user
        // pipeline built in subscribeObservers.
        getLPSDKContext().getRoomServer().requestUserActive();
    }

    @Override
    public void requestMirrorModeAllSwitch(boolean horizonMirror, boolean verticalMirror) {
        // Only teachers and assistants may send; anyone else gets an LPError with code -13.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestMirrorModeAllSwitch(horizonMirror, verticalMirror);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getLPSDKContext().getContext().getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    @Override
    public void requestMirrorModeSwitch(String userId, String userNumber, boolean horizonMirror, boolean verticalMirror) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestMirrorModeSwitch(userId, userNumber, horizonMirror, verticalMirror);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getLPSDKContext().getContext().getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    @Override
    public void requestMixScreenChange(boolean show) {
        // The real presenterId is passed as both ids, with the show flag.
        getLPSDKContext().getRoomServer().requestMixScreenChange(
                getLPSDKContext().getRoomInfo().roomId,
                presenterId,
                presenterId,
                getLPSDKContext().getCurrentUser(),
                show
        );
    }

    @Override
    public void requestSpeakApply() {
        // Checks the speaker limit first, then the forbid-raise-hand status. Unlike the listener
        // overload, it starts no countdown.
        int liveMaxSpeakers = getLPSDKContext().getPartnerConfig().liveMaxSpeakers;
        if (liveMaxSpeakers != -1 && player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-20, "超出最大上麦人数"));
            return;
        }
        if (getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22, "已禁止举手"));
        } else {
            getLPSDKContext().getRoomServer().requestStuSpeakApply(getLPSDKContext().getCurrentUser());
        }
    }

    @Override
    public LPError requestStudentDrawingAuthChange(boolean grant, String number) {
        // Non-teachers get error -28. The number is toggled in the local set before sending, and
        // the whole set is sent. Example: with {s1}, granting s2 sends {s1, s2} and returns null,
        // while granting s1 again returns -29 and sends nothing.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-28);
        }

        LPReRoomStudentAuthModel paintAuth = new LPReRoomStudentAuthModel();
        if (grant && !studentsDrawingAuthSet.contains(number)) {
            studentsDrawingAuthSet.add(number);
        } else if (!grant && studentsDrawingAuthSet.contains(number)) {
            studentsDrawingAuthSet.remove(number);
        } else {
            return LPError.getNewError(-29);
        }
        paintAuth.studentsPaintAuth = studentsDrawingAuthSet;
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, paintAuth);
        return null;
    }

    @Override
    public void requestSwitchPresenter(String userId) {
        // Compares with getPresenter, so during mixing the incoming id is checked against the fake
        // id rather than the real presenter.
        if (TextUtils.isEmpty(userId) || userId.equals(getPresenter())) {
            return;
        }
        if (getLPSDKContext().getPartnerConfig().isEnableSwitchPresenter == 0) {
            return;
        }
        boolean isTeacher = getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
        boolean isAllowedAssistant = getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                && getLPSDKContext().getPartnerConfig().enableAssistantTurnPresenter
                && getLPSDKContext().isPresenter();
        // Allowed for a teacher, or for an assistant who is the current presenter when the
        // assistant-turn-presenter flag is on; anyone else returns silently.
        if (isTeacher || isAllowedAssistant) {
            getLPSDKContext().getRoomServer().requestSwitchPresenter(userId);
        }
    }

    @Override
    public void sendSpeakInvite(int acceptCode) {
        getLPSDKContext().getGlobalVM().sendSpeakInviteRes(acceptCode);
    }

    @Override
    public boolean sendSpeakInviteReq(String inviteId, boolean isInvite) {
        IUserModel targetUser = getLPSDKContext().getOnlineUserVM().getUserById(inviteId);
        if (targetUser != null && isInvite) {
            LPUserModel user = (LPUserModel) targetUser;
            LPError error = CommonUtils.getMediaState(getLPSDKContext().getContext(), user);
            if (error != null) {
                getLPSDKContext().getRoomErrorListener().onError(error);
                return false;
            }
        }
        LPSpeakInviteModel speakInviteModel = new LPSpeakInviteModel();
        speakInviteModel.to = inviteId;
        speakInviteModel.invite = isInvite ? 1 : 0;
        getLPSDKContext().getRoomServer().sendSpeakInviteReq(speakInviteModel);
        return true;
    }

    @Override
    public void setMixModeOn(boolean isMixModeOn) {
        LPLogger.d("setMixModeOn:" + isMixModeOn);

        if (!isSupportMixStreaming()) {
            return;
        }
        if (mixModeState == (isMixModeOn ? 1 : 0)) {
            return;
        }

        if (isMixModeOn) {
            enterMixStreamMode();
        } else {
            exitMixStreamMode();
        }
    }

    @Override
    public void setWebrtcMode(boolean bool) {
        // when mix streaming is supported, the mode is driven by setMixModeOn instead
        if (!isSupportMixStreaming()) {
            webrtcModeSubject.setParameter(bool || isPresenterPublishing());
        }
    }

    @Override
    public void start() {
        player = getLPSDKContext().getAVManager().getPlayer();
        if (player == null) { // there may be a null player, upload log to solve problems
            StringBuilder stringBuilder = new StringBuilder();
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                stringBuilder.append(element.toString()).append("\n");
            }
            AliYunLogHelper.getInstance().addErrorLog("LPSpeakVM player == null" + ":\n" + stringBuilder
                    .toString());
        }
        subscribeObservers();
    }

    @Override
    public void stopAsCameraUser() {
        if (hasAsCameraUser()) {
            getLPSDKContext().getRoomServer().requestThrowScreenStop(getLPSDKContext().getCurrentUser().getUserId(), asCameraMediaModel.getUser().getUserId());
            getLPSDKContext().getOnlineUserVM().updateReplacedNumber("");
        }
    }

    @Override
    public void stopPublish() {
        if (isSupportMixStreaming()) {
            setMixModeOn(true);
        } else if (!hasAnyPublishingStream()) {
            webrtcModeSubject.setParameter(false);
        }
    }
    //endregion

    private IMediaModel addApplyUser(LPResRoomStuSpeakApplyModel lpResRoomStuSpeakApplyModel) throws Exception {
        for (LPUserModel lpUserModel : applyList) {
            if (lpUserModel.getUserId().equals(lpResRoomStuSpeakApplyModel.from.getUserId())) {
                return lpResRoomStuSpeakApplyModel.from;
            }
        }

        applyList.add(lpResRoomStuSpeakApplyModel.from);
        return lpResRoomStuSpeakApplyModel.from;
    }

    private void onSpeakResponse(IMediaControlModel lpMediaControlModel) throws Exception {
        // Removes the first applicant with the responded user's id; the break right after remove
        // keeps the for-each from going on over the changed list.
        for (LPUserModel applyUser : applyList) {
            if (applyUser.getUserId().equals(lpMediaControlModel.getUser().getUserId())) {
                applyList.remove(applyUser);
                break;
            }
        }

        if (speakResponseSubject != null) {
            speakResponseSubject.onNext(lpMediaControlModel);
        }

        // A response for the current user ends its raise-hand countdown.
        if (getLPSDKContext().getCurrentUser().getUserId().equals(lpMediaControlModel.getUser().getUserId())) {
            LPRxUtils.dispose(raiseHandDisposable);
        }
    }

    /**
     * Returns false for an empty list.
     */
    private boolean hasAudioOn(List<IMediaModel> list) {
        boolean bool = false;
        for (IMediaModel iMediaModel : list) {
            if (iMediaModel.isAudioOn()) {
                bool = true;
                break;
            }
        }

        return bool;
    }

    /**
     * Ignores a false status. It marks the context as broadcasting and silently sets the presenter
     * parameter to "-1". A non-presenter that supports mixing rebuilds the mixed display by
     * exiting and re-entering; any other user gets a mixed-user model with audio and video on.
     */
    private void onBroadcastStatus(LPBroadcastModel lpBroadcastModel) throws Exception {
        if (!lpBroadcastModel.status) {
            return;
        }
        getLPSDKContext().setIsBroadcasting(true);
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify("-1");
        mixModeState = 1;

        if (!TextUtils.equals(getLPSDKContext().getCurrentUser().userId, presenterId) && isSupportMixStreaming()) {
            exitMixStreamMode();
            enterMixStreamMode();
        } else {
            LPResRoomActiveUserModel model = new LPResRoomActiveUserModel();
            model.audioOn = true;
            model.videoOn = true;
            model.keepAlive = false;
            model.setUser(createMixUserModel());
            mediaPublishSubject.onNext(model);
        }
    }

    @Override
    public void requestSpeakApply(final OnSpeakApplyCountDownListener timeoutListener) {
        if (getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            if (timeoutListener != null) {
                timeoutListener.onTimeOut();
            }
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22));
        } else {

            getLPSDKContext().getRoomServer().requestStuSpeakApply(getLPSDKContext().getCurrentUser());

            int timeout = getLPSDKContext().getPartnerConfig().getRaiseHandTimeout();

            raiseHandDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .take(timeout * 10L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> notifyCountDown(timeoutListener, timeout, aLong), Throwable::printStackTrace,
                            () -> onSpeakApplyTimeout(timeoutListener));
        }
    }

    /**
     * Ignores a true status. It clears the broadcasting flag, restores the real presenter with
     * notification and sets mixModeState by mix support, then rebuilds the mixed display or emits
     * a closed mixed-user model, mirroring onBroadcastStatus.
     */
    private void onBroadcastEnd(LPBroadcastModel lpBroadcastModel) throws Exception {
        if (lpBroadcastModel.status) {
            return;
        }

        getLPSDKContext().setIsBroadcasting(false);
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(presenterId);
        mixModeState = isSupportMixStreaming() ? 1 : 0;

        if (!TextUtils.equals(getLPSDKContext().getCurrentUser().userId, presenterId) && isSupportMixStreaming()) {
            exitMixStreamMode();
            enterMixStreamMode();
        } else {
            LPResRoomActiveUserModel model = new LPResRoomActiveUserModel();
            model.audioOn = false;
            model.videoOn = false;
            model.keepAlive = false;
            model.setUser(createMixUserModel());
            mediaPublishSubject.onNext(model);
        }
    }

    private void emitSpeakApply(IMediaModel lpMediaModel) throws Exception {
        if (speakApplySubject != null) {
            speakApplySubject.onNext(lpMediaModel);
        }
    }

    private void emitSpeakApplyResResult(IMediaControlModel lpMediaControlModel) throws Exception {
        // Only teachers and assistants receive apply results.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }

        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onNext(lpMediaControlModel);
        }
    }

    private IMediaModel removeApplyUser(LPResRoomStuSpeakApplyModel lpResRoomStuSpeakApplyModel1) throws Exception {
        // Matching uses LPUserModel.equals rather than the id, and List.remove drops the first
        // element equal to the incoming user. The incoming user is returned whether or not
        // anything was removed.
        for (LPUserModel lpUserModel1 : applyList) {
            if (lpUserModel1.equals(lpResRoomStuSpeakApplyModel1.from)) {
                applyList.remove(lpResRoomStuSpeakApplyModel1.from);
                return lpResRoomStuSpeakApplyModel1.from;
            }
        }

        return lpResRoomStuSpeakApplyModel1.from;
    }

    private void emitSpeakApplyDeny(IMediaModel lpMediaModel1) throws Exception {
        if (speakApplyDenySubject != null) {
            speakApplyDenySubject.onNext(lpMediaModel1);
        }
    }

    private static LPResRoomActiveUserModel getUpdatedUser(LPResRoomUserUpdateModel lpResRoomUserUpdateModel) throws Exception {
        return lpResRoomUserUpdateModel.user;
    }

    private static boolean hasUserUpdate(LPResRoomUserUpdateModel lpResRoomUserUpdateModel) throws Exception {
        return lpResRoomUserUpdateModel.user != null;
    }

    private boolean isNewSmallGroupOnUserIn(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
    }

    private boolean isAutoGrantBrushOnUserIn(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return getLPSDKContext().getPartnerConfig().autoGrantActiveStudentBrush;
    }

    private static IMediaControlModel toMediaControlModel(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        // Mutates the incoming model: its user becomes a bare LPUserModel built from sendTo.
        lpResRoomMediaControlModel.user = new LPUserModel(lpResRoomMediaControlModel.sendTo);
        return lpResRoomMediaControlModel;
    }

    /**
     * Returns the first entry with the given user id, which for a user with extras is whichever
     * entry comes first in the list.
     */
    private IMediaModel findMediaByUserId(String userId, List<IMediaModel> list) {
        for (IMediaModel iMediaModel : list) {
            if (TextUtils.equals(iMediaModel.getUser().getUserId(), userId)) {
                return iMediaModel;
            }
        }
        return null;
    }

    private boolean isNewSmallGroupClass(LPResRoomClassStartModel classStartModel) throws Exception {
        return getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
    }

    private boolean isAutoGrantBrushOnClassStart(LPResRoomClassStartModel classStartModel) throws Exception {
        return getLPSDKContext().getPartnerConfig().autoGrantActiveStudentBrush;
    }

    /**
     * Both filter helpers ignore their argument and check only the warming-up feature flag.
     */
    private boolean isWarmingUpEnabledOnClassEnd(Integer delayTime) throws Exception {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    private boolean isWarmingUpEnabledForVideo(LPWarmingUpVideoModel lpWarmingUpVideoModel) throws Exception {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }


    /**
     * Shows the warming-up video after class end: presenter set silently to the fake id, mix mode
     * on, playback index reset to 0, and a mixed-user model emitted with audio, video and
     * isWarmingUpVideo all true.
     */
    private void onClassEndWarmingUp(Integer delayTime) throws Exception {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
        mixModeState = 1;

        getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().index = 0;

        LPResRoomActiveUserModel model = new LPResRoomActiveUserModel();
        model.audioOn = true;
        model.videoOn = true;
        model.isWarmingUpVideo = true;
        model.setUser(createMixUserModel());
        mediaPublishSubject.onNext(model);

    }


    private boolean hasVideoOn(List<IMediaModel> list) {
        boolean bool = false;
        for (IMediaModel iMediaModel : list) {
            if (iMediaModel.isVideoOn()) {
                bool = true;
                break;
            }
        }

        return bool;
    }


    /**
     * Same as onClassEndWarmingUp, but ignored once class has started.
     */
    private void onWarmingUpVideo(LPWarmingUpVideoModel lpWarmingUpVideoModel) throws Exception {
        if (getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }

        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
        mixModeState = 1;

        getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().index = 0;

        LPResRoomActiveUserModel model = new LPResRoomActiveUserModel();
        model.audioOn = true;
        model.videoOn = true;
        model.isWarmingUpVideo = true;
        model.setUser(createMixUserModel());
        mediaPublishSubject.onNext(model);
    }


    /**
     * Returns the first main-camera stream whose user the given user can replace, or null for a
     * null or empty list.
     */
    private IMediaModel findCameraMediaModel(List<IMediaModel> list, IUserModel userModel) {
        if (list != null && !list.isEmpty()) {
            for (IMediaModel iMediaModel : list) {
                if (userModel.canReplaceOtherUser(iMediaModel.getUser())
                        && iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                    return iMediaModel;
                }
            }
        }
        return null;
    }

    /**
     * Applies one media change to activeUserList, then refreshes WebRTC mode and the mix state. In
     * mix mode it re-emits the mixed tile only when the aggregate audio or video changed, or for a
     * replacement. Example: A already has audio on and B turns audio on, so the aggregate stays
     * the same and nothing is emitted. Otherwise the change is forwarded as is.
     */
    private void updateMediaState(LPMediaModel lpMediaModel, boolean isReplaceUser) {
        IMediaModel isExist = null;
        boolean oldHasVideoOn = hasVideoOn(activeUserList);
        boolean oldHasAudioOn = hasAudioOn(activeUserList);
        // The loop bound is fixed before iterating; the loop breaks right after any removal, so
        // the index stays valid.
        int lastActiveUser = activeUserList.size();

        // When a screen share or media stream closes, the owner's main camera flags are reset from
        // the player map, or to off when absent, undoing the merge done in applyActiveUserList.
        if (!lpMediaModel.videoOn && !lpMediaModel.audioOn) {
            if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media || lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare) {
                for (IMediaModel iMediaModel : activeUserList) {
                    if (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera
                            && TextUtils.equals(iMediaModel.getUser().getUserId(), lpMediaModel.userId)) {

                        ConcurrentHashMap<String, LPMediaModel> chmUserMedia = player.getChmUserMediaModel();
                        LPMediaModel playerModel = chmUserMedia != null ? chmUserMedia.get(iMediaModel.getUser().getUserId()) : null;
                        if (playerModel != null) {
                            if (iMediaModel instanceof LPResRoomActiveUserModel) {
                                ((LPResRoomActiveUserModel) iMediaModel).videoOn = playerModel.videoOn;
                                ((LPResRoomActiveUserModel) iMediaModel).audioOn = playerModel.audioOn;
                            } else if (iMediaModel instanceof LPMediaModel) {
                                ((LPMediaModel) iMediaModel).videoOn = playerModel.videoOn;
                                ((LPMediaModel) iMediaModel).audioOn = playerModel.audioOn;
                            }
                        } else {
                            if (iMediaModel instanceof LPResRoomActiveUserModel) {
                                ((LPResRoomActiveUserModel) iMediaModel).videoOn = false;
                                ((LPResRoomActiveUserModel) iMediaModel).audioOn = false;
                            } else if (iMediaModel instanceof LPMediaModel) {
                                ((LPMediaModel) iMediaModel).videoOn = false;
                                ((LPMediaModel) iMediaModel).audioOn = false;
                            }
                        }
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < lastActiveUser; i++) {
            IMediaModel model = activeUserList.get(i);
            if (model.getMediaId().equals(lpMediaModel.getMediaId())) {
                isExist = model;
                if (model instanceof LPResRoomActiveUserModel) {
                    ((LPResRoomActiveUserModel) isExist).videoOn = lpMediaModel.videoOn;
                    ((LPResRoomActiveUserModel) isExist).audioOn = lpMediaModel.audioOn;
                } else if (model instanceof LPMediaModel) {
                    ((LPMediaModel) isExist).videoOn = lpMediaModel.videoOn;
                    ((LPMediaModel) isExist).audioOn = lpMediaModel.audioOn;
                }
                // A fully closed, non-keepAlive entry is removed, except the presenter's main
                // camera, which stays listed even with audio and video off.
                if (!lpMediaModel.videoOn && !lpMediaModel.audioOn && !lpMediaModel.keepAlive && (!TextUtils.equals(lpMediaModel.user.userId, presenterId) || lpMediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera)) {
                    activeUserList.remove(i);
                }
                break;
            }
        }

        if (isExist == null) {
            // A media id seen for the first time is appended even when both of its flags are off.
            activeUserList.add(lpMediaModel);
        }

        boolean videoOn = hasVideoOn(activeUserList);
        boolean audioOn = hasAudioOn(activeUserList);

        // Local recorder publishing also counts, so the presenter's own outgoing stream keeps
        // WebRTC mode on.
        final boolean hasVideoOrAudio = videoOn || audioOn || getLPSDKContext().getAVManager().getRecorder().isPublishing();
        setWebrtcMode(hasVideoOrAudio);

        if (mixModeState == -1 && isSupportMixStreaming()) {
            mixModeState = 1;
        }

        // While broadcasting, any media other than the mixed user's forces per-stream forwarding
        // for this call.
        if (getLPSDKContext().isBroadcasting() && !TextUtils.equals(lpMediaModel.userId, createMixUserModel().userId)) {
            mixModeState = 0;
        }

        if (mediaPublishSubject == null) {
            return;
        }

        if (mixModeState == 1) {

            mixedStreamModel.audioOn = audioOn;
            mixedStreamModel.videoOn = videoOn;
            if (isReplaceUser || oldHasVideoOn != videoOn || oldHasAudioOn != audioOn) {
                mixedStreamModel.setUser(createMixUserModel());
                // Withheld during a warming-up video so the video tile is not replaced.
                if (!isWarmingUpVideoActive()) {
                    mediaPublishSubject.onNext(mixedStreamModel);
                }
            }
        } else {
            mediaPublishSubject.onNext(lpMediaModel);
        }
    }

    private static void notifyCountDown(OnSpeakApplyCountDownListener timeoutListener, int timeout, Long i) throws Exception {
        if (timeoutListener != null) {
            // The tick count becomes elapsed milliseconds and the timeout becomes total
            // milliseconds.
            timeoutListener.onTimeCountDown(i.intValue() * 100, timeout * 1000);
        }
    }

    //region end speak request
    private void onSpeakApplyTimeout(OnSpeakApplyCountDownListener timeoutListener) throws Exception {
        // Withdraws the apply on the server before telling the listener.
        cancelSpeakApply();
        if (timeoutListener != null) {
            timeoutListener.onTimeOut();
        }
    }
    //endregion

    private static IMediaControlModel asMediaControlModel(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        return lpResRoomMediaControlModel;
    }

    private static IMediaControlModel asSpeakApplyResModel(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        return lpResRoomMediaControlModel;
    }

    private static IMediaControlModel asSpeakResponseModel(LPResRoomMediaControlModel lpResRoomMediaControlModel1) throws Exception {
        return lpResRoomMediaControlModel1;
    }


    /**
     * Handles a presenter change. The checks below compare with the old presenterId, which is
     * overwritten only at the end, so that line must stay last.
     */
    private void onPresenterChange(LPPresenterChangeModel lpPresenterChangeModel) throws Exception {
        // 教师更变，自动结束 asCamera
        stopAsCameraUser();

        if (isPureWebrtcMultiRoom() && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
            if (!lpPresenterChangeModel.presenterId.equals(presenterId)) {
                // The old presenter, with no local tracks and not already mixing, switches to the
                // mixed display labelled with the new presenter.
                if (getLPSDKContext().getCurrentUser().getUserId().equals(presenterId)) {
                    LPRecorder lpRecorder = getLPSDKContext().getAVManager().getRecorder();
                    if (lpRecorder != null
                            && !lpRecorder.isVideoAttached()
                            && !lpRecorder.isAudioAttached()
                            && mixModeState != 1
                    ) {
                        refreshSpeakState(lpPresenterChangeModel.presenterId);
                    }
                }
                // A device that becomes presenter leaves mix mode, since mixing needs a presenter
                // who is not the current user.
                if (getLPSDKContext().getCurrentUser().getUserId().equals(lpPresenterChangeModel.presenterId)) {
                    if (mixModeState == 1) {
                        exitMixStreamMode();
                    }
                }
            }
        }

        if (isWarmingUpVideoActive()) {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
        } else if (mixModeState == 1) {

            LPUserModel mixUserModel = createMixUserModel();

            IUserModel presenter = getUserById(lpPresenterChangeModel.presenterId);
            if (presenter != null) {
                mixUserModel.avatar = presenter.getAvatar();
                mixUserModel.type = presenter.getType();
                mixUserModel.name = presenter.getName();
            }

            // An empty new presenter closes a visible mixed tile, publishes an empty presenter and
            // tells presenter-in subscribers.
            if (TextUtils.isEmpty(lpPresenterChangeModel.presenterId)) {
                if (mixedStreamModel.videoOn || mixedStreamModel.audioOn) {
                    mixedStreamModel.audioOn = false;
                    mixedStreamModel.videoOn = false;
                    mixedStreamModel.setUser(mixUserModel);
                    mediaPublishSubject.onNext(mixedStreamModel);
                }
                getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter("");
                if (presenterInSubject != null) {
                    presenterInSubject.onNext("");
                }
            } else if (TextUtils.isEmpty(presenterId)) {
                mixedStreamModel.setUser(mixUserModel);
                mixedStreamModel.audioOn = hasAudioOn(activeUserList);
                mixedStreamModel.videoOn = hasVideoOn(activeUserList);
                mediaPublishSubject.onNext(mixedStreamModel);
            }
            // Silently ends on the new id, even after the notifying setParameter("") above.
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(lpPresenterChangeModel.presenterId);
            mixModePresenterChangeSubject.onNext(mixUserModel);
        } else {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(lpPresenterChangeModel.presenterId);
            if (TextUtils.isEmpty(lpPresenterChangeModel.presenterId)) {
                if (presenterInSubject != null) {
                    presenterInSubject.onNext("");
                }
            }
        }

        presenterId = lpPresenterChangeModel.presenterId;
    }

    private void onStudentDrawingAuth(LPReRoomStudentAuthModel lpReRoomStudentAuthModel) throws Exception {
        // Replaces the whole set from the event; a null list leaves it empty, so the current user
        // gets false.
        studentsDrawingAuthSet.clear();
        if (lpReRoomStudentAuthModel.studentsPaintAuth != null) {
            studentsDrawingAuthSet.addAll(lpReRoomStudentAuthModel.studentsPaintAuth);
        }
        drawingAuthSubject.onNext(studentsDrawingAuthSet.contains(getLPSDKContext().getCurrentUser().getNumber()));
    }

    /**
     * The raw event is always forwarded. The user's own mode is recomputed when the event targets
     * everyone or the user's own number. A to-all event adds every active number plus the user's
     * own when a flag is on, and clears the whole set when it is off, including individually set
     * users.
     */
    private void onMirrorMode(LPMirrorModeModel lpMirrorModeModel) throws Exception {
        mirrorModeSubject.onNext(lpMirrorModeModel);
        if (lpMirrorModeModel.isToAll || getLPSDKContext().getCurrentUser().number.equals(lpMirrorModeModel.userNumber)) {
            BJYRtcCommon.VideoMirrorMode newMode = CommonUtils.transfer2MirrorModeEnum(lpMirrorModeModel.horizonMirrorMode == 1, lpMirrorModeModel.verticalMirrorMode == 1);
            if (mirrorMode != newMode) {
                mySelfMirrorModeSubject.onNext(newMode);
            }
            mirrorMode = newMode;
        }

        if (lpMirrorModeModel.isToAll) {
            if (lpMirrorModeModel.horizonMirrorMode == 1) {
                for (IMediaModel user : activeUserList) {
                    horizontalMirrorUsers.add(user.getUser().getNumber());
                }
                horizontalMirrorUsers.add(getLPSDKContext().getCurrentUser().getNumber());
            } else {
                horizontalMirrorUsers.clear();
            }

            if (lpMirrorModeModel.verticalMirrorMode == 1) {
                for (IMediaModel user : activeUserList) {
                    verticalMirrorUsers.add(user.getUser().getNumber());
                }
                verticalMirrorUsers.add(getLPSDKContext().getCurrentUser().getNumber());
            } else {
                verticalMirrorUsers.clear();
            }
        } else {
            if (lpMirrorModeModel.horizonMirrorMode == 1) {
                horizontalMirrorUsers.add(lpMirrorModeModel.userNumber);
            } else {
                horizontalMirrorUsers.remove(lpMirrorModeModel.userNumber);
            }

            if (lpMirrorModeModel.verticalMirrorMode == 1) {
                verticalMirrorUsers.add(lpMirrorModeModel.userNumber);
            } else {
                verticalMirrorUsers.remove(lpMirrorModeModel.userNumber);
            }
        }
    }

    /**
     * A null list leaves that set untouched and treats the user as not mirrored on that axis.
     * Otherwise the set is replaced and the user's own mode comes from membership by number.
     */
    private void onMirrorModeList(LPMirrorModeListModel lpMirrorModeListLiveModel) throws Exception {
        boolean isHorizonMirror = false;
        if (lpMirrorModeListLiveModel.horizonUserList != null) {
            for (String userNumber : lpMirrorModeListLiveModel.horizonUserList) {
                if (getLPSDKContext().getCurrentUser().number.equals(userNumber)) {
                    isHorizonMirror = true;
                    break;
                }
            }
            horizontalMirrorUsers.clear();
            horizontalMirrorUsers.addAll(lpMirrorModeListLiveModel.horizonUserList);
        }

        boolean isVerticalMirror = false;
        if (lpMirrorModeListLiveModel.verticalUserList != null) {
            for (String userNumber : lpMirrorModeListLiveModel.verticalUserList) {
                if (getLPSDKContext().getCurrentUser().number.equals(userNumber)) {
                    isVerticalMirror = true;
                    break;
                }
            }
            verticalMirrorUsers.clear();
            verticalMirrorUsers.addAll(lpMirrorModeListLiveModel.verticalUserList);
        }

        BJYRtcCommon.VideoMirrorMode newMode = CommonUtils.transfer2MirrorModeEnum(isHorizonMirror, isVerticalMirror);
        if (mirrorMode != newMode) {
            mySelfMirrorModeSubject.onNext(newMode);
        }
        mirrorMode = newMode;
    }

    /**
     * Adds each active student's number to the existing set without removing earlier ones, then
     * sends the whole set. Only a teacher sends, or an assistant when no teacher is cached.
     */
    private void grantStudentDrawingOnClassStart(LPResRoomClassStartModel classStartModel) throws Exception {
        if ((getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                || ((getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) && getLPSDKContext().getTeacherUser() == null)) {
            for (IUserModel userModel : getLPSDKContext().getOnlineUserVM().getActiveUserList()) {
                if (userModel.getType() == LPConstants.LPUserType.Student) {
                    studentsDrawingAuthSet.add(userModel.getNumber());
                }
            }
            LPReRoomStudentAuthModel paintAuth = new LPReRoomStudentAuthModel();
            paintAuth.studentsPaintAuth = studentsDrawingAuthSet;
            getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, paintAuth);
        }
    }

}
