/*
 * Binds the lottery content layout, exposing its container, its tip and nickname labels and its
 * divider as typed fields. Both inflate overloads inflate without attaching, optionally add the
 * root to the parent, then call bind. bind looks up the four children by id in order and builds
 * the binding only when all are found, and the root must be a ConstraintLayout for the final cast.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutLotteryContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvLotteryTip;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final View viewDiv;

  private BjyLayoutLotteryContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull TextView tvLotteryTip,
      @NonNull TextView tvNickname, @NonNull View viewDiv) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.tvLotteryTip = tvLotteryTip;
    this.tvNickname = tvNickname;
    this.viewDiv = viewDiv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutLotteryContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutLotteryContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as this layout's root, not the parent,
    // so bind can cast it.
    View root = inflater.inflate(R.layout.bjy_layout_lottery_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutLotteryContentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // The four lookups run in this order, and the first one that returns null is the id reported
      // in the exception.
      id = R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvLotteryTip;
      TextView tvLotteryTip = rootView.findViewById(id);
      if (tvLotteryTip == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.viewDiv;
      View viewDiv = rootView.findViewById(id);
      if (viewDiv == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a wrong root type
      // would be.
      return new BjyLayoutLotteryContentBinding((ConstraintLayout) rootView, llContainer,
          tvLotteryTip, tvNickname, viewDiv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
