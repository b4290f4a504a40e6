/*
 * Binds the views of the answering layout to typed fields so callers reach them without repeated
 * lookups. Both inflate overloads create the view tree and hand its root to bind. bind searches
 * the root and its descendants for each id, casts the result to its widget type, and then either
 * builds the holder or throws naming the first required view it could not find. The two dividers
 * are looked up but never checked, so they may be null, while the other seven references are
 * non-null once an instance exists.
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
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowAnsweringBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Kept exactly as found, possibly null; callers must test it before use.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvEnd;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final StateTextView tvRevoke;

  @NonNull
  public final TextView tvSubmitCount;

  /**
   * Private, so instances come only from bind, which has already null-checked every required view
   * passed here.
   */
  private UibaseAnswererWindowAnsweringBinding(@NonNull View rootView,
      @Nullable View bottomDivider, @NonNull RelativeLayout llOptionsContainer,
      @Nullable View topDivider, @NonNull StateTextView tvEnd, @NonNull TextView tvEndtimeTip,
      @NonNull TextView tvRemark, @NonNull StateTextView tvRevoke, @NonNull TextView tvSubmitCount) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.topDivider = topDivider;
    this.tvEnd = tvEnd;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvRevoke = tvRevoke;
    this.tvSubmitCount = tvSubmitCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root rather than the parent;
    // parent is still passed so the root's layout parameters are generated for that container.
    // With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.uibase_answerer_window_answering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding bind(@NonNull View rootView) {
    // Optional views may be null; a missing required view reports its id.
    int id;
    missingId: {
      // Read without setting id, so its absence never triggers a break.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.ll_options_container;
      // A view under this id that is not a RelativeLayout throws ClassCastException here instead
      // of the missing-view error.
      RelativeLayout llOptionsContainer = (RelativeLayout) rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_end;
      StateTextView tvEnd = (StateTextView) rootView.findViewById(id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = (TextView) rootView.findViewById(id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = (TextView) rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_revoke;
      StateTextView tvRevoke = (StateTextView) rootView.findViewById(id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_submit_count;
      TextView tvSubmitCount = (TextView) rootView.findViewById(id);
      if (tvSubmitCount == null) {
        break missingId;
      }

      return new UibaseAnswererWindowAnsweringBinding(rootView, bottomDivider, llOptionsContainer,
          topDivider, tvEnd, tvEndtimeTip, tvRemark, tvRevoke, tvSubmitCount);
    }
    // id still holds the last required id tried, so this names the first one missing in lookup
    // order. For example, if tv_end is absent the message ends in id/tv_end, and later views go
    // unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
