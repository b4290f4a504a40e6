/*
 * Holds typed references to a pop-up whose RelativeLayout root doubles as the error container and
 * to the message text view inside it. inflate loads uibase_file_translate_error_des_pop_window and
 * passes the root to bind. bind requires only base_file_translate_error_msg and throws, naming
 * that id, if it is absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseFileTranslateErrorDesPopWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object that getRoot returns, reached through a second field name.
   */
  @NonNull
  public final RelativeLayout baseFileTranslateErrorContainer;

  @NonNull
  public final TextView baseFileTranslateErrorMsg;

  private UibaseFileTranslateErrorDesPopWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseFileTranslateErrorContainer,
      @NonNull TextView baseFileTranslateErrorMsg) {
    this.rootView = rootView;
    this.baseFileTranslateErrorContainer = baseFileTranslateErrorContainer;
    this.baseFileTranslateErrorMsg = baseFileTranslateErrorMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The pop-up's root is returned because attachToRoot is false; attaching happens afterwards,
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uibase_file_translate_error_des_pop_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding bind(@NonNull View rootView) {
    // The root view itself is the error container.
    RelativeLayout baseFileTranslateErrorContainer = (RelativeLayout) rootView;

    // The cast just above runs before any lookup, so a root that is not a RelativeLayout fails
    // with ClassCastException even when the message view exists.
    int id;
    missingId: {
      id = R.id.base_file_translate_error_msg;
      TextView baseFileTranslateErrorMsg = rootView.findViewById(id);
      if (baseFileTranslateErrorMsg == null) {
        break missingId;
      }

      // Casts the same root again, so rootView and baseFileTranslateErrorContainer end up pointing
      // to one object.
      return new UibaseFileTranslateErrorDesPopWindowBinding((RelativeLayout) rootView,
          baseFileTranslateErrorContainer, baseFileTranslateErrorMsg);
    }
    // Only the message lookup can break out of the block, so the error always names
    // base_file_translate_error_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
