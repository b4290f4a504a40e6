/*
 * Takes a typed address, loads it in the window's own web view and sends it to the room through
 * the tool box's open-web-page request, keeping the address so that closing can send the matching
 * close. open() is the only place that sets that address and onCloseWindow() the only place that
 * clears it, after which the host's close listener runs.
 */
package com.baijiayun.liveuibase.toolbox.browser;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.databinding.WindowPublishBrowserBinding;

/**
 * The teacher's browser: the URL typed in opens (on the keyboard's go, or with refresh) in the
 * window and for the room, whose users see it in their web page dialog. Closing the window closes
 * the page for the room too.
 */
public class PublishBrowserWindow extends BaseTitleWindow {

    private WindowPublishBrowserBinding binding;
    private View.OnClickListener closeListener;
    /**
     * The page open for the room; null while none is.
     */
    private String openUrl;

    public PublishBrowserWindow(Context context) {
        super(context);
        setTitle(getString(R.string.bjy_base_open_page));
    }

    @Override
    protected void onCreateContentView(Context context) {
        binding = WindowPublishBrowserBinding.inflate(LayoutInflater.from(context), clContentContainer, true);
        binding.windowPublishBrowserTips.setText(R.string.base_browser_tips);
        binding.windowPublishBrowserEtUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        binding.windowPublishBrowserEtUrl.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Any editor action opens the address, not only go; returning true consumes the action so
        // the keyboard does nothing further with it.
        binding.windowPublishBrowserEtUrl.setOnEditorActionListener((v, actionId, event) -> {
            open();
            return true;
        });
        // Refresh runs the same open, so it reloads the page and publishes the address to the room
        // again.
        binding.windowPublishBrowserIvRefresh.setOnClickListener(v -> open());
        binding.windowPublishBrowserClear.setOnClickListener(v -> binding.windowPublishBrowserEtUrl.setText(""));
    }

    private void open() {
        // Surrounding spaces are dropped; a field that is empty or holds only spaces opens and
        // publishes nothing.
        String url = binding.windowPublishBrowserEtUrl.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        binding.windowPublishBrowserWebView.loadUrl(url);
        // Set only here, so a later close always sends the last address published.
        openUrl = url;
        publish(url, true);
    }

    /**
     * Builds a new message each time. Open true shows the page to the room; false, sent from
     * onCloseWindow with the same address, takes it down.
     */
    private void publish(String url, boolean open) {
        LPWebPageInfoModel info = new LPWebPageInfoModel();
        info.url = url;
        info.open = open;
        routerListener.getLiveRoom().getToolBoxVM().requestOpenWebPage(info);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onCloseWindow() {
        // Sent only when a page was published; clearing openUrl keeps a second close from sending
        // another.
        if (openUrl != null) {
            publish(openUrl, false);
            openUrl = null;
        }
        if (closeListener != null) {
            closeListener.onClick(view);
        }
    }

    @Override
    public void onDestroy() {
        binding.windowPublishBrowserWebView.destroy();
        super.onDestroy();
    }
}
