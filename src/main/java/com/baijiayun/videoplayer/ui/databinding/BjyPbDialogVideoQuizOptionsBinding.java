/*
 * Binds one quiz option row from bjy_pb_dialog_video_quiz_options. The row has a ConstraintLayout
 * root holding a letter text view, an ImageFilterView behind it, a selected-state ImageView and a
 * content text view. inflate, with or without a parent, builds the tree and delegates to bind.
 * bind fetches the four views in order and throws naming the first missing id, so every field of a
 * returned binding is non-null.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbDialogVideoQuizOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alphabeticOptions;

  /**
   * ImageFilterView comes from the constraintlayout utils package, so the layout must declare that
   * class, or a subclass, under this id for the assignment in bind to succeed.
   */
  @NonNull
  public final ImageFilterView alphabeticOptionsBackground;

  @NonNull
  public final ImageView itemSelectedIv;

  @NonNull
  public final TextView optionsContent;

  private BjyPbDialogVideoQuizOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alphabeticOptions,
      @NonNull ImageFilterView alphabeticOptionsBackground, @NonNull ImageView itemSelectedIv,
      @NonNull TextView optionsContent) {
    this.rootView = rootView;
    this.alphabeticOptions = alphabeticOptions;
    this.alphabeticOptionsBackground = alphabeticOptionsBackground;
    this.itemSelectedIv = itemSelectedIv;
    this.optionsContent = optionsContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbDialogVideoQuizOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogVideoQuizOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params at inflation, but attaching happens only
    // through the manual addView when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_pb_dialog_video_quiz_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogVideoQuizOptionsBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the one that was not found.
    int id;
    // Breaking out of this labeled block is the only way to reach the throw; id at that moment
    // names the lookup that returned null.
    missingId: {
      id = R.id.alphabetic_options;
      TextView alphabeticOptions = rootView.findViewById(id);
      if (alphabeticOptions == null) {
        break missingId;
      }

      id = R.id.alphabetic_options_background;
      ImageFilterView alphabeticOptionsBackground = rootView.findViewById(id);
      if (alphabeticOptionsBackground == null) {
        break missingId;
      }

      id = R.id.item_selected_iv;
      ImageView itemSelectedIv = rootView.findViewById(id);
      if (itemSelectedIv == null) {
        break missingId;
      }

      id = R.id.options_content;
      TextView optionsContent = rootView.findViewById(id);
      if (optionsContent == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root, which is the type getRoot declares.
      return new BjyPbDialogVideoQuizOptionsBinding((ConstraintLayout) rootView, alphabeticOptions,
          alphabeticOptionsBackground, itemSelectedIv, optionsContent);
    }
    // Example: if alphabetic_options is found but alphabetic_options_background is not, id holds
    // R.id.alphabetic_options_background, and getResourceName turns it into the name shown in the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
