/*
 * Maintains the room's user roster for the UI: online users, stage (active) users, groups, muted
 * users and the online count. The constructor subscribes to many room-server and global streams,
 * and each handler runs on the Android main thread. Joins, leaves and group changes are posted to
 * an LPUserHandler. This class's throttled subscriptions then copy the handler's student,
 * assistant and sorted group lists into local snapshots at most once per second. Getters read
 * those snapshots together with the context's teacher and current user, so positions and counts
 * depend on the last refresh. destroy() completes the outward subjects and disposes every
 * subscription.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserListMOdel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserUpdateModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Stage membership is kept twice: a set answers isActiveUser and a list keeps join order. Every
 * add path checks the set before appending to the list, so a user appears in the list at most
 * once.
 */
public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM {

    /**
     * Holds only the two throttled subscriptions on the user and group lists; the room-server
     * subscriptions are kept in their own fields below.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Membership test for stage users, decided by the models' equals and hashCode.
     */
    private Set<IUserModel> activeUserSet = new HashSet<>();
    /**
     * Stage users in the order they went up, returned live by getActiveUserList.
     */
    private List<IUserModel> activeUserList = new ArrayList<>();
    /**
     * Receives every join, leave and group post. It was built with userListSubject and
     * groupListSubject, which this class throttles and reads back.
     */
    private LPUserHandler userHandler;
    /**
     * Replaced wholesale from the handler's sorted groups on each throttled group event; getUser
     * reads its first element as the default group.
     */
    private List<LPGroupItem> groupItems = new ArrayList<>();
    /**
     * Muted users; the same list instance is emitted on blockedUserListSubject after each change.
     */
    private List<IUserModel> blockedUsers = new ArrayList<>();
    /**
     * Last list delivered by the throttled user stream, returned live by getOnlineUserList.
     */
    private List<IUserModel> onlineUsers = new ArrayList<>();

    /**
     * Handed to LPUserHandler; the constructor throttles it to one emission per second before
     * refreshing the snapshots.
     */
    private PublishSubject<List<IUserModel>> userListSubject = PublishSubject.create();
    private PublishSubject<List<IUserModel>> onlineUserSubject = PublishSubject.create();
    private PublishSubject<List<LPGroupItem>> groupListSubject = PublishSubject.create();
    private PublishSubject<List<LPGroupItem>> groupItemSubject = PublishSubject.create();
    /**
     * Fed by onUserCountChange with the recomputed count; callers get it throttled to one value
     * per second.
     */
    private PublishSubject<Integer> onlineCountSubject = PublishSubject.create();
    /**
     * A BehaviorSubject, so a new subscriber immediately receives the most recent stage-add event.
     */
    private BehaviorSubject<LPResRoomUserInModel> activeUserAddSubject = BehaviorSubject.create();
    private PublishSubject<LPResRoomUserInModel> activeUserRemoveSubject = PublishSubject.create();
    private PublishSubject<LPResRoomUserInModel> activeUserAddDenySubject = PublishSubject.create();
    private PublishSubject<List<IUserModel>> blockedUserListSubject = PublishSubject.create();
    private PublishSubject<IUserModel> userOutSubject = PublishSubject.create();
    private PublishSubject<LPUserModel> userUpdateSubject = PublishSubject.create();
    /**
     * Snapshot of the handler's student list, refreshed only in updateOnlineUsers; getUser and the
     * count methods index into it.
     */
    private List<LPUserModel> studentUsers;
    /**
     * Snapshot of the handler's assistant list, ordered before students in getUser positions.
     */
    private List<LPUserModel> localUsers;
    private Disposable activeUserDisposable;
    private Disposable userMoreDisposable;
    private Disposable userInOutDisposable;
    private Disposable activeUserAddDisposable;
    private Disposable activeUserRemoveDisposable;
    private Disposable activeUserAddDenyDisposable;
    private Disposable userUpdateDisposable;
    private Disposable mediaDisposable;
    private Disposable speakApplyDisposable;
    private Disposable groupInfoDisposable;
    private Disposable groupInfoUpdateDisposable;
    private Disposable groupMemberDisposable;
    private Disposable userCountDisposable;
    private Disposable blockedUserDisposable;
    private Disposable blockedUserFreeDisposable;
    private Disposable blockedUserListDisposable;
    private Disposable blockedUserFreeAllDisposable;

    /**
     * Count from the last online-count broadcast; zero means getAllCount computes a local count
     * instead.
     */
    private int cachedUserCount;

    /**
     * Page size for every user-more request; it is static, so a change applies to all instances.
     */
    public static int pageSize = 30;

    /**
     * Wires every stream before issuing any request, so replies to the self-join, group-info and
     * mute-list requests at the end find their handlers subscribed. The media-change chain
     * switches to the main thread before its filter runs. The count, mute and group-member chains
     * also observe on the main thread, which keeps all shared collections single-threaded.
     */
    public LPOnlineUsersViewModel(LPSDKContext context, LPGlobalViewModel globalViewModel) {
        super(context);
        // The handler receives the same subjects the throttled subscriptions below listen to.
        userHandler = new LPUserHandler(context, userListSubject, groupListSubject);

        //在线用户
        studentUsers = Collections.synchronizedList(new CopyOnWriteArrayList<LPUserModel>());
        // Snapshots are synchronized copy-on-write lists, so getters can iterate them while a
        // refresh replaces their contents.
        localUsers = Collections.synchronizedList(new CopyOnWriteArrayList<LPUserModel>());

        // The active-user list arrives as one message and is split into individual users. Users
        // carrying a replace number are dropped before onActiveUser sees them.
        activeUserDisposable = getLPSDKContext().getRoomServer().getObservableOfUserActive()
            .map(LPOnlineUsersViewModel::toActiveUserList)
            .flatMap(Observable::fromIterable)
            .map(IMediaModel::getUser)
            .filter(LPOnlineUsersViewModel::isReplaceNumberEmpty)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onActiveUser);

        // Paged user results: an empty page triggers a handler refresh. Each entry is kept only if
        // it is online and not the current user, then gets defaults filled and is posted as a
        // join. Errors are printed, although an error still ends this subscription.
        userMoreDisposable = getLPSDKContext().getRoomServer().getObservableOfUserMore()
            .map(this::checkUserMore)
            .flatMap(LPOnlineUsersViewModel::toUserMoreStream)
            .filter(this::isOnlineOtherUser)
            .doOnNext(LPOnlineUsersViewModel::fillUserDefaults)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::addUserToHandler, Throwable::printStackTrace);

        // Joins and leaves come from the global view model and are merged into one buffered
        // stream; onUserInOut tells them apart by type.
        userInOutDisposable = Flowable.merge(globalViewModel.getPublishSubjectUserIn().toFlowable(BackpressureStrategy.BUFFER),
            globalViewModel.getPublishSubjectUserOut().toFlowable(BackpressureStrategy.BUFFER))
            .filter(LPOnlineUsersViewModel::isNotNull)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onUserInOut);

        //进入上台成功(回显)
        activeUserAddDisposable = getLPSDKContext().getRoomServer().getObservableOfActiveUserAdd()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onActiveUserAdd);

        // Stage removal updates local state first, then relays the event outward.
        activeUserRemoveDisposable = getLPSDKContext().getRoomServer().getObservableOfActiveUserRemove()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onActiveUserRemove);

        // A denied stage request changes no local state and is only relayed.
        activeUserAddDenyDisposable = getLPSDKContext().getRoomServer().getObservableOfActiveUserAddDeny()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onActiveUserAddDeny);

        // Updates without a user are dropped, and ofType passes on only LPUserModel instances.
        userUpdateDisposable = getLPSDKContext().getRoomServer().getObservableOfUserUpdate()
            .filter(LPOnlineUsersViewModel::hasUserUpdate)
            .map(LPOnlineUsersViewModel::getUpdatedUser)
            .ofType(LPUserModel.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onUserUpdate);

        // 抱上台后本地状态处理
        mediaDisposable = getLPSDKContext().getMediaVM().getObservableOfMediaModel()
            .observeOn(AndroidSchedulers.mainThread())
            .filter(LPOnlineUsersViewModel::hasNoReplaceUserNumber)
            .subscribe(this::onMediaChanged);

        // This chain observes on the main thread, so the active collections are changed on the
        // same thread as the other handlers.
        speakApplyDisposable = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
            .map(LPOnlineUsersViewModel::asMediaControl)
            .mergeWith(getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl().map(LPOnlineUsersViewModel::fillMediaControlUser))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onApplyAgreed);

        //小组直播信息
        groupInfoDisposable = getLPSDKContext().getRoomServer().getObservableOfGroupInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .map(this::filterGroups)
            .subscribe(this::updateGroups);

        // Group-info updates go to onGroupInfo. The initial group info instead passes through
        // filterGroups and updateGroups, so only the initial reply is cut down to the current
        // user's group.
        groupInfoUpdateDisposable = getLPSDKContext().getRoomServer().getObservableOfGroupInfoUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGroupInfo);


        //小组用户信息变更
        groupMemberDisposable = getLPSDKContext().getRoomServer().getObservableOfGroupMemberUpdate().observeOn(AndroidSchedulers.mainThread()).filter(LPOnlineUsersViewModel::hasGroups).flatMap(LPOnlineUsersViewModel::toGroupMemberStream).subscribe(this::onGroupMemberUpdate);

        //收到在线人数的更新广播
        userCountDisposable = getLPSDKContext().getRoomServer().getObservableOfUserCountChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onUserCountChange);

        // 收到用户被禁言的广播
        blockedUserDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlockedUserChanged);

        //禁言列表
        blockedUserListDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUserList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBlockedUserList);


        // 被取消单独禁言
        blockedUserFreeDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUserFree()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlockedUserFree);

        // 全部取消禁言
        blockedUserFreeAllDisposable = getLPSDKContext().getRoomServer().getObservableOfBlockedUserFreeAll()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::clearBlockedUsers);

        //在线用户

        compositeDisposable.add(userListSubject.throttleLast(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateOnlineUsers));

        //小组变更
        compositeDisposable.add(groupListSubject
            .throttleLast(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateGroupItems));

        // 开启小组用户公开时，进房间后把自己加入用户列表
        if (enableGroupUserPublic()) {
            // With group users public, the current user is posted as a join, so the handler can
            // place them in a group list even though paged results exclude self.
            userHandler.postUserJoin(getLPSDKContext().getCurrentUser());
        }

        // 请求小组消息
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            // The reply arrives on the group-info stream and goes through filterGroups, then
            // updateGroups.
            requestGroupInfoReq();
        }

        //请求禁言列表
        getLPSDKContext().getRoomServer().requestBlockUserList();
    }

    /**
     * Copies user_list into a new list that flatMap then iterates one user at a time.
     */
    private static ArrayList<LPResRoomActiveUserModel> toActiveUserList(LPResRoomActiveUserListModel json) throws Exception {
        return new ArrayList<>(json.user_list);
    }

    /**
     * With group users public and only my group published, a non-teacher, non-assistant viewer
     * skips stage users from other groups. Group 0 always passes. For example, with my group 2, a
     * user in group 3 is skipped while users in groups 0 and 2 are kept. Kept users are posted as
     * joins and added to both stage collections.
     */
    private void onActiveUser(IUserModel userModel) throws Exception {
        if (enableGroupUserPublic() && enableMyGroupUsersPublish() && !getLPSDKContext().isTeacherOrAssistant() && userModel.getGroup() != 0 && userModel.getGroup() != getLPSDKContext().getGroupId()) {
            LPLogger.d("******LPOnlineUsersViewModel", "getObservableOfActiveUsers");
            return;
        }
        userHandler.postUserJoin((LPUserModel) userModel);
        if (!isActiveUser(userModel)) {
            activeUserList.add(userModel);
        }
        activeUserSet.add(userModel);
    }

    /**
     * Keeps only users without a replace number.
     */
    private static boolean isReplaceNumberEmpty(IUserModel user) throws Exception {
        return TextUtils.isEmpty(user.getReplaceNumber());
    }

    /**
     * Stamps each paged user with the current time as join time. A null type becomes Visitor and a
     * null end type becomes PC_HTML, so later type checks do not see null.
     */
    private static void fillUserDefaults(LPUserModel user) throws Exception {
        user.joinTime = new Date();
        if (user.type == null) {
            user.type = LPConstants.LPUserType.Visitor;
        }
        if (user.endType == null) {
            user.endType = LPConstants.LPEndType.PC_HTML;
        }
    }

    /**
     * Only widens the type for the mapped user-in stream.
     */
    private static IUserInModel asUserIn(LPResRoomUserInModel model) throws Exception {
        return model;
    }

    /**
     * Only runs after hasUserUpdate has filtered out updates whose user is null.
     */
    private static LPResRoomActiveUserModel getUpdatedUser(LPResRoomUserUpdateModel json) throws Exception {
        return json.user;
    }


    /**
     * Has a side effect: any teacher in a paged result is stored in the context, even when the
     * filter then rejects it (for example, a teacher who is not online). It passes only online
     * users whose id differs from the current user's.
     */
    private boolean isOnlineOtherUser(LPUserModel user) throws Exception {
        if (user.getType() == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().setTeacherUser(user);
        }

        boolean equals = getLPSDKContext().getCurrentUser().getUserId().equals(user.getUserId());
        return user.status == LPConstants.LPUserState.Online && !equals;
    }

    /**
     * Removes the user from both stage collections before notifying, so subscribers that query
     * isActiveUser already see the user gone.
     */
    private void onActiveUserRemove(LPResRoomUserInModel userInModel) throws Exception {
        LPLogger.d("wtf", "remove user " + userInModel.getUser().toString());
        activeUserSet.remove(userInModel.getUser());
        activeUserList.remove(userInModel.getUser());
        activeUserRemoveSubject.onNext(userInModel);
        LPLogger.d("wtf", "activeUserList " + activeUserSet.size());
    }

    /**
     * The list is appended before the set is updated, so the isActiveUser check sees the earlier
     * membership; the event goes out only after both collections are current.
     */
    private void onActiveUserAdd(LPResRoomUserInModel userInModel) throws Exception {
        if (!isActiveUser(userInModel.getUser())) {
            activeUserList.add(userInModel.getUser());
        }
        activeUserSet.add(userInModel.getUser());
        activeUserAddSubject.onNext(userInModel);
    }

    /**
     * Relays the denial unchanged.
     */
    private void onActiveUserAddDeny(LPResRoomUserInModel roomModel) throws Exception {
        activeUserAddDenySubject.onNext(roomModel);
    }

    /**
     * In a new small-group room, when both the current user and the media owner are students in
     * different non-zero groups, the owner is posted as a join. A user counts as off stage only
     * when audio, video and keepAlive are all off. Any one of them on keeps or adds the user in
     * the stage collections.
     */
    private void onMediaChanged(LPMediaModel mediaModel) throws Exception {
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
            && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student
            && mediaModel.user.getType() == LPConstants.LPUserType.Student
            && getLPSDKContext().getCurrentUser().groupId != 0
            && mediaModel.user.groupId != 0
            && mediaModel.user.groupId != getLPSDKContext().getCurrentUser().groupId) {
            userHandler.postUserJoin(mediaModel.user);
        }
        // 下台
        if (!mediaModel.audioOn && !mediaModel.videoOn && !mediaModel.keepAlive) {
            activeUserSet.remove(mediaModel.getUser());
            activeUserList.remove(mediaModel.getUser());
        } else {
            if (!isActiveUser(mediaModel.getUser())) {
                activeUserList.add(mediaModel.getUser());
            }
            activeUserSet.add(mediaModel.getUser());
        }
    }

    /**
     * Ignores media changes for users who have a replace user number.
     */
    private static boolean hasNoReplaceUserNumber(LPMediaModel mediaModel) throws Exception {
        return TextUtils.isEmpty(mediaModel.user.replaceUserNumber);
    }

    /**
     * 释放相关资源
     */
    @Override
    public void destroy() {
        // Runs in order: base cleanup, then the handler, then outward subjects complete, then
        // subscriptions are disposed, then stage state is cleared.
        super.destroy();

        userHandler.destroy();

        // Completing a subject sends onComplete to outside subscribers, and the subject ignores
        // any later onNext.
        userListSubject.onComplete();
        onlineUserSubject.onComplete();
        groupItemSubject.onComplete();
        activeUserAddSubject.onComplete();
        activeUserRemoveSubject.onComplete();
        activeUserAddDenySubject.onComplete();
        blockedUserListSubject.onComplete();
        userOutSubject.onComplete();
        userUpdateSubject.onComplete();

        // Disposing each room-server subscription stops its handler from running on this instance
        // again.
        LPRxUtils.dispose(userMoreDisposable);
        LPRxUtils.dispose(userInOutDisposable);
        LPRxUtils.dispose(activeUserDisposable);
        LPRxUtils.dispose(activeUserAddDisposable);
        LPRxUtils.dispose(activeUserAddDenyDisposable);
        LPRxUtils.dispose(activeUserRemoveDisposable);
        LPRxUtils.dispose(mediaDisposable);
        LPRxUtils.dispose(groupInfoDisposable);
        LPRxUtils.dispose(groupInfoUpdateDisposable);
        LPRxUtils.dispose(groupMemberDisposable);
        LPRxUtils.dispose(userCountDisposable);
        LPRxUtils.dispose(blockedUserDisposable);
        LPRxUtils.dispose(blockedUserListDisposable);
        LPRxUtils.dispose(blockedUserFreeDisposable);
        LPRxUtils.dispose(blockedUserFreeAllDisposable);
        LPRxUtils.dispose(speakApplyDisposable);
        LPRxUtils.dispose(userUpdateDisposable);

        // Stops the two throttled list refreshes.
        compositeDisposable.dispose();

        // Both stage collections are cleared together, keeping the set and the list consistent.
        if (activeUserSet != null) {
            activeUserSet.clear();
            activeUserList.clear();
        }
    }

    /**
     * The reply is handled by the group-info subscription set up in the constructor.
     */
    @Override
    public void requestGroupInfoReq() {
        getLPSDKContext().getRoomServer().requestGroupInfoReq();
    }

    // 获取发言列表（学生）
    @Override
    public Set<LPUserModel> getStudentList() {
        // Builds a new set on each call: the current user unless they are a teacher or assistant,
        // then the handler's students. The set drops duplicates by equality.
        Set<LPUserModel> students = new HashSet<>();
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
            && getLPSDKContext().getCurrentUser().getType()
            != LPConstants.LPUserType.Assistant) {
            students.add(getLPSDKContext().getCurrentUser());
        }
        students.addAll(userHandler.getStudentList());
        return students;
    }

    @Override
    public List<IUserModel> getPrivateUser() {
        // In group-public mode it gathers every group's members. Otherwise it lists the teacher
        // first (when known and the viewer is not the teacher), then assistants, then students. It
        // then removes the first entry whose id matches the current user, so the result lists
        // other users only.
        List<IUserModel> userModels = new ArrayList<>();
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : getGroupList()) {
                userModels.addAll(item.userModelList);
            }
        } else {
            boolean needCreateMockUser = getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher;
            if (needCreateMockUser) {
                userModels.add(getLPSDKContext().getTeacherUser());
                userModels.addAll(localUsers);
                userModels.addAll(studentUsers);
            } else {
                userModels.addAll(localUsers);
                userModels.addAll(studentUsers);
            }
        }
        IUserModel mockUser = null;
        for (int i = 0; i < userModels.size(); i++) {
            IUserModel userModel = userModels.get(i);
            if (getLPSDKContext().getCurrentUser().getUserId().equals(userModel.getUserId())) {
                mockUser = userModel;
                break;
            }
        }
        if (mockUser != null) {
            userModels.remove(mockUser);
        }
        return userModels;
    }

    /**
     * 获取用户个数，如果开启了小组公示，则为当前组的用户个数；若未开启小组公示，则为全体用户个数
     *
     * @return 个数
     */
    @Override
    public int getUserCount() {
        // Counts the positions getUser can address. Example without group mode: a known teacher
        // while the viewer is a student, the viewer online, 1 assistant and 3 students gives 1 + 1
        // + 1 + 3 = 6. In group mode outside new small-group rooms, it counts the first group only
        // if that group's first member has group id 0, and returns 0 otherwise.
        if (enableGroupUserPublic()) {
            if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                int hasTeacher = getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher ? 1 : 0;
                return hasTeacher
                    + (getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0)
                    + studentUsers.size()
                    + localUsers.size();
            } else {
                List<LPGroupItem> items = getGroupList();
                if (items.size() > 0 && items.get(0).userModelList.size() > 0 && items.get(0).userModelList.get(0).groupId == 0) {
                    return items.get(0).userModelList.size();
                } else {
                    return 0;
                }
            }
        } else {
            int hasTeacher = getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher ? 1 : 0;
            return hasTeacher + (getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0) + studentUsers.size() + localUsers.size();
        }
    }

    /**
     * 获取全体用户数量，收到在线人数广播后优先返回广播中的人数
     *
     * @return 所有的用户数量
     */
    @Override
    public int getAllCount() {
        // A non-zero broadcast count always wins. If the broadcast computed zero, the local sum is
        // used instead.
        if (cachedUserCount != 0) {
            return cachedUserCount;
        }
        int allUserCount = 0;
        if (enableGroupUserPublic()) {
            List<LPGroupItem> items = getGroupList();
            for (LPGroupItem item : items) {
                allUserCount += item.userModelList.size();
            }
        } else {
            allUserCount = (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher ? 1 : 0)
                + (getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online ? 1 : 0)
                + studentUsers.size()
                + localUsers.size();
        }
        return allUserCount;
    }

    /**
     * 获取某个位置显示的用户model
     *
     * @param pos 当前位置
     * @return 用户model
     */
    @Override
    public IUserModel getUser(int pos) {
        // Without group mode, positions run: teacher, assistants, the current user if online, then
        // students. Example: known teacher, 2 assistants, viewer online. Position 3 becomes 2
        // after the teacher and 0 after the assistants, which is the viewer. Position 4 maps to
        // studentUsers.get(0). Any position at or past getUserCount returns null.
        if (pos >= getUserCount()) {
            return null;
        }
        // In group mode outside new small-group rooms, positions index straight into the first
        // group's members.
        if (enableGroupUserPublic() && getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            //默认组：也就是指小组自己的小组
            return groupItems.get(0).userModelList.get(pos);
        } else {
            boolean needCreateMockUser = getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher;
            int assistantCount = localUsers.size();
            boolean isCurrentUserOnline = getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online;
            if (needCreateMockUser) {
                if (pos == 0) {
                    return getLPSDKContext().getTeacherUser();
                }
                pos -= 1;
                if (pos < assistantCount) {
                    return localUsers.get(pos);
                }
                pos -= assistantCount;
                if (pos == 0 && isCurrentUserOnline) {
                    return getLPSDKContext().getCurrentUser();
                }
                return isCurrentUserOnline ? studentUsers.get(pos - 1) : studentUsers.get(pos);
            } else if (getLPSDKContext().getTeacherUser() == null) {
                if (pos < assistantCount) {
                    return localUsers.get(pos);
                }
                pos -= assistantCount;
                if (pos == 0 && isCurrentUserOnline) {
                    return getLPSDKContext().getCurrentUser();
                }
                return isCurrentUserOnline ? studentUsers.get(pos - 1) : studentUsers.get(pos);
            } else {
                // 当前用户即老师，排在首位
                if (pos == 0) {
                    return getLPSDKContext().getCurrentUser();
                }
                pos -= 1;
                if (pos < assistantCount) {
                    return localUsers.get(pos);
                }
                return studentUsers.get(pos - assistantCount);
            }
        }
    }

    @Override
    public List<IUserModel> getOnlineUserList() {
        // Returns the live list, which changes in place on each throttled refresh.
        return onlineUsers;
    }

    @Override
    public Observable<Integer> getObservableOfOnLineUserCount() {
        // Each call builds a new chain that delivers the latest count at most once per second on
        // the main thread.
        return onlineCountSubject.throttleLast(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        // Emits from updateOnlineUsers, which runs on the main thread.
        return onlineUserSubject;
    }

    @Override
    public Observable<List<LPGroupItem>> getObservableOfOnGroupItem() {
        // Emits from updateGroupItems on the main thread, carrying the throttled payload rather
        // than the sorted groupItems.
        return groupItemSubject;
    }

    @Override
    public Observable<LPError> getObservableOfKickOut() {
        // Kick-out events come from the global view model rather than from this class.
        return getLPSDKContext().getGlobalVM().getObservableOfKickOut();
    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        // Exposes global user-in events typed as IUserInModel.
        return getLPSDKContext().getGlobalVM().getPublishSubjectUserIn().map(LPOnlineUsersViewModel::asUserIn);
    }

    @Override
    public Observable<IUserModel> getObservableOfUserOut() {
        // Emits either the stored model of a leaving user or a stub built from the leave signal.
        return userOutSubject;
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        // Emits the stored model with refreshed media fields, or the incoming model for unknown
        // users.
        return userUpdateSubject;
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        // Delegates to the global view model; the local mute list is refreshed separately by
        // onBlockedUserChanged.
        return getLPSDKContext().getGlobalVM().getObservableOfBlockedUser();
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfBlockedUserList() {
        // Emits the same blockedUsers instance every time, already holding its new contents.
        return blockedUserListSubject;
    }

    @Override
    public void requestKickOutUser(String userId) {
        // This overload always asks the global view model to block the kicked user.
        getLPSDKContext().getGlobalVM().requestKickOutUser(userId, false, true);
    }

    @Override
    public void requestKickOutUser(String userId, boolean blockUser) {
        // Lets the caller choose whether the kicked user is also blocked.
        getLPSDKContext().getGlobalVM().requestKickOutUser(userId, false, blockUser);
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd() {
        // Late subscribers receive the last stage-add event.
        return activeUserAddSubject;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemoveSubject;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny() {
        return activeUserAddDenySubject;
    }

    /**
     * 获取某个人的Model
     *
     * @param userId userId
     * @return 本地保存的userModel
     */
    @Override
    public IUserModel getUserById(String userId) {
        // Looks up in order: the teacher, then the current user, then group members in group mode,
        // or otherwise the handler's assistants followed by its students. The handler lists are
        // copied into sets before iteration. Returns null when nothing matches.
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getUserId().equals(userId)) {
            return getLPSDKContext().getCurrentUser();
        }
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : getGroupList()) {
                if (item == null) {
                    continue;
                }
                for (LPUserModel user : item.userModelList) {
                    if (TextUtils.equals(userId, user.userId)) {
                        return user;
                    }
                }
            }
        } else {
            Set<LPUserModel> assistants = new CopyOnWriteArraySet<>(userHandler.getAssistantList());
            Set<LPUserModel> students = new CopyOnWriteArraySet<>(userHandler.getStudentList());

            for (LPUserModel user : assistants) {
                if (user.getUserId().equals(userId)) {
                    return user;
                }
            }
            for (LPUserModel user : students) {
                if (user.getUserId().equals(userId)) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public IUserModel getUserByNumber(String userNumber) {
        // Matches by number in the same order as getUserById, copying the handler lists into hash
        // sets before iterating.
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getNumber().equals(userNumber)) {
            return getLPSDKContext().getTeacherUser();
        }
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getNumber().equals(userNumber)) {
            return getLPSDKContext().getCurrentUser();
        }
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : getGroupList()) {
                for (LPUserModel user : item.userModelList) {
                    if (TextUtils.equals(userNumber, user.number)) {
                        return user;
                    }
                }
            }
        } else {
            Set<LPUserModel> assistants = new HashSet<>(userHandler.getAssistantList());
            Set<LPUserModel> students = new HashSet<>(userHandler.getStudentList());

            for (LPUserModel user : assistants) {
                if (user.getNumber().equals(userNumber)) {
                    return user;
                }
            }
            for (LPUserModel user : students) {
                if (user.getNumber().equals(userNumber)) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isActiveUser(IUserModel userModel) {
        // Answers from the set, so the lookup does not scan the ordered list.
        return activeUserSet.contains(userModel);
    }

    @Override
    public List<IUserModel> getActiveUserList() {
        // Returns the live list, which the stream handlers modify on the main thread.
        return activeUserList;
    }

    @Override
    public List<IUserModel> getUnActiveUserList() {
        // Returns empty at once when the stage set size equals getUserCount. Otherwise it lists
        // the teacher, the current user, assistants and then students, skipping anyone on stage.
        // The current user is checked whether or not they are online.
        List<IUserModel> unActiveUsers = new ArrayList<>();
        if (activeUserSet.size() == getUserCount()) {
            return unActiveUsers;
        }
        if (getLPSDKContext().getTeacherUser() != null
            && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher
            && !isActiveUser(getLPSDKContext().getTeacherUser())) {
            unActiveUsers.add(getLPSDKContext().getTeacherUser());
        }
        if (!isActiveUser(getLPSDKContext().getCurrentUser())) {
            unActiveUsers.add(getLPSDKContext().getCurrentUser());
        }
        if (!localUsers.isEmpty()) {
            for (IUserModel user : localUsers) {
                if (!isActiveUser(user)) {
                    unActiveUsers.add(user);
                }
            }
        }
        if (!studentUsers.isEmpty()) {
            for (IUserModel user : studentUsers) {
                if (!isActiveUser(user)) {
                    unActiveUsers.add(user);
                }
            }
        }
        return unActiveUsers;
    }

    @Override
    public void requestAddActiveUser(IUserModel userModel) {
        // Requests for users on the PC_H5 end type return without contacting the server.
        if (userModel.getEndType() == LPConstants.LPEndType.PC_H5) {
            return;
        }
        getLPSDKContext().getRoomServer().requestAddActiveUser(userModel);
    }

    @Override
    public void requestRemoveActiveUser(IUserModel userModel) {
        // The outcome arrives on the active-user-remove stream.
        getLPSDKContext().getRoomServer().requestRemoveActiveUser(userModel);
    }

    /**
     * Null groups yield an empty list. In my-group-only mode only the first group whose id equals
     * the current group id is kept, and the loop stops there. For example, groups 1, 2 and 3 with
     * my group 2 yield just group 2. Otherwise every group is kept.
     */
    private ArrayList filterGroups(LPResRoomGroupInfoModel json) throws Exception {
        ArrayList filteredGroups = new ArrayList<>();

        if (json.groups == null) {
            return filteredGroups;
        }
        for (int i = 0; i < json.groups.length; i++) {
            if (enableMyGroupUsersPublish()) {
                if (json.groups[i].id == getLPSDKContext().getGroupId()) {
                    filteredGroups.add(json.groups[i]);
                    break;
                }
            } else {
                filteredGroups.add(json.groups[i]);
            }
        }
        return filteredGroups;
    }

    @Override
    public boolean enableGroupUserPublic() {
        // Reads the setting from the SDK context on every call, so the setting is not cached here.
        return getLPSDKContext().enableGroupUsersPublic();
    }

    @Override
    public boolean enableMyGroupUsersPublish() {
        // Reads the setting from the SDK context on every call, so the setting is not cached here.
        return getLPSDKContext().enableMyGroupUsersPublish();
    }

    @Override
    public void freeAllBlockedUser() {
        // The server reply is handled by clearBlockedUsers.
        getLPSDKContext().getRoomServer().requestBlockUserFreeAll();
    }

    @Override
    public void freeBlockedUser(String userId) {
        // The server reply is handled by onBlockedUserFree.
        getLPSDKContext().getRoomServer().requestBlockedUserFree(userId);
    }

    @Override
    public List<IUserModel> getBlockedUserList() {
        // Returns the live list, mutated by the mute handlers.
        return this.blockedUsers;
    }

    @Override
    public boolean enable1v1TeacherOffStage() {
        // Returns false when room info or its template type is null. It is true only for a
        // one-on-one template whose partner config enables the flag.
        return getLPSDKContext().getRoomInfo() != null
            && getLPSDKContext().getRoomInfo().templateType != null
            && getLPSDKContext().getRoomInfo().templateType == LPConstants.SmallClassTemplateType.ONEONONE
            && getLPSDKContext().getPartnerConfig().enable1v1TeacherOffStage;
    }

    /**
     * The payload is ignored: every mute is cleared and the now-empty list is emitted.
     */
    private void clearBlockedUsers(LPResRoomModel ignored) throws Exception {
        blockedUsers.clear();
        blockedUserListSubject.onNext(blockedUsers);
    }

    /**
     * 禁言变更
     */
    private void onBlockedUserChanged(LPResRoomBlockedUserModel blockedUserModel) throws Exception {
        // Rather than patching the list from the single event, it refetches the full mute list,
        // which onBlockedUserList then applies.
        getLPSDKContext().getRoomServer().requestBlockUserList();
    }

    //禁言列表接口返回参数后回调
    private void onBlockedUserList(LPResRoomBlockedUserListMOdel json) throws Exception {
        // A null reply leaves the list untouched; otherwise its contents are replaced and the same
        // instance is emitted.
        if (json == null) {
            return;
        }
        blockedUsers.clear();
        blockedUsers.addAll(Arrays.asList(json.blockedUserList));
        blockedUserListSubject.onNext(blockedUsers);
    }

    // 取消单人禁言
    private void onBlockedUserFree(LPJsonModel data) throws Exception {
        // Reads the user number from the payload's "number" key and removes the first muted user
        // with that number. It emits only when a user was actually removed.
        if (data.data == null || data.data.get("number") == null) {
            return;
        }

        String freeBlockedNumber = data.data.get("number").getAsString();
        IUserModel freeBlockedUser = null;
        for (IUserModel user : blockedUsers) {
            if (user.getNumber().equals(freeBlockedNumber)) {
                freeBlockedUser = user;
                break;
            }
        }
        if (freeBlockedUser != null) {
            blockedUsers.remove(freeBlockedUser);
            blockedUserListSubject.onNext(blockedUsers);
        }
    }

    /**
     * Lets speak-apply replies merge with remote-control messages as one type.
     */
    private static IMediaControlModel asMediaControl(LPResRoomMediaControlModel json) throws Exception {
        return json;
    }

    /**
     * Remote-control messages build their user from sendTo, so onApplyAgreed can compare user ids
     * for both message kinds.
     */
    private static LPResRoomMediaControlModel fillMediaControlUser(LPResRoomMediaControlModel json) throws Exception {
        json.user = new LPUserModel(json.sendTo);
        return json;
    }

    /**
     * Only an agreed request aimed at the current user puts that user on stage locally.
     */
    private void onApplyAgreed(IMediaControlModel mediaControl) throws Exception {
        if (mediaControl.isApplyAgreed() && getLPSDKContext().getCurrentUser().getUserId().equals(mediaControl.getUser().getUserId())) {
            if (!isActiveUser(mediaControl.getUser())) {
                activeUserList.add(mediaControl.getUser());
            }
            activeUserSet.add(mediaControl.getUser());
        }
    }

    /**
     * Does nothing unless group users are public. A new small-group room with no groups gets a
     * placeholder group 0, so the handler still receives one group. Any other empty list posts
     * nothing.
     */
    private void updateGroups(ArrayList groupList) throws Exception {
        if (!enableGroupUserPublic()) {
            return;
        }
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
            && groupList.isEmpty()) {
            groupList.add(new LPResRoomGroupInfoModel().newGroupItem(0));
        }
        if (groupList.isEmpty()) {
            return;
        }
        userHandler.postGroupInfoAdd(groupList);
    }

    /**
     * Refreshes groupItems from the handler's sorted groups but emits the throttled payload it was
     * given.
     */
    private void updateGroupItems(List<LPGroupItem> items) throws Exception {
        groupItems.clear();
        groupItems.addAll(userHandler
            .getSortedGroupList());
        groupItemSubject.onNext(items);
    }


    /**
     * Replaces both snapshots, then emits, then refreshes onlineUsers. A subscriber that reads
     * getOnlineUserList during the emission still sees the previous list.
     */
    private void updateOnlineUsers(List<IUserModel> userList) throws Exception {
        studentUsers.clear();
        studentUsers.addAll(userHandler.getStudentList());
        localUsers.clear();
        localUsers.addAll(userHandler.getAssistantList());
        onlineUserSubject.onNext(userList);
        onlineUsers.clear();
        onlineUsers.addAll(userList);
    }

    /**
     * Null groups are ignored; otherwise the update is posted and an award request follows.
     */
    private void onGroupInfo(LPResRoomGroupInfoModel json) throws Exception {
        if (json.groups != null) {
            userHandler.postGroupInfoUpdate(new ArrayList<>(Arrays.asList(json.groups)));
            getLPSDKContext().getRoomServer().requestGroupInfoAward();
        }
    }

    /**
     * A null or empty page asks the handler to refresh, and the page is still passed along
     * unchanged.
     */
    private LPResRoomUserMoreModel checkUserMore(LPResRoomUserMoreModel json) throws Exception {
        if (json.userList == null || json.userList.isEmpty()) {
            userHandler.postUserRefresh();
        }
        return json;
    }

    /**
     * Splits the page into one emission per user entry.
     */
    private static ObservableSource<LPResRoomUserMoreModel.LPResRoomUserMoreDetailModel> toUserMoreStream(LPResRoomUserMoreModel json) throws Exception {
        return Observable.fromIterable(json.userList);
    }

    /**
     * Runs on the main thread after filtering and defaults, so the handler receives complete
     * users.
     */
    private void addUserToHandler(LPUserModel lpUserModel) throws Exception {
        userHandler.postUserJoin(lpUserModel);
    }

    /**
     * Drops null join or leave messages before onUserInOut.
     */
    private static boolean isNotNull(LPResRoomModel data) throws Exception {
        return data != null;
    }

    /**
     * Drops member updates that carry no groups.
     */
    private static boolean hasGroups(LPResRoomGroupMemberModel updateInfo) throws Exception {
        return !updateInfo.groups.isEmpty();
    }

    /**
     * Splits a member update into one emission per group.
     */
    private static ObservableSource<LPResRoomGroupMemberModel.GroupItem> toGroupMemberStream(LPResRoomGroupMemberModel json) throws Exception {
        return Observable.fromIterable(json.groups);
    }

    /**
     * Skips groups without members. If the current user's number is among the members, the
     * context's group id becomes this group's id. An award request and the handler post follow
     * either way.
     */
    private void onGroupMemberUpdate(LPResRoomGroupMemberModel.GroupItem groupItem) throws Exception {
        if (groupItem.members == null || groupItem.members.isEmpty()) {
            return;
        }
        for (LPResRoomGroupMemberModel.GroupMember member : groupItem.members) {
            if (TextUtils.equals(member.userNum, getLPSDKContext().getCurrentUser().getNumber())) {
                getLPSDKContext().setGroupId(groupItem.id);
                break;
            }
        }
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
        userHandler.postGroupMemberUpdate(groupItem);
    }

    /**
     * Joins record the teacher in the context and are posted to the handler. Any other message is
     * treated as a leave. The leaving user is looked up by id; if unknown, a stub is filled from
     * the sender info. That model is emitted and posted as a leave. Removal from the stage
     * collections uses the id-only stub, not the stored model.
     */
    private void onUserInOut(LPResRoomModel userInOut) throws Exception {
        if (userInOut instanceof LPResRoomUserInModel) {
            LPResRoomUserInModel userInModel = (LPResRoomUserInModel) userInOut;
            if (userInModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                getLPSDKContext().setTeacherUser((LPUserModel) userInModel.getUser());
            }
            userHandler.postUserJoin(userInModel.user);
        } else {
            LPUserModel user = new LPUserModel();
            user.userId = userInOut.userId;
            IUserModel stored = getUserById(user.userId);
            if (stored == null) {
                LPResRoomUserOutModel userOutModel = (LPResRoomUserOutModel) userInOut;
                if (userOutModel.signalSendBy != null) {
                    user.number = userOutModel.signalSendBy.number;
                    user.name = userOutModel.signalSendBy.name;
                    user.endType = LPConstants.LPEndType.from(userOutModel.signalSendBy.endType);
                    user.type = LPConstants.LPUserType.from(userOutModel.signalSendBy.type);
                }
                stored = user;
            }
            userOutSubject.onNext(stored);
            userHandler.postUserLeave((LPUserModel) stored);
            activeUserList.remove(user);
            activeUserSet.remove(user);
        }
    }

    /**
     * 收到在线人数变更广播
     */
    private void onUserCountChange(LPResRoomUserCountModel json) throws Exception {
        // Resets and recomputes on every broadcast. In my-group-only group mode, with my group 2
        // and counts {0:3, 2:5, 4:7}, the result is 3 + 5 = 8. Without that restriction it is 15.
        // Group live sums group 0 and the current user's group. A new small-group room takes
        // userCount. Other rooms take the accumulative or current count, depending on the display
        // setting.
        cachedUserCount = 0;

        if (enableGroupUserPublic() && getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            userHandler.updateGroupUserCounts(json.groupCnt);
            for (Map.Entry<Integer, Integer> entry : json.groupCnt.entrySet()) {
                if (enableMyGroupUsersPublish()) {
                    if (entry.getKey() == getLPSDKContext().getGroupId() || entry.getKey() == 0) {
                        cachedUserCount += entry.getValue();
                    }
                } else {
                    cachedUserCount += entry.getValue();
                }
            }
        } else if (getLPSDKContext().isGroupLive()
            && (getLPSDKContext().getCurrentUser().groupId != 0 || !getLPSDKContext().isTeacherOrAssistant())) {
            for (Map.Entry<Integer, Integer> entry : json.groupCnt.entrySet()) {
                if (entry.getKey() == 0 || entry.getKey() == getLPSDKContext().getCurrentUser().groupId) {
                    cachedUserCount += entry.getValue();
                }
            }
        } else if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            cachedUserCount = json.userCount;
        } else {
            cachedUserCount = getLPSDKContext().getDisplayAccumulateUserSrc() ? json.accumulativeUserCount : json.userCount;
        }
        onlineCountSubject.onNext(cachedUserCount);
    }

    /**
     * Lets only updates that carry a user reach getUpdatedUser.
     */
    private static boolean hasUserUpdate(LPResRoomUserUpdateModel model) throws Exception {
        return model.user != null;
    }

    /**
     * 更新用户相关信息
     * 依据：音视频状态
     * 触发：改变摄像头/麦克风状态
     */
    private void onUserUpdate(LPUserModel lpUserModel) throws Exception {
        // For a known user, only the audio state, video state and camera cover are copied onto the
        // stored model, which is then emitted. This keeps references held elsewhere current.
        // Unknown users are emitted as received.
        IUserModel userModel = getUserById(lpUserModel.userId);

        if (userModel == null) {
            userUpdateSubject.onNext(lpUserModel);
        } else {
            ((LPUserModel) userModel).audioState = lpUserModel.audioState;
            ((LPUserModel) userModel).videoState = lpUserModel.videoState;
            ((LPUserModel) userModel).cameraCover = lpUserModel.cameraCover;
            userUpdateSubject.onNext((LPUserModel) userModel);
        }
    }

    @Override
    public void updateMediaState() {
        // Reports Backstage for both audio and video while the app is not in the foreground.
        if (!CommonUtils.isAppForeground(getLPSDKContext().getContext())) {
            LPConstants.MediaState audioState = LPConstants.MediaState.Backstage;
            LPConstants.MediaState videoState = audioState;
            updateMediaState(audioState, videoState);
            return;
        }

        // Outside Backstage, each state is Normal when the permission is granted and
        // PermissionDeny otherwise.
        LPConstants.MediaState videoState = ContextCompat.checkSelfPermission(
            getLPSDKContext().getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            ? LPConstants.MediaState.Normal : LPConstants.MediaState.PermissionDeny;

        LPConstants.MediaState audioState = ContextCompat.checkSelfPermission(getLPSDKContext().getContext(),
            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            ? LPConstants.MediaState.Normal : LPConstants.MediaState.PermissionDeny;

        updateMediaState(audioState, videoState);
    }

    @Override
    public void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState) {
        // When both states are None, nothing is stored or sent. Otherwise the current user is
        // updated locally before the request goes out.
        if (audioState == LPConstants.MediaState.None && videoState == LPConstants.MediaState.None) {
            return;
        }
        getLPSDKContext().getCurrentUser().audioState = audioState;
        getLPSDKContext().getCurrentUser().videoState = videoState;

        getLPSDKContext().getRoomServer().requestUserUpdate(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
            getLPSDKContext().getCurrentUser().getNumber(), audioState, videoState);
    }

    @Override
    public void updateReplacedNumber(String replacedNumber) {
        // A null or empty number is normalized to "" for both the local field and the request.
        if (TextUtils.isEmpty(replacedNumber)) {
            replacedNumber = "";
        }
        getLPSDKContext().getCurrentUser().userNumberReplaceMe = replacedNumber;

        getLPSDKContext().getRoomServer().requestUserUpdate(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
            getLPSDKContext().getCurrentUser().getNumber(), replacedNumber);
    }

    @Override
    public SparseArray<LPGroupItem> getGroupMap() {
        // Iterates a copy of the group list and skips null entries; a repeated group id keeps the
        // later item.
        SparseArray<LPGroupItem> map = new SparseArray<>();
        List<LPGroupItem> groups = new ArrayList<>(getGroupList());
        for (LPGroupItem item : groups) {
            if (item == null) {
                continue;
            }
            map.put(item.id, item);
        }
        return map;
    }

    /**
     * 获取小组列表
     *
     * @return 小组列表
     */
    @Override
    public List<LPGroupItem> getGroupList() {
        // Returns the live list, replaced in place by updateGroupItems.
        return groupItems;
    }

    // 加载更多用户
    @Override
    public void loadMoreUser() {
        // Passes -1 as the start position, unlike the overload that takes one; results arrive on
        // the user-more stream.
        getLPSDKContext().getRoomServer().requestUserMore(pageSize, -1);
    }

    /**
     * 加载更多用户
     *
     * @param startPos 当前用户位置
     */
    @Override
    public void loadMoreUser(int startPos) {
        // Results arrive on the user-more stream and pass through the same filters as any other
        // page.
        getLPSDKContext().getRoomServer().requestUserMore(pageSize, startPos);
    }

}
