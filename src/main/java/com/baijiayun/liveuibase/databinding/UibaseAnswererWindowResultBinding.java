/*
 * Binds the answer-result layout: a bar chart, four text views, a re-edit control and two optional
 * dividers. inflate creates the tree and passes its root to bind. bind looks up and casts each id,
 * requires all but the dividers, and throws naming the first required view that is absent. getRoot
 * returns the root as a plain View, since bind never casts it.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * bind casts to this chart type, so the layout must declare it or a subclass under barChart.
   */
  @NonNull
  public final AnswererBarChart barChart;

  /**
   * May be null: bind stores whatever findViewById returned.
   */
  @Nullable
  public final View bottomDivider;

  @Nullable
  public final View topDivider;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvPublishCount;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvUseTime;

  private UibaseAnswererWindowResultBinding(@NonNull View rootView,
      @NonNull AnswererBarChart barChart, @Nullable View bottomDivider, @Nullable View topDivider,
      @NonNull TextView tvDetail, @NonNull TextView tvPublishCount, @NonNull StateTextView tvReedit,
      @NonNull TextView tvRemark, @NonNull TextView tvUseTime) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
    this.tvDetail = tvDetail;
    this.tvPublishCount = tvPublishCount;
    this.tvReedit = tvReedit;
    this.tvRemark = tvRemark;
    this.tvUseTime = tvUseTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach: the result stands alone until the caller adds getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so bind gets the layout root; the manual addView then needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.uibase_answerer_window_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding bind(@NonNull View rootView) {
    // Optional views may be null; a missing required view reports its id.
    int id;
    missingId: {
      // Checked first, so when it is absent the error names barChart even if other views are
      // missing too.
      id = R.id.barChart;
      AnswererBarChart barChart = (AnswererBarChart) rootView.findViewById(id);
      if (barChart == null) {
        break missingId;
      }

      // Both dividers are read between required lookups without setting id, so the next break
      // still reports a required view.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_detail;
      TextView tvDetail = (TextView) rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_publish_count;
      TextView tvPublishCount = (TextView) rootView.findViewById(id);
      if (tvPublishCount == null) {
        break missingId;
      }

      id = R.id.tv_reedit;
      StateTextView tvReedit = (StateTextView) rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = (TextView) rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_use_time;
      TextView tvUseTime = (TextView) rootView.findViewById(id);
      if (tvUseTime == null) {
        break missingId;
      }

      return new UibaseAnswererWindowResultBinding(rootView, barChart, bottomDivider, topDivider,
          tvDetail, tvPublishCount, tvReedit, tvRemark, tvUseTime);
    }
    // If only tv_use_time, the last lookup, is absent, the message ends in id/tv_use_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
