/*
 * Callbacks of LPAnimPPTView, all on the main thread. Load start, finish and page errors come from
 * the web view client; page change, size and page-count reports come from the page's script.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * Told what the animated courseware page does.
 */
public interface LPAnimPPTRouterCallbackListener {
    void onAnimPageChangeStart(boolean isStepChange);

    void onAnimPageSize(int width, int height);

    void onAnimPageChangeFinish(LPAnimChangeModel model);

    void onAnimPageLoadStart();

    void onAnimPageLoadError(int errorCode, String errInfo);

    void onAnimMaxPageChanged(int maxPage, boolean hasBlank, boolean supportAnimpptNext);

    void onLoadFinish();
}
