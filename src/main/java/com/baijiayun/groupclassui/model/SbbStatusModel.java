/*
 * Pairs a user with one of three blackboard states. Equality and hashing look only at the user's
 * number, so two entries with different states still match in a list or set.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A user's small blackboard and its state. Two entries are equal when their users have the same
 * number, so a fresh entry finds the one already listed.
 */
public class SbbStatusModel {
    public enum SbbStatus {
        NORMAL, // 未提交
        COMMIT, // 已提交未查阅
        READ // 已查阅
    }

    public IUserModel user;
    public SbbStatus sbbStatus;

    public SbbStatusModel(IUserModel user) {
        this(user, SbbStatus.NORMAL);
    }

    public SbbStatusModel(IUserModel user, SbbStatus sbbStatus) {
        this.user = user;
        this.sbbStatus = sbbStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SbbStatusModel)) {
            return false;
        }
        SbbStatusModel other = (SbbStatusModel) o;
        // When either side has a null user, two entries match only if both users are null.
        if (user == null || other.user == null) {
            return user == other.user;
        }
        // A null number matches nothing, not even another entry whose number is also null.
        return user.getNumber() != null && user.getNumber().equals(other.user.getNumber());
    }

    @Override
    public int hashCode() {
        return user == null || user.getNumber() == null ? 0 : user.getNumber().hashCode();
    }
}
