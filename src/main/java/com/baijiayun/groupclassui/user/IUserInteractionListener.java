/*
 * Each call is a bare signal that carries no data except the forbid-hand-up flag. The list has to
 * fetch the changed users itself when a call arrives.
 */
package com.baijiayun.groupclassui.user;

/**
 * What the user list presenter tells its list when the room's users change.
 */
public interface IUserInteractionListener {
    void showBlockedUserFreeAllUI();

    void notifyOnlineUserDataSetChange();

    void notifyActiveUserDataChange();

    void notifyHandsUpUserDataSetChange();

    void notifyForbidHandUp(boolean forbidHandUp);

    void notifySpeakApplyResult();

    void notifyUserDataChange();

    void notifyForbidStatus();

    void notifyOnlineUserCountChange();

    void notifyCurrentSeatFull();

    void notifyStudyRoomSwitch();
}
