/*
 * Binds the views of the uibase_window_bonus_points layout to typed final fields, so callers can
 * reach them without their own findViewById calls. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up each required id in a fixed order and passes every
 * view it finds to the private constructor. A missing id stops binding with a NullPointerException
 * that names that id, so a returned binding holds only non-null references.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.liveuibase.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances come only from bind, because the constructor is private, and every field is set once
 * there to a view inside the tree under rootView.
 */
public final class UibaseWindowBonusPointsBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot, which narrows the ViewBinding
   * return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bonusPointsCloseIv;

  @NonNull
  public final AppCompatImageView bonusPointsHelpIv;

  @NonNull
  public final ImageView bonusPointsIv;

  @NonNull
  public final TextView bonusPointsMyTv;

  @NonNull
  public final TabLayout bonusPointsTab;

  @NonNull
  public final AppCompatImageView bonusPointsTabHelpIv;

  @NonNull
  public final TextView bonusPointsTv;

  @NonNull
  public final ViewPager bonusPointsViewpager;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final View divBottom;

  @NonNull
  public final View divSubtitle;

  @NonNull
  public final View divTab;

  @NonNull
  public final ConstraintLayout pointsRankDescContainer;

  @NonNull
  public final TextView remainTv;

  @NonNull
  public final RelativeLayout selectLlContainer;

  @NonNull
  public final AppCompatImageView selectTopArrowIv;

  @NonNull
  public final TextView selectTopTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Only stores references, relying on bind to have null-checked every argument first.
   */
  private UibaseWindowBonusPointsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bonusPointsCloseIv, @NonNull AppCompatImageView bonusPointsHelpIv,
      @NonNull ImageView bonusPointsIv, @NonNull TextView bonusPointsMyTv,
      @NonNull TabLayout bonusPointsTab, @NonNull AppCompatImageView bonusPointsTabHelpIv,
      @NonNull TextView bonusPointsTv, @NonNull ViewPager bonusPointsViewpager,
      @NonNull ConstraintLayout bottomContainer, @NonNull View divBottom, @NonNull View divSubtitle,
      @NonNull View divTab, @NonNull ConstraintLayout pointsRankDescContainer,
      @NonNull TextView remainTv, @NonNull RelativeLayout selectLlContainer,
      @NonNull AppCompatImageView selectTopArrowIv, @NonNull TextView selectTopTv,
      @NonNull TextView titleTv, @NonNull RelativeLayout topRl) {
    this.rootView = rootView;
    this.bonusPointsCloseIv = bonusPointsCloseIv;
    this.bonusPointsHelpIv = bonusPointsHelpIv;
    this.bonusPointsIv = bonusPointsIv;
    this.bonusPointsMyTv = bonusPointsMyTv;
    this.bonusPointsTab = bonusPointsTab;
    this.bonusPointsTabHelpIv = bonusPointsTabHelpIv;
    this.bonusPointsTv = bonusPointsTv;
    this.bonusPointsViewpager = bonusPointsViewpager;
    this.bottomContainer = bottomContainer;
    this.divBottom = divBottom;
    this.divSubtitle = divSubtitle;
    this.divTab = divTab;
    this.pointsRankDescContainer = pointsRankDescContainer;
    this.remainTv = remainTv;
    this.selectLlContainer = selectLlContainer;
    this.selectTopArrowIv = selectTopArrowIv;
    this.selectTopTv = selectTopTv;
    this.titleTv = titleTv;
    this.topRl = topRl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so layout attributes
   * declared on the root are dropped until a caller adds the view with params of its own.
   */
  @NonNull
  public static UibaseWindowBonusPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: a true attachToParent needs a non-null parent, because parent.addView is called
   * on it directly.
   */
  @NonNull
  public static UibaseWindowBonusPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater create layout params suited to
    // the parent's type without adding the view, so bind receives the same root whether or not it
    // is attached.
    View root = inflater.inflate(R.layout.uibase_window_bonus_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated: ids are resolved under rootView, and rootView
   * itself is cast to ConstraintLayout, so a root of another class throws ClassCastException at
   * the constructor call.
   */
  @NonNull
  public static UibaseWindowBonusPointsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // A successful pass returns from inside the labelled block, and the code after it runs only
    // through a break, with id still holding the id just tried. For example, if
    // bonus_points_close_iv through bonus_points_my_tv are found but bonus_points_tab is not, id
    // equals R.id.bonus_points_tab at the break and the message names that entry.
    missingId: {
      // The lookup order decides which id is reported when several are absent, since only the
      // first missing one is named.
      id = R.id.bonus_points_close_iv;
      AppCompatImageView bonusPointsCloseIv = rootView.findViewById(id);
      if (bonusPointsCloseIv == null) {
        break missingId;
      }

      id = R.id.bonus_points_help_iv;
      AppCompatImageView bonusPointsHelpIv = rootView.findViewById(id);
      if (bonusPointsHelpIv == null) {
        break missingId;
      }

      id = R.id.bonus_points_iv;
      ImageView bonusPointsIv = rootView.findViewById(id);
      if (bonusPointsIv == null) {
        break missingId;
      }

      id = R.id.bonus_points_my_tv;
      TextView bonusPointsMyTv = rootView.findViewById(id);
      if (bonusPointsMyTv == null) {
        break missingId;
      }

      id = R.id.bonus_points_tab;
      TabLayout bonusPointsTab = rootView.findViewById(id);
      if (bonusPointsTab == null) {
        break missingId;
      }

      id = R.id.bonus_points_tab_help_iv;
      AppCompatImageView bonusPointsTabHelpIv = rootView.findViewById(id);
      if (bonusPointsTabHelpIv == null) {
        break missingId;
      }

      id = R.id.bonus_points_tv;
      TextView bonusPointsTv = rootView.findViewById(id);
      if (bonusPointsTv == null) {
        break missingId;
      }

      id = R.id.bonus_points_viewpager;
      // The generic result of findViewById is cast at this assignment, so a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      ViewPager bonusPointsViewpager = rootView.findViewById(id);
      if (bonusPointsViewpager == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.div_bottom;
      // A plain View target accepts any view class under the id, so only a missing view fails
      // here.
      View divBottom = rootView.findViewById(id);
      if (divBottom == null) {
        break missingId;
      }

      id = R.id.div_subtitle;
      View divSubtitle = rootView.findViewById(id);
      if (divSubtitle == null) {
        break missingId;
      }

      id = R.id.div_tab;
      View divTab = rootView.findViewById(id);
      if (divTab == null) {
        break missingId;
      }

      id = R.id.points_rank_desc_container;
      ConstraintLayout pointsRankDescContainer = rootView.findViewById(id);
      if (pointsRankDescContainer == null) {
        break missingId;
      }

      id = R.id.remain_tv;
      TextView remainTv = rootView.findViewById(id);
      if (remainTv == null) {
        break missingId;
      }

      id = R.id.select_ll_container;
      RelativeLayout selectLlContainer = rootView.findViewById(id);
      if (selectLlContainer == null) {
        break missingId;
      }

      id = R.id.select_top_arrow_iv;
      AppCompatImageView selectTopArrowIv = rootView.findViewById(id);
      if (selectTopArrowIv == null) {
        break missingId;
      }

      id = R.id.select_top_tv;
      TextView selectTopTv = rootView.findViewById(id);
      if (selectTopTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.top_rl;
      RelativeLayout topRl = rootView.findViewById(id);
      if (topRl == null) {
        break missingId;
      }

      // Every lookup has passed at this point, so each argument is non-null.
      return new UibaseWindowBonusPointsBinding((ConstraintLayout) rootView, bonusPointsCloseIv,
          bonusPointsHelpIv, bonusPointsIv, bonusPointsMyTv, bonusPointsTab, bonusPointsTabHelpIv,
          bonusPointsTv, bonusPointsViewpager, bottomContainer, divBottom, divSubtitle, divTab,
          pointsRankDescContainer, remainTv, selectLlContainer, selectTopArrowIv, selectTopTv,
          titleTv, topRl);
    }
    // getResourceName turns the integer id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind, so callers of either inflate overload see it as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
