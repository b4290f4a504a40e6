/*
 * Wraps only the entering user, reached through getUser.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A user who entered the room.
 */
public interface IUserInModel {
    IUserModel getUser();
}
