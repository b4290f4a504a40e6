/*
 * Binds a LinearLayout-rooted layout that holds one TextView, bonusPointsAddTv. Both inflate paths
 * create the view tree and pass its root to bind. bind fails at once if the TextView's id is
 * absent, and otherwise wraps root and TextView together.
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

public final class UibaseLayoutBonusPointsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bonusPointsAddTv;

  private UibaseLayoutBonusPointsPopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bonusPointsAddTv) {
    this.rootView = rootView;
    this.bonusPointsAddTv = bonusPointsAddTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only supplies layout params during inflation. addView happens afterwards,
   * and only if attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.bonus_points_add_tv;
      TextView bonusPointsAddTv = rootView.findViewById(id);
      if (bonusPointsAddTv == null) {
        break missingId;
      }

      return new UibaseLayoutBonusPointsPopupBinding((LinearLayout) rootView, bonusPointsAddTv);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message shows the
    // missing id's name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
