/*
 * Holds typed references to the roll call admin dialog's close icon, title icon, user container,
 * title container and divider, all under a LinearLayout root. Either inflate overload loads
 * uibase_dialog_roll_call_admin and passes the root to bind. bind looks up all five children and
 * builds the instance, or throws naming the first absent id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseDialogRollCallAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivTitle;

  @NonNull
  public final LinearLayout llUserContainer;

  @NonNull
  public final RelativeLayout rlTitleContainer;

  @NonNull
  public final View rollCallDivider;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees none of the five
   * views is null.
   */
  private UibaseDialogRollCallAdminBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivTitle,
      @NonNull LinearLayout llUserContainer, @NonNull RelativeLayout rlTitleContainer,
      @NonNull View rollCallDivider) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivTitle = ivTitle;
    this.llUserContainer = llUserContainer;
    this.rlTitleContainer = rlTitleContainer;
    this.rollCallDivider = rollCallDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseDialogRollCallAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseDialogRollCallAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the dialog's own root; the optional addView afterwards
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.uibase_dialog_roll_call_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseDialogRollCallAdminBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Checks run from iv_close to roll_call_divider. If iv_title and roll_call_divider are both
    // absent, the error names iv_title, because that break is reached first.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_title;
      AppCompatImageView ivTitle = rootView.findViewById(id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ll_user_container;
      LinearLayout llUserContainer = rootView.findViewById(id);
      if (llUserContainer == null) {
        break missingId;
      }

      id = R.id.rl_title_container;
      RelativeLayout rlTitleContainer = rootView.findViewById(id);
      if (rlTitleContainer == null) {
        break missingId;
      }

      id = R.id.roll_call_divider;
      View rollCallDivider = rootView.findViewById(id);
      if (rollCallDivider == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a different root type fails here with
      // ClassCastException rather than with the missing-id message.
      return new UibaseDialogRollCallAdminBinding((LinearLayout) rootView, ivClose, ivTitle,
          llUserContainer, rlTitleContainer, rollCallDivider);
    }
    // id holds whichever lookup broke out of the block, which getResourceName turns into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
