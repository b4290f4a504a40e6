/*
 * Binds the bonus points list layout: a ConstraintLayout root holding a ListView and two
 * sub-blocks, each wrapped in its own binding (UibaseLayoutEmptyBonusPointsBinding and
 * UibaseLayoutBonusPointsMyBinding). Both inflate methods build the view tree and pass its root to
 * bind. bind finds each block by id and hands it to that block's own bind, so a failure inside a
 * nested layout also surfaces from here.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutBonusPointsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UibaseLayoutEmptyBonusPointsBinding layoutEmpty;

  @NonNull
  public final UibaseLayoutBonusPointsMyBinding layoutSingle;

  @NonNull
  public final ListView listView;

  private UibaseLayoutBonusPointsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull UibaseLayoutEmptyBonusPointsBinding layoutEmpty,
      @NonNull UibaseLayoutBonusPointsMyBinding layoutSingle, @NonNull ListView listView) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.layoutSingle = layoutSingle;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so parent only supplies layout params, and adds the root
   * only when asked. attachToParent true therefore needs a non-null parent, because addView is
   * called on it. The returned binding's root is always the new view, never parent.
   */
  @NonNull
  public static UibaseLayoutBonusPointsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.layout_empty;
      View layoutEmpty = rootView.findViewById(id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // The nested bind runs before layout_single is looked up. So a missing iv or tv inside the
      // empty block throws with that inner id, or a non-ConstraintLayout block throws
      // ClassCastException, before later ids are checked.
      UibaseLayoutEmptyBonusPointsBinding binding_layoutEmpty = UibaseLayoutEmptyBonusPointsBinding.bind(layoutEmpty);

      id = R.id.layout_single;
      View layoutSingle = rootView.findViewById(id);
      if (layoutSingle == null) {
        break missingId;
      }
      UibaseLayoutBonusPointsMyBinding binding_layoutSingle = UibaseLayoutBonusPointsMyBinding.bind(layoutSingle);

      id = R.id.list_view;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds. A root that is not a ConstraintLayout
      // gives ClassCastException, not the missing-view error.
      return new UibaseLayoutBonusPointsListBinding((ConstraintLayout) rootView,
          binding_layoutEmpty, binding_layoutSingle, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
