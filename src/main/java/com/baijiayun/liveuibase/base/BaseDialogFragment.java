/*
 * Base for the live UI's dialogs. onCreate sets a title-less style, and onCreateView inflates
 * getLayoutId and binds $ to it. onViewCreated then passes savedInstanceState and the arguments to
 * init, and onStart lets setWindowParams edit the window attributes before they are applied. The
 * title helpers need a layout that contains the shared title bar. A presenter given to
 * setBasePresenter is unsubscribed when the view goes, and destroyed and dropped when the fragment
 * goes.
 */
package com.baijiayun.liveuibase.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;

/**
 * A dialog of the live UI: it shows the layout of {@link #getLayoutId()}, lets a subclass set up
 * its views in {@link #init} and its window in {@link #setWindowParams}, and unsubscribes its
 * presenter with the view.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private View contentView;
    private BasePresenter basePresenter;
    /**
     * The views of the layout; set with the view.
     */
    protected QueryPlus $;

    protected abstract int getLayoutId();

    /**
     * Called once the view exists, with the fragment's arguments.
     */
    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    /**
     * Changes the window's attributes before they are applied in onStart.
     */
    protected void setWindowParams(WindowManager.LayoutParams params) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.BJYBaseUIDialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        // $ exists only from here on, so init and the title helpers can use it but nothing earlier
        // can.
        $ = QueryPlus.with(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; then the window is left
        // alone.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            setWindowParams(params);
            // onStart runs on every start, so setWindowParams is applied again each time the
            // dialog comes back.
            window.setAttributes(params);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Hides the title view of the dialog, if it has one.
     */
    protected void hideTitleBar() {
        if (getDialog() != null) {
            View title = getDialog().findViewById(android.R.id.title);
            if (title != null) {
                title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the title bar of a layout that includes {@code uibase_dialog_title_bar}, with this
     * title.
     */
    protected BaseDialogFragment title(String title) {
        $.id(R.id.base_dialog_title_container).visible();
        $.id(R.id.base_dialog_title_tv).text(title);
        return this;
    }

    /**
     * Shows the title bar's cross, which dismisses the dialog.
     */
    protected BaseDialogFragment showCross() {
        $.id(R.id.base_dialog_cross_iv).visible().clicked(v -> dismiss());
        return this;
    }

    protected void setTitleBackground(Drawable background) {
        View titleBar = $.id(R.id.base_dialog_title_container).view();
        // When no title bar view is found, the background is left unchanged.
        if (titleBar != null) {
            titleBar.setBackground(background);
        }
    }

    /**
     * Holds one presenter; a later call replaces it, and only the held one is unsubscribed and
     * destroyed.
     */
    protected void setBasePresenter(BasePresenter presenter) {
        basePresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only unSubscribe here: the presenter is kept, because the fragment can build a new view.
        if (basePresenter != null) {
            basePresenter.unSubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
    }
}
