/*
 * Reports who is banned, who set the ban, and for how long.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A user forbidden to chat, for a duration in seconds (0 lifts the ban).
 */
public interface IForbidChatModel {
    IUserModel getForbidUser();

    IUserModel getOperator();

    long getDuration();
}
