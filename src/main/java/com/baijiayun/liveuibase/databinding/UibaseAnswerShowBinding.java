/*
 * Binds a layout whose LinearLayout root holds a RelativeLayout container and two text views,
 * exposing them as final fields. bind looks up the three children under the given root and throws,
 * naming the first one that is absent. Otherwise it builds an instance whose getRoot returns that
 * same root.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswerShowBinding implements ViewBinding {
  /**
   * This is the object passed to bind; the cast there means a root of any other type ends in
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout llAnswerContainer;

  @NonNull
  public final TextView tvNoAnswer;

  @NonNull
  public final TextView tvStandardAnswer;

  private UibaseAnswerShowBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout llAnswerContainer, @NonNull TextView tvNoAnswer,
      @NonNull TextView tvStandardAnswer) {
    this.rootView = rootView;
    this.llAnswerContainer = llAnswerContainer;
    this.tvNoAnswer = tvNoAnswer;
    this.tvStandardAnswer = tvStandardAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswerShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswerShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. The root is attached through addView below
    // only when attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_answer_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswerShowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the remaining lookups and the constructor call. Control lands on the throw
    // after the block, with id set to the missing view.
    missingId: {
      id = R.id.ll_answer_container;
      RelativeLayout llAnswerContainer = rootView.findViewById(id);
      if (llAnswerContainer == null) {
        break missingId;
      }

      id = R.id.tv_no_answer;
      TextView tvNoAnswer = rootView.findViewById(id);
      if (tvNoAnswer == null) {
        break missingId;
      }

      id = R.id.tv_standard_answer;
      TextView tvStandardAnswer = rootView.findViewById(id);
      if (tvStandardAnswer == null) {
        break missingId;
      }

      return new UibaseAnswerShowBinding((LinearLayout) rootView, llAnswerContainer, tvNoAnswer,
          tvStandardAnswer);
    }
    // getResourceName converts the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
