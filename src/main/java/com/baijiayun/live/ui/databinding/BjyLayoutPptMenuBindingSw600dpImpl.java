/*
 * Adds nothing to its parent; the constructor hands the root to the default implementation, which
 * does all the view mapping and rebinding for this layout too.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binds the layout-sw600dp variant of bjy_layout_ppt_menu: the same views and bindings as the
 * default layout, larger.
 */
public class BjyLayoutPptMenuBindingSw600dpImpl extends BjyLayoutPptMenuBindingImpl {
    public BjyLayoutPptMenuBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
