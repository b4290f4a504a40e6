/*
 * Declares the commands the board sends to animated courseware: whether page turns are allowed,
 * jumping to a document page, page and step moves, H5 record forwarding and size changes.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.LPJsonModel;

/**
 * What the board asks of the animated courseware page: turning pages and steps, passing on H5
 * records and size changes.
 */
public interface LPAnimPPTRouterListener {

    boolean getCanChangePage();

    void gotoPage(String docId, int page);

    void nextPage();

    void prevPage();

    void nextStep();

    void prevStep();

    void onH5DataChange(LPJsonModel model);

    void sizeChange();
}
