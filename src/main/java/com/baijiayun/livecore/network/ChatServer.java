/*
 * Declares the chat operations of a live room connection: streams for received messages,
 * revocations, translations and whisper lists, plus requests to mute one or all users, revoke a
 * message, fetch whisper history and send plain, structured or translated messages.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Set;

public interface ChatServer {

    /**
     * LPWSServer declares a public method with this exact signature, so a subclass of it that
     * implements this interface satisfies this method through inheritance.
     */
    String getCurrentIpAddress();

    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    Observable<LPMessageRevoke> getObservableOfMsgRevokeRes();

    /**
     * Incoming chat messages arrive as a Flowable, unlike the other streams here, which are
     * Observables.
     */
    Flowable<LPMessageModel> getObservableOfReceiveMessage();

    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    Observable<LPWhisperListModel> getObservableOfWhisperList();

    void requestForbidAll(long timeStamp, LPUserModel ownerModel, int duration, int type);

    void requestForbidChat(long timestamp, LPUserModel sendUserModel, LPUserModel receiveUserModel, long duration);

    void requestMsgRevoke(String roomId, String msgId, String fromId, String toId);

    void requestWhisperList(String teachId, String stuId, String sessionId, int fetchType, int fetchCount);

    /**
     * Takes a prepared data model plus an spMsgId, whereas the overload below takes the text as a
     * plain string.
     */
    void sendMessage(String roomId, LPMessageDataModel msgModel, LPUserModel fromUser, IUserModel toUser, String spMsgId, LPMessageReferenceModel referenceModel, Set<LPMessageAtUserModel> atUserSet);

    void sendMessage(String roomId, LPUserModel fromUser, IUserModel toUser, String message, LPMessageReferenceModel referenceModel, Set<LPMessageAtUserModel> atUserSet);

    void sendTranslateMessage(String sessionId, String serialNumber, String language, String content, String userId, String fields);
}
