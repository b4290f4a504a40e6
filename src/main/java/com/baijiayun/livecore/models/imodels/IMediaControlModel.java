/*
 * Tells whose media changed, who sent the command, whether a raised hand was agreed, and the
 * camera and microphone states.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A teacher's answer to a raised hand, or a remote switch of a user's camera and microphone.
 */
public interface IMediaControlModel {
    IUserModel getUser();

    boolean isApplyAgreed();

    String getSenderUserId();

    boolean isVideoOn();

    boolean isAudioOn();
}
