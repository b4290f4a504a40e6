/*
 * Binds a layout of two TextViews, bonusPointsRankTv and bonusPointsTv, under a ConstraintLayout
 * root. It is used on its own through inflate, or, as UibaseLayoutBonusPointsListBinding does, by
 * passing bind an existing subtree found at R.id.layout_single; in that case the view passed in
 * must itself be a ConstraintLayout.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutBonusPointsMyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bonusPointsRankTv;

  @NonNull
  public final TextView bonusPointsTv;

  private UibaseLayoutBonusPointsMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bonusPointsRankTv, @NonNull TextView bonusPointsTv) {
    this.rootView = rootView;
    this.bonusPointsRankTv = bonusPointsRankTv;
    this.bonusPointsTv = bonusPointsTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is built without attaching, so the returned root is the new view even when
   * attachToParent later adds it to parent.
   */
  @NonNull
  public static UibaseLayoutBonusPointsMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsMyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.bonus_points_rank_tv;
      TextView bonusPointsRankTv = rootView.findViewById(id);
      if (bonusPointsRankTv == null) {
        break missingId;
      }

      id = R.id.bonus_points_tv;
      TextView bonusPointsTv = rootView.findViewById(id);
      if (bonusPointsTv == null) {
        break missingId;
      }

      // Example: if both TextViews are found but the root is a LinearLayout, this cast throws
      // ClassCastException, because the lookups themselves never check the root's type.
      return new UibaseLayoutBonusPointsMyBinding((ConstraintLayout) rootView, bonusPointsRankTv,
          bonusPointsTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
