/*
 * Binds a group info layout whose RelativeLayout root holds an AppCompatImageView, two TextViews,
 * a CircleColorView and a plain View named viewSpaceActive. Unlike its other fields, rlLayoutGroup
 * is not looked up by id; it is taken from the root itself, so rlLayoutGroup and getRoot return
 * the same object. inflate builds the tree and bind checks the five child ids in order.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;

public final class UibaseLayoutGroupInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivGroupAward;

  /**
   * Same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final RelativeLayout rlLayoutGroup;

  @NonNull
  public final TextView tvGroupAwardCount;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final CircleColorView viewGroupColor;

  @NonNull
  public final View viewSpaceActive;

  private UibaseLayoutGroupInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivGroupAward, @NonNull RelativeLayout rlLayoutGroup,
      @NonNull TextView tvGroupAwardCount, @NonNull TextView tvGroupName,
      @NonNull CircleColorView viewGroupColor, @NonNull View viewSpaceActive) {
    this.rootView = rootView;
    this.ivGroupAward = ivGroupAward;
    this.rlLayoutGroup = rlLayoutGroup;
    this.tvGroupAwardCount = tvGroupAwardCount;
    this.tvGroupName = tvGroupName;
    this.viewGroupColor = viewGroupColor;
    this.viewSpaceActive = viewSpaceActive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each typed local casts the found view. For example, a plain ImageView at iv_group_award would
   * throw ClassCastException instead of being reported as missing. viewSpaceActive is typed as
   * View, so it accepts a view of any type at its id.
   */
  @NonNull
  public static UibaseLayoutGroupInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.iv_group_award;
      AppCompatImageView ivGroupAward = rootView.findViewById(id);
      if (ivGroupAward == null) {
        break missingId;
      }

      // Cast here with no lookup and before the remaining ids are checked. So a root that is not a
      // RelativeLayout throws ClassCastException even when tv_group_award_count is also missing.
      RelativeLayout rlLayoutGroup = (RelativeLayout) rootView;

      id = R.id.tv_group_award_count;
      TextView tvGroupAwardCount = rootView.findViewById(id);
      if (tvGroupAwardCount == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = rootView.findViewById(id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.view_group_color;
      CircleColorView viewGroupColor = rootView.findViewById(id);
      if (viewGroupColor == null) {
        break missingId;
      }

      id = R.id.view_space_active;
      View viewSpaceActive = rootView.findViewById(id);
      if (viewSpaceActive == null) {
        break missingId;
      }

      // rootView and rlLayoutGroup are passed as the same reference, keeping the field pair
      // aligned with getRoot.
      return new UibaseLayoutGroupInfoBinding((RelativeLayout) rootView, ivGroupAward,
          rlLayoutGroup, tvGroupAwardCount, tvGroupName, viewGroupColor, viewSpaceActive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
