/*
 * Binds the video-quiz dialog layout, the largest of these bindings. It exposes fifteen views
 * under a ConstraintLayout root: text views, containers, images, a RecyclerView for options and a
 * plain divider View. inflate builds the tree from bjy_pb_dialog_video_quiz and calls bind. bind
 * looks up fourteen ids in a fixed order, throws on the first one missing, and uses the root
 * itself as the window container instead of looking it up. As a result, getRoot and
 * videoQuizWindowContainer return the same object, while videoQuizContainer is a separate view
 * found by its own id.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbDialogVideoQuizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView videoQuizBackoffTip;

  @NonNull
  public final TextView videoQuizConfirmTv;

  /**
   * A distinct ConstraintLayout found by id inside the tree; do not confuse it with
   * videoQuizWindowContainer, which is the root.
   */
  @NonNull
  public final ConstraintLayout videoQuizContainer;

  @NonNull
  public final ConstraintLayout videoQuizContentContainer;

  @NonNull
  public final ImageView videoQuizIllustrationIv;

  /**
   * Typed as the androidx RecyclerView, so the view declared with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final RecyclerView videoQuizOptionsRecycler;

  @NonNull
  public final TextView videoQuizResultAnalysisTv;

  @NonNull
  public final ConstraintLayout videoQuizResultContainer;

  @NonNull
  public final ImageView videoQuizResultIv;

  @NonNull
  public final TextView videoQuizSkipTv;

  /**
   * Declared as a plain View, so any view class under this id passes the type check; only its
   * absence fails bind.
   */
  @NonNull
  public final View videoQuizSplit;

  @NonNull
  public final TextView videoQuizTitleTv;

  @NonNull
  public final TextView videoQuizTypeTv;

  /**
   * Holds the same object as rootView, because bind assigns the root here without a lookup.
   */
  @NonNull
  public final ConstraintLayout videoQuizWindowContainer;

  @NonNull
  public final TextView videoQuizWindowTitle;

  private BjyPbDialogVideoQuizBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView videoQuizBackoffTip, @NonNull TextView videoQuizConfirmTv,
      @NonNull ConstraintLayout videoQuizContainer,
      @NonNull ConstraintLayout videoQuizContentContainer,
      @NonNull ImageView videoQuizIllustrationIv,
      @NonNull RecyclerView videoQuizOptionsRecycler,
      @NonNull TextView videoQuizResultAnalysisTv,
      @NonNull ConstraintLayout videoQuizResultContainer,
      @NonNull ImageView videoQuizResultIv, @NonNull TextView videoQuizSkipTv,
      @NonNull View videoQuizSplit, @NonNull TextView videoQuizTitleTv,
      @NonNull TextView videoQuizTypeTv, @NonNull ConstraintLayout videoQuizWindowContainer,
      @NonNull TextView videoQuizWindowTitle) {
    this.rootView = rootView;
    this.videoQuizBackoffTip = videoQuizBackoffTip;
    this.videoQuizConfirmTv = videoQuizConfirmTv;
    this.videoQuizContainer = videoQuizContainer;
    this.videoQuizContentContainer = videoQuizContentContainer;
    this.videoQuizIllustrationIv = videoQuizIllustrationIv;
    this.videoQuizOptionsRecycler = videoQuizOptionsRecycler;
    this.videoQuizResultAnalysisTv = videoQuizResultAnalysisTv;
    this.videoQuizResultContainer = videoQuizResultContainer;
    this.videoQuizResultIv = videoQuizResultIv;
    this.videoQuizSkipTv = videoQuizSkipTv;
    this.videoQuizSplit = videoQuizSplit;
    this.videoQuizTitleTv = videoQuizTitleTv;
    this.videoQuizTypeTv = videoQuizTypeTv;
    this.videoQuizWindowContainer = videoQuizWindowContainer;
    this.videoQuizWindowTitle = videoQuizWindowTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbDialogVideoQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogVideoQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, and only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_dialog_video_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogVideoQuizBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the one that was not found.
    int id;
    // Every lookup first stores its id, so a break out of this block leaves id at the view that
    // was not found. The error path relies on that order.
    missingId: {
      id = R.id.video_quiz_backoff_tip;
      TextView videoQuizBackoffTip = rootView.findViewById(id);
      if (videoQuizBackoffTip == null) {
        break missingId;
      }

      id = R.id.video_quiz_confirm_tv;
      TextView videoQuizConfirmTv = rootView.findViewById(id);
      if (videoQuizConfirmTv == null) {
        break missingId;
      }

      id = R.id.video_quiz_container;
      ConstraintLayout videoQuizContainer = rootView.findViewById(id);
      if (videoQuizContainer == null) {
        break missingId;
      }

      id = R.id.video_quiz_content_container;
      ConstraintLayout videoQuizContentContainer = rootView.findViewById(id);
      if (videoQuizContentContainer == null) {
        break missingId;
      }

      id = R.id.video_quiz_illustration_iv;
      ImageView videoQuizIllustrationIv = rootView.findViewById(id);
      if (videoQuizIllustrationIv == null) {
        break missingId;
      }

      id = R.id.video_quiz_options_recycler;
      // A RecyclerView in the layout under this id satisfies the cast; a different list view class
      // under the same id would throw ClassCastException.
      RecyclerView videoQuizOptionsRecycler = rootView.findViewById(id);
      if (videoQuizOptionsRecycler == null) {
        break missingId;
      }

      id = R.id.video_quiz_result_analysis_tv;
      TextView videoQuizResultAnalysisTv = rootView.findViewById(id);
      if (videoQuizResultAnalysisTv == null) {
        break missingId;
      }

      id = R.id.video_quiz_result_container;
      ConstraintLayout videoQuizResultContainer = rootView.findViewById(id);
      if (videoQuizResultContainer == null) {
        break missingId;
      }

      id = R.id.video_quiz_result_iv;
      ImageView videoQuizResultIv = rootView.findViewById(id);
      if (videoQuizResultIv == null) {
        break missingId;
      }

      id = R.id.video_quiz_skip_tv;
      TextView videoQuizSkipTv = rootView.findViewById(id);
      if (videoQuizSkipTv == null) {
        break missingId;
      }

      id = R.id.video_quiz_split;
      // Because the declared type is View, this assignment cannot fail its cast; the null check is
      // the only test.
      View videoQuizSplit = rootView.findViewById(id);
      if (videoQuizSplit == null) {
        break missingId;
      }

      id = R.id.video_quiz_title_tv;
      TextView videoQuizTitleTv = rootView.findViewById(id);
      if (videoQuizTitleTv == null) {
        break missingId;
      }

      id = R.id.video_quiz_type_tv;
      TextView videoQuizTypeTv = rootView.findViewById(id);
      if (videoQuizTypeTv == null) {
        break missingId;
      }

      // The root is taken as the window container without findViewById, so no lookup or break
      // happens here. id still holds R.id.video_quiz_type_tv until the next line changes it. This
      // cast must agree with the root cast in the constructor call below.
      ConstraintLayout videoQuizWindowContainer = (ConstraintLayout) rootView;

      // This is the final lookup, so a null here is the last possible cause of the missing-view
      // exception.
      id = R.id.video_quiz_window_title;
      TextView videoQuizWindowTitle = rootView.findViewById(id);
      if (videoQuizWindowTitle == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as videoQuizWindowContainer, so both refer to
      // one ConstraintLayout instance.
      return new BjyPbDialogVideoQuizBinding((ConstraintLayout) rootView, videoQuizBackoffTip,
          videoQuizConfirmTv, videoQuizContainer, videoQuizContentContainer, videoQuizIllustrationIv,
          videoQuizOptionsRecycler, videoQuizResultAnalysisTv, videoQuizResultContainer,
          videoQuizResultIv, videoQuizSkipTv, videoQuizSplit, videoQuizTitleTv, videoQuizTypeTv,
          videoQuizWindowContainer, videoQuizWindowTitle);
    }
    // Example: if the first eleven lookups succeed and video_quiz_title_tv is null, the break
    // leaves id at R.id.video_quiz_title_tv, and the thrown message names that id. The three
    // remaining lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
