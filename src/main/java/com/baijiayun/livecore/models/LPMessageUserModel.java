/*
 * Reuses every LPUserModel field and its id-based equality, so a chat sender or receiver can stand
 * wherever a room user is expected.
 */
package com.baijiayun.livecore.models;

/**
 * The sender or receiver of a chat message.
 */
public class LPMessageUserModel extends LPUserModel {

    public LPMessageUserModel() {
    }

    public LPMessageUserModel(String userId) {
        super(userId);
    }

    /**
     * Takes over the identity of the given user.
     */
    public void setUser(LPUserModel user) {
        if (user == null) {
            return;
        }
        // Only the identity fields are taken over; status, media states, session and the transient
        // local fields keep their own values.
        userId = user.userId;
        number = user.number;
        name = user.name;
        avatar = user.avatar;
        type = user.type;
        groupId = user.groupId;
        endType = user.endType;
    }
}
