/*
 * Binds the Q&A tab layout, whose root is a RelativeLayout, to a tip view typed only as View and
 * to a text label. The inflate overloads and bind work as in the other bindings here, with bind
 * requiring both ids before building the object.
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

public final class BjyLayoutTabQaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any widget type under qa_tab_tip satisfies the lookup, and callers can
   * use only View methods on it without casting.
   */
  @NonNull
  public final View qaTabTip;

  @NonNull
  public final TextView qaTabTv;

  private BjyLayoutTabQaBinding(@NonNull RelativeLayout rootView, @NonNull View qaTabTip,
      @NonNull TextView qaTabTv) {
    this.rootView = rootView;
    this.qaTabTip = qaTabTip;
    this.qaTabTv = qaTabTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutTabQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutTabQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_layout_tab_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutTabQaBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.qa_tab_tip;
      View qaTabTip = rootView.findViewById(id);
      if (qaTabTip == null) {
        break missingId;
      }

      id = R.id.qa_tab_tv;
      TextView qaTabTv = rootView.findViewById(id);
      if (qaTabTv == null) {
        break missingId;
      }

      // The RelativeLayout cast means the same ids under another root type fail with a
      // ClassCastException, not with the missing-view message.
      return new BjyLayoutTabQaBinding((RelativeLayout) rootView, qaTabTip, qaTabTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
