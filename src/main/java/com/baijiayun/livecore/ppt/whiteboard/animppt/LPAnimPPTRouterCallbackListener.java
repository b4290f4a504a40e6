/*
 * Carries the courseware page's own events to the board: load start and load errors, page size,
 * page count and maximum page, page turns from start to finish, and a request for all records.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;

/**
 * What the animated courseware page reports to the board over it.
 */
public interface LPAnimPPTRouterCallbackListener {

    /**
     * A page turn starts; false when the page's content changes (its shapes are cleared).
     */
    void onAnimPageChangeStart(boolean animPPTChangeStart);

    void onAnimPageChangeFinish(LPAnimPPTPageChangeEndModel model);

    void onAnimMaxPageChanged(int maxPage, boolean useRelativePage, boolean isDynamicPPT);

    /**
     * The page's size in dp.
     */
    void onAnimPageSize(int width, int height, boolean fromService);

    void onAnimPPPTLoadError(int errorCode, String errorMsg);

    void onAnimPPTLoadStart();

    void onRecordsAllReq();

    void onPageCountChange(String docId, int pageCount);
}
