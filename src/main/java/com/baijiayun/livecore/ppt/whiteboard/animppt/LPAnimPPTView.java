/*
 * Hosts the H5 courseware in a web view and relays JSON messages both ways between the page and
 * the room. Native commands go through postToPage, which wraps a name and optional data into one
 * object and evaluates a script on the main thread. Page messages enter through the Bridge, hop to
 * the main thread and are dispatched by onPageMessage, either to the presenter (room requests) or
 * to the router listener (page, size, load and record events). The flags canChangePage, isH5PPT,
 * pageChangeSync and previewDoc are pushed to the page by sendState whenever a setter changes
 * them, and again after every finished load. The destroyed flag is checked both before posting and
 * inside each posted task, so nothing is delivered after destroy.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The animated (H5) courseware: a web page that shows the slides, under a transparent board.
 * <p>
 * The page and this view talk in JSON messages {"name": ..., "data": ...}. The page posts them
 * to {@code window.LPAnimPPTBridge.postMessage(text)}: room_request (data: a room frame to send),
 * page_change_start ({content_change}), page_change_end (data: the page it shows now, as
 * LPAnimPPTPageChangeEndModel), max_page ({max_page, use_relative_page, is_dynamic}), page_size
 * ({width, height} in dp), load_start,
 * load_error ({code, message}), page_count_change ({doc_id, page_count}) and records_all_req.
 * This view calls {@code window.onNativeMessage(message)} with room_message (data: a room frame),
 * goto_page ({doc_id, page}), next_page, prev_page, next_step, prev_step, h5_record (data: an H5
 * record frame), size_change and state ({can_page, is_h5_ppt, page_change_sync, is_preview}).
 */
public class LPAnimPPTView extends BJWebViewImpl implements LPAnimPPTRouterListener {

    /**
     * Name under which the Bridge is exposed to page scripts; destroy removes the interface by the
     * same name.
     */
    private static final String BRIDGE_NAME = "LPAnimPPTBridge";

    /**
     * Bridge calls arrive on a web view background thread, not the UI thread, so both directions
     * are funnelled through this main-looper handler before touching the web view or the
     * listeners.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LiveRoom liveRoom;
    private LPAnimPPTRouterCallbackListener routerListener;
    private LPAnimPPTReceivePresenter presenter;
    private PPTView.WebViewOpenFileChooseListener fileChooseListener;
    private boolean previewDoc;
    private boolean isH5PPT;
    /**
     * Starts true, so the page allows turning until the room says otherwise.
     */
    private boolean canChangePage = true;
    private boolean pageChangeSync = true;
    /**
     * Set once by destroy and read inside posted tasks, which all run on the main thread.
     */
    private boolean destroyed;

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public LPAnimPPTView(Context context, LiveRoom liveRoom) {
        super(context);
        this.liveRoom = liveRoom;
        // Colour 0 is fully transparent, so the view paints nothing of its own behind the page
        // content.
        setBackgroundColor(0);
        // Registered in the constructor so that it is in place before any page is loaded; a page
        // only sees an interface added before it loads.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // The listener may be null before setRouterListener runs or after destroy, so
                // every callback to it is guarded.
                if (routerListener != null) {
                    routerListener.onAnimPPTLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // State messages sent before the page defined onNativeMessage were dropped by the
                // script guard, so the full state is sent again on every finished load.
                sendState();
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (routerListener != null) {
                    routerListener.onAnimPPPTLoadError(errorCode, description);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false leaves the request to the web view's default handling.
                if (fileChooseListener == null) {
                    return false;
                }
                // The listener works with a different ValueCallback type, so this adapter forwards
                // the chosen URIs to the platform callback; returning true commits to answering
                // that callback.
                fileChooseListener.onShowFileChooser(new com.tencent.smtt.sdk.ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                });
                return true;
            }
        });
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setPreviewDoc(boolean previewDoc) {
        this.previewDoc = previewDoc;
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener routerListener) {
        this.routerListener = routerListener;
    }

    public void setPPTPresenter(LPAnimPPTReceivePresenter presenter) {
        this.presenter = presenter;
    }

    public void setWebViewOpenFileChooseListener(PPTView.WebViewOpenFileChooseListener listener) {
        this.fileChooseListener = listener;
    }

    public void setIsH5PPT(boolean isH5PPT) {
        this.isH5PPT = isH5PPT;
        // Each setter resends the whole state object, not only the flag it changed.
        sendState();
    }

    /**
     * Whether this user may turn the courseware's pages.
     */
    public void setPPTCanState(boolean canChangePage) {
        this.canChangePage = canChangePage;
        sendState();
    }

    /**
     * Whether an assistant's page turns are shown to the room.
     */
    public void setPageChangeSync(boolean pageChangeSync) {
        this.pageChangeSync = pageChangeSync;
        sendState();
    }

    private void sendState() {
        // With the defaults this sends {can_page: true, is_h5_ppt: false, page_change_sync: true,
        // is_preview: false}.
        JsonObject data = new JsonObject();
        data.addProperty("can_page", canChangePage);
        data.addProperty("is_h5_ppt", isH5PPT);
        data.addProperty("page_change_sync", pageChangeSync);
        data.addProperty("is_preview", previewDoc);
        postToPage("state", data);
    }

    /**
     * A room frame for the page.
     */
    void sendRoomMessage(String frame) {
        JsonElement data;
        try {
            // The frame is parsed so it is embedded as a JSON value rather than a quoted string; a
            // frame that fails to parse is dropped silently.
            data = JsonParser.parseString(frame);
        } catch (RuntimeException e) {
            return;
        }
        postToPage("room_message", data);
    }

    private void postToPage(String name, JsonElement data) {
        // This early exit only skips building the script; the posted task checks again, because
        // destroy may run between posting and execution.
        if (destroyed) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("name", name);
        // Commands such as next_page carry no data, so the data key is left out instead of being
        // set to null.
        if (data != null) {
            message.add("data", data);
        }
        // The message is inlined as a JavaScript object literal from Gson's toString, which
        // escapes its strings; the && guard turns the call into a no-op until the page defines
        // onNativeMessage.
        final String script = "window.onNativeMessage && window.onNativeMessage(" + message + ");";
        mainHandler.post(() -> {
            if (!destroyed) {
                // evaluateJavascript must be called on the UI thread; the null callback discards
                // the script's result.
                evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public boolean getCanChangePage() {
        return canChangePage;
    }

    @Override
    public void gotoPage(String docId, int page) {
        JsonObject data = new JsonObject();
        data.addProperty("doc_id", docId);
        data.addProperty("page", page);
        postToPage("goto_page", data);
    }

    @Override
    public void nextPage() {
        postToPage("next_page", null);
    }

    @Override
    public void prevPage() {
        postToPage("prev_page", null);
    }

    @Override
    public void nextStep() {
        postToPage("next_step", null);
    }

    @Override
    public void prevStep() {
        postToPage("prev_step", null);
    }

    @Override
    public void onH5DataChange(LPJsonModel model) {
        if (model != null) {
            // The model is serialised to a JSON object and sent as the h5_record data; a null
            // model sends nothing.
            postToPage("h5_record", LPJsonUtils.toJsonObject(model));
        }
    }

    @Override
    public void sizeChange() {
        postToPage("size_change", null);
    }

    @Override
    public void destroy() {
        // The flag is set first, so tasks still queued and bridge calls racing this method see it
        // and do nothing.
        destroyed = true;
        // Drops every pending script and message task queued on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        routerListener = null;
        presenter = null;
        fileChooseListener = null;
        // The interface is removed before the base destroy, so the page can no longer reach the
        // Bridge.
        removeJavascriptInterface(BRIDGE_NAME);
        super.destroy();
    }

    /**
     * A message from the page; handled on the main thread.
     */
    private void onPageMessage(String text) {
        JsonObject message;
        try {
            // Malformed text, and any JSON that is not an object (for example an array), is
            // ignored.
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!message.has("name")) {
            return;
        }
        String name = message.get("name").getAsString();
        JsonElement data = message.get("data");
        switch (name) {
            case "room_request":
                // Room requests are not sent while previewing a document; the data is forwarded as
                // its JSON text.
                if (presenter != null && data != null && !previewDoc) {
                    presenter.sendRoomRequest(data.toString());
                }
                break;
            case "page_change_end":
                if (routerListener != null && data != null && data.isJsonObject()) {
                    // Gson maps the data object onto LPAnimPPTPageChangeEndModel.
                    routerListener.onAnimPageChangeFinish(LPJsonUtils.gson.fromJson(data, LPAnimPPTPageChangeEndModel.class));
                }
                break;
            case "page_change_start":
                if (routerListener != null) {
                    // The flag is inverted: content_change true gives false, while a missing key
                    // or missing data gives true.
                    routerListener.onAnimPageChangeStart(!getBoolean(data, "content_change"));
                }
                break;
            case "max_page":
                if (routerListener != null) {
                    // Missing values fall back to 0 and false through getInt and getBoolean.
                    routerListener.onAnimMaxPageChanged(getInt(data, "max_page"), getBoolean(data, "use_relative_page"),
                            getBoolean(data, "is_dynamic"));
                }
                break;
            case "page_size":
                if (routerListener != null) {
                    // Width and height are in dp per the page protocol; the third argument is
                    // always true here.
                    routerListener.onAnimPageSize(getInt(data, "width"), getInt(data, "height"), true);
                }
                break;
            case "load_start":
                if (routerListener != null) {
                    routerListener.onAnimPPTLoadStart();
                }
                break;
            case "load_error":
                if (routerListener != null) {
                    // Missing or non-object data becomes an empty object, so the listener gets
                    // code -1 and an empty message.
                    JsonObject error = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                    int code = error.has("code") ? error.get("code").getAsInt() : -1;
                    String errorMessage = error.has("message") ? error.get("message").getAsString() : "";
                    routerListener.onAnimPPPTLoadError(code, errorMessage);
                }
                break;
            case "page_count_change":
                if (routerListener != null && data != null && data.isJsonObject()) {
                    JsonObject count = data.getAsJsonObject();
                    // A missing doc_id gives null and a missing page_count gives 0.
                    routerListener.onPageCountChange(count.has("doc_id") ? count.get("doc_id").getAsString() : null,
                            count.has("page_count") ? count.get("page_count").getAsInt() : 0);
                }
                break;
            case "records_all_req":
                if (routerListener != null) {
                    routerListener.onRecordsAllReq();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when data is an object holding key with a true value; any absent piece gives
     * false.
     */
    private static boolean getBoolean(JsonElement data, String key) {
        return data != null && data.isJsonObject() && data.getAsJsonObject().has(key)
                && data.getAsJsonObject().get(key).getAsBoolean();
    }

    /**
     * Same checks as getBoolean, with 0 for anything absent; for example {"width":320} gives 320
     * for width and 0 for height.
     */
    private static int getInt(JsonElement data, String key) {
        return data != null && data.isJsonObject() && data.getAsJsonObject().has(key)
                ? data.getAsJsonObject().get(key).getAsInt() : 0;
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(final String text) {
            // Runs on a web view background thread, so the text is handed to the main thread
            // before any parsing or listener call.
            mainHandler.post(() -> {
                if (!destroyed) {
                    onPageMessage(text);
                }
            });
        }
    }
}
