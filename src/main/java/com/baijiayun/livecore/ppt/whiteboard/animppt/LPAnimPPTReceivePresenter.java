/*
 * Connects the room and the animated courseware view in both directions. start subscribes to the
 * room's JS command stream and forwards each frame to the view on the main thread. sendRoomRequest
 * passes the page's requests back to the room. The document id and page info are only stored here
 * for other code to read. onDestroy ends the subscription and drops the view.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Joins the animated courseware page to the room: the room's document, page and user frames go to
 * the page, the page's room requests go to the room server.
 */
public class LPAnimPPTReceivePresenter {

    private final LiveRoom liveRoom;
    private LPAnimPPTView view;
    private String docId;
    private WhiteboardView.DocPageInfo docPageInfo;
    /**
     * Non-null while subscribed, which makes start a no-op until onDestroy clears it.
     */
    private Disposable jsCommandDisposable;

    public LPAnimPPTReceivePresenter(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setView(LPAnimPPTView view) {
        this.view = view;
    }

    /**
     * A single document to show instead of the room's whole list.
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo) {
        this.docPageInfo = docPageInfo;
    }

    public WhiteboardView.DocPageInfo getWhiteboardPageInfo() {
        return docPageInfo;
    }

    /**
     * Starts passing the room's frames to the page (on the main thread).
     */
    public void start() {
        // Only a LiveRoomImpl exposes the command stream, so any other LiveRoom gets no frames.
        if (jsCommandDisposable != null || !(liveRoom instanceof LiveRoomImpl)) {
            return;
        }
        jsCommandDisposable = ((LiveRoomImpl) liveRoom).getJSCommandNotifier()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(frame -> {
                    // The view may be unset or replaced at any time; a frame that arrives with no
                    // view is dropped.
                    if (view != null) {
                        view.sendRoomMessage(frame);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * A room request written by the page, sent as it is.
     */
    void sendRoomRequest(String request) {
        if (liveRoom != null) {
            liveRoom.sendJSCommonRoomRequest(request);
        }
    }

    public void onDestroy() {
        LPRxUtils.dispose(jsCommandDisposable);
        // Cleared so that a later start can subscribe again.
        jsCommandDisposable = null;
        view = null;
    }
}
