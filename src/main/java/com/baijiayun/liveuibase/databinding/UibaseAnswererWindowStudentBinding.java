/*
 * Binds the student answer window layout by building its view tree and collecting its named
 * children into one holder with final fields. inflate creates the tree from the layout resource
 * and passes its root to bind, which looks up each child by id. Five children are required, and
 * bind throws a NullPointerException naming the first one that is absent. The divider is optional
 * and may be null. getRoot returns the top view for the caller to place or attach.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswererWindowStudentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @NonNull
  public final TextView tvCloseTip;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSubmit;

  private UibaseAnswererWindowStudentBinding(@NonNull View rootView, @Nullable View bottomDivider,
      @NonNull RelativeLayout llOptionsContainer, @NonNull TextView tvCloseTip,
      @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.tvCloseTip = tvCloseTip;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container; the caller sets them
    // when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never attaches; a given parent only
    // supplies layout params, and addView below does the attaching when asked. With attachToParent
    // true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.uibase_answerer_window_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      View bottomDivider;
      // Looked up without setting id or checking for null, because a missing divider is allowed
      // and never leads to the error path.
      bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_close_tip;
      TextView tvCloseTip = rootView.findViewById(id);
      if (tvCloseTip == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = rootView.findViewById(id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any root type is accepted for this
      // layout.
      return new UibaseAnswererWindowStudentBinding(rootView, bottomDivider, llOptionsContainer,
          tvCloseTip, tvEndtimeTip, tvRemark, tvSubmit);
    }
    // Reached only through a break, so id still holds the id of the first lookup that returned
    // null; getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
