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

import g.a.f_2;
import g.a.n;

import java.util.List;

/**
 * Room requests and the streams that deliver their results; list streams carry a whole batch per
 * emission.
 */
public interface RoomServer {
    void requestNotice();

    /**
     * page and lastTime select which shapes are requested; results arrive on
     * getObservableOfShapeList.
     */
    void requestShapeAll(String page, int lastTime);

    void requestUserMore(int page);

    n<LPResRoomNoticeModel> getObservableOfNotice();

    /**
     * Receive and Cache streams are separate, so live broadcasts and cached broadcasts can be
     * handled differently.
     */
    f_2<LPJsonModel> getObservableOfBroadcastReceive();
    f_2<LPJsonModel> getObservableOfBroadcastCache();

    f_2<LPJsonModel> getObservableOfCustomCastReceive();
    f_2<LPJsonModel> getObservableOfCustomCastCache();

    /**
     * Two clear signals: one clears the cache, the other only the messages.
     */
    f_2<LPMockClearCacheModel> getObservableOfMockClearCache();
    f_2<LPMockClearCacheModel> getObservableOfMockClearMessageOnly();

    f_2<List<LPMessageModel>> getObservableOfMessageList();

    f_2<List<LPResRoomUserListModel>> getObservableOfUserList();

    f_2<List<LPResRoomDocListModel>> getObservableOfDocList();
    f_2<LPJsonModel> getObservableOfDocUpdate();

    f_2<List<LPResRoomShapeListModel>> getObservableOfShapeList();

    n<LPMediaModel> getObservableOfMedia();
    n<LPMediaModel> getObservableOfMediaExt();
    n<LPMediaModel> getObservableOfMediaRepublish();

    n<LPQuestionPubModel> getObservableOfQuestionPub();

    n<LPQuestionSendModel> getObservableOfQuestionSendRes();

    n<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    n<LPPresenterChangeModel> getObservableOfPresenterChange();

    n<LPResRoomNoticeModel> getObservableOfNoticeChange();
}
