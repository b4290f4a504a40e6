/*
 * Inflates window_publish_browser, or wraps a view already inflated from it, and holds typed
 * references to its LinearLayout root and six descendants, one of them a BJWebViewImpl. bind is
 * the single lookup point used by both inflate overloads. It returns a complete binding or throws,
 * naming the first view it could not find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.liveuibase.R;

public final class WindowPublishBrowserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView windowPublishBrowserClear;

    @NonNull
    public final EditText windowPublishBrowserEtUrl;

    @NonNull
    public final ImageView windowPublishBrowserIvRefresh;

    @NonNull
    public final LinearLayout windowPublishBrowserLayoutSearch;

    @NonNull
    public final TextView windowPublishBrowserTips;

    @NonNull
    public final BJWebViewImpl windowPublishBrowserWebView;

    /**
     * Only stores the references; bind has already confirmed that each one is present.
     */
    private WindowPublishBrowserBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView windowPublishBrowserClear, @NonNull EditText windowPublishBrowserEtUrl,
            @NonNull ImageView windowPublishBrowserIvRefresh, @NonNull LinearLayout windowPublishBrowserLayoutSearch,
            @NonNull TextView windowPublishBrowserTips, @NonNull BJWebViewImpl windowPublishBrowserWebView) {
        this.rootView = rootView;
        this.windowPublishBrowserClear = windowPublishBrowserClear;
        this.windowPublishBrowserEtUrl = windowPublishBrowserEtUrl;
        this.windowPublishBrowserIvRefresh = windowPublishBrowserIvRefresh;
        this.windowPublishBrowserLayoutSearch = windowPublishBrowserLayoutSearch;
        this.windowPublishBrowserTips = windowPublishBrowserTips;
        this.windowPublishBrowserWebView = windowPublishBrowserWebView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WindowPublishBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root keeps no container layout parameters and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WindowPublishBrowserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeping attachToRoot false makes inflate return the layout root, which is the view bind
        // expects, even when a parent is given for layout parameters.
        View root = inflater.inflate(R.layout.window_publish_browser, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it; if
        // bind then fails, the root is left attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WindowPublishBrowserBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        // A break skips the return and leaves id at the ID that was not found. For example, with
        // both window_publish_browser_tips and window_publish_browser_web_view absent, the break
        // happens at the tips lookup and only its name is reported.
        missingId: {
            id = R.id.window_publish_browser_clear;
            ImageView windowPublishBrowserClear = rootView.findViewById(id);
            if (windowPublishBrowserClear == null) {
                break missingId;
            }

            id = R.id.window_publish_browser_et_url;
            EditText windowPublishBrowserEtUrl = rootView.findViewById(id);
            if (windowPublishBrowserEtUrl == null) {
                break missingId;
            }

            id = R.id.window_publish_browser_iv_refresh;
            ImageView windowPublishBrowserIvRefresh = rootView.findViewById(id);
            if (windowPublishBrowserIvRefresh == null) {
                break missingId;
            }

            id = R.id.window_publish_browser_layout_search;
            LinearLayout windowPublishBrowserLayoutSearch = rootView.findViewById(id);
            if (windowPublishBrowserLayoutSearch == null) {
                break missingId;
            }

            id = R.id.window_publish_browser_tips;
            TextView windowPublishBrowserTips = rootView.findViewById(id);
            if (windowPublishBrowserTips == null) {
                break missingId;
            }

            id = R.id.window_publish_browser_web_view;
            // The found view is cast to BJWebViewImpl here, so a view of another class under this
            // ID throws ClassCastException, not the missing-view exception.
            BJWebViewImpl windowPublishBrowserWebView = rootView.findViewById(id);
            if (windowPublishBrowserWebView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws after every child was found.
            return new WindowPublishBrowserBinding((LinearLayout) rootView, windowPublishBrowserClear,
                    windowPublishBrowserEtUrl, windowPublishBrowserIvRefresh, windowPublishBrowserLayoutSearch,
                    windowPublishBrowserTips, windowPublishBrowserWebView);
        }
        // getResourceName gives the package:type/entry name of id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
