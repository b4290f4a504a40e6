/*
 * Declares the room-side operations a playback client relies on. Three request methods start
 * fetches for notices, whiteboard shapes and further user pages. The getter methods expose results
 * and room events as RxJava streams. Streams typed as List carry whole batches per emission, while
 * the others emit one model per event. Broadcast and custom-cast each have a separate receive
 * stream and cache stream, and both carry raw JSON wrapped in LPJsonModel.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

public interface RoomServer {
    void requestNotice();

    /**
     * page is a string key and lastTime is an int. Shape results have the batch type used by
     * getObservableOfShapeList.
     */
    void requestShapeAll(String page, int lastTime);

    /**
     * Users are requested page by page by number.
     */
    void requestUserMore(int page);

    /**
     * Shares LPResRoomNoticeModel with getObservableOfNoticeChange, so subscribers tell a notice
     * reply from a change by the stream it came from.
     */
    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    /**
     * Flowable, unlike the Observable getters, supports RxJava backpressure, so these JSON streams
     * can be consumed at the subscriber's pace.
     */
    Flowable<LPJsonModel> getObservableOfBroadcastReceive();
    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    Flowable<LPJsonModel> getObservableOfCustomCastReceive();
    Flowable<LPJsonModel> getObservableOfCustomCastCache();

    /**
     * Both clear-cache streams emit the same model type and differ only in which getter supplies
     * them.
     */
    Flowable<LPMockClearCacheModel> getObservableOfMockClearCache();
    Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly();

    Flowable<List<LPMessageModel>> getObservableOfMessageList();

    Flowable<List<LPResRoomUserListModel>> getObservableOfUserList();

    Flowable<List<LPResRoomDocListModel>> getObservableOfDocList();
    Flowable<LPJsonModel> getObservableOfDocUpdate();

    Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList();

    /**
     * Three media streams share LPMediaModel, so the getter tells a subscriber which kind of media
     * event it received.
     */
    Observable<LPMediaModel> getObservableOfMedia();
    Observable<LPMediaModel> getObservableOfMediaExt();
    Observable<LPMediaModel> getObservableOfMediaRepublish();

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();
}
