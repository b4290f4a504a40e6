/*
 * Binds a LinearLayout-rooted layout with one TextView, responderStudentCountingDown. Callers
 * either inflate the layout fresh or bind an existing view; in both cases they get the root
 * through getRoot and the TextView through the public field.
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

public final class UibaseLayoutResponderStudentPrepareTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView responderStudentCountingDown;

  private UibaseLayoutResponderStudentPrepareTipBinding(@NonNull LinearLayout rootView,
      @NonNull TextView responderStudentCountingDown) {
    this.rootView = rootView;
    this.responderStudentCountingDown = responderStudentCountingDown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToParent false gives the root layout params from parent without
   * adding it, leaving the caller to add it later. Passing true with a null parent fails at
   * addView.
   */
  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_responder_student_prepare_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.responder_student_counting_down;
      // Assigning to a TextView local casts the found view, so a view of another type at this id
      // throws ClassCastException rather than the missing-view exception.
      TextView responderStudentCountingDown = rootView.findViewById(id);
      if (responderStudentCountingDown == null) {
        break missingId;
      }

      // The cast happens after the TextView is found, so a root of another type throws
      // ClassCastException here instead of the missing-view exception.
      return new UibaseLayoutResponderStudentPrepareTipBinding((LinearLayout) rootView,
          responderStudentCountingDown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
