/*
 * Wraps one row layout of the report list in a holder with its check box and reason text. inflate
 * builds the row from its layout resource and passes the root to bind, which looks up both
 * children by id, checks them in order and fails on the first one absent, so a returned holder
 * never has a null field.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseReportItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox reportItemCheckbox;

  @NonNull
  public final TextView reportItemReason;

  private BjyBaseReportItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox reportItemCheckbox, @NonNull TextView reportItemReason) {
    this.rootView = rootView;
    this.reportItemCheckbox = reportItemCheckbox;
    this.reportItemReason = reportItemReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes that need a parent's LayoutParams cannot be applied, and
    // the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_base_report_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseReportItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      // The check box is looked up first, so when both views are absent the error names
      // report_item_checkbox.
      id = R.id.report_item_checkbox;
      AppCompatCheckBox reportItemCheckbox = rootView.findViewById(id);
      if (reportItemCheckbox == null) {
        break missingId;
      }

      id = R.id.report_item_reason;
      TextView reportItemReason = rootView.findViewById(id);
      if (reportItemReason == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another type gives ClassCastException even when
      // both children exist.
      return new BjyBaseReportItemBinding((LinearLayout) rootView, reportItemCheckbox,
          reportItemReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
