/*
 * Every constructor calls init right after the WebView constructor, so a view built in code or
 * inflated from XML gets the same settings.
 */
package com.baijiayun.livecore.ppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the live room's pages (courseware, quizzes, published web pages): a platform
 * WebView with scripts and DOM storage on.
 */
public class BJWebViewImpl extends WebView {

    public BJWebViewImpl(Context context) {
        super(context);
        init();
    }

    public BJWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BJWebViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The lint suppression covers turning JavaScript on. DOM storage lets the loaded pages use
     * localStorage and sessionStorage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
