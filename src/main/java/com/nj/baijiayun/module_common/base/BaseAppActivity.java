/*
 * Gives subclasses a shared screen frame and a Dagger-filled presenter, and routes back presses
 * through a hook they can override.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nj.baijiayun.module_common.presenter.BasePresenter;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * The app's activity: a toolbar over the page's layout. onCreate injects the presenter (unless
 * needAutoInject() says no), then runs initParams, initView, initListener and initData in that
 * order.
 */
public abstract class BaseAppActivity<T extends BasePresenter> extends AppCompatActivity {
    /**
     * Stays null when needAutoInject returns false.
     */
    @Inject
    protected T mPresenter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injecting before super.onCreate sets mPresenter before anything later in onCreate, or in
        // the init hooks, can use it.
        if (needAutoInject()) {
            AndroidInjection.inject(this);
        }
        super.onCreate(savedInstanceState);
        initParams();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout content = new FrameLayout(this);
        // A height of 0 with weight 1 makes the content fill all the height the toolbar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Inflating into content gives the page's root view that frame's layout parameters.
        getLayoutInflater().inflate(getLayoutId(), content, true);
        setContentView(root);
        // initView runs after setContentView, so findViewById works there; savedInstanceState is
        // null on a fresh start.
        initView(savedInstanceState);
        initListener(savedInstanceState);
        initData();
    }

    public boolean needAutoInject() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A subclass can override onBackPressedSupport and call super to keep the default back
        // behaviour.
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    protected void initParams() {
    }

    protected abstract void initListener(Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Only works after onCreate has built the toolbar; before that, toolbar is null.
     */
    protected void hideToolBar() {
        toolbar.setVisibility(View.GONE);
    }

    public Toolbar getToolBar() {
        return toolbar;
    }
}
