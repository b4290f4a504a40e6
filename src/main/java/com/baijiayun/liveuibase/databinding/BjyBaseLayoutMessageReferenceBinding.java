/*
 * Wraps a view as a ViewBinding with no child lookups.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the quoted-message block that the chat list and the message-send dialog include. Its
 * rows are added by code, so the binding holds only the root.
 */
public final class BjyBaseLayoutMessageReferenceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private BjyBaseLayoutMessageReferenceBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutMessageReferenceBinding bind(@NonNull View rootView) {
    // Accepts any view and never throws, since nothing under it is looked up.
    return new BjyBaseLayoutMessageReferenceBinding(rootView);
  }
}
