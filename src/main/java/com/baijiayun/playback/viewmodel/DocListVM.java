package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.DocListViewModelImpl;

import g.a.f_2;
import g.a.n;

import java.util.List;

/**
 * Read access to the playback document list and its outline, and the streams that report list,
 * page and outline changes.
 */
public interface DocListVM {

    void destroy();
    List<LPResRoomDocListModel> getListModels();
    /**
     * Takes the outline data that getObservableOfRoomOutline reports on.
     */
    void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> outlineData);
    boolean isContainH5PPTDoc();
    void release();

    /**
     * Gives the document items that getObservableOfDocListChanged reports changes to.
     */
    List<DocListViewModelImpl.DocItem> getDocList();

    f_2<List<DocListViewModelImpl.DocItem>> getObservableOfDocListChanged();

    n<List<RoomOutlineBean>> getObservableOfRoomOutline();

    n<Float> getObservableOfDocUpdate();

    f_2<LPResRoomDocListModel> getObservableOfPageChangeWithEvent();

    f_2<LPAnimChangeModel> getObservableOfDocPageIndex();

}
