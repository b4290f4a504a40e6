/*
 * Holds typed references to the nine child views of the bjy_base_layout_pk layout: a guideline, a
 * container, a PKView, and a left and right avatar, username and vote view. inflate builds the
 * tree and delegates to bind, which looks up every child by ID before calling the private
 * constructor, so all public fields are set once and are non-null afterwards. getRoot returns the
 * same ConstraintLayout that bind received.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.PKView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BjyBaseLayoutPkBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircleImageView leftAvatarIv;

  @NonNull
  public final TextView leftUsernameTv;

  @NonNull
  public final TextView leftVoteTv;

  @NonNull
  public final ConstraintLayout pkUserContainer;

  @NonNull
  public final PKView pkView;

  @NonNull
  public final CircleImageView rightAvatarIv;

  @NonNull
  public final TextView rightUsernameTv;

  @NonNull
  public final TextView rightVoteTv;

  private BjyBaseLayoutPkBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull CircleImageView leftAvatarIv, @NonNull TextView leftUsernameTv,
      @NonNull TextView leftVoteTv, @NonNull ConstraintLayout pkUserContainer,
      @NonNull PKView pkView, @NonNull CircleImageView rightAvatarIv,
      @NonNull TextView rightUsernameTv, @NonNull TextView rightVoteTv) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.leftAvatarIv = leftAvatarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.leftVoteTv = leftVoteTv;
    this.pkUserContainer = pkUserContainer;
    this.pkView = pkView;
    this.rightAvatarIv = rightAvatarIv;
    this.rightUsernameTv = rightUsernameTv;
    this.rightVoteTv = rightVoteTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and the caller
    // must add it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, because inflate returns the parent rather than the layout root when it
    // attaches; attaching is done by addView below so bind still gets the layout root.
    View root = inflater.inflate(R.layout.bjy_base_layout_pk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutPkBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.guideline;
      // findViewById searches rootView itself and all its descendants; a Guideline is a View, so
      // it is found the same way.
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.left_avatar_iv;
      CircleImageView leftAvatarIv = rootView.findViewById(id);
      if (leftAvatarIv == null) {
        break missingId;
      }

      id = R.id.left_username_tv;
      TextView leftUsernameTv = rootView.findViewById(id);
      if (leftUsernameTv == null) {
        break missingId;
      }

      // Worked case: if both left_vote_tv and pk_view were absent, the exception names
      // left_vote_tv, because checks run in this fixed order and stop at the first gap.
      id = R.id.left_vote_tv;
      TextView leftVoteTv = rootView.findViewById(id);
      if (leftVoteTv == null) {
        break missingId;
      }

      id = R.id.pk_user_container;
      ConstraintLayout pkUserContainer = rootView.findViewById(id);
      if (pkUserContainer == null) {
        break missingId;
      }

      id = R.id.pk_view;
      PKView pkView = rootView.findViewById(id);
      if (pkView == null) {
        break missingId;
      }

      id = R.id.right_avatar_iv;
      CircleImageView rightAvatarIv = rootView.findViewById(id);
      if (rightAvatarIv == null) {
        break missingId;
      }

      id = R.id.right_username_tv;
      TextView rightUsernameTv = rootView.findViewById(id);
      if (rightUsernameTv == null) {
        break missingId;
      }

      id = R.id.right_vote_tv;
      TextView rightVoteTv = rootView.findViewById(id);
      if (rightVoteTv == null) {
        break missingId;
      }

      // The view passed in is stored as root, so the cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new BjyBaseLayoutPkBinding((ConstraintLayout) rootView, guideline, leftAvatarIv,
          leftUsernameTv, leftVoteTv, pkUserContainer, pkView, rightAvatarIv, rightUsernameTv,
          rightVoteTv);
    }
    // id still holds the ID whose lookup failed; getResourceName turns it into a readable
    // "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
