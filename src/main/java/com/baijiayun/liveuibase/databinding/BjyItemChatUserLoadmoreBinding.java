/*
 * Binds the bjy_item_chat_user_loadmore layout, a LinearLayout root holding one required
 * ProgressBar. inflate builds the tree, and bind either finds the progress bar or throws a
 * NullPointerException naming item_chat_user_progress.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyItemChatUserLoadmoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar itemChatUserProgress;

  private BjyItemChatUserLoadmoreBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar itemChatUserProgress) {
    this.rootView = rootView;
    this.itemChatUserProgress = itemChatUserProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemChatUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemChatUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_item_chat_user_loadmore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemChatUserLoadmoreBinding bind(@NonNull View rootView) {
    // On a missing required view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.item_chat_user_progress;
      ProgressBar itemChatUserProgress = rootView.findViewById(id);
      if (itemChatUserProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new BjyItemChatUserLoadmoreBinding((LinearLayout) rootView, itemChatUserProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
