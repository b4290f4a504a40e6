/*
 * Gives typed access to the views of a simple tips dialog layout: title, content text and its
 * container, plus negative and positive StateTextView buttons. inflate creates the view tree and
 * always finishes through bind. bind locates the five children by id and builds the binding only
 * if all of them exist. Otherwise it throws a NullPointerException that names the first missing
 * id. Fields are final, so an instance keeps the views found at bind time.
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

public final class UibaseSimpleTipsDialogBinding implements ViewBinding {
  /**
   * Root of the inflated dialog layout, returned by getRoot; the five fields below are its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView simpleTipsContent;

  @NonNull
  public final LinearLayout simpleTipsContentLl;

  @NonNull
  public final StateTextView simpleTipsDialogNegative;

  @NonNull
  public final StateTextView simpleTipsDialogPositive;

  @NonNull
  public final TextView simpleTipsTitle;

  private UibaseSimpleTipsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView simpleTipsContent, @NonNull LinearLayout simpleTipsContentLl,
      @NonNull StateTextView simpleTipsDialogNegative,
      @NonNull StateTextView simpleTipsDialogPositive, @NonNull TextView simpleTipsTitle) {
    this.rootView = rootView;
    this.simpleTipsContent = simpleTipsContent;
    this.simpleTipsContentLl = simpleTipsContentLl;
    this.simpleTipsDialogNegative = simpleTipsDialogNegative;
    this.simpleTipsDialogPositive = simpleTipsDialogPositive;
    this.simpleTipsTitle = simpleTipsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent; nothing is attached, and the caller adds the root wherever the
   * dialog content goes.
   */
  @NonNull
  public static UibaseSimpleTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly. When attachToParent is true, the root is added afterwards
   * with addView, which requires a non-null parent.
   */
  @NonNull
  public static UibaseSimpleTipsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_simple_tips_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides which id the error reports: simple_tips_content is checked first
   * and simple_tips_title last. A layout missing both the negative button and the title fails on
   * the negative button.
   */
  @NonNull
  public static UibaseSimpleTipsDialogBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.simple_tips_content;
      TextView simpleTipsContent = rootView.findViewById(id);
      if (simpleTipsContent == null) {
        break missingId;
      }

      id = R.id.simple_tips_content_ll;
      LinearLayout simpleTipsContentLl = rootView.findViewById(id);
      if (simpleTipsContentLl == null) {
        break missingId;
      }

      id = R.id.simple_tips_dialog_negative;
      StateTextView simpleTipsDialogNegative = rootView.findViewById(id);
      if (simpleTipsDialogNegative == null) {
        break missingId;
      }

      id = R.id.simple_tips_dialog_positive;
      StateTextView simpleTipsDialogPositive = rootView.findViewById(id);
      if (simpleTipsDialogPositive == null) {
        break missingId;
      }

      id = R.id.simple_tips_title;
      TextView simpleTipsTitle = rootView.findViewById(id);
      if (simpleTipsTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. rootView must be a LinearLayout for the cast
      // to pass.
      return new UibaseSimpleTipsDialogBinding((LinearLayout) rootView, simpleTipsContent,
          simpleTipsContentLl, simpleTipsDialogNegative, simpleTipsDialogPositive,
          simpleTipsTitle);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
