/*
 * Read-mostly view of a chat message. setContent is the only mutator; sender, addressee, type,
 * times and image size are read through it.
 */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.bean.models.LPMessageDataModel;
import com.baijiayun.playback.context.PBConstants;

import java.util.Date;

/**
 * A chat message of the replayed room.
 */
public interface IMessageModel {
    String getId();

    String getContent();

    void setContent(String content);

    IUserModel getFrom();

    IUserModel getToUser();

    String getTo();

    boolean isPrivateChat();

    PBConstants.MessageType getMessageType();

    String getUrl();

    String getKey();

    String getChannel();

    LPMessageDataModel getData();

    Date getTime();

    Date getTimestamp();

    int getImageWidth();

    int getImageHeight();
}
