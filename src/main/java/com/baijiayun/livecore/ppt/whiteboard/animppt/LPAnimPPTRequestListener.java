/*
 * Lets the board over animated courseware reach the document list and ask whether a document is H5
 * courseware. It also passes on page changes, shape and record requests, load start, finish and
 * errors.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.viewmodels.DocListVM;

/**
 * What the board over the animated courseware asks of its PPT view.
 */
public interface LPAnimPPTRequestListener {

    DocListVM getDocListVM();

    boolean isH5PPT(String docId);

    void setCurrentWhiteboard(LPAnimPPTPageChangeEndModel model);

    void requestPageAllShapes(LPAnimPPTPageChangeEndModel model);

    void onRecordsAllReq(String docId);

    void onAnimPPTLoadStart();

    void animPPTFinishFeedBack();

    void animPPTErrorFeedBack(int errorCode, String errorMessage);
}
