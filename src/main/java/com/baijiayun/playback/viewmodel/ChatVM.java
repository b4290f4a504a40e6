/*
 * Declares the chat view-model contract. Callers read buffered messages by count and position and
 * read an expression map. They also subscribe to RxJava streams that emit whole lists of messages,
 * both when messages arrive and when the data changes.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public interface ChatVM {
    void destroy();

    void release();

    void setMessagePoolSize(int messagePoolSize);

    void setExpressions(List<LPExpressionModel> lpExpressionModels);

    int getMessageCount();

    HashMap<String, String> getExpressions();

    /**
     * Position is meant to be read together with getMessageCount.
     */
    IMessageModel getMessage(int position);

    Observable<List<IMessageModel>> getObservableOfMessageReceived();

    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();
}
