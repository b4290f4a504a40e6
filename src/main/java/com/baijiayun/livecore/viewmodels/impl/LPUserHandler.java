/*
 * Keeps the live-room roster of students, visitors, assistants and per-group member lists, and
 * publishes snapshots of it through two PublishSubjects. Callers hand in events through the post*
 * methods, which queue a Message. The one worker thread, started from the constructor, takes
 * messages one at a time and applies each while holding this handler's monitor. After each message
 * it emits a fresh user list and, for every kind except refresh, a fresh group list.
 * updateGroupUserCounts locks the same monitor, so its group-list emission never interleaves with
 * the worker's. destroy stops the worker and clears both user sets.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

class LPUserHandler {

    private PublishSubject<List<IUserModel>> userListSubject;
    private PublishSubject<List<LPGroupItem>> groupListSubject;
    private InnerThread innerThread;
    /**
     * Unbounded FIFO of pending work: post* methods offer at the tail without blocking and the
     * worker takes from the head, so events apply in the order they were posted.
     */
    private LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    /**
     * Students and visitors who have joined; the current user is removed from it on every
     * user-list emission so it appears only once.
     */
    private Set<LPUserModel> studentSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Assistants other than the current user, kept only when they share the current user's group
     * or sit in group 0.
     */
    private Set<LPUserModel> assistantSet = Collections.synchronizedSet(new HashSet<>());
    private LPSDKContext sdkContext;
    /**
     * Group state mutated by the worker and by direct calls to removeGroup and getOrCreateGroup;
     * notifyGroupList emits copies of it, never these items.
     */
    private List<LPGroupItem> groupList = new CopyOnWriteArrayList<>();
    /**
     * Full ascending-by-id copy from the last group emission, still including group 0, which the
     * emitted list drops.
     */
    private List<LPGroupItem> sortedGroupList = new ArrayList<>();
    /**
     * Optional per-group counts set by updateGroupUserCounts; when the map is null or lacks an id,
     * that group's count falls back to its member list size.
     */
    private Map<Integer, Integer> groupUserCounts;

    public LPUserHandler(LPSDKContext sdkContext, PublishSubject<List<IUserModel>> userListSubject, PublishSubject<List<LPGroupItem>> groupListSubject) {
        this.userListSubject = userListSubject;
        this.groupListSubject = groupListSubject;
        this.sdkContext = sdkContext;
        start();
    }

    /**
     * Builds a fresh LPGroupItem per group with a copied member list, so subscribers never hold
     * the live lists the worker mutates; the user objects themselves are shared. An empty group
     * state emits an empty list.
     */
    private void notifyGroupList() {
        List<LPGroupItem> groupList = new ArrayList<>();
        if (this.groupList.isEmpty()) {
            groupListSubject.onNext(groupList);
            return;
        }
        // isCurr compares the current user's group id with each group id.
        int currentGroupId = sdkContext.getCurrentUser().groupId;
        for (int i = 0; i < this.groupList.size(); i++) {
            LPGroupItem item = new LPGroupItem(this.groupList.get(i).id);
            item.groupItemModel = this.groupList.get(i).groupItemModel;
            item.userModelList.addAll(this.groupList.get(i).userModelList);
            groupList.add(item);
            Integer groupCount = groupUserCounts == null ? null : groupUserCounts.get(item.id);
            if (groupUserCounts != null && groupCount != null) {
                item.count = groupUserCounts.get(item.id);
            } else {
                item.count = item.userModelList.size();
            }
            item.isCurr = currentGroupId == item.id;
        }
        // The comparator orders by id ascending, e.g. ids 2, 0, 1 become 0, 1, 2.
        ArrayList<LPGroupItem> sortList = new ArrayList<>(groupList);
        Collections.sort(sortList, (o1, o2) -> {
            if (o1.id > o2.id) {
                return 1;
            }
            return -1;
        });
        groupList.clear();
        groupList.addAll(sortList);
        this.sortedGroupList.clear();
        this.sortedGroupList.addAll(groupList);
        // After sorting, group 0 can only be first; with ids 0, 1, 2 sortedGroupList keeps all
        // three while subscribers receive 1 and 2. The list is non-empty here because the early
        // return handled the empty case.
        if (groupList.get(0).id == 0) {
            groupList.remove(0);
        }
        groupListSubject.onNext(groupList);
    }

    /**
     * Order of the emitted list: teacher (unless the current user is the teacher), assistants,
     * current user, then students. For a student viewer with teacher T and assistant A: [T, A,
     * self, students...]; for a teacher viewer: [self, A, students...].
     */
    private void notifyUserList() {
        List<IUserModel> userList = new ArrayList<>();
        if (sdkContext.getTeacherUser() != null && sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            userList.add(sdkContext.getTeacherUser());
        }
        userList.addAll(assistantSet);
        if (sdkContext.getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            userList.add(0, sdkContext.getCurrentUser());
        } else {
            userList.add(sdkContext.getCurrentUser());
        }
        // The current user was already added above, so dropping it from the student set prevents a
        // duplicate entry.
        studentSet.remove(sdkContext.getCurrentUser());
        userList.addAll(studentSet);
        userListSubject.onNext(userList);
    }

    /**
     * Matches by user number, not object identity, and removes only the first match found scanning
     * groups in list order.
     */
    private void removeUserFromGroups(LPUserModel userModel) {
        LPUserModel foundUser = null;
        LPGroupItem foundUserGroup = null;
        for (int i = 0; i < groupList.size(); i++) {
            LPGroupItem groupItem = groupList.get(i);
            // Assigned before the inner search, so once the outer loop breaks it points at the
            // group that holds the match.
            foundUserGroup = groupItem;
            for (int j = 0; j < groupItem.userModelList.size(); j++) {
                LPUserModel user = groupItem.userModelList.get(j);
                if (TextUtils.equals(user.number, userModel.number)) {
                    foundUser = user;
                    break;
                }
            }
            if (foundUser != null) {
                break;
            }
        }
        if (foundUser != null) {
            foundUserGroup.userModelList.remove(foundUser);
        }
    }

    /**
     * Interrupts a previously started worker before replacing it, so two workers never consume the
     * same queue.
     */
    private void start() {
        if (innerThread != null && innerThread.getState() != Thread.State.NEW) {
            innerThread.interrupt();
        }
        innerThread = new InnerThread();
        innerThread.start();
    }

    /**
     * Searches only students and visitors plus the current user (checked first) when the current
     * user is neither teacher nor assistant; assistants and the teacher are never found. Returns
     * null when nothing matches.
     */
    public LPUserModel findUserByNumber(String userNumber) {
        List<LPUserModel> userList = new ArrayList<>(studentSet);
        if (sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Teacher && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            userList.add(0, sdkContext.getCurrentUser());
        }
        for (LPUserModel user : userList) {
            if (userNumber.equals(user.number)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Interrupting unblocks the worker's take() and ends its loop; messages still queued are left
     * unprocessed.
     */
    public void destroy() {
        if (innerThread != null) {
            innerThread.interrupt();
        }
        this.studentSet.clear();
        this.assistantSet.clear();
    }

    /**
     * Returns the internal synchronized set itself, so caller changes affect the roster directly.
     */
    public Set<LPUserModel> getAssistantList() {
        return assistantSet;
    }

    public List<LPGroupItem> getSortedGroupList() {
        return sortedGroupList;
    }

    public List<LPGroupItem> getGroupList() {
        return groupList;
    }

    public Set<LPUserModel> getStudentList() {
        return studentSet;
    }

    /**
     * Only enqueues; the change and the resulting emissions happen later on the worker thread.
     */
    public void postUserJoin(LPUserModel userModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_USER_JOIN;
        message.userModel = userModel;
        messageQueue.offer(message);
    }

    public void postUserLeave(LPUserModel userModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_USER_LEAVE;
        message.userModel = userModel;
        messageQueue.offer(message);
    }

    /**
     * Carries no data: the worker's switch has no branch for it, so it only triggers a user-list
     * emission.
     */
    public void postUserRefresh() {
        Message message = new Message();
        message.what = InnerThread.WHAT_REFRESH;
        messageQueue.offer(message);
    }

    public void postGroupInfoAdd(ArrayList<LPResRoomGroupInfoModel.GroupItem> groupItems) {
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_INFO_ADD;
        message.payload = groupItems;
        messageQueue.offer(message);
    }

    public void postGroupInfoUpdate(ArrayList<LPResRoomGroupInfoModel.GroupItem> groupItems) {
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_INFO_UPDATE;
        message.payload = groupItems;
        messageQueue.offer(message);
    }

    public void postGroupMemberUpdate(LPResRoomGroupMemberModel.GroupItem groupItem) {
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_MEMBER_UPDATE;
        message.payload = groupItem;
        messageQueue.offer(message);
    }

    /**
     * Removes the first group with that id and emits nothing; callers outside the worker must
     * trigger a notification themselves.
     */
    public void removeGroup(int toGroupId) {
        for (int i = 0; i < groupList.size(); i++) {
            LPGroupItem lpGroupItem = groupList.get(i);
            if (lpGroupItem.id == toGroupId) {
                groupList.remove(lpGroupItem);
                break;
            }
        }
    }

    /**
     * Synchronized on the handler so this emission cannot run in the middle of a worker message.
     */
    public synchronized void updateGroupUserCounts(Map<Integer, Integer> groupUserCounts) {
        this.groupUserCounts = groupUserCounts;
        notifyGroupList();
    }

    /**
     * Linear search by id; an unknown id appends a new empty group, so lookups here also create
     * groups.
     */
    public LPGroupItem getOrCreateGroup(int groupId) {
        LPGroupItem groupItem = null;
        for (int i = 0; i < groupList.size(); i++) {
            LPGroupItem item = groupList.get(i);
            if (item.id == groupId) {
                groupItem = item;
                break;
            }
        }
        if (groupItem == null) {
            groupItem = new LPGroupItem(groupId);
            groupList.add(groupItem);
        }
        return groupItem;
    }

    /**
     * Removes and returns the first member with that number, or returns null when absent;
     * remove(null) then finds no element and changes nothing. Creates the group if it did not
     * exist.
     */
    private LPUserModel takeUserFromGroup(int groupId, String userNumber) {
        LPGroupItem groupItem = getOrCreateGroup(groupId);
        LPUserModel foundUser = null;
        for (int j = 0; j < groupItem.userModelList.size(); j++) {
            LPUserModel user = groupItem.userModelList.get(j);
            if (TextUtils.equals(user.number, userNumber)) {
                foundUser = user;
                break;
            }
        }
        groupItem.userModelList.remove(foundUser);
        return foundUser;
    }

    /**
     * Same lookup as takeUserFromGroup without returning the user; used to drop a stale entry
     * before re-adding a joining user.
     */
    private void removeUserFromGroup(int groupId, String userNumber) {
        LPGroupItem groupItem = getOrCreateGroup(groupId);
        LPUserModel foundUser = null;
        for (int j = 0; j < groupItem.userModelList.size(); j++) {
            LPUserModel user = groupItem.userModelList.get(j);
            if (TextUtils.equals(user.number, userNumber)) {
                foundUser = user;
                break;
            }
        }
        groupItem.userModelList.remove(foundUser);
    }

    /**
     * Moves each listed member from its previous group into this one. For example, a member with
     * prevGroup 1 and number u5 moving to group 3 is taken out of group 1, gets groupId 3 and is
     * appended to group 3. Nothing checks whether the target already holds that number.
     */
    private void updateGroupMembers(LPResRoomGroupMemberModel.GroupItem groupItem) {
        LPGroupItem lpGroupItem = getOrCreateGroup(groupItem.id);
        int moveFrom = groupItem.id;
        for (int j = 0, size = groupItem.members.size(); j < size; j++) {
            LPResRoomGroupMemberModel.GroupMember member = groupItem.members.get(j);
            LPUserModel user = takeUserFromGroup(member.prevGroup, member.userNum);
            if (user != null) {
                user.groupId = groupItem.id;
                lpGroupItem.userModelList.add(user);
            } else {
                // Not found in the previous group: reuse the known student or current user, or
                // else build a placeholder model carrying only number and group id.
                LPUserModel sUser = findUserByNumber(member.userNum);
                if (sUser != null) {
                    // moveFrom was set to the target group's id, so this user also ends up
                    // labelled with the target group.
                    sUser.groupId = moveFrom;
                } else {
                    sUser = new LPUserModel();
                    sUser.groupId = moveFrom;
                    sUser.number = member.userNum;
                }
                lpGroupItem.userModelList.add(sUser);
            }
        }
    }

    /**
     * One queued event: what selects the handling branch, userModel is used by join and leave,
     * payload by group info and member updates.
     */
    static final class Message {
        int what;
        LPUserModel userModel;
        Object payload;

        private Message() {}
    }


    class InnerThread extends Thread {

        static final int WHAT_USER_JOIN = 0;
        static final int WHAT_USER_LEAVE = 1;
        static final int WHAT_UNUSED = 2;
        static final int WHAT_GROUP_INFO_ADD = 3;
        static final int WHAT_REFRESH = 4;
        static final int WHAT_GROUP_INFO_UPDATE = 5;
        static final int WHAT_GROUP_MEMBER_UPDATE = 6;

        private InnerThread() {}

        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    Message message = messageQueue.take();
                    if (message == null) {
                        continue;
                    }
                    // The handler monitor makes each message, plus its two emissions, atomic with
                    // respect to updateGroupUserCounts.
                    synchronized (LPUserHandler.this) {
                        switch (message.what) {

                            case WHAT_USER_JOIN:
                                // This continue targets the while loop, so a user id of "-1" is
                                // skipped without any emission.
                                if ("-1".equals(message.userModel.userId)) {
                                    continue;
                                }
                                if (sdkContext.enableGroupUsersPublic()) {
                                    // Drops any existing entry with the same number first, so a
                                    // rejoin does not duplicate the user in the group.
                                    removeUserFromGroup(message.userModel.groupId, message.userModel.number);
                                    LPGroupItem groupItem = getOrCreateGroup(message.userModel.groupId);
                                    if (message.userModel.getType() == LPConstants.LPUserType.Teacher) {
                                        groupItem.userModelList.add(0, message.userModel);
                                    } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant) {
                                        // Assistants go before the first student: for [T, A1, S1,
                                        // S2] the first student is at 2, giving [T, A1, A2, S1,
                                        // S2]; with no students the assistant is appended.
                                        int pos = -1;
                                        for (int i = 0; i < groupItem.userModelList.size(); i++) {
                                            if (groupItem.userModelList.get(i).getType() == LPConstants.LPUserType.Student) {
                                                pos = i;
                                                break;
                                            }
                                        }
                                        if (pos == -1) {
                                            groupItem.userModelList.add(message.userModel);
                                        } else {
                                            groupItem.userModelList.add(pos, message.userModel);
                                        }
                                    } else {
                                        groupItem.userModelList.add(message.userModel);
                                    }
                                }

                                if (message.userModel.getType() == LPConstants.LPUserType.Student || message.userModel.getType() == LPConstants.LPUserType.Visitor) {
                                    studentSet.add(message.userModel);
                                } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant && !sdkContext.getCurrentUser().getUserId().equals(message.userModel.getUserId())) {
                                    if (sdkContext.getCurrentUser().groupId == message.userModel.groupId || message.userModel.groupId == 0) {
                                        assistantSet.add(message.userModel);
                                    }
                                }
                                break;
                            case WHAT_USER_LEAVE:
                                if (sdkContext.enableGroupUsersPublic()) {
                                    // Group lists are cleaned by user number, while both sets rely
                                    // on LPUserModel equality.
                                    removeUserFromGroups(message.userModel);
                                }
                                studentSet.remove(message.userModel);
                                assistantSet.remove(message.userModel);
                                break;
                            case WHAT_GROUP_INFO_ADD:
                                ArrayList<LPResRoomGroupInfoModel.GroupItem> addList = (ArrayList<LPResRoomGroupInfoModel.GroupItem>) message.payload;
                                for (int i = 0; i < addList.size(); i++) {
                                    LPResRoomGroupInfoModel.GroupItem item = addList.get(i);
                                    LPGroupItem lpitem = getOrCreateGroup(item.id);
                                    lpitem.groupItemModel = item;
                                }
                                break;
                            case WHAT_GROUP_INFO_UPDATE:
                                LPLogger.d("******LPUserHandler", "run : " + "WHAT_GROUP_INFO_UPDATE");
                                ArrayList<LPResRoomGroupInfoModel.GroupItem> updateList = (ArrayList<LPResRoomGroupInfoModel.GroupItem>) message.payload;
                                for (int i = 0; i < updateList.size(); i++) {
                                    LPResRoomGroupInfoModel.GroupItem item = updateList.get(i);
                                    // A false addGroup removes the whole group, and its member
                                    // list with it.
                                    if (item.addGroup) {
                                        LPGroupItem myitem = getOrCreateGroup(item.id);
                                        myitem.groupItemModel = item;
                                    } else {
                                        removeGroup(item.id);
                                    }
                                }
                                break;
                            case WHAT_GROUP_MEMBER_UPDATE:
                                LPLogger.d("******LPUserHandler", "run : " + "WHAT_GROUP_MEMBER_UPDATE");
                                LPResRoomGroupMemberModel.GroupItem groupItem = (LPResRoomGroupMemberModel.GroupItem) message.payload;
                                updateGroupMembers(groupItem);
                                break;
                        }
                        // Every processed message re-emits the user list; refresh skips the group
                        // list.
                        notifyUserList();
                        if (message.what != WHAT_REFRESH) {
                            notifyGroupList();
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and leaves the loop, ending the worker.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }
}
