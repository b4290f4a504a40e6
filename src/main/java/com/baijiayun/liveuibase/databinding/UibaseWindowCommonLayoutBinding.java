/*
 * Binds the uibase_window_common_layout tree: a RelativeLayout root, a RelativeLayout content
 * container, and a title area wrapped in a nested UibaseWindowCommonTitleLayoutBinding. inflate
 * builds the tree and calls bind. bind checks the content container first, then the title view,
 * and then hands the title's children to the nested bind. A failure at either level ends in a
 * NullPointerException naming the missing id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowCommonLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout uibaseWindowContentContainer;

  /**
   * Kept as a binding rather than a view; calling its getRoot yields the title view itself.
   */
  @NonNull
  public final UibaseWindowCommonTitleLayoutBinding uibaseWindowTitleContainer;

  private UibaseWindowCommonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout uibaseWindowContentContainer,
      @NonNull UibaseWindowCommonTitleLayoutBinding uibaseWindowTitleContainer) {
    this.rootView = rootView;
    this.uibaseWindowContentContainer = uibaseWindowContentContainer;
    this.uibaseWindowTitleContainer = uibaseWindowTitleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseWindowCommonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseWindowCommonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that match the
    // parent, while the attach itself stays under the attachToParent check.
    View root = inflater.inflate(R.layout.uibase_window_common_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseWindowCommonLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.uibase_window_content_container;
      RelativeLayout uibaseWindowContentContainer = rootView.findViewById(id);
      if (uibaseWindowContentContainer == null) {
        break missingId;
      }

      id = R.id.uibase_window_title_container;
      // Looked up as a plain View, because the nested bind decides the required type of the title
      // view and which children it must have.
      View uibaseWindowTitleContainer = rootView.findViewById(id);
      if (uibaseWindowTitleContainer == null) {
        break missingId;
      }
      // The nested bind searches only under the title view and casts it to ConstraintLayout, so a
      // missing title child throws from there, naming the child's id, before this binding is
      // built.
      UibaseWindowCommonTitleLayoutBinding binduibaseWindowTitleContainer = UibaseWindowCommonTitleLayoutBinding.bind(uibaseWindowTitleContainer);

      return new UibaseWindowCommonLayoutBinding((RelativeLayout) rootView,
          uibaseWindowContentContainer, binduibaseWindowTitleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
