/*
 * Serves room and chat data to the playback SDK as reactive streams. Each stream is fed by an
 * emitter bound to this server and to one message type key, such as doc_list or media_publish.
 * Every getter builds its stream on the first call, stores it in the matching public field and
 * returns that same instance afterwards, so all callers share one pipeline. Request methods
 * forward straight to the engine obtained from SignalServer. Streams differ in delivery: some are
 * moved to the Android main thread, while the others emit on whatever thread their emitter uses.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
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
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPFlowable;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.util.LPWSResponseEmitterFlowable;

import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okio.ByteString;

public class WebSocketRoomServer extends SignalServer
        implements RoomServer, ChatServer {

    /** 文档同步接口 */
    public Flowable<LPJsonModel> docUpdate;

    /** 自定义透传cast消息体接口 */
    public Flowable<LPJsonModel> customCastReceive;
    /**
     * Null until getObservableOfCustomCastCache first runs, like every stream field below until
     * its own getter runs.
     */
    public Flowable<LPJsonModel> customCastCache;


    // doc_list
    public Flowable<List<LPResRoomDocListModel>> docList;

    /** mock room */
    public Flowable<LPMockClearCacheModel> mockClearCache;
    /**
     * Both mock streams use the LPMockClearCacheModel type but listen to different keys.
     */
    public Flowable<LPMockClearCacheModel> mockClearMessageOnly;

    // broadcast_cache_res
    public Flowable<LPJsonModel> broadcastCache;
    // broadcast_receive
    public Flowable<LPJsonModel> broadcastReceive;

    // media_publish
    public Observable<LPMediaModel> media;
    // media_republish
    public Observable<LPMediaModel> mediaRepublish;
    // media_publish_ext
    public Observable<LPMediaModel> mediaExt;
    // message list
    public Flowable<List<LPMessageModel>> messageList;
    // presenter change
    public Observable<LPPresenterChangeModel> presenterChange;
    // question pub
    public Observable<LPQuestionPubModel> questionPub;
    // question pull
    public Observable<LPQuestionPullResModel> questionPullRes;
    // question send
    public Observable<LPQuestionSendModel> questionSend;
    // shape list
    public Flowable<List<LPResRoomShapeListModel>> shapeList;
    // user list
    public Flowable<List<LPResRoomUserListModel>> userList;
    // notice change
    public Observable<LPResRoomNoticeModel> noticeChange;
    // notice response
    public Observable<LPResRoomNoticeModel> notice;


    /**
     * The engine is handed to SignalServer. No stream exists until its getter is first called.
     */
    public WebSocketRoomServer(SAEngine engine) {
        super(engine);
    }

    @Override
    public void requestShapeAll(String s, int i) {
        // Passes both arguments to the engine unchanged.
        getEngine().requestShapeAll(s, i);
    }

    @Override
    public void requestUserMore(int i) {
        // The int argument is ignored, because the engine call here takes no arguments.
        getEngine().requestUserMore();
    }

    @Override
    public void requestNotice() {
        getEngine().requestNotice();
    }


    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (broadcastCache == null) {
            // Built through LPFlowable.create and then moved to the Android main thread with
            // observeOn, so subscribers receive items there.
            Flowable<LPJsonModel> source = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "broadcast_cache_res"));
            broadcastCache = source.observeOn(AndroidSchedulers.mainThread());
        }
        return broadcastCache;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (broadcastReceive == null) {
            Flowable<LPJsonModel> source = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "broadcast_receive"));
            broadcastReceive = source.observeOn(AndroidSchedulers.mainThread());
        }
        return broadcastReceive;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        if (customCastCache == null) {
            // Uses Flowable.create with BackpressureStrategy.BUFFER, which holds every item while
            // a subscriber is slow. There is no observeOn, so items arrive on the emitting thread.
            Flowable<LPJsonModel> source = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_cache_res"), BackpressureStrategy.BUFFER);
            customCastCache = source;
        }
        return customCastCache;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        if (customCastReceive == null) {
            // Same buffered setup as the cache stream, with no thread switch, keyed on
            // customcast_receive.
            Flowable<LPJsonModel> source = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_receive"), BackpressureStrategy.BUFFER);
            customCastReceive = source;
        }
        return customCastReceive;
    }

    @Override
    public Flowable<List<LPResRoomDocListModel>> getObservableOfDocList() {
        if (docList == null) {
            // The emitter is given the element class, while the stream's type is a List of that
            // class.
            Flowable<List<LPResRoomDocListModel>> source =
                    LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocListModel.class, "doc_list"));
            docList = source.observeOn(AndroidSchedulers.mainThread());
        }
        return docList;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfDocUpdate() {
        if (docUpdate == null) {
            // Buffered like the custom cast streams and also not moved to the main thread.
            Flowable<LPJsonModel> source = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "doc_update"), BackpressureStrategy.BUFFER);
            docUpdate = source;
        }
        return docUpdate;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMedia() {
        if (media == null) {
            // An Observable has no backpressure, and without observeOn each media event reaches
            // subscribers on the emitting thread.
            Observable<LPMediaModel> source = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish"));
            media = source;
        }
        return media;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaExt() {
        if (mediaExt == null) {
            // Same setup as media_publish, keyed on media_publish_ext.
            Observable<LPMediaModel> source = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish_ext"));
            mediaExt = source;
        }
        return mediaExt;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublish == null) {
            // Same setup as media_publish, keyed on media_republish.
            Observable<LPMediaModel> source = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_republish"));
            mediaRepublish = source;
        }
        return mediaRepublish;
    }

    @Override
    public Flowable<List<LPMessageModel>> getObservableOfMessageList() {
        if (messageList == null) {
            // Moved to the main thread, as are the broadcast, doc_list, shape_list and user_list
            // streams.
            Flowable<List<LPMessageModel>> source = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, "message_list"));
            messageList = source.observeOn(AndroidSchedulers.mainThread());
        }
        return messageList;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCache == null) {
            // Unlike the other streams built with LPFlowable.create, neither mock stream is moved
            // to the main thread.
            Flowable<LPMockClearCacheModel> source =
                    LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, "mock_clear_cache"));
            mockClearCache = source;
        }
        return mockClearCache;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly() {
        if (mockClearMessageOnly == null) {
            Flowable<LPMockClearCacheModel> source =
                    LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, "mock_clear_message_only"));
            mockClearMessageOnly =  source;
        }
        return mockClearMessageOnly;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (notice == null) {
            // Notice responses and notice changes are the only Observable streams here that are
            // moved to the main thread.
            notice = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_res")).observeOn(AndroidSchedulers.mainThread());
        }
        return notice;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChange == null) {
            noticeChange = LPObservable.create(
                    new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_change"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return noticeChange;
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChange == null) {
            // No observeOn, so presenter changes arrive on the emitting thread, as do the question
            // streams below.
            presenterChange = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, "presenter_change"));
        }
        return presenterChange;
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        if (questionPub == null) {
            questionPub = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPubModel.class, "question_pub"));
        }
        return questionPub;
    }


    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        if (questionPullRes == null) {
            questionPullRes = LPObservable.create(new
                    LPWSResponseEmitter<>(this, LPQuestionPullResModel.class, "question_pull_res"));
        }
        return questionPullRes;
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        if (questionSend == null) {
            // Listens to question_send_res, although the field name leaves off the res suffix.
            questionSend = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionSendModel.class, "question_send_res"));
        }
        return questionSend;
    }

    @Override
    public Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        if (shapeList == null) {
            Flowable<List<LPResRoomShapeListModel>> source = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeListModel.class, "shape_list"));
            shapeList = source.observeOn(AndroidSchedulers.mainThread());
        }
        return shapeList;
    }

    @Override
    public Flowable<List<LPResRoomUserListModel>> getObservableOfUserList() {
        if (userList == null) {
            Flowable<List<LPResRoomUserListModel>> source = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserListModel.class, "user_list"));
            userList = source.observeOn(AndroidSchedulers.mainThread());
        }
        return userList;
    }


    /**
     * Left empty, so closing the connection does not clear the cached streams, and each getter
     * keeps returning the instance it built earlier.
     */
    @Override
    public void onClose(IBJNetworkClient iBJNetworkClient) {

    }

    /**
     * This override does nothing with incoming frames.
     */
    @Override
    public void onMessage(IBJNetworkClient webSocketWrapper, ByteString message) {

    }

    @Override
    public void onStateChanged(IBJNetworkClient iBJNetworkClient,  BJNetworkClientState state) {

    }


    @Override
    public void onSentMessageFailure(IBJNetworkClient iBJNetworkClient, BJMessageBody bjMessageBody) {

    }
}
