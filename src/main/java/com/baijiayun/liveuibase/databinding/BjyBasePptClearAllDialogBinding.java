/*
 * Binds a dialog layout, rooted at a ConstraintLayout, that has a title, a hint, a confirm text
 * view and a checkbox with its label. inflate inflates the layout and calls bind. bind resolves
 * the five children by id in a fixed order and either returns a binding or throws a
 * NullPointerException naming the first id not found.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBasePptClearAllDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 确认按钮
   */
  @NonNull
  public final TextView dialogConfirmTv;

  @NonNull
  public final TextView dialogHintTv;

  /**
   * Held as AppCompatCheckBox, so a view of another class under this id makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox dialogNotRemindCb;

  @NonNull
  public final TextView dialogNotRemindTv;

  @NonNull
  public final TextView dialogTitleTv;

  private BjyBasePptClearAllDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogConfirmTv, @NonNull TextView dialogHintTv,
      @NonNull AppCompatCheckBox dialogNotRemindCb, @NonNull TextView dialogNotRemindTv,
      @NonNull TextView dialogTitleTv) {
    this.rootView = rootView;
    this.dialogConfirmTv = dialogConfirmTv;
    this.dialogHintTv = dialogHintTv;
    this.dialogNotRemindCb = dialogNotRemindCb;
    this.dialogNotRemindTv = dialogNotRemindTv;
    this.dialogTitleTv = dialogTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBasePptClearAllDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. The root is added with addView after
   * inflating with attachToRoot false, so bind always gets the layout root.
   */
  @NonNull
  public static BjyBasePptClearAllDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_base_ppt_clear_all_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBasePptClearAllDialogBinding bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error below.
    int id;
    // Lookups run in field order. If the confirm and title views are both absent, the error names
    // only dialog_confirm_tv, the first one checked.
    missingId: {
      id = R.id.dialog_confirm_tv;
      TextView dialogConfirmTv = rootView.findViewById(id);
      if (dialogConfirmTv == null) {
        break missingId;
      }

      id = R.id.dialog_hint_tv;
      TextView dialogHintTv = rootView.findViewById(id);
      if (dialogHintTv == null) {
        break missingId;
      }

      id = R.id.dialog_not_remind_cb;
      AppCompatCheckBox dialogNotRemindCb = rootView.findViewById(id);
      if (dialogNotRemindCb == null) {
        break missingId;
      }

      id = R.id.dialog_not_remind_tv;
      TextView dialogNotRemindTv = rootView.findViewById(id);
      if (dialogNotRemindTv == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = rootView.findViewById(id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of any other class fails
      // here with ClassCastException.
      return new BjyBasePptClearAllDialogBinding((ConstraintLayout) rootView, dialogConfirmTv,
          dialogHintTv, dialogNotRemindCb, dialogNotRemindTv, dialogTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
