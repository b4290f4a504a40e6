/*
 * Reuses the whole on-stage adapter and only answers false to isActiveGroup, so every difference
 * between the two groups sits behind that check in the parent.
 */
package com.baijiayun.groupclassui.user;

/**
 * The user list's group of users who are not on stage: the same rows as the on-stage group,
 * without the mic and camera controls.
 */
public class UnActiveGroupExpandAdapter extends ActiveGroupExpandAdapter {

    public UnActiveGroupExpandAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        super(presenter, listener);
    }

    @Override
    protected boolean isActiveGroup() {
        return false;
    }
}
