/*
 * Declares what a room's online-user view model must offer. Synchronous getters return the current
 * lists, counts, groups and single users, looked up by position, number or id. Observable getters
 * push the roster, user entry and exit, updates, kick-outs, blocked users, counts and group items.
 * The request and update methods are all void, so none of them hands a result back to the caller.
 */
package com.baijiayun.livecore.viewmodels;

import android.util.SparseArray;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * desc:在线用户相关的viewModel
 *
 */
public interface OnlineUserVM {
    /**
     * 获取总用户数
     *
     * @return
     */
    int getUserCount();
    /**
     * Returns a plain List, and getActiveUserList further down also returns IUserModel lists;
     * isActiveUser tests a single user.
     */
    List<IUserModel> getUnActiveUserList();

    /**
     * 除去讲师、老师、各种的所有用户
     *
     * @return
     */
    List<IUserModel> getOnlineUserList();

    /**
     * 是否allow设备，全体静音等
     * @return
     */
    boolean enableGroupUserPublic();

    /**
     * 分组直播授课老师和主管理员
     * @return
     */
    List<IUserModel> getPrivateUser();

    /**
     * Takes a whole IUserModel rather than an id or number, unlike getUserById and
     * getUserByNumber.
     */
    boolean isActiveUser(IUserModel iUserModel);

    /**
     * Declared void, so nothing comes back here; the interface separately exposes add, remove and
     * add-deny streams of LPResRoomUserInModel.
     */
    void requestAddActiveUser(IUserModel userModel);

    /**
     * Counterpart to requestAddActiveUser, taking the same IUserModel argument.
     */
    void requestRemoveActiveUser(IUserModel userModel);

    List<IUserModel> getActiveUserList();

    /**
     * 分页拉取更多用户
     * @param page
     */
    void loadMoreUser(int page);

    /**
     * No-argument overload of loadMoreUser(int page), so the page to load is not given by the
     * caller.
     */
    void loadMoreUser();

    void destroy();


    /**
     * 获取用户总数
     * @return
     */
    int getAllCount();

    /**
     * Looks up by index, whereas getUserByNumber and getUserById look up by key.
     */
    IUserModel getUser(int position);

    /**
     * Emits a whole List<IUserModel> on each event rather than one user at a time.
     */
    Observable<List<IUserModel>> getObservableOfOnlineUser();

    Observable<List<IUserModel>> getObservableOfBlockedUserList();

    Observable<LPUserModel> getObservableOfUserUpdate();

    /**
     * 用户进入
     *
     * @return
     */
    Observable<IUserInModel> getObservableOfUserIn();

    Observable<IUserModel> getObservableOfUserOut();

    Observable<LPError> getObservableOfKickOut();

    void freeBlockedUser(String number);

    void freeAllBlockedUser();

    List<IUserModel> getBlockedUserList();

    void requestKickOutUser(String userNumber);

    /**
     * Keyed by user number; getUserById below is keyed by user id, and the two lookups are not
     * interchangeable.
     */
    IUserModel getUserByNumber(String number);

    void updateReplacedNumber(String replacedNumber);

    IUserModel getUserById(String userId);

    /**
     * Overload named for a user id plus a blacklist flag, whereas the single-argument form is
     * named for a user number.
     */
    void requestKickOutUser(String userId, boolean isAddBlack);

    /**
     * Takes two MediaState values, named for teacher and assistant; a no-argument overload
     * follows.
     */
    void updateMediaState(LPConstants.MediaState teacher, LPConstants.MediaState assistant);

    /**
     * 和用户媒体属性（音视频）更新有关
     */
    void updateMediaState();

    /**
     * One2One下老师不在上课状态
     * @return
     */
    boolean enable1v1TeacherOffStage();


    /**
     * Stream form of a user count, beside the synchronous getUserCount and getAllCount.
     */
    Observable<Integer> getObservableOfOnLineUserCount();

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd();

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny();
    
    /**
     * Emits group items as a List; getGroupMap and getGroupList give the same element type
     * synchronously.
     */
    Observable<List<LPGroupItem>> getObservableOfOnGroupItem();

    // 获取学生列表
    Set<LPUserModel> getStudentList();

    // 请求 group 信息
    void requestGroupInfoReq();

    // 获取 groupMap
    SparseArray<LPGroupItem> getGroupMap();
    /**
     * Returns LPGroupItem values as a List, while getGroupMap returns them in a SparseArray keyed
     * by int.
     */
    List<LPGroupItem> getGroupList();

    /**
     * 本组用户是否允许发布
     * @return
     */
    boolean enableMyGroupUsersPublish();
}
