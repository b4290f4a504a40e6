/*
 * Ties the detail layout's list, three text controls and two optional dividers to fields for the
 * code that fills them. bind resolves ids in field order, casts each to its widget type and throws
 * on the first required one missing. The dividers are read without a check and kept even when
 * null. inflate only creates the view tree and defers to bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Possibly null; test before use.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final ListView listView;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvReturn;

  @NonNull
  public final TextView tvRightAnswer;

  private UibaseAnswererWindowDetailBinding(@NonNull View rootView,
      @Nullable View bottomDivider, @NonNull ListView listView, @Nullable View topDivider,
      @NonNull StateTextView tvReedit, @NonNull TextView tvReturn, @NonNull TextView tvRightAnswer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.listView = listView;
    this.topDivider = topDivider;
    this.tvReedit = tvReedit;
    this.tvReturn = tvReturn;
    this.tvRightAnswer = tvRightAnswer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result: no parent is given, so nothing is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation so the binding wraps the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_answerer_window_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding bind(@NonNull View rootView) {
    // Optional views may be null; a missing required view reports its id.
    int id;
    missingId: {
      // Fetched before the required list without assigning id, so it can never be the view
      // reported as missing.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.listView;
      // A different widget under this id raises ClassCastException rather than the missing-view
      // error.
      ListView listView = (ListView) rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_reedit;
      StateTextView tvReedit = (StateTextView) rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_return;
      TextView tvReturn = (TextView) rootView.findViewById(id);
      if (tvReturn == null) {
        break missingId;
      }

      id = R.id.tv_right_answer;
      TextView tvRightAnswer = (TextView) rootView.findViewById(id);
      if (tvRightAnswer == null) {
        break missingId;
      }

      return new UibaseAnswererWindowDetailBinding(rootView, bottomDivider, listView, topDivider,
          tvReedit, tvReturn, tvRightAnswer);
    }
    // For a missing tv_right_answer, the last lookup, the message ends in id/tv_right_answer,
    // since every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
