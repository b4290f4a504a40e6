/*
 * Wraps the report dialog layout in one holder whose fields point at its button and list. Both
 * inflate overloads build the view tree and pass its root to bind, which finds each child by id
 * and either builds the holder or throws; getRoot gives the view to place on screen.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseReportDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView reportBtn;

  @NonNull
  public final RecyclerView reportRv;

  private BjyBaseReportDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView reportBtn,
      @NonNull RecyclerView reportRv) {
    this.rootView = rootView;
    this.reportBtn = reportBtn;
    this.reportRv = reportRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater make fitting LayoutParams but
    // still returns the layout root, not the parent; attaching is done by hand next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bjy_base_report_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseReportDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      id = R.id.report_btn;
      TextView reportBtn = rootView.findViewById(id);
      if (reportBtn == null) {
        break missingId;
      }

      id = R.id.report_rv;
      RecyclerView reportRv = rootView.findViewById(id);
      if (reportRv == null) {
        break missingId;
      }

      return new BjyBaseReportDialogBinding((RelativeLayout) rootView, reportBtn, reportRv);
    }
    // If report_btn is found but report_rv is not, id still holds R.id.report_rv at the break, so
    // the message names report_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
