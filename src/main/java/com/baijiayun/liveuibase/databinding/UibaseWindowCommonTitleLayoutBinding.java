/*
 * Binds the uibase_window_common_title_layout tree, a ConstraintLayout root with two
 * AppCompatImageView children and one TextView child, to final fields. It can be used on its own
 * through inflate. It is also used, as in UibaseWindowCommonLayoutBinding, by calling bind on a
 * title view already inside a larger tree. bind looks up the three ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowCommonTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView baseWindowTitleClose;

  @NonNull
  public final AppCompatImageView baseWindowTitleIcon;

  @NonNull
  public final TextView baseWindowTitleName;

  /**
   * Reached only from bind, after all three children have passed their null checks.
   */
  private UibaseWindowCommonTitleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView baseWindowTitleClose,
      @NonNull AppCompatImageView baseWindowTitleIcon, @NonNull TextView baseWindowTitleName) {
    this.rootView = rootView;
    this.baseWindowTitleClose = baseWindowTitleClose;
    this.baseWindowTitleIcon = baseWindowTitleIcon;
    this.baseWindowTitleName = baseWindowTitleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseWindowCommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's declared layout attributes are not applied when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseWindowCommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since the attach that follows calls
    // addView on it.
    View root = inflater.inflate(R.layout.uibase_window_common_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because it is cast when the binding is built. When called
   * from the common layout it receives the included title view, so ids are resolved only within
   * that subtree.
   */
  @NonNull
  public static UibaseWindowCommonTitleLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if base_window_title_close and base_window_title_icon exist but
    // base_window_title_name does not, id holds R.id.base_window_title_name at the break and that
    // name appears in the message.
    missingId: {
      id = R.id.base_window_title_close;
      AppCompatImageView baseWindowTitleClose = rootView.findViewById(id);
      if (baseWindowTitleClose == null) {
        break missingId;
      }

      id = R.id.base_window_title_icon;
      AppCompatImageView baseWindowTitleIcon = rootView.findViewById(id);
      if (baseWindowTitleIcon == null) {
        break missingId;
      }

      id = R.id.base_window_title_name;
      TextView baseWindowTitleName = rootView.findViewById(id);
      if (baseWindowTitleName == null) {
        break missingId;
      }

      return new UibaseWindowCommonTitleLayoutBinding((ConstraintLayout) rootView,
          baseWindowTitleClose, baseWindowTitleIcon, baseWindowTitleName);
    }
    // Reached only by a break, so id is the first required id that was not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
