/*
 * Declares the document-list view-model contract. It exposes the raw room document models and a
 * derived list of DocItem entries. It also exposes RxJava streams for list changes, room outlines,
 * document updates, page changes and animated page index changes. handleRoomOutlineList takes raw
 * outline data for the view model to process.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.DocListViewModelImpl;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

public interface DocListVM {

    void destroy();
    List<LPResRoomDocListModel> getListModels();
    void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> outlineData);
    boolean isContainH5PPTDoc();
    void release();

    List<DocListViewModelImpl.DocItem> getDocList();

    /**
     * List changes, page events and page index changes are Flowables and so support backpressure;
     * outline and update events are plain Observables.
     */
    Flowable<List<DocListViewModelImpl.DocItem>> getObservableOfDocListChanged();

    Observable<List<RoomOutlineBean>> getObservableOfRoomOutline();

    Observable<Float> getObservableOfDocUpdate();

    Flowable<LPResRoomDocListModel> getObservableOfPageChangeWithEvent();

    Flowable<LPAnimChangeModel> getObservableOfDocPageIndex();

}
