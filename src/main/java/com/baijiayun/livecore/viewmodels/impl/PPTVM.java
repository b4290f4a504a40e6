/*
 * Declares a view model for slide documents: start, stop and destroy mark its lifetime, the nested
 * LPPPTFragmentInterface is the callback side that receives the document list, page limits and
 * page changes, and the remaining methods edit whiteboard pages, switch pages by document id and
 * expose snapshot, H5 record and student page-switch lock streams.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import io.reactivex.Observable;

import java.util.List;

public interface PPTVM {
    void start();

    /**
     * Callback side: the view model pushes document and page state into whatever implements it.
     */
    interface LPPPTFragmentInterface {

        void initDocList(List<LPDocListViewModel.DocModel> docModels);

        /**
         * 设置pc端maxpage
         * @param pcMaxPage
         */
        void setPCMaxPage(int pcMaxPage);

        void updatePCPage(LPResRoomPageChangeModel pageResModel, boolean isAnimated);

        void setMaxPage(int maxPage);

        /**
         * isSwitchDoc and isMainWhiteboard let one call cover both a plain page turn and a change
         * of document or board.
         */
        void updatePage(int currentPage, boolean isSwitchDoc,boolean isMainWhiteboard);

        @Deprecated
        void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay);

    }

    void stop();

    void destroy();

    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo);

    boolean isMultiWhiteboardEnable();

    boolean addPPTWhiteboardPage();

    boolean deletePPTWhiteboardPage(int currentPageNo);

    boolean getForbidStudentSwitchPPTState();

    Observable<Boolean> getStudentSwitchPPTStateSubscribe();

    Observable<LPJsonModel> getObservableOfSnapShotUpdate();

    Observable<LPJsonModel> getObservableOfH5RecordAll();

    Observable<LPJsonModel> getObservableOfH5RecordAdd();

    void requestGetH5RecordAll(String docId);

    void changePage(String docId, int page);

    int getMaxPage();

}
