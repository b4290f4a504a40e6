/*
 * Binds a layout whose ConstraintLayout root holds fifteen named children: two edit texts, a
 * guideline, five image views, one plain View and six text views. inflate hands the new tree to
 * bind. bind checks all fifteen ids in the same order as the fields and constructs the binding
 * only when every one is found. Callers can therefore use any field without a null check.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswererLayoutJudgementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etOptionRight;

  @NonNull
  public final EditText etOptionWrong;

  /**
   * Held as a Guideline, so the view with this id must be a Guideline, or the assignment in bind
   * fails.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView ivCheckRight;

  @NonNull
  public final AppCompatImageView ivCheckWrong;

  @NonNull
  public final AppCompatImageView ivJudgementType;

  @NonNull
  public final AppCompatImageView ivOptionRight;

  @NonNull
  public final AppCompatImageView ivOptionWrong;

  /**
   * Typed as plain View, so any widget with this id satisfies bind. Callers get only View methods
   * unless they cast.
   */
  @NonNull
  public final View llJudgementType;

  @NonNull
  public final TextView tvCountRight;

  @NonNull
  public final TextView tvCountWrong;

  @NonNull
  public final TextView tvJudgementType;

  @NonNull
  public final TextView tvOptionRight;

  @NonNull
  public final TextView tvOptionWrong;

  @NonNull
  public final TextView tvSettingAnswer;

  /**
   * The argument order matches the field declarations and the lookup order in bind. Many
   * parameters share a type, so swapping two of the same type would still compile but would bind
   * the wrong views to those fields.
   */
  private UibaseAnswererLayoutJudgementBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etOptionRight, @NonNull EditText etOptionWrong,
      @NonNull Guideline guideline, @NonNull AppCompatImageView ivCheckRight,
      @NonNull AppCompatImageView ivCheckWrong, @NonNull AppCompatImageView ivJudgementType,
      @NonNull AppCompatImageView ivOptionRight, @NonNull AppCompatImageView ivOptionWrong,
      @NonNull View llJudgementType, @NonNull TextView tvCountRight,
      @NonNull TextView tvCountWrong, @NonNull TextView tvJudgementType,
      @NonNull TextView tvOptionRight, @NonNull TextView tvOptionWrong,
      @NonNull TextView tvSettingAnswer) {
    this.rootView = rootView;
    this.etOptionRight = etOptionRight;
    this.etOptionWrong = etOptionWrong;
    this.guideline = guideline;
    this.ivCheckRight = ivCheckRight;
    this.ivCheckWrong = ivCheckWrong;
    this.ivJudgementType = ivJudgementType;
    this.ivOptionRight = ivOptionRight;
    this.ivOptionWrong = ivOptionWrong;
    this.llJudgementType = llJudgementType;
    this.tvCountRight = tvCountRight;
    this.tvCountWrong = tvCountWrong;
    this.tvJudgementType = tvJudgementType;
    this.tvOptionRight = tvOptionRight;
    this.tvOptionWrong = tvOptionWrong;
    this.tvSettingAnswer = tvSettingAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters here. Attaching is left to addView below, and
    // attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.uibase_answerer_layout_judgement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks whichever lookup was attempted last. For example, if the first eight views are
    // found and ll_judgement_type is absent, the block breaks at the ninth lookup. The message
    // then names ll_judgement_type, and the six text views after it are never checked.
    missingId: {
      id = R.id.et_option_right;
      // The result of findViewById is cast to the declared type on assignment. A view that exists
      // under this id but is not an EditText throws ClassCastException here instead of the
      // missing-view exception.
      EditText etOptionRight = rootView.findViewById(id);
      if (etOptionRight == null) {
        break missingId;
      }

      id = R.id.et_option_wrong;
      EditText etOptionWrong = rootView.findViewById(id);
      if (etOptionWrong == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_check_right;
      AppCompatImageView ivCheckRight = rootView.findViewById(id);
      if (ivCheckRight == null) {
        break missingId;
      }

      id = R.id.iv_check_wrong;
      AppCompatImageView ivCheckWrong = rootView.findViewById(id);
      if (ivCheckWrong == null) {
        break missingId;
      }

      id = R.id.iv_judgement_type;
      AppCompatImageView ivJudgementType = rootView.findViewById(id);
      if (ivJudgementType == null) {
        break missingId;
      }

      id = R.id.iv_option_right;
      AppCompatImageView ivOptionRight = rootView.findViewById(id);
      if (ivOptionRight == null) {
        break missingId;
      }

      id = R.id.iv_option_wrong;
      AppCompatImageView ivOptionWrong = rootView.findViewById(id);
      if (ivOptionWrong == null) {
        break missingId;
      }

      id = R.id.ll_judgement_type;
      View llJudgementType = rootView.findViewById(id);
      if (llJudgementType == null) {
        break missingId;
      }

      id = R.id.tv_count_right;
      TextView tvCountRight = rootView.findViewById(id);
      if (tvCountRight == null) {
        break missingId;
      }

      id = R.id.tv_count_wrong;
      TextView tvCountWrong = rootView.findViewById(id);
      if (tvCountWrong == null) {
        break missingId;
      }

      id = R.id.tv_judgement_type;
      TextView tvJudgementType = rootView.findViewById(id);
      if (tvJudgementType == null) {
        break missingId;
      }

      id = R.id.tv_option_right;
      TextView tvOptionRight = rootView.findViewById(id);
      if (tvOptionRight == null) {
        break missingId;
      }

      id = R.id.tv_option_wrong;
      TextView tvOptionWrong = rootView.findViewById(id);
      if (tvOptionWrong == null) {
        break missingId;
      }

      id = R.id.tv_setting_answer;
      TextView tvSettingAnswer = rootView.findViewById(id);
      if (tvSettingAnswer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the root is not a ConstraintLayout, after all
      // fifteen children have been found.
      return new UibaseAnswererLayoutJudgementBinding((ConstraintLayout) rootView, etOptionRight,
          etOptionWrong, guideline, ivCheckRight, ivCheckWrong, ivJudgementType, ivOptionRight,
          ivOptionWrong, llJudgementType, tvCountRight, tvCountWrong, tvJudgementType,
          tvOptionRight, tvOptionWrong, tvSettingAnswer);
    }
    // This is reached only by a break from the block above; the stored id becomes a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
