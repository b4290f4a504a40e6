/*
 * Gives typed access to the views of the roll-call start layout: four text views named for
 * durations, a confirm StateTextView and a time text view. Inflating goes through bind, which
 * finds each child by id under the root and fails at the first one that is absent. An instance
 * therefore exists only when all six children and a LinearLayout root are present, and its fields
 * never change after construction.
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
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseLayoutRollCallStartBinding implements ViewBinding {
  /**
   * The inflated layout itself, exposed through getRoot; this is the view to add to a container or
   * set as content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tv10s;

  @NonNull
  public final TextView tv20s;

  @NonNull
  public final TextView tv30s;

  @NonNull
  public final TextView tv60s;

  @NonNull
  public final StateTextView tvConfirm;

  @NonNull
  public final TextView tvRollCallTime;

  private UibaseLayoutRollCallStartBinding(@NonNull LinearLayout rootView, @NonNull TextView tv10s,
      @NonNull TextView tv20s, @NonNull TextView tv30s, @NonNull TextView tv60s,
      @NonNull StateTextView tvConfirm, @NonNull TextView tvRollCallTime) {
    this.rootView = rootView;
    this.tv10s = tv10s;
    this.tv20s = tv20s;
    this.tv30s = tv30s;
    this.tv60s = tv60s;
    this.tvConfirm = tvConfirm;
    this.tvRollCallTime = tvRollCallTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attaching, so the root keeps the
   * layout parameters the inflater gives it without a container.
   */
  @NonNull
  public static UibaseLayoutRollCallStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent but attachToRoot false, so only layout parameters come from the
   * parent. The manual addView that follows dereferences parent, so attachToParent must be false
   * whenever parent is null.
   */
  @NonNull
  public static UibaseLayoutRollCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order tv_10s, tv_20s, tv_30s, tv_60s, tv_confirm, tv_roll_call_time. If
   * tv_20s and tv_confirm are both absent, only tv_20s is reported, because the first failure
   * breaks out of the block.
   */
  @NonNull
  public static UibaseLayoutRollCallStartBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.tv_10s;
      TextView tv10s = rootView.findViewById(id);
      if (tv10s == null) {
        break missingId;
      }

      id = R.id.tv_20s;
      TextView tv20s = rootView.findViewById(id);
      if (tv20s == null) {
        break missingId;
      }

      id = R.id.tv_30s;
      TextView tv30s = rootView.findViewById(id);
      if (tv30s == null) {
        break missingId;
      }

      id = R.id.tv_60s;
      TextView tv60s = rootView.findViewById(id);
      if (tv60s == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      StateTextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_time;
      TextView tvRollCallTime = rootView.findViewById(id);
      if (tvRollCallTime == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout for this cast to succeed.
      return new UibaseLayoutRollCallStartBinding((LinearLayout) rootView, tv10s, tv20s, tv30s,
          tv60s, tvConfirm, tvRollCallTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
