/*
 * Gives typed access to the views of the roll-call result layout. Both inflate overloads inflate
 * the layout and pass its root to bind. bind looks up each required child by id and builds the
 * instance through the private constructor; calling bind directly on an already inflated view
 * skips inflation. If any child is missing, bind throws instead of returning a partial binding, so
 * every public field is non-null once an instance exists.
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

public final class UibaseLayoutRollCallResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llUserContainer;

  @NonNull
  public final StateTextView tvRollCall;

  @NonNull
  public final TextView tvRollCallAckCount;

  @NonNull
  public final TextView tvRollCallNackCount;

  private UibaseLayoutRollCallResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llUserContainer, @NonNull StateTextView tvRollCall,
      @NonNull TextView tvRollCallAckCount, @NonNull TextView tvRollCallNackCount) {
    this.rootView = rootView;
    this.llUserContainer = llUserContainer;
    this.tvRollCall = tvRollCall;
    this.tvRollCallAckCount = tvRollCallAckCount;
    this.tvRollCallNackCount = tvRollCallNackCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static UibaseLayoutRollCallResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root gets layout parameters that match it.
   * Attaching is done by hand afterwards, so attachToParent true needs a non-null parent, or
   * addView is called on null.
   */
  @NonNull
  public static UibaseLayoutRollCallResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches rootView and its descendants. The views are checked in field order, so if
   * several are missing the error names the first one, e.g. ll_user_container before tv_roll_call.
   */
  @NonNull
  public static UibaseLayoutRollCallResultBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.ll_user_container;
      LinearLayout llUserContainer = rootView.findViewById(id);
      if (llUserContainer == null) {
        break missingId;
      }

      id = R.id.tv_roll_call;
      StateTextView tvRollCall = rootView.findViewById(id);
      if (tvRollCall == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_ack_count;
      TextView tvRollCallAckCount = rootView.findViewById(id);
      if (tvRollCallAckCount == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_nack_count;
      TextView tvRollCallNackCount = rootView.findViewById(id);
      if (tvRollCallNackCount == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new UibaseLayoutRollCallResultBinding((LinearLayout) rootView, llUserContainer,
          tvRollCall, tvRollCallAckCount, tvRollCallNackCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
