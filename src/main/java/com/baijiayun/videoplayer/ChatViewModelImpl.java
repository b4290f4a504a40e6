/*
 * Follows the chat server's message lists and both clear signals on the main thread, keeping an
 * ordered message list and the set of its ids in step. Each arriving list has its new messages
 * parsed with the expression map, appended, and the oldest trimmed past the pool size; then
 * messageReceived gets only the new messages and dataChange a copy of the whole list. A clear
 * empties both collections and sends an empty copy, and destroy ends the subscriptions.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.baijiayun.playback.viewmodel.ChatVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The chat of a class playback: the messages the replay has reached, at most the pool size of
 * the latest. A seek's clear signal empties it before the messages up to the new time come.
 */
public class ChatViewModelImpl implements ChatVM {
    private final LPSDKContext context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CopyOnWriteArrayList<IMessageModel> messages = new CopyOnWriteArrayList<>();
    /**
     * Always holds exactly the ids of the listed messages that have one; every add and every trim
     * touches both collections.
     */
    private final Set<String> messageIds = new HashSet<>();
    private final HashMap<String, String> expressions = new HashMap<>();
    /**
     * The parser is built on this same map, so setExpressions refills it in place (clear, then
     * put) and the parser sees the new entries.
     */
    private final LPChatMessageParser parser = new LPChatMessageParser(expressions);
    private final PublishSubject<List<IMessageModel>> messageReceived = PublishSubject.create();
    private final PublishSubject<List<IMessageModel>> dataChange = PublishSubject.create();
    private int messagePoolSize = 500;

    public ChatViewModelImpl(LPSDKContext context) {
        this.context = context;
        // Each error handler is empty: an error ends that stream without a crash, and nothing more
        // comes from it.
        disposables.add(context.getChatServer().getObservableOfMessageList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessages, e -> {
                }));
        disposables.add(context.getChatServer().getObservableOfMockClearMessageOnly()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clear -> clearMessages(), e -> {
                }));
        disposables.add(context.getRoomServer().getObservableOfMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clear -> clearMessages(), e -> {
                }));
    }

    /**
     * A message already in the list (the replay can send the same stretch again) is not added
     * twice.
     */
    private void onMessages(List<LPMessageModel> models) {
        List<IMessageModel> received = new ArrayList<>();
        for (LPMessageModel model : models) {
            // Messages without an id are never treated as repeats.
            if (model.id != null && messageIds.contains(model.id)) {
                continue;
            }
            // Each message is parsed before it is listed, so listeners only receive parsed
            // messages.
            model.parse(parser);
            received.add(model);
            if (model.id != null) {
                messageIds.add(model.id);
            }
        }
        if (received.isEmpty()) {
            return;
        }
        messages.addAll(received);
        // With a pool of 500, 498 listed and 5 new, the list reaches 503 and the three oldest go
        // with their ids, so a later repeat of those can be added again. A smaller pool size takes
        // effect at the next arrival.
        while (messages.size() > messagePoolSize) {
            messageIds.remove(messages.remove(0).getId());
        }
        messageReceived.onNext(received);
        // A copy is sent, so a subscriber keeping it is not affected by later changes to the list.
        dataChange.onNext(new ArrayList<>(messages));
    }

    private void clearMessages() {
        // An empty list sends nothing, so repeated clears during a seek do not notify anyone.
        if (messages.isEmpty()) {
            return;
        }
        messages.clear();
        messageIds.clear();
        dataChange.onNext(new ArrayList<>(messages));
    }

    @Override
    public void destroy() {
        // Subscriptions end first so no arriving list can refill the list after it is cleared;
        // unlike release, nothing is sent to dataChange.
        disposables.dispose();
        messages.clear();
        messageIds.clear();
    }

    @Override
    public void release() {
        clearMessages();
    }

    @Override
    public void setMessagePoolSize(int messagePoolSize) {
        this.messagePoolSize = messagePoolSize;
    }

    @Override
    public void setExpressions(List<LPExpressionModel> lpExpressionModels) {
        expressions.clear();
        if (lpExpressionModels != null) {
            for (LPExpressionModel model : lpExpressionModels) {
                expressions.put(model.key, model.url);
            }
        }
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public HashMap<String, String> getExpressions() {
        // The live map is returned, so a caller's changes reach the parser.
        return expressions;
    }

    @Override
    public IMessageModel getMessage(int position) {
        // A position outside 0 to getMessageCount() - 1 throws IndexOutOfBoundsException.
        return messages.get(position);
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfMessageReceived() {
        return messageReceived;
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return dataChange;
    }
}
