/*
 * Hosts the animated courseware in a WebView and translates between Java calls and the page's
 * script. Outgoing calls go through evaluateJavascript. Incoming reports arrive on the bjyPPT
 * object, which the page calls on a WebView thread, so every bridge method posts to the main
 * thread before reaching the listener. Load progress comes from the WebViewClient. One listener
 * receives all callbacks, and it is dropped on destroy.
 */
package com.baijiayun.playback.ppt.animppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

/**
 * The animated courseware: a web page that shows the room's documents. The page is told to go
 * to a page through window.bjyGotoPage(json) and to fit its size through window.bjySizeChange();
 * it reports through the "bjyPPT" bridge (pageChangeStart, pageSize, pageChangeFinish,
 * maxPageChanged).
 */
public class LPAnimPPTView extends WebView {
    /**
     * Bridge methods run off the UI thread; this moves their callbacks onto the main looper, where
     * the listener and views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LPAnimPPTRouterCallbackListener routerListener;
    private PBRoom room;

    @SuppressLint("SetJavaScriptEnabled")
    public LPAnimPPTView(Context context) {
        super(context);
        // The page's script and the bjyPPT bridge both need JavaScript; without it gotoPage and
        // sizeChange have no effect.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "bjyPPT");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (routerListener != null) {
                    routerListener.onAnimPageLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (routerListener != null) {
                    routerListener.onLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself is reported; a failed image or script inside
                // the page does not count as a load error.
                if (routerListener != null && request.isForMainFrame()) {
                    routerListener.onAnimPageLoadError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
    }

    public void setPBRoom(PBRoom room) {
        this.room = room;
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        routerListener = listener;
    }

    public void gotoPage(LPAnimChangeModel model) {
        JsonObject json = new JsonObject();
        json.addProperty("doc_id", model.docId);
        json.addProperty("page", model.page);
        json.addProperty("step", model.step);
        // The guard turns the call into a no-op, not a script error, when the page has not yet
        // defined bjyGotoPage, such as before it finishes loading. The JSON looks like
        // {"doc_id":"d1","page":3,"step":0}; absoluteIndex and the size are not sent.
        evaluateJavascript("window.bjyGotoPage && window.bjyGotoPage(" + PBJsonUtils.toString(json) + ")", null);
    }

    public void sizeChange() {
        // Guarded the same way as gotoPage, so it does nothing until the page defines
        // bjySizeChange.
        evaluateJavascript("window.bjySizeChange && window.bjySizeChange()", null);
    }

    @Override
    public void destroy() {
        // Cleared before the WebView is destroyed, so runnables the bridge already posted find no
        // listener and do nothing.
        routerListener = null;
        room = null;
        super.destroy();
    }

    public class Bridge {
        @JavascriptInterface
        public void pageChangeStart(boolean isStepChange) {
            mainHandler.post(() -> {
                if (routerListener != null) {
                    routerListener.onAnimPageChangeStart(isStepChange);
                }
            });
        }

        @JavascriptInterface
        public void pageSize(int width, int height) {
            mainHandler.post(() -> {
                if (routerListener != null) {
                    routerListener.onAnimPageSize(width, height);
                }
            });
        }

        @JavascriptInterface
        public void pageChangeFinish(String docId, int page, int step, boolean isStepChange, int width, int height) {
            // Built on the bridge thread with absoluteIndex and the time offset at 0, so a
            // listener that needs them must fill them in.
            LPAnimChangeModel model = new LPAnimChangeModel(docId, page, step, 0, 0);
            model.isStepChange = isStepChange;
            model.width = width;
            model.height = height;
            mainHandler.post(() -> {
                if (routerListener != null) {
                    routerListener.onAnimPageChangeFinish(model);
                }
            });
        }

        @JavascriptInterface
        public void maxPageChanged(int maxPage, boolean hasBlank, boolean supportNext) {
            mainHandler.post(() -> {
                if (routerListener != null) {
                    routerListener.onAnimMaxPageChanged(maxPage, hasBlank, supportNext);
                }
            });
        }
    }
}
