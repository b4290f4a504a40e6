/*
 * Builds in start one stream per class-tool message type of the replayed room, each delivering on
 * the main thread, and hands them out through the getters. Every getter returns null before start
 * and after destroy, and calling start again builds fresh streams. destroy only drops the
 * references, so subscribers dispose their own subscriptions.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPAnswerEndModel;
import com.baijiayun.playback.bean.models.LPAnswerModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPLiveGiftModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResItem;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.viewmodel.ToolBoxVM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The class tools of a playback, from the replayed room's messages: gifts, quizzes, answer
 * sheets and the Q&A list. The streams exist once start has run.
 */
public class ToolBoxViewModelImpl implements ToolBoxVM {
    private final LPSDKContext context;
    private Observable<List<LPLiveGiftModel>> giftSend;
    private Observable<LPJsonModel> quizStart;
    private Observable<LPJsonModel> quizEnd;
    private Observable<LPAnswerModel> answerStart;
    private Observable<LPAnswerEndModel> answerEnd;
    private Observable<List<LPQuestionPullResItem>> questionQueue;

    public ToolBoxViewModelImpl(LPSDKContext context) {
        this.context = context;
    }

    private <T> Observable<T> stream(Class<T> clazz, String messageType) {
        // The room server must be an LPWSServer here, or the cast throws ClassCastException.
        LPWSServer server = (LPWSServer) context.getRoomServer();
        // Each stream parses messages of one type into the given class. share lets all subscribers
        // use one upstream subscription, which starts with the first subscriber and ends when the
        // last one disposes.
        return LPObservable.create(new LPWSResponseEmitter<T>(server, clazz, messageType))
                .observeOn(AndroidSchedulers.mainThread())
                .share();
    }

    @Override
    public void start() {
        // Each gift arrives alone and is wrapped in a one-element list to fit the list-typed
        // getter.
        giftSend = stream(LPLiveGiftModel.class, "gift_receive").map(Collections::singletonList);
        quizStart = stream(LPJsonModel.class, "quiz_start");
        quizEnd = stream(LPJsonModel.class, "quiz_end");
        answerStart = stream(LPAnswerModel.class, "answer_start");
        answerEnd = stream(LPAnswerEndModel.class, "answer_end");
        // A reply without a list becomes an empty list, so subscribers never get null. This stream
        // is not shared, so each subscriber subscribes upstream on its own.
        questionQueue = context.getRoomServer().getObservableOfQuestionPullRes()
                .map(model -> model.list == null ? new ArrayList<LPQuestionPullResItem>() : model.list)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        giftSend = null;
        quizStart = null;
        quizEnd = null;
        answerStart = null;
        answerEnd = null;
        questionQueue = null;
    }

    @Override
    public Observable<List<LPLiveGiftModel>> getObservableOfGiftSend() {
        return giftSend;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return quizStart;
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return answerStart;
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return answerEnd;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return quizEnd;
    }

    @Override
    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return questionQueue;
    }
}
