/*
 * Wraps a subclass's content layout under a themed title bar with a close button, and can tie
 * itself to a Lifecycle so that it closes when that lifecycle is destroyed. The title and
 * lifecycle come from the setters and are applied in onCreate.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public abstract class BaseTitleDialog extends Dialog implements LifecycleObserver {

    protected Context context;

    private String title;

    /**
     * Bound to the inflated root in onCreate and null before then.
     */
    protected QueryPlus $;

    private Lifecycle lifecycle;

    public BaseTitleDialog(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_base_title_dialog, null);
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        $ = QueryPlus.with(view);
        $.id(R.id.base_dialog_title_text).text(title);
        $.id(R.id.base_dialog_title_close_iv).view().setOnClickListener(v -> BaseTitleDialog.this.dismiss());
        // The subclass layout is inflated straight into the content container of the title layout.
        LayoutInflater.from(context).inflate(getContentLayout(),
                ((ViewGroup) $.id(R.id.base_dialog_title_content_container).view()));
        setContentView(view);
        // Only a lifecycle set before onCreate is observed.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        // A transparent window background leaves only the themed view background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    protected void destroy() {
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        destroy();
        this.dismiss();
    }

    protected abstract int getContentLayout();

    public BaseTitleDialog setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    /**
     * Overloads Dialog.setTitle for String arguments and only stores the text, which reaches the
     * view in onCreate, so later calls don't change a dialog that is already created.
     */
    public BaseTitleDialog setTitle(String title) {
        this.title = title;
        return this;
    }
}
