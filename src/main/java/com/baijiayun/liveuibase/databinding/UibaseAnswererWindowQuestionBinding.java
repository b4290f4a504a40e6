/*
 * Binds the eighteen child views of the question-editing layout, rooted in a ConstraintLayout, to
 * typed public fields. inflate creates the tree and passes its root to bind. bind checks the ids
 * one by one in field order, casts each to its widget type, and throws on the first that is absent
 * with that view's resource name. Every child is required, so once bind returns every field is
 * non-null. The root itself is cast only after all children are found.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowQuestionBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root before construction; getRoot returns it
   * directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  /**
   * Separate id from tvCountDown: this one is et_countdown, that one tv_count_down.
   */
  @NonNull
  public final EditText etCountdown;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivSub;

  @NonNull
  public final LinearLayout llJudgementContainer;

  /**
   * The id ll_options_container is cast to LinearLayout here but to RelativeLayout in the
   * answering binding, so each layout must declare the matching widget type under it.
   */
  @NonNull
  public final LinearLayout llOptionsContainer;

  @NonNull
  public final RelativeLayout remarkContainer;

  @NonNull
  public final Switch swShowAnswer;

  @NonNull
  public final TextView tvCountDown;

  /**
   * tvJudgement, tvOptions, tvPublish and tvReset are StateTextView, so their lookups fail with
   * ClassCastException if the layout declares a plain TextView under these ids.
   */
  @NonNull
  public final StateTextView tvJudgement;

  @NonNull
  public final StateTextView tvOptions;

  @NonNull
  public final StateTextView tvPublish;

  @NonNull
  public final TextView tvRemarkCount;

  @NonNull
  public final StateTextView tvReset;

  @NonNull
  public final TextView tvShowAnswer;

  /**
   * Private; only bind calls it, after every argument has passed its null check.
   */
  private UibaseAnswererWindowQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout detailContainer, @NonNull View dividerView1,
      @NonNull View dividerView2, @NonNull EditText etCountdown, @NonNull EditText etRemark,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatImageView ivSub,
      @NonNull LinearLayout llJudgementContainer, @NonNull LinearLayout llOptionsContainer,
      @NonNull RelativeLayout remarkContainer, @NonNull Switch swShowAnswer,
      @NonNull TextView tvCountDown, @NonNull StateTextView tvJudgement,
      @NonNull StateTextView tvOptions, @NonNull StateTextView tvPublish,
      @NonNull TextView tvRemarkCount, @NonNull StateTextView tvReset,
      @NonNull TextView tvShowAnswer) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.etCountdown = etCountdown;
    this.etRemark = etRemark;
    this.ivAdd = ivAdd;
    this.ivSub = ivSub;
    this.llJudgementContainer = llJudgementContainer;
    this.llOptionsContainer = llOptionsContainer;
    this.remarkContainer = remarkContainer;
    this.swShowAnswer = swShowAnswer;
    this.tvCountDown = tvCountDown;
    this.tvJudgement = tvJudgement;
    this.tvOptions = tvOptions;
    this.tvPublish = tvPublish;
    this.tvRemarkCount = tvRemarkCount;
    this.tvReset = tvReset;
    this.tvShowAnswer = tvShowAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the caller places getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind always gets the layout root; passing
    // parent still lets the root's layout parameters be generated for it. attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding bind(@NonNull View rootView) {
    // A missing required view reports its id.
    int id;
    missingId: {
      // Lookups run in field order, so with several views absent the error names the earliest,
      // e.g. detail_container before tv_reset.
      id = R.id.detail_container;
      FrameLayout detailContainer = (FrameLayout) rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.divider_view1;
      View dividerView1 = rootView.findViewById(id);
      if (dividerView1 == null) {
        break missingId;
      }

      id = R.id.divider_view2;
      View dividerView2 = rootView.findViewById(id);
      if (dividerView2 == null) {
        break missingId;
      }

      id = R.id.et_countdown;
      // Must be an EditText or subclass; a plain TextView under this id throws ClassCastException,
      // not the missing-view error.
      EditText etCountdown = (EditText) rootView.findViewById(id);
      if (etCountdown == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = (EditText) rootView.findViewById(id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.iv_add;
      AppCompatImageView ivAdd = (AppCompatImageView) rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      AppCompatImageView ivSub = (AppCompatImageView) rootView.findViewById(id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.ll_judgement_container;
      LinearLayout llJudgementContainer = (LinearLayout) rootView.findViewById(id);
      if (llJudgementContainer == null) {
        break missingId;
      }

      id = R.id.ll_options_container;
      LinearLayout llOptionsContainer = (LinearLayout) rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.remark_container;
      RelativeLayout remarkContainer = (RelativeLayout) rootView.findViewById(id);
      if (remarkContainer == null) {
        break missingId;
      }

      id = R.id.sw_show_answer;
      // Cast to android.widget.Switch; a widget of another type under sw_show_answer fails this
      // cast.
      Switch swShowAnswer = (Switch) rootView.findViewById(id);
      if (swShowAnswer == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = (TextView) rootView.findViewById(id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_judgement;
      StateTextView tvJudgement = (StateTextView) rootView.findViewById(id);
      if (tvJudgement == null) {
        break missingId;
      }

      id = R.id.tv_options;
      StateTextView tvOptions = (StateTextView) rootView.findViewById(id);
      if (tvOptions == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      StateTextView tvPublish = (StateTextView) rootView.findViewById(id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_remark_count;
      TextView tvRemarkCount = (TextView) rootView.findViewById(id);
      if (tvRemarkCount == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      StateTextView tvReset = (StateTextView) rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_show_answer;
      TextView tvShowAnswer = (TextView) rootView.findViewById(id);
      if (tvShowAnswer == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; a root that is not a ConstraintLayout
      // fails the cast here with ClassCastException.
      return new UibaseAnswererWindowQuestionBinding((ConstraintLayout) rootView, detailContainer,
          dividerView1, dividerView2, etCountdown, etRemark, ivAdd, ivSub, llJudgementContainer,
          llOptionsContainer, remarkContainer, swShowAnswer, tvCountDown, tvJudgement, tvOptions,
          tvPublish, tvRemarkCount, tvReset, tvShowAnswer);
    }
    // id holds the required id that broke the block. If only tv_show_answer, the last lookup, is
    // missing, the message ends in id/tv_show_answer after seventeen successful finds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
