/*
 * Holds typed references to the bjy_base_layout_pk_result_draw layout: a guideline, a pk_draw_iv
 * image view, and for each side an avatar, star and username view. Creation runs through inflate
 * into bind, the sole user of the private constructor, which checks the eight children one by one
 * and either returns a binding with every field set or throws NullPointerException naming the
 * first absent ID. Fields are final, so a binding stays tied to one view tree; a newly inflated
 * layout needs a new binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BjyBaseLayoutPkResultDrawBinding implements ViewBinding {
  /**
   * Same object bind received, returned as is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircleImageView leftAvatarIv;

  @NonNull
  public final ImageView leftStarIv;

  @NonNull
  public final TextView leftUsernameTv;

  @NonNull
  public final ImageView pkDrawIv;

  @NonNull
  public final CircleImageView rightAvatarIv;

  @NonNull
  public final ImageView rightStarIv;

  @NonNull
  public final TextView rightUsernameTv;

  private BjyBaseLayoutPkResultDrawBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull CircleImageView leftAvatarIv,
      @NonNull ImageView leftStarIv, @NonNull TextView leftUsernameTv,
      @NonNull ImageView pkDrawIv, @NonNull CircleImageView rightAvatarIv,
      @NonNull ImageView rightStarIv, @NonNull TextView rightUsernameTv) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.leftAvatarIv = leftAvatarIv;
    this.leftStarIv = leftStarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.pkDrawIv = pkDrawIv;
    this.rightAvatarIv = rightAvatarIv;
    this.rightStarIv = rightStarIv;
    this.rightUsernameTv = rightUsernameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPkResultDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutPkResultDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; the inflater never attaches here, so it returns
    // the layout's own root, which bind expects.
    View root = inflater.inflate(R.layout.bjy_base_layout_pk_result_draw, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutPkResultDrawBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error path,
    // with id already set to the failing ID.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.left_avatar_iv;
      CircleImageView leftAvatarIv = rootView.findViewById(id);
      if (leftAvatarIv == null) {
        break missingId;
      }

      id = R.id.left_star_iv;
      ImageView leftStarIv = rootView.findViewById(id);
      if (leftStarIv == null) {
        break missingId;
      }

      id = R.id.left_username_tv;
      TextView leftUsernameTv = rootView.findViewById(id);
      if (leftUsernameTv == null) {
        break missingId;
      }

      // Worked case: if pk_draw_iv and right_star_iv were both absent, the error names pk_draw_iv,
      // because it is checked earlier in this order.
      id = R.id.pk_draw_iv;
      ImageView pkDrawIv = rootView.findViewById(id);
      if (pkDrawIv == null) {
        break missingId;
      }

      id = R.id.right_avatar_iv;
      CircleImageView rightAvatarIv = rootView.findViewById(id);
      if (rightAvatarIv == null) {
        break missingId;
      }

      id = R.id.right_star_iv;
      ImageView rightStarIv = rootView.findViewById(id);
      if (rightStarIv == null) {
        break missingId;
      }

      id = R.id.right_username_tv;
      TextView rightUsernameTv = rootView.findViewById(id);
      if (rightUsernameTv == null) {
        break missingId;
      }

      // The view given to bind must itself be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new BjyBaseLayoutPkResultDrawBinding((ConstraintLayout) rootView, guideline,
          leftAvatarIv, leftStarIv, leftUsernameTv, pkDrawIv, rightAvatarIv, rightStarIv,
          rightUsernameTv);
    }
    // Resolves the ID to its resource name; the resulting NullPointerException carries that name
    // in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
