/*
 * Holds typed references to the five child views of the answerer window frame, whose root is a
 * RelativeLayout. inflate creates the tree and passes it to bind, which finds each id under the
 * root and stops at the first absent one, throwing with its resource name. All five are required,
 * so a returned instance never holds a null reference.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswererWindowBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root once, so getRoot needs no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View baseAnswerDividerLine;

  @NonNull
  public final RelativeLayout baseAnswerTitleContainer;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvName;

  private UibaseAnswererWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull View baseAnswerDividerLine, @NonNull RelativeLayout baseAnswerTitleContainer,
      @NonNull AppCompatImageView ivClose, @NonNull LinearLayout llContainer,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.baseAnswerDividerLine = baseAnswerDividerLine;
    this.baseAnswerTitleContainer = baseAnswerTitleContainer;
    this.ivClose = ivClose;
    this.llContainer = llContainer;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is detached and the caller must add getRoot()
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand so bind receives the layout root, not the
    // parent; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowBinding bind(@NonNull View rootView) {
    // A missing required view reports its id.
    int id;
    missingId: {
      // Each required lookup first records its id so a break can report it.
      id = R.id.base_answer_divider_line;
      View baseAnswerDividerLine = rootView.findViewById(id);
      if (baseAnswerDividerLine == null) {
        break missingId;
      }

      id = R.id.base_answer_title_container;
      RelativeLayout baseAnswerTitleContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseAnswerTitleContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = (AppCompatImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = (LinearLayout) rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Runs only after all five children are found; a root that is not a RelativeLayout then
      // fails here with ClassCastException.
      return new UibaseAnswererWindowBinding((RelativeLayout) rootView, baseAnswerDividerLine,
          baseAnswerTitleContainer, ivClose, llContainer, tvName);
    }
    // getResourceName turns the numeric id into its package-qualified name, e.g. one ending in
    // id/iv_close when the close icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
