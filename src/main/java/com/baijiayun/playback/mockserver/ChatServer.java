/*
 * Both streams are Flowables to subscribe to. The first emits whole lists, so one emission can
 * carry many messages at once; the second only signals a clear and carries no messages.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The chat of the replayed room: message batches, and the signal to drop the messages shown.
 */
public interface ChatServer {
    Flowable<List<LPMessageModel>> getObservableOfMessageList();

    Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly();
}
