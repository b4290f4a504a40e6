/*
 * Binds a LinearLayout-rooted layout with one TextView, tvCountdownTip, which callers reach after
 * inflate or bind. Both inflate paths end in bind, which requires that id under the root.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutRollCallGoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCountdownTip;

  private UibaseLayoutRollCallGoingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCountdownTip) {
    this.rootView = rootView;
    this.tvCountdownTip = tvCountdownTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attach, so the root comes back detached and
   * without layout params from any parent.
   */
  @NonNull
  public static UibaseLayoutRollCallGoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutRollCallGoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens only through the addView below, so that
    // the method can still return the new root.
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_going, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutRollCallGoingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.tv_countdown_tip;
      TextView tvCountdownTip = rootView.findViewById(id);
      if (tvCountdownTip == null) {
        break missingId;
      }

      return new UibaseLayoutRollCallGoingBinding((LinearLayout) rootView, tvCountdownTip);
    }
    // Reached only when tvCountdownTip is missing; the message carries the id's resource name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
