/*
 * Holds typed references to the roll call dialog's views. tv_roll_call_answer and tv_roll_call_tip
 * must be present, while divider_view, tv_roll_call_container and tv_title are kept as nullable
 * fields. inflate loads uibase_dialog_roll_call and hands the root to bind, which throws only for
 * the two required views.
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

public final class UibaseDialogRollCallBinding implements ViewBinding {
  /**
   * Typed as a plain View, so bind accepts whatever root type the loaded layout has and never
   * casts it.
   */
  @NonNull
  private final View rootView;

  /**
   * Nullable fields can hold null on a valid instance, so callers must check dividerView,
   * tvRollCallContainer and tvTitle before use.
   */
  @Nullable
  public final View dividerView;

  @NonNull
  public final TextView tvRollCallAnswer;

  @Nullable
  public final LinearLayout tvRollCallContainer;

  @NonNull
  public final TextView tvRollCallTip;

  @Nullable
  public final TextView tvTitle;

  private UibaseDialogRollCallBinding(@NonNull View rootView, @Nullable View dividerView,
      @NonNull TextView tvRollCallAnswer, @Nullable LinearLayout tvRollCallContainer,
      @NonNull TextView tvRollCallTip, @Nullable TextView tvTitle) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.tvRollCallAnswer = tvRollCallAnswer;
    this.tvRollCallContainer = tvRollCallContainer;
    this.tvRollCallTip = tvRollCallTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseDialogRollCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseDialogRollCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Without attaching, the call returns the dialog's own root; with attachToParent true, the
    // later addView needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_dialog_roll_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseDialogRollCallBinding bind(@NonNull View rootView) {
    // Optional views may be absent in some layout variants; only the others are required.
    View dividerView = rootView.findViewById(R.id.divider_view);
    // Only the two required lookups assign id, so the error message can name only
    // tv_roll_call_answer or tv_roll_call_tip.
    int id;
    missingId: {
      // The answer view is checked before the tip view; if both are absent, the message names
      // tv_roll_call_answer.
      id = R.id.tv_roll_call_answer;
      TextView tvRollCallAnswer = rootView.findViewById(id);
      if (tvRollCallAnswer == null) {
        break missingId;
      }

      // Looked up between the required checks but never breaks the block, so its absence just
      // leaves the field null.
      LinearLayout tvRollCallContainer = rootView.findViewById(R.id.tv_roll_call_container);

      id = R.id.tv_roll_call_tip;
      TextView tvRollCallTip = rootView.findViewById(id);
      if (tvRollCallTip == null) {
        break missingId;
      }

      TextView tvTitle = rootView.findViewById(R.id.tv_title);

      // The root is passed as is, with no cast, unlike bindings whose root type is fixed.
      return new UibaseDialogRollCallBinding(rootView, dividerView, tvRollCallAnswer,
          tvRollCallContainer, tvRollCallTip, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
