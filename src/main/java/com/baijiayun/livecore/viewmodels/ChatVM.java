/*
 * Declares the chat contract of a live room: pinned and revoked messages, whole-room and per-user
 * chat bans, @-mentions and replies, private chats, translation, image upload and an indexed
 * message list. Most actions are void request or send methods whose outcome arrives on an RxJava
 * stream. These are Observables for most events and Flowables for incoming messages and list
 * refreshes, while synchronous getters read current state. destroy ends its use.
 */
package com.baijiayun.livecore.viewmodels;

import androidx.annotation.Nullable;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface ChatVM {

    /**
     * 置顶列表 请求
     */
    void requestMsgStickyList(List<IMessageModel> msgList);

    /**
     * 置顶列表 变更监听
     */
    Observable<List<IMessageModel>> getObservableOfMsgStickyList();

    /**
     * 聊天消息撤回 监听
     */
    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    /**
     * Identifies the message by id plus a user number and returns nothing; revocations are
     * reported through getObservableOfMsgRevoke.
     */
    void requestMsgRevoke(String msgId, String userNumber);

    /**
     * 是否支持 教师切换私聊权限
     */
    boolean isLiveCanWhisper();

    /**
     * Returns a plain int; this interface declares no constants for its values.
     */
    int getStudentPrivateChatRole();

    /**
     * 获取 @功能开关
     */
    boolean enableUserAtUser();

    /**
     * 请求全体禁言
     */
    void requestForbidAllChat(boolean isForbid);

    /**
     * 全体禁言状态回调
     */
    Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus();

    /**
     * 获取禁言，true为禁言，false为正常
     *
     */
    boolean getForbidAllChatStatus();

    /**
     * 请求禁言列表
     */
    void requestForbidList();

    /**
     * 禁言列表监听
     */
    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    /**
     * 禁言监听
     */
    Observable<IForbidChatModel> getObservableOfForbidChat();

    /**
     * 请求禁言，更新监听
     */
    LPError forbidChat(IUserModel userModel, long time);

    /**
     * 请求获取用户禁言状态
     *
     */
    boolean getForbidStatus(LPConstants.LPForbidChatType forbidChatType);

    /**
     * 自己是否被禁言 监听
     *
     */
    Observable<Boolean> getObservableOfIsSelfChatForbid();

    /**
     * No method here requests this list, so its values are emitted without a matching request
     * call.
     */
    Observable<List<String>> getObservableOfChatQuickReplyList();

    /**
     * Unlike the void requests, returns its result as its own Observable of Boolean, taking the
     * reported message ids and a message model.
     */
    Observable<Boolean> reportMessage(List<String> msgIds, IMessageModel iMsgModel);


    /**
     * Reads by position; getMessageCount gives the count and getMessageList the whole list, for
     * callers iterating over the same messages.
     */
    IMessageModel getMessage(int index);

    /**
     * Takes the pool size as a plain int with no declared range.
     */
    void setMessagePoolSize(int msgPoolSize);

    /**
     * 发送消息
     */
    void sendMessage(String message);

    /**
     * The eight sendMessage overloads cover every combination of three optional extras: a comment
     * id, a quoted reply reference and a set of @-mentioned users. The one-argument form uses none
     * of them.
     */
    void sendMessage(String message, Set<LPMessageAtUserModel> atUserModelSet);

    void sendMessage(String message, LPMessageReferenceModel replyMessage);

    void sendMessage(String message, LPMessageReferenceModel replyMessage, Set<LPMessageAtUserModel> atUserModelSet);

    void sendMessage(String message, String commentId);

    void sendMessage(String message, String commentId, Set<LPMessageAtUserModel> atUserModelSet);

    void sendMessage(String message, String commentId, LPMessageReferenceModel replyMessage);

    void sendMessage(String message, String commentId, LPMessageReferenceModel replyMessage, Set<LPMessageAtUserModel> atUserModelSet);

    /**
     * 发送消息对特定用户
     */
    void sendMessageToUser(@Nullable IUserModel userModel, String message);

    /**
     * Same as the two-argument form, plus the comment id that the sendMessage overloads also take.
     * The target user may be null, as annotated.
     */
    void sendMessageToUser(@Nullable IUserModel userModel, String message, String commentId);

    /**
     * 发送表情
     */
    void sendEmojiMessage(String message);

    /**
     * The emoji overloads mirror the sendMessage ones for replies and @-mentions but have no
     * comment-id form.
     */
    void sendEmojiMessage(String message, Set<LPMessageAtUserModel> atUserModelSet);

    void sendEmojiMessage(String message, LPMessageReferenceModel replyMessage);

    void sendEmojiMessage(String message, LPMessageReferenceModel replyMessage, Set<LPMessageAtUserModel> atUserModelSet);

    /**
     * 发送表情
     *
     * @param toUserModel 特定用户
     */
    void sendEmojiMessageToUser(@Nullable IUserModel toUserModel, String message);

    /**
     * Reports through the callback rather than a return value.
     */
    void uploadImageWithProgress(String imageUrl, Object tag, BJProgressCallback callback);

    /**
     * Takes an image key with width and height rather than a file path. The three other overloads
     * add a reply reference, an @-mention set, or both.
     */
    void sendImageMessage(String imageKey, int width, int height);

    void sendImageMessage(String imageKey, int width, int height, LPMessageReferenceModel replyMessage);

    void sendImageMessage(String imageKey, int width, int height, Set<LPMessageAtUserModel> atUserModelSet);

    void sendImageMessage(String imageKey, int width, int height, LPMessageReferenceModel replyMessage, Set<LPMessageAtUserModel> atUserModelSet);

    /**
     * 发送图片
     */
    void sendImageMessageToUser(@Nullable IUserModel userModel, String imageKey, int width, int height);

    /**
     * 发送翻译消息
     *
     */
    void sendTranslateMessage(String text, String sourceLang, String targetLang,
                              String commentId, String remarkName, String nickname);

    /**
     * 获取我的私聊界面 对话列表信息
     */
    Observable<LPWhisperListModel> getObservableOfWhisperList();

    /**
     * 请求 拉取私聊UserIds列表
     *
     */
    void requestWhisperList(String targetUserId, int pageNumber);

    /**
     * 获取 翻译消息
     */
    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    /**
     * 消息刷新通知回调
     */
    Flowable<List<IMessageModel>> getObservableOfNotifyDataChange();

    /**
     * 消息到来通知回调
     */
    Flowable<IMessageModel> getObservableOfReceiveMessage();

    int getMessageCount();

    List<IMessageModel> getMessageList();

    /**
     * 获取表情列表
     */
    List<IExpressionModel> getExpressions();

    /**
     * The interface's only teardown call, with no arguments or result.
     */
    void destroy();
}
