/*
 * Keeps the room's chat history in a capped in-memory list and gives the UI chat streams and send
 * operations. The constructor fills the list from the login snapshot and subscribes to the chat,
 * room and global servers. Each incoming message is parsed, filtered, phone-masked, appended and
 * trimmed, then republished through subjects that deliver on the Android main thread. Every send
 * overload goes through one of four internal paths. Each path applies the same ban and role
 * checks, then either hands the content to the chat server or, when the partner config asks for
 * it, adds a copy only to the local list. startTaskQueue can later rebuild the list from the login
 * snapshot, and destroy completes every subject and disposes every subscription.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.os.Build;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPMessageUserModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.ChatVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * messageList is the same instance that getMessageList returns and notifyDataChangeSubject emits,
 * so holders of it see every later add, trim and clear.
 */
public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    /**
     * Page length for whisper history; requestWhisperList multiplies the caller's page index by it
     * to get the start offset.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Character cap applied only in sendTextInternal; the channel, emoji and image paths send
     * their content uncut.
     */
    private static final int MAX_CONTENT_LENGTH = 400;
    /**
     * Default cap on messageList; setMessagePoolSize can move the cap anywhere from 100 to 1000.
     */
    private static final int MESSAGE_POOL_DEFAULT_SIZE = 500;

    /**
     * Cap read by trimMessageList. Setting it does not trim, so a smaller value takes effect only
     * on the next append.
     */
    private int messagePoolSize = MESSAGE_POOL_DEFAULT_SIZE;

    // data
    private boolean isForbidChat;
    /**
     * New entries go to the end and trimming drops from index 0, so position 0 holds the earliest
     * entry still kept.
     */
    private ArrayList<IMessageModel> messageList = new ArrayList<>();
    /**
     * Built once from the room's expressions and shared by incoming, login-snapshot and local
     * messages, and by the emoji and image paths to build message data.
     */
    private LPChatMessageParser messageParser;

    /**
     * A behavior subject, so a late subscriber to getObservableOfNotifyDataChange receives the
     * current list at once, not only after the next change.
     */
    private BehaviorSubject<List<IMessageModel>> notifyDataChangeSubject;
    /**
     * Emits a fresh sticky list for each sticky notice; late subscribers get nothing until the
     * next notice.
     */
    private PublishSubject<List<IMessageModel>> stickyListSubject;
    /**
     * Emits each message after it is appended, both server messages and local copies made by
     * addLocalMessage.
     */
    private PublishSubject<IMessageModel> receiveMessageSubject;
    private PublishSubject<LPMessageRevoke> msgRevokeSubject; //消息撤回
    private PublishSubject<LPMessageTranslateModel> translateMessageSubject; //消息翻译

    private Disposable forbidChatSelfDisposable;
    private Disposable receiveMessageDisposable;
    private Disposable msgRevokeDisposable;
    private Disposable noticeDisposable;
    /**
     * Holds only the most recent retry timer. Each paused task overwrites it, and destroy disposes
     * whichever timer is current.
     */
    private Disposable retryDisposable;
    private Disposable translateDisposable;

    /**
     * Null until startTaskQueue runs, and set back to null by destroy.
     */
    private LPSDKTaskQueue chatTaskQueue;

    /**
     * initMessages must run before subscribeObservers, because the subscription handlers push into
     * the subjects that initMessages creates.
     */
    public LPChatViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        initMessages();
        subscribeObservers();
    }

    /**
     * Creates the subjects and parser first, so they exist even when the snapshot is missing. It
     * then walks the snapshot list from last to first, so messageList holds the snapshot's entries
     * in reverse order, each parsed and masked. No trim runs here, so a snapshot larger than the
     * cap stays whole until the next append.
     */
    private void initMessages() {
        receiveMessageSubject = PublishSubject.create();
        msgRevokeSubject = PublishSubject.create();
        stickyListSubject = PublishSubject.create();
        notifyDataChangeSubject = BehaviorSubject.create();
        translateMessageSubject = PublishSubject.create();
        messageParser = new LPChatMessageParser(getLPSDKContext().getExpressions());
        // A missing login model or a null list leaves messageList empty; the subjects are still
        // ready for live traffic.
        if (getLPSDKContext().getChatLoginModel() == null || getLPSDKContext().getChatLoginModel().messageList == null) {
            return;
        }
        List<LPMessageModel> messageList = getLPSDKContext().getChatLoginModel().messageList;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            LPMessageModel model = messageList.get(i);
            model.parse(messageParser);
            maskPhoneNumber(model);
            this.messageList.add(model);
        }
    }

    /**
     * Drops the oldest entries until the size equals the cap. With 503 entries and a cap of 500,
     * the loop runs for i = 3, 2, 1 and removes index 0 three times, keeping the newest 500.
     */
    private void trimMessageList() {
        if (messageList.size() <= this.messagePoolSize) return;
        for (int i = messageList.size() - this.messagePoolSize; i > 0; i--) messageList.remove(0);
    }

    /**
     * Parses in place and returns the same instance, so it fits the map step in the receive chain.
     */
    private LPMessageModel parseMessage(LPMessageModel messageModel) throws Exception {
        messageModel.parse(messageParser);
        return messageModel;
    }

    /**
     * Public messages always pass; private messages pass only while isLiveCanWhisper is true.
     */
    private boolean canReceiveMessage(LPMessageModel messageModel) throws Exception {
        return isLiveCanWhisper() || !messageModel.isPrivateChat();
    }

    /**
     * Appends before the single-message emit, and trims before the list emit, so the emitted list
     * never exceeds the cap.
     */
    private void onMessageReceived(LPMessageModel model) throws Exception {
        maskPhoneNumber(model);
        messageList.add(model);
        receiveMessageSubject.onNext(model);
        trimMessageList();
        notifyDataChangeSubject.onNext(messageList);
    }

    /**
     * A revoke without a messageId is dropped before it reaches the main thread, since
     * onMessageRevoked calls equals on that id.
     */
    private static boolean isRevokeValid(LPMessageRevoke lpMessageRevoke) throws Exception {
        return lpMessageRevoke.messageId != null;
    }

    /**
     * Removes at most the first entry whose id matches. The break also ends the for-each right
     * after the removal, so the loop never goes on over the changed list. The revoke is forwarded
     * whether or not a match was found, so a revoke for an already-trimmed message still reaches
     * subscribers.
     */
    private void onMessageRevoked(LPMessageRevoke lpMessageRevoke) throws Exception {
        for (IMessageModel iMessageModel : messageList) {
            if (lpMessageRevoke.messageId.equals(iMessageModel.getId())) {
                messageList.remove(iMessageModel);
                trimMessageList();
                notifyDataChangeSubject.onNext(messageList);
                break;
            }
        }
        msgRevokeSubject.onNext(lpMessageRevoke);
    }

    /**
     * Only sticky notices pass; other notice changes never reach onNoticeReceived.
     */
    private static boolean isStickyNotice(LPResRoomNoticeModel noticeModel) throws Exception {
        return noticeModel.isSticky;
    }

    /**
     * A null stickyList is published as an empty list, so subscribers always get a non-null list.
     * Otherwise the entries are copied into a new ArrayList before emitting.
     */
    private void onNoticeReceived(LPResRoomNoticeModel noticeModel) throws Exception {
        List<IMessageModel> stickyList = new ArrayList<>();
        if (noticeModel.stickyList == null) {
            stickyListSubject.onNext(stickyList);
        } else {
            stickyList = new ArrayList<>(noticeModel.stickyList);
            stickyListSubject.onNext(stickyList);
        }
    }

    /**
     * Caches the latest personal-ban flag for isChatForbidden. The flag is written on whatever
     * thread the global VM emits on, because this subscription has no observeOn.
     */
    private void onForbidChatChanged(Boolean aBoolean) throws Exception {
        isForbidChat = aBoolean;
    }

    private void subscribeObservers() {
        // Parsing and the whisper filter run on the emitting thread; only the list change in
        // onMessageReceived is moved to the main thread.
        receiveMessageDisposable = getLPSDKContext().getChatServer().getObservableOfReceiveMessage()
                .map(this::parseMessage)
                .filter(this::canReceiveMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageReceived);
        translateDisposable = getLPSDKContext().getChatServer().getObservableOfReceiveTranslateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTranslateMessage);
        // Two revoke sources, the broadcast stream and the response stream, are merged into one
        // handler, so both update the list the same way.
        msgRevokeDisposable = getLPSDKContext().getChatServer().getObservableOfMsgRevoke()
                .mergeWith(getLPSDKContext().getChatServer().getObservableOfMsgRevokeRes())
                .filter(LPChatViewModel::isRevokeValid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageRevoked);
        // Notice changes and full notices are merged. Here the sticky filter runs after the switch
        // to the main thread.
        noticeDisposable = getLPSDKContext().getRoomServer().getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(LPChatViewModel::isStickyNotice)
                .subscribe(this::onNoticeReceived);
        forbidChatSelfDisposable = getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatSelf()
                .subscribe(this::onForbidChatChanged);
    }

    /**
     * Completing the subjects first sends onComplete to UI subscribers. Disposing the upstream
     * subscriptions then stops server events from reaching handlers that push into the completed
     * subjects.
     */
    private void unSubscribeObservers() {
        receiveMessageSubject.onComplete();
        msgRevokeSubject.onComplete();
        notifyDataChangeSubject.onComplete();
        translateMessageSubject.onComplete();
        stickyListSubject.onComplete();
        LPRxUtils.dispose(receiveMessageDisposable);
        LPRxUtils.dispose(forbidChatSelfDisposable);
        LPRxUtils.dispose(retryDisposable);
        LPRxUtils.dispose(translateDisposable);
        LPRxUtils.dispose(msgRevokeDisposable);
        LPRxUtils.dispose(noticeDisposable);
    }

    /**
     * Creates the chat task queue through the SDK context and starts it right away. When the queue
     * finishes, the list is rebuilt from the login snapshot. A task item that reports an error
     * pauses the queue and schedules a retry one second later.
     */
    public void startTaskQueue() {
        chatTaskQueue = getLPSDKContext().createChatTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {

            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                // Replaces messageList with the login message list, in the same reversed order as
                // initMessages, then publishes the whole list.
                List<LPMessageModel> lpMessageModelList = getLPSDKContext().getChatLoginModel().messageList;
                messageList.clear();
                for (int i = lpMessageModelList.size() - 1; i >= 0; i--) {
                    LPMessageModel model = lpMessageModelList.get(i);
                    model.parse(messageParser);
                    maskPhoneNumber(model);
                    messageList.add(model);
                }
                notifyDataChangeSubject.onNext(messageList);
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem taskItem) {
                // Any item carrying an error returns true, which pauses the queue. The timer
                // created below is what resumes it, by calling retry on the main thread.
                boolean pause = taskItem.getError() != null;
                if (pause) {
                    // retry the paused queue after one second
                    retryDisposable = Observable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(time -> retryTaskQueue(queue, time));
                }
                return pause;
            }

            private void retryTaskQueue(LPSDKTaskQueue queue, Long time) throws Exception {
                queue.retry();
            }

        });
        // Starts right after creation, so the listener above may be called from this point on.
        chatTaskQueue.start();
    }

    /**
     * Runs super.destroy, then completes the subjects before clearing the list, so subscribers
     * never receive the emptied list. The queue is stopped only if startTaskQueue was ever called.
     */
    @Override
    public void destroy() {
        super.destroy();
        unSubscribeObservers();
        messageList.clear();
        if (chatTaskQueue != null) chatTaskQueue.stop();
        chatTaskQueue = null;

    }

    /**
     * Teachers and assistants, including group ones, are never treated as banned here. Everyone
     * else gets the cached flag, which stays false until the global VM first emits.
     */
    public boolean isChatForbidden() {
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant())
            return false;
        return isForbidChat;
    }

    /**
     * Clamps to the range 100 to 1000: 50 becomes 100, 5000 becomes 1000, and 300 stays 300.
     */
    @Override
    public void setMessagePoolSize(int size) {
        this.messagePoolSize = Math.max(100, Math.min(size, 1000));
    }

    @Override
    public Observable<List<String>> getObservableOfChatQuickReplyList() {
        // Passes 0 when the current user is a Student and 1 for every other user type.
        return getLPSDKContext().getWebServer().getChatQuickReplyList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Student ? 0 : 1);
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // The map only upcasts each server model to the interface type.
        return getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatUser()
                .map(LPChatViewModel::toForbidChatModel);
    }

    private static IForbidChatModel toForbidChatModel(LPRoomForbidChatModel forbidChatModel) throws Exception {
        return forbidChatModel;
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectForbidList();
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        // Unlike the internal subscription that feeds isForbidChat, this stream delivers on the
        // main thread.
        return getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatSelf()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfMsgStickyList() {
        return stickyListSubject;
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        return msgRevokeSubject;
    }

    @Override
    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return getLPSDKContext().getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        return getLPSDKContext().getChatServer().getObservableOfWhisperList();
    }

    /**
     * With LATEST, a slow consumer gets only the newest emission. Every emission is the same list
     * object, so a skipped emission loses no content.
     */
    @Override
    public Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifyDataChangeSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * With LATEST, a slow consumer can miss single messages: only the most recent pending one is
     * kept.
     */
    @Override
    public Flowable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveMessageSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return translateMessageSubject;
    }

    /**
     * Returns the live internal list, not a copy, so changes made by a caller shift positions and
     * affect trimming.
     */
    @Override
    public List<IMessageModel> getMessageList() {
        return messageList;
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    @Override
    public IMessageModel getMessage(int position) {
        if (position < 0 || position >= messageList.size())
            return null;
        return messageList.get(position);
    }

    @Override
    public int getMessageCount() {
        return messageList.size();
    }

    /**
     * Returns a copy, so callers cannot change the context's expression list through it.
     */
    @Override
    public List<IExpressionModel> getExpressions() {
        return new ArrayList<>(getLPSDKContext().getExpressions());
    }

    private LPAdminAuthModel getAdminAuth() {
        return getLPSDKContext().getGlobalVM().getAdminAuth();
    }

    private boolean isAssistant() {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * Reports the group-wide forbid state; getForbidStatus does the same for any given type.
     */
    @Override
    public boolean getForbidAllChatStatus() {
        return getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP);
    }

    @Override
    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return getLPSDKContext().getGlobalVM().getForbidAllStatus(type);
    }

    @Override
    public int getStudentPrivateChatRole() {
        return getLPSDKContext().getRoomInfo().studentPrivateChatRole;
    }

    /**
     * A missing partner config counts as allowed; otherwise only the value 1 allows whispering.
     */
    @Override
    public boolean isLiveCanWhisper() {
        LPEnterRoomNative.LPPartnerConfig partnerConfig = getLPSDKContext().getPartnerConfig();
        return partnerConfig == null || partnerConfig.isLiveCanWhisper == 1;
    }

    @Override
    public void requestForbidList() {
        getLPSDKContext().getGlobalVM().requestForbidList();
    }

    /**
     * The request is dropped silently when the current user is an assistant whose admin auth lacks
     * forbidAndKick. Any other user, including an assistant with no auth model, goes through to
     * the global VM.
     */
    @Override
    public void requestForbidAllChat(boolean forbidChat) {
        boolean isAllow = isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidAndKick;
        if (isAllow) {
            return;
        }
        getLPSDKContext().getGlobalVM().requestForbidAllChat(forbidChat);
    }

    /**
     * Uses the same rule as requestForbidAllChat but returns error -13 when blocked. A null return
     * means only that the request was handed to the global VM.
     */
    @Override
    public LPError forbidChat(IUserModel userModel, long request) {
        boolean isNotAllowed = isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidAndKick;
        if (isNotAllowed) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getGlobalVM().forbidSingleChat(userModel, request);
        return null;
    }

    /**
     * Reads the partner config directly, so it needs a non-null config, unlike isLiveCanWhisper.
     */
    @Override
    public boolean enableUserAtUser() {
        return getLPSDKContext().getPartnerConfig().enableUseAtUser;
    }

    /**
     * When true, a blocked send adds a copy only to the local list instead of reporting an error
     * through the room error listener.
     */
    public boolean useSecretMsgSendForbid() {
        return getLPSDKContext().getPartnerConfig().useSecretMsgSendForbid;
    }

    /**
     * Teachers and assistants always get true. Other users get true if group forbid-all is off, or
     * if it is on and canWisperTeacherInForbidAllMode is 1.
     */
    public boolean canWhisperInForbidAll() {
        return !(getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant())
                ? (!getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP) ||
                        getLPSDKContext().getPartnerConfig().canWisperTeacherInForbidAllMode == 1)
                : true;
    }

    @Override
    public void requestMsgRevoke(String msgId, String nonce) {
        getLPSDKContext().getChatServer().requestMsgRevoke(msgId, nonce, String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().userId);
    }

    @Override
    public void requestMsgStickyList(List<IMessageModel> messageModels) {
        getLPSDKContext().getRoomServer().requestChatSticky(messageModels);
    }

    @Override
    public void requestWhisperList(String number, int offset) {
        // The page index becomes a start offset: offset 2 asks for entries 40 to 59, 20 at a time.
        getLPSDKContext().getChatServer().requestWhisperList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().number, number, offset * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    public Observable<Boolean> reportMessage(List<String> reportedIds, IMessageModel msg) {
        return getLPSDKContext().getWebServer().reportChatMessage(reportedIds, getLPSDKContext().getPartnerId(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser(),
                msg);
    }

    @Override
    public void sendTranslateMessage(String msgId, String content, String sourceLang, String targetLang, String translator, String nonce) {
        getLPSDKContext().getChatServer().sendTranslateMessage(msgId, content, sourceLang, targetLang, translator, nonce);
    }

    @Override
    public void uploadImageWithProgress(String url, Object file, BJProgressCallback progressCallback) {
        // Sends the room id and room token along with the target url and file.
        getLPSDKContext().getWebServer().uploadChatFile(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), url, file, progressCallback);
    }

    /**
     * The overloads below differ only in which of recipient, reference and at-users they fill in;
     * a null recipient means a message to the whole room.
     */
    @Override
    public void sendEmojiMessage(String emoji) {
        sendEmojiMessageToUser(null, emoji);
    }

    @Override
    public void sendEmojiMessageToUser(IUserModel toUser, String emoji) {
        sendEmojiInternal(toUser, emoji, null, null);
    }

    @Override
    public void sendEmojiMessage(String emoji, Set<LPMessageAtUserModel> atUsers) {
        sendEmojiInternal(null, emoji, null, atUsers);
    }

    @Override
    public void sendEmojiMessage(String emoji, LPMessageReferenceModel refMsg) {
        sendEmojiInternal(null, emoji, refMsg, null);
    }

    @Override
    public void sendEmojiMessage(String emoji, LPMessageReferenceModel refMsg, Set<LPMessageAtUserModel> atUsers) {
        sendEmojiInternal(null, emoji, refMsg, atUsers);
    }

    @Override
    public void sendImageMessage(String fileName, int fileWidth, int fileHeight) {
        sendImageMessageToUser(null, fileName, fileWidth, fileHeight);
    }

    @Override
    public void sendImageMessage(String fileName, int fileWidth, int fileHeight, Set<LPMessageAtUserModel> atUsers) {
        sendImageInternal(null, fileName, fileWidth, fileHeight, null, atUsers);
    }

    @Override
    public void sendImageMessage(String fileName, int fileWidth, int fileHeight, LPMessageReferenceModel refMsg) {
        sendImageInternal(null, fileName, fileWidth, fileHeight, refMsg, null);
    }

    @Override
    public void sendImageMessage(String fileName, int fileWidth, int fileHeight, LPMessageReferenceModel refMsg,
                                 Set<LPMessageAtUserModel> atUsers) {
        sendImageInternal(null, fileName, fileWidth, fileHeight, refMsg, atUsers);
    }

    @Override
    public void sendImageMessageToUser(IUserModel toUser, String fileName, int fileWidth, int fileHeight) {
        sendImageInternal(toUser, fileName, fileWidth, fileHeight, null, null);
    }

    @Override
    public void sendMessage(String message) {
        sendMessageToUser(null, message);
    }

    @Override
    public void sendMessageToUser(IUserModel toUser, String message, String channels) {
        sendChannelMessage(toUser, message, channels, null, null);
    }

    @Override
    public void sendMessage(String message, String channels) {
        sendMessageToUser(null, message, channels);
    }

    @Override
    public void sendMessage(String message, String channels, Set<LPMessageAtUserModel> atUsers) {
        sendChannelMessage(null, message, channels, null, atUsers);
    }

    @Override
    public void sendMessage(String message, String channels, LPMessageReferenceModel refMsg) {
        sendChannelMessage(null, message, channels, refMsg, null);
    }

    @Override
    public void sendMessage(String message, String channels, LPMessageReferenceModel refMsg,
                            Set<LPMessageAtUserModel> atUsers) {
        sendChannelMessage(null, message, channels, refMsg, atUsers);
    }

    @Override
    public void sendMessage(String message, Set<LPMessageAtUserModel> atUsers) {
        sendTextInternal(null, message, null, atUsers);
    }

    @Override
    public void sendMessage(String message, LPMessageReferenceModel refMsg) {
        sendTextInternal(null, message, refMsg, null);
    }

    @Override
    public void sendMessage(String message, LPMessageReferenceModel refMsg, Set<LPMessageAtUserModel> atUsers) {
        sendTextInternal(null, message, refMsg, atUsers);
    }

    @Override
    public void sendMessageToUser(IUserModel toUser, String message) {
        sendTextInternal(toUser, message, null, null);
    }

    /**
     * Runs the checks in a fixed order: the personal ban, then the rules for whispers to a teacher
     * or assistant, then the group ban for students and visitors, then the rule against a student
     * whispering to another student. The first check that fails ends the call.
     */
    private void sendTextInternal(IUserModel toUser, String message, LPMessageReferenceModel referenceModel,
                                  Set<LPMessageAtUserModel> atUsers) {
        // A null or empty message is dropped with no error and no local copy.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The personal ban is checked before any recipient rule. When it applies and the
        // secret-send flag is on, the sender sees a local copy while nothing goes to the server.
        if (isChatForbidden()) {
            if (useSecretMsgSendForbid()) {
                addLocalMessage(message, null, getLPSDKContext().getCurrentUser(), toUser, null);
            } else {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "您已经被禁言了"));
            }
            return;
        } else if (isTeacherOrAssistant2(toUser)) {
            // A whisper to a teacher or assistant skips the group-ban check below and is blocked
            // only when canWhisperInForbidAll is false.
            if (!canWhisperInForbidAll()) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(message, null, getLPSDKContext().getCurrentUser(), toUser, null);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            }
        } else {
            // The group ban blocks only students and visitors; teachers and assistants fall
            // through to send.
            boolean forbidAll = getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP) // 全体禁言
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor); // 身份为学生
            if (forbidAll) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(message, null, getLPSDKContext().getCurrentUser(), toUser, null);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            } else if (toUser != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student &&
                    (toUser.getType() == LPConstants.LPUserType.Student || toUser.getType() == LPConstants.LPUserType.Visitor)) {
                // A student whispering to a student or visitor is rejected with -19 even when no
                // ban is active, and no local copy is made in this case.
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "学生不能与学生私聊"));
                return;
            }
        }
        // 消息截取最大长度400
        String changeText = message.length() > MAX_CONTENT_LENGTH ? message.substring(0, MAX_CONTENT_LENGTH) : message;
        // For example, a 450-character message is sent as its first 400 characters. The data
        // argument is null for plain text.
        getLPSDKContext().getChatServer().sendMessage(changeText, getLPSDKContext().getCurrentUser(), toUser,
                null, referenceModel, atUsers);
    }

    /**
     * A null user returns false, so room-wide messages take the group-ban branch.
     */
    private boolean isTeacherOrAssistant2(IUserModel user) {
        return user != null && (user.getType() == LPConstants.LPUserType.Teacher
                || user.getType() == LPConstants.LPUserType.Assistant);
    }

    /**
     * Unlike the text path, this path does not truncate the message. The group-wide forbid check
     * here applies only to students and visitors, as in the text path. A personal ban reports error
     * code -15 instead of -19.
     */
    private void sendChannelMessage(IUserModel toUser, String message, String channel,
                                    LPMessageReferenceModel referenceModel,
                                    Set<LPMessageAtUserModel> atUsers) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The channel is kept on the local copy too, so local copies on this path carry the same
        // channel as a sent message would.
        if (isChatForbidden()) {
            if (useSecretMsgSendForbid()) {
                addLocalMessage(message, null, getLPSDKContext().getCurrentUser(), toUser, channel);
            } else {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-15, "您已经被禁言了"));
            }
            return;
        } else if (isTeacherOrAssistant2(toUser)) {
            if (!canWhisperInForbidAll()) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(message, null, getLPSDKContext().getCurrentUser(), toUser, channel);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            }
        } else {
            boolean forbidAll = getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP) // 全体禁言
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor); // 身份为学生
            if (forbidAll) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(message, null, getLPSDKContext().getCurrentUser(), toUser, channel);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            } else if (toUser != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student &&
                    (toUser.getType() == LPConstants.LPUserType.Student || toUser.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "学生不能与学生私聊"));
                return;
            }
        }
        // The content goes to the server uncut, together with the channel.
        getLPSDKContext().getChatServer().sendMessage(message, getLPSDKContext().getCurrentUser(), toUser, channel, referenceModel, atUsers);
    }

    /**
     * Same checks as the text path. The message data is built from the emoji string with a width
     * and height of 0, for the server send and for a local copy alike.
     */
    public void sendEmojiInternal(IUserModel toUser, String emoji, LPMessageReferenceModel referenceModel,
                                  Set<LPMessageAtUserModel> atUsers) {
        // A null or empty emoji string is dropped silently.
        if (TextUtils.isEmpty(emoji)) {
            return;
        }
        if (isChatForbidden()) {
            if (useSecretMsgSendForbid()) {
                addLocalMessage(emoji, messageParser.getDataFromContent(emoji, 0, 0), getLPSDKContext().getCurrentUser(), toUser, null);
            } else {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "您已经被禁言了"));
            }
            return;
        } else if (isTeacherOrAssistant2(toUser)) {
            if (!canWhisperInForbidAll()) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(emoji, messageParser.getDataFromContent(emoji, 0, 0), getLPSDKContext().getCurrentUser(), toUser, null);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            }
        } else {
            boolean forbidAll = getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP) // 全体禁言
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor); // 身份为学生
            if (forbidAll) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(emoji, messageParser.getDataFromContent(emoji, 0, 0), getLPSDKContext().getCurrentUser(), toUser, null);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            } else if (toUser != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student &&
                    (toUser.getType() == LPConstants.LPUserType.Student || toUser.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "学生不能与学生私聊"));
                return;
            }
        }
        getLPSDKContext().getChatServer().sendMessage(
                emoji,
                messageParser.getDataFromContent(emoji, 0, 0),
                getLPSDKContext().getCurrentUser(),
                toUser,
                null,
                referenceModel,
                atUsers);
    }

    /**
     * Same checks as the text path, with message data built from the file name and its width and
     * height.
     */
    public void sendImageInternal(IUserModel toUser, String fileName, int fileWidth, int fileHeight,
                                  LPMessageReferenceModel referenceModel,
                                  Set<LPMessageAtUserModel> atUsers) {
        // A zero width or height sends the file name as plain text through sendMessageToUser. That
        // drops any reference and at-users, and the text path's checks and 400-character cut then
        // apply.
        if (fileWidth == 0 || fileHeight == 0) {
            sendMessageToUser(toUser, fileName);
            return;
        }
        if (isChatForbidden()) {
            if (useSecretMsgSendForbid()) {
                addLocalMessage(fileName, messageParser.getDataFromContent(fileName, fileWidth, fileHeight), getLPSDKContext().getCurrentUser(), toUser, null);
            } else {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "您已经被禁言了"));
            }
            return;
        } else if (isTeacherOrAssistant2(toUser)) {
            if (!canWhisperInForbidAll()) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(fileName, messageParser.getDataFromContent(fileName, fileWidth, fileHeight), getLPSDKContext().getCurrentUser(), toUser, null);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            }
        } else {
            boolean forbidAll = getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP) // 全体禁言
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor); // 身份为学生
            if (forbidAll) {
                if (useSecretMsgSendForbid()) {
                    addLocalMessage(fileName, messageParser.getDataFromContent(fileName, fileWidth, fileHeight), getLPSDKContext().getCurrentUser(), toUser, null);
                } else {
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "禁言状态不能发送消息"));
                }
                return;
            } else if (toUser != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student &&
                    (toUser.getType() == LPConstants.LPUserType.Student || toUser.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19, "学生不能与学生私聊"));
                return;
            }
        }
        getLPSDKContext().getChatServer().sendMessage(
                fileName,
                messageParser.getDataFromContent(fileName, fileWidth, fileHeight),
                getLPSDKContext().getCurrentUser(),
                toUser,
                null,
                referenceModel,
                atUsers);
    }

    /**
     * Relays each translation to subscribers on the main thread, where the subscription in
     * subscribeObservers delivers it.
     */
    private void onTranslateMessage(LPMessageTranslateModel lpMsgTranslate) throws Exception {
        translateMessageSubject.onNext(lpMsgTranslate);
    }

    /**
     * Writes Build.BRAND, Build.MODEL and Build.VERSION.RELEASE into the caller's map under the
     * keys brand, model and version.
     */
    private void putDeviceInfo(HashMap<String, String> map) {
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("version", Build.VERSION.RELEASE);
    }

    /**
     * Masks the middle four digits of each 11-digit mobile-style number in the content. For
     * example, 13812345678 becomes 138****5678 by replacing indexes 3 to 6 of the match.
     */
    private void maskPhoneNumber(LPMessageModel msg) {
        if (!shouldHidePhoneNumber(msg)) return;
        // The pattern is compiled again on every call that gets past the check above.
        String pattern = "(1[3-9][0-9])\\d{8}";
        Pattern r = Pattern.compile(pattern);
        String result = msg.content;
        Matcher m = r.matcher(result);
        // The matcher scans the original content, so replacing text in result does not disturb
        // matching. String.replace changes every copy of the matched number, so a number that
        // repeats later is already masked when it is found again.
        while (m.find()) {
            String phoneNumber = m.group();
            StringBuilder sb = new StringBuilder(phoneNumber);
            sb.replace(3, 7, "****");
            result = result.replace(phoneNumber, sb);

        }
        msg.content = result;
    }


    /**
     * Masks only when the partner flag is on, the sender is neither a teacher nor an assistant,
     * the sender's number differs from the current user's, and the current user is neither a
     * teacher nor an assistant.
     */
    private boolean shouldHidePhoneNumber(LPMessageModel msg) {
        // Needs a non-null partner config, and the message must carry a non-null sender.
        boolean hidePhoneNumber = getLPSDKContext().getPartnerConfig().enableHideStudentPhoneNumber;
        if (!hidePhoneNumber) return false;
        LPUserModel user = msg.from;
        return user.type != LPConstants.LPUserType.Assistant && user.type != LPConstants.LPUserType.Teacher
                && !TextUtils.equals(user.number, getLPSDKContext().getCurrentUser().getNumber())
                && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant;

    }

    /**
     * Builds a message only on this device, using the current time, and runs it through the same
     * append, emit, trim and notify steps as onMessageReceived. Nothing is sent to the chat
     * server.
     */
    private void addLocalMessage(String content, LPMessageDataModel data, LPUserModel from, IUserModel to, String channel) {
        // Audition users get no local copy, so their blocked sends leave no trace at all.
        if (getLPSDKContext().isAudition()) {
            return;
        }
        LPMessageModel messageModel = new LPMessageModel();
        messageModel.messageType = "message_receive";
        // The id is "local-" followed by the current epoch milliseconds.
        messageModel.id = "local-" + Calendar.getInstance().getTimeInMillis();
        messageModel.timestamp = Calendar.getInstance().getTime();
        messageModel.newTime = Calendar.getInstance().getTime();
        messageModel.content = content;
        messageModel.data = data;
        messageModel.from = new LPMessageUserModel(from.userId);
        messageModel.from.setUser(from);
        LPMessageUserModel toUser = to == null ? null : new LPMessageUserModel(to.getUserId());
        messageModel.toUser = toUser;
        // A non-null recipient must be an LPUserModel instance for this cast to succeed.
        if (to != null) toUser.setUser((LPUserModel) to);

        // "-1" marks a room-wide message when there is no recipient.
        messageModel.to = to == null ? "-1" : to.getUserId();
        messageModel.fromUserId = from.userId;
        messageModel.channel = channel;
        // Parsed like an incoming message, but maskPhoneNumber is not applied to local copies.
        messageModel.parse(messageParser);
        messageList.add(messageModel);
        receiveMessageSubject.onNext(messageModel);
        trimMessageList();
        notifyDataChangeSubject.onNext(messageList);
    }

}
