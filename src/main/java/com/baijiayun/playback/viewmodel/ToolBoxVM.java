/*
 * Declares the toolbox view-model contract, with start and destroy calls. Callers subscribe to
 * RxJava streams for sent gifts, quiz start and end, answer start and end, and the question queue.
 * Quiz events carry a generic LPJsonModel, while answer events carry their own typed models.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPAnswerEndModel;
import com.baijiayun.playback.bean.models.LPAnswerModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPLiveGiftModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResItem;

import io.reactivex.Observable;

import java.util.List;

public interface ToolBoxVM {

    void destroy();
    void start();

    Observable<List<LPLiveGiftModel>> getObservableOfGiftSend();

    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue();

}
