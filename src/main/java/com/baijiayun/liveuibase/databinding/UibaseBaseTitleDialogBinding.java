/*
 * Binds a dialog frame made of a ConstraintLayout root with a title text, a close icon, a divider
 * line and a FrameLayout that holds the dialog's content. inflate builds the tree without
 * attaching it, adds it to a parent only on request, then calls bind. bind checks the four
 * children in order and stops at the first missing one with a NullPointerException carrying its
 * resource name. The holder it returns keeps final references and does no later lookups.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseBaseTitleDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout baseDialogRoot;

  @NonNull
  public final AppCompatImageView baseDialogTitleCloseIv;

  @NonNull
  public final FrameLayout baseDialogTitleContentContainer;

  @NonNull
  public final View baseDialogTitleDividerLine;

  @NonNull
  public final TextView baseDialogTitleText;

  private UibaseBaseTitleDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseDialogRoot,
      @NonNull AppCompatImageView baseDialogTitleCloseIv,
      @NonNull FrameLayout baseDialogTitleContentContainer,
      @NonNull View baseDialogTitleDividerLine, @NonNull TextView baseDialogTitleText) {
    this.rootView = rootView;
    this.baseDialogRoot = baseDialogRoot;
    this.baseDialogTitleCloseIv = baseDialogTitleCloseIv;
    this.baseDialogTitleContentContainer = baseDialogTitleContentContainer;
    this.baseDialogTitleDividerLine = baseDialogTitleDividerLine;
    this.baseDialogTitleText = baseDialogTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; a given parent only sizes its layout params,
    // and addView attaches only when attachToParent is true, which also requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.uibase_base_title_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException. That happens
      // before id is set, which is allowed because no break can run before the first id
      // assignment.
      ConstraintLayout baseDialogRoot = (ConstraintLayout) rootView;

      id = R.id.base_dialog_title_close_iv;
      AppCompatImageView baseDialogTitleCloseIv = rootView.findViewById(id);
      if (baseDialogTitleCloseIv == null) {
        break missingId;
      }

      // Content placed in this container sits inside the dialog frame, so callers add their views
      // here rather than to the root.
      id = R.id.base_dialog_title_content_container;
      FrameLayout baseDialogTitleContentContainer = rootView.findViewById(id);
      if (baseDialogTitleContentContainer == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_divider_line;
      View baseDialogTitleDividerLine = rootView.findViewById(id);
      if (baseDialogTitleDividerLine == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_text;
      TextView baseDialogTitleText = rootView.findViewById(id);
      if (baseDialogTitleText == null) {
        break missingId;
      }

      return new UibaseBaseTitleDialogBinding((ConstraintLayout) rootView, baseDialogRoot,
          baseDialogTitleCloseIv, baseDialogTitleContentContainer, baseDialogTitleDividerLine,
          baseDialogTitleText);
    }
    // Example: if the divider line is absent but the close icon and the container exist, the first
    // two checks pass, id is left at the divider's id, and the message names
    // base_dialog_title_divider_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
