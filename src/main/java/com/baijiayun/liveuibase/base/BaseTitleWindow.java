/*
 * The layout is built in onCreateView, which BaseWindow's constructor calls. The container and
 * title fields are found first, and then onCreateContentView fills the container.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

/**
 * A window with a title bar (title text and a close button) above a content container that
 * {@link #onCreateContentView(Context)} fills. The close button calls {@link #onCloseWindow()}.
 */
public abstract class BaseTitleWindow extends BaseWindow {

    protected ViewGroup clContentContainer;
    protected TextView tvTitle;

    public BaseTitleWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        // With no root, the layout's own root params are not kept; the layer that adds the window
        // supplies them.
        View layout = LayoutInflater.from(context).inflate(R.layout.uibase_window_common_layout, null);
        clContentContainer = layout.findViewById(R.id.uibase_window_content_container);
        tvTitle = layout.findViewById(R.id.base_window_title_name);
        // The click only calls onCloseWindow; what closing does is up to the subclass.
        layout.findViewById(R.id.base_window_title_close).setOnClickListener(v -> onCloseWindow());
        onCreateContentView(context);
        return layout;
    }

    /**
     * Inflates the window's content into {@link #clContentContainer}.
     */
    protected abstract void onCreateContentView(Context context);

    protected abstract void onCloseWindow();

    public void setTitle(String title) {
        // tvTitle is set while the constructor runs, so this works on any built window.
        tvTitle.setText(title);
    }
}
