/*
 * Feeds the chat window from the room's chat view model. subscribe ties each room observable to a
 * view notification on the main thread. The list the window shows is rebuilt on every call: the
 * room's messages that the filter keeps, followed by locally held placeholders for images still
 * uploading, and positions given to the view index into that list. Sending an image adds a
 * placeholder at the end, uploads the file and sends the returned url; when the room echoes one of
 * the user's own image messages, the oldest placeholder is removed. setRouter must come first,
 * because every room call goes through the router.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The chat window's presenter: lists the room's messages (plus the images still uploading),
 * sends text, emoji and images through the chat view model, and relays forbid, quick-reply,
 * translation, revoke and online-count changes to the window.
 */
public class ChatPresenter implements BasePresenter {

    private final ChatWindow view;
    private final Context context;
    private IRouter router;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Placeholders for images sent but not yet echoed by the room, oldest first, always placed
     * after the room's messages in the visible list.
     */
    private final List<UploadingImageModel> uploadingImages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by setRouter; the bracketed key and the bracketed name map to the same url, so either
     * spelling can be looked up.
     */
    private final Map<String, String> expressions = new HashMap<>();
    private OnChatFilterListener chatFilterListener;
    /**
     * Replaced whole by each quick-reply emission; empty until the first one.
     */
    private List<String> quickReplyList = new ArrayList<>();

    ChatPresenter(ChatWindow view, Context context) {
        this.view = view;
        this.context = context;
    }

    private LiveRoom liveRoom() {
        return router.getLiveRoom();
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
        // Cleared first, so a second setRouter does not keep the expressions of an earlier room.
        expressions.clear();
        if (router.getLiveRoom() != null && router.getLiveRoom().getExpressions() != null) {
            for (LPExpressionModel model : router.getLiveRoom().getExpressions()) {
                expressions.put("[" + model.getKey() + "]", model.getUrl());
                expressions.put("[" + model.getName() + "]", model.getUrl());
            }
        }
    }

    @Override
    public void subscribe() {
        // Clearing first lets subscribe be called again without doubling every handler; clear,
        // unlike dispose, leaves the container usable.
        unSubscribe();
        disposables.add(liveRoom().getChatVM().getObservableOfNotifyDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> view.notifyMessageDataSetChange()));
        disposables.add(liveRoom().getChatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    // The user's own messages are recognised by user number; a missing sender or a
                    // missing current user counts as someone else.
                    boolean isMyself = message.getFrom() != null && getCurrentUser() != null
                            && TextUtils.equals(message.getFrom().getNumber(), getCurrentUser().getNumber());
                    // One placeholder goes per echoed image, taken from the front; e.g. two
                    // pending uploads and one echo leave one placeholder. The whole list is
                    // refreshed rather than one item inserted, because room messages always come
                    // before placeholders.
                    if (isMyself && message.getMessageType() == LPConstants.MessageType.Image && !uploadingImages.isEmpty()) {
                        // The uploaded image came back from the room: its placeholder goes.
                        uploadingImages.remove(0);
                        view.notifyMessageDataSetChange();
                        return;
                    }
                    // The new item is given the last index of the visible list; e.g. with 10
                    // visible items it is 9.
                    view.notifyMessageItemInsert(getMessageCount() - 1, isMyself);
                    if (!isMyself) {
                        // Only other users' messages raise the ChatMessageReceived event.
                        router.getSubjectByKey(EventKey.ChatMessageReceived).onNext(true);
                    }
                }));
        disposables.add(liveRoom().getChatVM().getObservableOfForbidAllChatStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.notifyForbidStatus(getForbidAllChatStatus())));
        disposables.add(liveRoom().getChatVM().getObservableOfChatQuickReplyList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Kept for getQuickReplyList as well as pushed to the view.
                    quickReplyList = list;
                    view.notifyQuickReplyList(list);
                }));
        disposables.add(liveRoom().getChatVM().getObservableOfReceiveTranslateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::notifyTranslateMessage));
        disposables.add(liveRoom().getChatVM().getObservableOfMsgRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> view.notifyMessageDataSetChange()));
        // The count itself is not passed on; getOnlineUserCount reads it from the room.
        disposables.add(liveRoom().getOnlineUserVM().getObservableOfOnLineUserCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> view.notifyOnlineUserCountChange()));
    }

    public void unSubscribe() {
        disposables.clear();
    }

    @Override
    public void destroy() {
        // dispose, unlike clear, makes the container dispose at once anything added later, so a
        // later subscribe or reportMessage has no effect.
        disposables.dispose();
        uploadingImages.clear();
    }

    public void setOnChatFilterListener(OnChatFilterListener chatFilterListener) {
        this.chatFilterListener = chatFilterListener;
    }

    private List<IMessageModel> visibleMessages() {
        List<IMessageModel> list = new ArrayList<>();
        // Without a router or a room the list is empty, so the count is 0 and getMessage returns
        // null.
        if (router == null || liveRoom() == null) {
            return list;
        }
        for (IMessageModel message : liveRoom().getChatVM().getMessageList()) {
            // The filter returns true for messages that should be hidden.
            if (chatFilterListener == null || !chatFilterListener.filterMessage(message)) {
                list.add(message);
            }
        }
        list.addAll(uploadingImages);
        return list;
    }

    public int getMessageCount() {
        return visibleMessages().size();
    }

    public IMessageModel getMessage(int position) {
        List<IMessageModel> list = visibleMessages();
        // e.g. a position of -1, or one equal to the size, gives null instead of an exception.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public IUserModel getCurrentUser() {
        return liveRoom().getCurrentUser();
    }

    /**
     * "[key]" and "[name]" of every room expression, to its image url.
     */
    public Map<String, String> getExpressions() {
        return expressions;
    }

    public boolean getForbidAllChatStatus() {
        return liveRoom().getChatVM().getForbidAllChatStatus();
    }

    public int getOnlineUserCount() {
        return liveRoom().getOnlineUserVM().getAllCount();
    }

    public List<String> getQuickReplyList() {
        return quickReplyList;
    }

    public boolean enableFixChatPanel1v1() {
        return liveRoom().enableFixChatPanel1v1();
    }

    private boolean isSelfForbidden() {
        // Teachers and assistants can always send; for anyone else, a room-wide forbid shows a
        // toast and blocks the send.
        if (liveRoom().isTeacherOrAssistant()) {
            return false;
        }
        if (getForbidAllChatStatus()) {
            ToastCompat.showToast(context, context.getString(R.string.chat_forbidden), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public void sendTextMessage(String text) {
        // Empty text is dropped before the forbid check, so it never shows the toast.
        if (TextUtils.isEmpty(text) || isSelfForbidden()) {
            return;
        }
        liveRoom().getChatVM().sendMessage(text);
    }

    public void sendEmojiMessage(String emoji) {
        if (isSelfForbidden()) {
            return;
        }
        liveRoom().getChatVM().sendEmojiMessage(emoji);
    }

    /**
     * Lists the image at once, uploads it, then sends the uploaded url as an image message.
     */
    public void sendImageMessage(String path) {
        if (isSelfForbidden()) {
            return;
        }
        UploadingImageModel model = new UploadingImageModel(path, getCurrentUser());
        // The placeholder is listed before the upload starts, so the picture appears at once at
        // the end of the list.
        uploadingImages.add(model);
        view.notifyMessageItemInsert(getMessageCount() - 1, true);
        upload(model);
    }

    private void upload(UploadingImageModel model) {
        // Set again on every retry, which moves a failed placeholder back to uploading.
        model.setStatus(UploadingImageModel.STATUS_UPLOADING);
        liveRoom().getChatVM().uploadImageWithProgress(model.getFilePath(), model, new BJProgressCallback() {
            @Override
            public void onProgress(long bytesDone, long totalBytes) {
            }

            @Override
            public void onResponse(BJResponse response) {
                LPUploadDocModel doc = null;
                try {
                    // A non-zero errNo, missing data or a parse exception all leave doc null, and
                    // each counts as a failed upload.
                    LPShortResult result = LPJsonUtils.parseString(response.getResponseString(), LPShortResult.class);
                    if (result != null && result.errNo == 0 && result.data != null) {
                        doc = LPJsonUtils.parseJsonObject(result.data.getAsJsonObject(), LPUploadDocModel.class);
                    }
                } catch (Exception ignored) {
                }
                if (doc == null || TextUtils.isEmpty(doc.url)) {
                    onUploadFailed(model);
                    return;
                }
                // The placeholder stays until the room echoes this image message back.
                liveRoom().getChatVM().sendImageMessage(doc.url, doc.width, doc.height);
            }

            @Override
            public void onFailure(HttpException e) {
                onUploadFailed(model);
            }
        });
    }

    private void onUploadFailed(UploadingImageModel model) {
        // The placeholder stays in the list, marked failed, until reUploadImage retries it.
        model.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
        view.notifyMessageDataSetChange();
    }

    /**
     * Uploads again every image whose upload failed.
     */
    public void reUploadImage() {
        // Loops over a copy, so the list can change during the loop, for example when an echo
        // removes a placeholder.
        for (UploadingImageModel model : new ArrayList<>(uploadingImages)) {
            if (model.getStatus() == UploadingImageModel.STATUS_UPLOAD_FAILED) {
                upload(model);
            }
        }
        view.notifyMessageDataSetChange();
    }

    /**
     * 1: the message may be revoked (one's own, or any message for a teacher or assistant);
     * 0: it may only be copied.
     */
    public int getRecallStatus(IMessageModel message) {
        // Placeholders and messages without a sender can never be revoked.
        if (message instanceof UploadingImageModel || message.getFrom() == null) {
            return 0;
        }
        if (liveRoom().isTeacherOrAssistant() || TextUtils.equals(message.getFrom().getNumber(), getCurrentUser().getNumber())) {
            return 1;
        }
        return 0;
    }

    public void reCallMessage(IMessageModel message) {
        // Needs a message with a sender, because the sender's number is read here.
        liveRoom().getChatVM().requestMsgRevoke(message.getId(), message.getFrom().getNumber());
    }

    /**
     * Reports the message for the reasons the user ticked.
     */
    public void reportMessage(List<String> reasons, IMessageModel message) {
        disposables.add(liveRoom().getChatVM().reportMessage(reasons, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> { }, e -> { }));
    }

    public void forbidChat(boolean forbid) {
        liveRoom().getChatVM().requestForbidAllChat(forbid);
    }

    /**
     * Asks the room to translate text; the answer comes back keyed by messageId.
     */
    public void sendTranslateMessage(String text, String messageId, String roomId, String fromUserId, String fromLanguage, String toLanguage) {
        // The arguments are passed in the view model's order: id, text, the two languages, then
        // room and sender.
        liveRoom().getChatVM().sendTranslateMessage(messageId, text, fromLanguage, toLanguage, roomId, fromUserId);
    }

    /**
     * Puts a translation after the marker in the content of the message it belongs to and returns
     * that message's position, -1 when none matches.
     */
    public int translateMessage(LPMessageTranslateModel model) {
        List<IMessageModel> list = visibleMessages();
        for (int i = 0; i < list.size(); i++) {
            IMessageModel message = list.get(i);
            if (message.getFrom() == null || message.getTime() == null) {
                continue;
            }
            // A translation's id is the sender's user id followed by the message time in
            // milliseconds; e.g. user "12" at time 345 gives "12345".
            String key = message.getFrom().getUserId() + message.getTime().getTime();
            if (TextUtils.equals(key, model.messageId)) {
                // Everything before the marker is taken as the original text, so a second
                // translation replaces the first instead of being added after it.
                String origin = message.getContent().split("-@translate@-")[0];
                message.setContent(origin + "-@translate@-" + model.content);
                return i;
            }
        }
        return -1;
    }

    /**
     * The urls of every image message, in list order.
     */
    public ArrayList<String> getChatImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (IMessageModel message : visibleMessages()) {
            // Placeholders are left out, so the indexes count only images the room holds.
            if (message.getMessageType() == LPConstants.MessageType.Image && !(message instanceof UploadingImageModel)) {
                urls.add(message.getUrl());
            }
        }
        return urls;
    }

    public int getIndexOfChatImage(String url) {
        // An unknown url gives index 0 instead of -1.
        return Math.max(0, getChatImageUrls().indexOf(url));
    }

    public void showMessageSendFragment(String text) {
        // Null becomes empty text before it is emitted.
        router.getSubjectByKey(EventKey.ShowMessageSendFragment).onNext(text == null ? "" : text);
    }

    public void closeChatWindow() {
        // Emitting false on DisplayChat is how the chat gets hidden; the presenter changes nothing
        // itself.
        router.getSubjectByKey(EventKey.DisplayChat).onNext(false);
    }
}
