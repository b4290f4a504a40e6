/*
 * Backs an online-user panel for a live classroom: it relays live-room view-model events to an
 * IUserInteractionListener and forwards moderator actions back to the room through the router.
 * subscribe() must run after setRouter(), because every stream and query goes through
 * router.getLiveRoom(); destroy() disposes everything subscribe() registered. The list getters
 * work in pairs: a count method refreshes a local snapshot from the view model, and the matching
 * position getter then reads that snapshot. Award counts, the loading flag and the throttle time
 * are kept here between calls.
 */
package com.baijiayun.groupclassui.user;

import android.text.TextUtils;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPForbidUserModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The listener is given at construction and the router later; the presenter only reads and writes
 * through them, so a null listener just silences notifications.
 */
public class OnlineUserPresenter implements BasePresenter {
    /**
     * Passed as the duration to forbidChat; the forbid-chat observer treats any duration above
     * zero as muted, while unForbidChat sends -1 to lift the mute.
     */
    private static final int FORBID_CHAT_DURATION = 86400;   //禁言时间

    private IRouter router;
    private CompositeDisposable disposables;

    /**
     * Snapshot of on-stage users, refilled by getUpUserCount() and read by getUpUser() and
     * getActiveGroupList(), so the count call must come first.
     */
    private List<IUserModel> activeUserList = new ArrayList<>();
    /**
     * Snapshot of off-stage users, refilled by getDownUserCount() and read by getDownUser() and
     * getUnActiveGroupList().
     */
    private List<IUserModel> unActiveUserList = new ArrayList<>();
    /**
     * Snapshot of blocked users, refilled only by getBlockedUserListCount(); getBlockList()
     * indexes into it.
     */
    private List<IUserModel> blockedUserList = new ArrayList<>();
    /**
     * Award totals keyed by user number, merged from server pushes in subscribe() and bumped
     * locally in requestAward().
     */
    private HashMap<String, LPAwardUserInfo> awardRecord = new HashMap<>();

    /**
     * Time of the last award request actually sent, in milliseconds, used to space requests at
     * least three seconds apart.
     */
    private long lastRquestAwardTime = 0;
    /**
     * True from loadMore() until the next online-user list emission, and during that time the
     * off-stage list shows one extra placeholder row.
     */
    private boolean isLoading = false;

    private IUserInteractionListener listener;

    public OnlineUserPresenter(IUserInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
        // A new CompositeDisposable is made on each call, so every subscription below belongs to
        // this cycle and destroy() releases them together.
        disposables = new CompositeDisposable();

        // Only teachers and assistants ask for the forbid list; its reply arrives through the
        // forbid-list stream subscribed further down.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            router.getLiveRoom().getChatVM().requestForbidList();
        }

        // First page load; isLoading is not set here, so no placeholder row shows for this initial
        // request.
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        //列表数据更新
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserModels -> {
                    // A new user page has arrived, so the placeholder row that getDownUserCount()
                    // adds while loading goes away.
                    isLoading = false;
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));
        SpeakQueueVM speakQueueVM = router.getLiveRoom().getSpeakQueueVM();
        // Both new hand-raise applications and denials change the hands-up list, so one merged
        // stream refreshes it.
        disposables.add(speakQueueVM.getObservableOfSpeakApply()
                .mergeWith(speakQueueVM.getObservableOfSpeakApplyDeny())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (listener != null) {
                        listener.notifyHandsUpUserDataSetChange();
                    }
                }));

        // Converted to a Flowable with the LATEST strategy so that, if group updates arrive faster
        // than the main thread handles them, only the newest is kept; both lists are refreshed
        // because grouping affects both.
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnGroupItem().toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpGroupItems -> {
                    if (listener != null) {
                        listener.notifyHandsUpUserDataSetChange();
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));

        disposables.add(router.getLiveRoom().getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isForbidRaiseHand -> {
                    if (listener != null) {
                        listener.notifyForbidHandUp(isForbidRaiseHand);
                    }
                }));
        //禁言/解除禁言
        disposables.add(router.getLiveRoom().getChatVM().getObservableOfForbidChat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomForbidChatModel -> {
                    // Any positive duration marks the user muted and zero or below unmutes, so
                    // this one stream covers both forbid and unforbid pushes.
                    updateForbidChatStatus(lpResRoomForbidChatModel.getForbidUser().getUserId(), lpResRoomForbidChatModel.getDuration() > 0);

                    if (listener != null) {
                        listener.notifyForbidStatus();
                    }
                }));
        disposables.add(router.getLiveRoom().getChatVM().getObservableOfForbidList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomForbidListModel -> {
                    List<LPForbidUserModel> forbidUserModels = lpResRoomForbidListModel.userList;
                    // The list reply may hold no user list; nothing is updated or notified then.
                    if (forbidUserModels == null) return;
                    for (LPForbidUserModel forbidUserModel : forbidUserModels) {
                        // Only entries with a positive duration are marked muted; the list never
                        // clears a mute flag, so unmuting relies on the forbid-chat stream above.
                        if (forbidUserModel.duration > 0) {
                            updateForbidChatStatus(forbidUserModel.userId, true);
                        }
                    }
                    if (listener != null) {
                        listener.notifyForbidStatus();
                    }
                }));

        // 更新黑名单用户列表
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserModel -> {
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (listener != null) {
                        listener.notifyHandsUpUserDataSetChange();
                    }
                }));
        // Only main-camera publish changes affect the online list; other media sources are
        // filtered out before reaching the main thread.
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .filter(lpAbsReceiveMessageModel -> lpAbsReceiveMessageModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshModel -> {
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfBlockedUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                }));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnLineUserCount().observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (listener != null) {
                        listener.notifyOnlineUserCountChange();
                    }
                }));
        disposables.add(router.getLiveRoom().getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAbsRefreshModelIRefreshModelLPResRoomAwardModel -> {
                    // The server's award record is merged key by key into awardRecord, overwriting
                    // local entries for the same user number and keeping any that the push lacks.
                    HashMap<String, LPAwardUserInfo> recordAward = lpAbsRefreshModelIRefreshModelLPResRoomAwardModel.value.getRecordAward();
                    awardRecord.putAll(recordAward);
                    if (listener != null) {
                        listener.notifyUserDataChange();
                    }
                }));
        // No observeOn is applied here, so the listener is called on whichever thread the router
        // subject emits on.
        disposables.add(router.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class)
                .subscribe(studyRoomMode -> {
                    if (listener != null) {
                        listener.notifyStudyRoomSwitch();
                        listener.notifyUserDataChange();
                    }
                }));

        // Raw Observable types let nine streams with different item types merge into one refresh
        // trigger.
        Observable obCamera = router.getLiveRoom().getRecorder().getObservableOfCameraOn().toObservable();
        Observable obMic = router.getLiveRoom().getRecorder().getObservableOfMicOn().toObservable();
        // Publish changes of teacher users are left out of this trigger.
        Observable obSpeakList = router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .filter(mediaModel -> mediaModel.getUser().getType() != LPConstants.LPUserType.Teacher);
        Observable obDrawingAuth = router.getLiveRoom().getSpeakQueueVM().getPublishSubjectOfDrawingAuth();
        Observable obStudentPPT = router.getLiveRoom().getDocListVM().getPublishSubjectOfStudentPPTAuth();
        Observable obStudentScreenShare = router.getLiveRoom().getDocListVM().getPublishSubjectOfStudentScreenShare();
        Observable obStudyRoomTutorStart = router.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorStart();
        Observable obStudyRoomTutorEnd = router.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorEnd();
        Observable obAwardGroupUser = router.getLiveRoom().getToolBoxVM().getObservableOfGroupAward();
        // throttleLatest emits the first event at once and then at most one per second carrying
        // the latest item; for example ten camera, mic and auth changes within 300 ms cause two
        // refreshes, not ten.
        disposables.add(Observable.mergeArray(obSpeakList, obDrawingAuth, obStudentPPT, obStudentScreenShare, obCamera, obMic, obAwardGroupUser, obStudyRoomTutorStart, obStudyRoomTutorEnd)
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (listener != null) {
                        listener.notifyUserDataChange();
                    }
                }));
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(disposables);
    }

    //是否包含了学生和助教
    private boolean containStudentOrAssist() {
        // Scans the live active list; true as soon as one student or assistant is on stage, false
        // for an empty list.
        List<IUserModel> users = router.getLiveRoom().getOnlineUserVM().getActiveUserList();

        for (IUserModel lpUserModel : users) {
            if (lpUserModel.getType() == LPConstants.LPUserType.Student ||
                    lpUserModel.getType() == LPConstants.LPUserType.Assistant) {
                return true;
            }
        }
        return false;
    }


    //上下台操作
    public void upOrDownFromSeatContainer(IUserModel user, boolean isUp) {
        // Putting a user on stage checks two capacity rules first; when either says full, a
        // ReplaceUserWithStatus event is published so the UI can offer a swap, and no add request
        // is sent.
        if (isUp) {
            List<IUserModel> users = router.getLiveRoom().getOnlineUserVM().getActiveUserList();

            List<IUserModel> current_teacher = new ArrayList<>();
            if (null != users) {
                // Teachers are counted only when the 1v1 teacher-off-stage option is on; in that
                // case the limit below grows by one to leave room for the teacher.
                for (IUserModel lpUserModel : users) {
                    if (lpUserModel.getType() == LPConstants.LPUserType.Teacher) {
                        if (!enable1v1TeacherOffStage()) {
                            continue;
                        }
                    }
                    current_teacher.add(lpUserModel);
                }
                int size = router.getLiveRoom().getMaxActiveUsers();
                //教师下台特殊处理
                if (enable1v1TeacherOffStage()){
                    size += 1;
                }

                // Example: max active users 6 with the option off; six non-teacher users on stage
                // gives 6 >= 6, so the seat is reported full.
                if (current_teacher.size() >= size) {
                    router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).onNext(new ReplaceUserWithStatus(user));
                    if (listener != null) {
                        listener.notifyCurrentSeatFull();
                    }
                    return;
                }
            }
            //小班模板上台人数判断特殊处理
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE &&
                    containStudentOrAssist() && !enable1v1TeacherOffStage()) {
                router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).onNext(new ReplaceUserWithStatus(user));
                if (listener != null) {
                    listener.notifyCurrentSeatFull();
                }
                return;
            }
            // The add request takes an LPUserModel, so the user passed in must be that concrete
            // type or this cast throws.
            LPUserModel activeUser = (LPUserModel) user;

            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(activeUser);



        } else {
            router.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(user);
        }
    }

    //获取是否支持教师下台
    public boolean enable1v1TeacherOffStage(){
        return router.getLiveRoom().getOnlineUserVM().enable1v1TeacherOffStage();
    }


    //获取是否支持禁止举手上台
    public void getForbidRaiseHandUp() {
        if (listener != null) {
            listener.notifyForbidHandUp(router.getLiveRoom().getForbidRaiseHandStatus());
        }
    }

    //同意学生的上台请求
    public void agreeSpeakApply(IUserModel user) {
        // Approving a hand-raise checks capacity without counting the teacher; a user already in
        // the active list is approved directly even when the stage is full.
        List<IUserModel> users = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
        boolean handup = false;
        IUserModel teacher = null;
        if (null != users) {
            for (IUserModel lpUserModel : users) {
                if (lpUserModel.getType() == LPConstants.LPUserType.Teacher) {
                    // Keeps the last teacher found, which is removed from the list before the size
                    // comparison; with no teacher, remove(null) changes nothing.
                    teacher = lpUserModel;
                }
                if (lpUserModel.getUserId().equals(user.getUserId())) {
                    handup = true;
                }
            }
            users.remove(teacher);
            if (users.size() >= router.getLiveRoom().getMaxActiveUsers()) {
                if (handup) {
                    router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
                } else {
                    // The stage is full and the applicant is not on it, so a swap prompt is
                    // published with isHandsUp set so the UI knows it came from a hand-raise.
                    ReplaceUserWithStatus replaceUserWithStatus = new ReplaceUserWithStatus(user);
                    replaceUserWithStatus.isHandsUp = true;
                    router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).onNext(replaceUserWithStatus);
                    if (listener != null) {
                        listener.notifyCurrentSeatFull();
                    }
                }

                return;
            }
        }
        // Reached when the active list is null or the stage still has room.
        router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
    }

    //拒绝上台请求
    public void disagreeSpeakApply(String userId) {
        router.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
    }

    //获取mediaModel
    public LPMediaModel getMediaModel(IUserModel user) {
        LPPlayer player = router.getLiveRoom().getPlayer();
        if (player != null) {
            // Looks up the user's media model by user id in the player's map; returns null when no
            // player exists or the user has no entry.
            return (LPMediaModel) player.getChmUserMediaModel().get(user.getUserId());
        } else {
            return null;
        }
    }

    //当前登录用户
    public IUserModel getCurrentUser() {
        return router.getLiveRoom().getCurrentUser();
    }

    public IUserModel getUser(int position) {
        return router.getLiveRoom().getOnlineUserVM().getUser(position);
    }

    //是否自己上台
    public boolean isSelfVideoOn() {
        return router.getLiveRoom().getRecorder().isVideoAttached();
    }

    //自己麦克风打开与否
    public boolean isSelfAudioOn() {
        return router.getLiveRoom().getRecorder().isAudioAttached();
    }


    //是否直播老师或则助教
    public boolean isTeacherOrAssistant() {
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    public boolean isOnVideoSeat(IUserModel user) {
        return router.getLiveRoom().getOnlineUserVM().isActiveUser(user);
    }

    public boolean isLoading() {
        return isLoading;
    }

    //老师和助教总有课件权限
    public boolean hasPPTAuth(IUserModel user) {
        // Teachers and assistants pass at once; students need their user number, not user id, in
        // the doc view model's PPT-auth list, and a null list means no student has the right.
        if (CommonUtils.isTeacherOrAssistant(user.getType())) {
            return true;
        }
        List<String> studentPPTAuthList = router.getLiveRoom().getDocListVM().getStudentPPTAuthList();
        return studentPPTAuthList != null && studentPPTAuthList.contains(user.getNumber());
    }

    //老师和助教总有屏幕分享权限
    public boolean hasScreenShare(IUserModel user) {
        // Same rule as hasPPTAuth, checked against the screen-share list by user number.
        if (CommonUtils.isTeacherOrAssistant(user.getType())) {
            return true;
        }
        List<String> studentScreenShareList = router.getLiveRoom().getDocListVM().getStudentScreenShareList();
        return studentScreenShareList != null && studentScreenShareList.contains(user.getNumber());
    }

    public boolean isSingleTutorUser(IUserModel userModel) {
        // True when the user id equals either end (from or to) of any current tutoring pair in the
        // study room.
        List<LPStudyRoomTutorModel> tutorGroups = router.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup();
        for (LPStudyRoomTutorModel tutorModel : tutorGroups) {
            if (TextUtils.equals(tutorModel.from, userModel.getUserId()) || TextUtils.equals(tutorModel.to, userModel.getUserId())) {
                return true;
            }
        }
        return false;
    }

    public IUserModel getBlockList(int position) {
        // Reads the snapshot from the last getBlockedUserListCount() call; a position past that
        // size throws.
        return blockedUserList.get(position);
    }

    public int getBlockedUserListCount() {
        // Each call refreshes the snapshot from the view model, so adapters should call this
        // before indexing with getBlockList().
        blockedUserList.clear();
        blockedUserList.addAll(router.getLiveRoom().getOnlineUserVM().getBlockedUserList());
        return blockedUserList.size();
    }

    public void showBlockedUserFreeAllUI() {
        if (listener != null) listener.showBlockedUserFreeAllUI();
    }

    public void removeBlockList(String id) {
        router.getLiveRoom().getOnlineUserVM().freeBlockedUser(id);
    }

    public void setBlockedUserFreeAll() {
        router.getLiveRoom().getOnlineUserVM().freeAllBlockedUser();
    }

    //台上用户
    public IUserModel getUpUser(int position) {
        return activeUserList.get(position);
    }

    //台下用户，加载中时末尾位置返回null
    public IUserModel getDownUser(int position) {
        // While loading, position == size is the placeholder row added by getDownUserCount() and
        // yields null; any other position is read from the snapshot.
        if (!isLoading) {
            return unActiveUserList.get(position);
        } else {
            if (position == unActiveUserList.size()) {
                return null;
            } else {
                return unActiveUserList.get(position);
            }
        }
    }

    // 获取总用户数
    public int getAllUserCount() {
        return router.getLiveRoom().getOnlineUserVM().getAllCount();
    }

    public int getUpUserCount() {
        // Refreshes the on-stage snapshot; getUpUser() and getActiveGroupList() read what this
        // call stored.
        activeUserList.clear();
        activeUserList.addAll(router.getLiveRoom().getOnlineUserVM().getActiveUserList());
        return activeUserList.size();
    }

    public int getDownUserCount() {
        unActiveUserList.clear();
        unActiveUserList.addAll(router.getLiveRoom().getOnlineUserVM().getUnActiveUserList());

        // One extra row is reported during paging so the list can show a loading item at its end;
        // for 20 users the count is 21.
        if (isLoading) {
            return unActiveUserList.size() + 1;
        } else {
            return unActiveUserList.size();
        }
    }

    //举手上台
    public int getHandsUpUserCount() {
        return router.getLiveRoom().getSpeakQueueVM().getApplyList().size();
    }

    public IUserModel getHandsUpUser(int position) {
        // The apply list is read live here rather than from a snapshot, so count and item both
        // reflect the view model at call time.
        return (IUserModel) router.getLiveRoom().getSpeakQueueVM().getApplyList().get(position);
    }

    //老师和助教视频权限控制
    public void controlRemoteSpeak(String userId, boolean isOpenVideo, boolean isOpenMic) {
        // For the current user the change goes through router events that attach local video and
        // audio; for anyone else a remote control request is sent through the speak queue.
        if (userId.equals(router.getLiveRoom().getCurrentUser().getUserId())) {
            router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(isOpenVideo);
            router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(isOpenMic);
        } else {
            router.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, isOpenVideo, isOpenMic);
        }
    }

    //屏幕分享
    public void changeScreenShare(boolean isOpen, IUserModel user) {
        router.getLiveRoom().getDocListVM().requestStudentScreenShareChange(isOpen, user);
    }

    //主讲设置画笔权限
    public void changePPTPaint(boolean isOpen, String number) {
        router.getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(isOpen, number);
    }

    //设置课堂课件操作权限
    public void changePPTAuth(boolean isOpen, String number) {
        router.getLiveRoom().getDocListVM().requestStudentPPTAuthChange(isOpen, number);
    }

    //禁言
    public void forbidChat(IUserModel user) {
        // Mutes the user with the fixed duration; the local mute flag changes only when the server
        // echo reaches the forbid-chat stream.
        router.getLiveRoom().getChatVM().forbidChat(user, FORBID_CHAT_DURATION);
    }

    //解除禁言
    public void unForbidChat(IUserModel user) {
        router.getLiveRoom().getChatVM().forbidChat(user, -1L);
    }

    //踢出用户确认
    public void kickOutUser(IUserModel user) {
        // Only publishes a confirmation event; the kick itself is not sent from here.
        router.getSubjectByKey(EventKey.KickOutConfirm).onNext(user);
    }

    public void closeWindow() {
        router.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
    }

    public void loadMore() {
        // Sets the flag before requesting the next page; the online-user stream clears it when the
        // page arrives.
        isLoading = true;
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();//用户分页
    }

    public int getAwardGroupCount(int group) {
        // Looks up the group's total in the tool box view model's map; a group with no entry
        // counts as 0.
        Integer totalCount = (Integer) router.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(group);
        return totalCount == null ? 0 : totalCount;
    }

    public int getAwardCount(String key) {
        // Keyed by user number, as requestAward() stores it; an unknown user has 0 awards.
        LPAwardUserInfo data = awardRecord.get(key);
        return data == null ? 0 : data.count;
    }

    public LPAwardConfig[] getAwardConfigs() {
        return router.getLiveRoom().getAwardConfigs();
    }

    //请求奖杯
    public void requestAward(IUserModel user, String key) {
        // Awards are sent only after class starts and only by a teacher or assistant; other calls
        // do nothing.
        if (!router.getLiveRoom().isClassStarted()) return;
        String number = user.getNumber();
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Spacing of more than 3000 ms: with the last request at 10000, a call at 12500 is
            // dropped and one at 13001 goes through; dropped calls leave the timestamp unchanged.
            if (currentTimeMillis - lastRquestAwardTime > 3000L) {
                LPAwardUserInfo data = awardRecord.get(number);
                if (data == null) {
                    // First award for this user: every enabled award type starts at 0, then this
                    // key is set to 1, even if it is not among the enabled types.
                    Map<String, Integer> map = getTypeCount();
                    map.put(key, 1);
                    data = new LPAwardUserInfo(1, map);
                } else {
                    // Existing record: the total rises by one and the per-type count for this key
                    // starts at 1 or grows by one; a missing type map is first rebuilt from the
                    // enabled configs.
                    data.count++;
                    if (data.typeCount == null) {
                        data.typeCount = getTypeCount();
                    }
                    Integer count = data.typeCount.get(key);
                    if (count == null) {
                        data.typeCount.put(key, 1);
                    } else {
                        data.typeCount.put(key, count + 1);
                    }
                }
                data.name = user.getName();
                awardRecord.put(number, data);
                // The whole local record, with this change included, is sent along with the single
                // award request.
                router.getLiveRoom().requestAward(number, key, awardRecord);
                lastRquestAwardTime = currentTimeMillis;
            }
        }
    }

    private Map<String, Integer> getTypeCount() {
        Map<String, Integer> typeCount = new HashMap<>();
        for (LPAwardConfig config : router.getLiveRoom().getAwardConfigs()) {
            // Only configs with isEnable equal to 1 get a zero entry.
            if (config.isEnable == 1) {
                typeCount.put(config.key, 0);
            }
        }
        return typeCount;
    }

    public String getTeacherCustomLabelText() {
        // The custom label is used when non-empty, otherwise a built-in default.
        return TextUtils.isEmpty(router.getLiveRoom().getCustomizeTeacherLabel()) ? "主讲" : router.getLiveRoom().getCustomizeTeacherLabel();
    }

    public String getAssistantCustomLabelText() {
        return TextUtils.isEmpty(router.getLiveRoom().getCustomizeAssistantLabel()) ? "助教" : router.getLiveRoom().getCustomizeAssistantLabel();
    }

    public boolean isStudyGalleryMode() {
        return router.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    public boolean isSelfStudyMode() {
        return router.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy;
    }

    public List<LPGroupItem> getActiveGroupList() {
        // Groups the on-stage snapshot; call getUpUserCount() first so the snapshot is current.
        return getClassifyGroupList(activeUserList, true);
    }

    public List<LPGroupItem> getUnActiveGroupList() {
        return getClassifyGroupList(unActiveUserList, false);
    }

    public List<LPGroupItem> getClassifyGroupList(List<IUserModel> sourceList, boolean isActive) {
        // The group list is copied, and each group gets a new LPGroupItem with its own user list
        // so the filtering below does not change the view model's groups; the user objects
        // themselves are shared.
        List<LPGroupItem> itemList = new ArrayList<>(router.getLiveRoom().getOnlineUserVM().getGroupList());
        List<LPGroupItem> outGroupList = new ArrayList<>();
        //深拷贝分组
        for (LPGroupItem item : itemList) {
            LPGroupItem newItem = new LPGroupItem(item.id);
            newItem.groupItemModel = item.groupItemModel;
            newItem.userModelList = new ArrayList<>(item.userModelList);
            outGroupList.add(newItem);
        }
        // Membership is matched by user number; userMap is filled only for the active list and
        // keeps the source order for the rebuild below.
        Set<String> numbers = new HashSet<>();
        Map<String, IUserModel> userMap = new LinkedHashMap<>();
        for (IUserModel lpUserModel : sourceList) {
            numbers.add(lpUserModel.getNumber());
            if (isActive) {
                userMap.put(lpUserModel.getNumber(), lpUserModel);
            }
        }
        Iterator<LPGroupItem> iterator = outGroupList.iterator();

        while (iterator.hasNext()) {
            LPGroupItem item = iterator.next();
            Iterator<LPUserModel> itemIterator = item.userModelList.iterator();
            while (itemIterator.hasNext()) {
                LPUserModel userModel = itemIterator.next();
                // Group members not in the source list are dropped; for the active list the
                // matching source user gets this group's id written into groupId.
                if (!numbers.contains(userModel.getNumber())) {
                    itemIterator.remove();
                } else {
                    if (isActive && userMap.get(userModel.getNumber()) instanceof LPUserModel) {
                        LPUserModel outMap = (LPUserModel) userMap.get(userModel.getNumber());
                        outMap.groupId = item.id;
                    }
                }
            }
            // Groups left with no matching member are removed from the result.
            if (item.userModelList.isEmpty()) {
                iterator.remove();
            }
        }
        // For the active list each group is rebuilt from userMap, comparing each user's getGroup()
        // with the group id instead of keeping the copied order.
        if (isActive) {
            for (LPGroupItem item : outGroupList) {
                item.userModelList.clear();
                // Holds the first user added who is neither teacher nor assistant, so assistants
                // can be put in front of that user.
                LPUserModel assistantUserModel = null;
                for (String number : userMap.keySet()) {
                    IUserModel userModel = userMap.get(number);
                    if (userModel instanceof LPUserModel) {
                        if (item.id == userModel.getGroup()) {
                            // Example with userMap order S1, A1, T1, S2 all in one group: S1 goes
                            // in and is remembered, A1 goes in at S1's index giving [A1, S1], T1
                            // goes to the front giving [T1, A1, S1], S2 is appended giving [T1,
                            // A1, S1, S2].
                            if (userModel.getType() == LPConstants.LPUserType.Teacher) {
                                item.userModelList.add(0, (LPUserModel) userModel);
                            } else if (userModel.getType() == LPConstants.LPUserType.Assistant) {
                                if (assistantUserModel == null) {
                                    item.userModelList.add((LPUserModel) userModel);
                                } else {
                                    int index = item.userModelList.indexOf(assistantUserModel);
                                    item.userModelList.add(index, (LPUserModel) userModel);
                                }
                            } else {
                                if (assistantUserModel == null) {
                                    assistantUserModel = (LPUserModel) userModel;
                                }
                                item.userModelList.add((LPUserModel) userModel);
                            }
                        }
                    }
                }
            }
        }
        return outGroupList;
    }

    public void updateForbidChatStatus(String id, boolean isForbidChat) {
        // The mute flag is set both on the view model's user entry and on the matching active-list
        // entry, since the active list may hold a separate object for the same user; an unknown id
        // changes nothing in the first step.
        LPUserModel userModel = (LPUserModel) router.getLiveRoom().getOnlineUserVM().getUserById(id);
        if (userModel != null) {
            userModel.isForbidChat = isForbidChat;
        }
        List<IUserModel> activeUsers = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
        for (IUserModel userModel1 : activeUsers) {
            // Stops at the first active user with this id.
            if (userModel1.getUserId().equals(id)) {
                ((LPUserModel) userModel1).isForbidChat = isForbidChat;
                break;
            }
        }

    }

    public void updateGroupInfo(int groupId) {
        // Requests user data for a single group through the paging call that takes a group id.
        router.getLiveRoom().getOnlineUserVM().loadMoreUser(groupId);
    }

    public LPGroupItem getGroupItem(int group) {
        // Linear search by group id in the live group list; returns null when no group matches.
        List<LPGroupItem> groupItems = router.getLiveRoom().getOnlineUserVM().getGroupList();
        for (LPGroupItem item : groupItems) {
            if (item.id == group) {
                return item;
            }
        }
        return null;
    }

    public IRouter getRouter() {
        return router;
    }

    public void requestForbidRaiseHand(boolean enable) {
        router.getLiveRoom().requestForbidRaiseHand(enable);
    }
}
