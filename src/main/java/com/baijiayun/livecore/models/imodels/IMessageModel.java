/*
 * View of a chat message: sender, receiver, time, type, content, channel, key, URL, reference,
 * data and image size. setContent is its only setter, so the content is the one part a user of
 * this interface can replace after building.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;

import java.util.Date;

/**
 * A chat message as the UI sees it.
 */
public interface IMessageModel {
    String getId();

    String getContent();

    void setContent(String content);

    IUserModel getFrom();

    IUserModel getToUser();

    /**
     * The receiver's user id, or "-1" for a message to the whole room.
     */
    String getTo();

    boolean isPrivateChat();

    Date getTime();

    Date getTimestamp();

    LPConstants.MessageType getMessageType();

    String getUrl();

    String getKey();

    String getChannel();

    LPMessageDataModel getData();

    LPMessageReferenceModel getReference();

    int getImageWidth();

    int getImageHeight();
}
