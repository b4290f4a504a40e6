/*
 * Holds the child views of the activity_live_room_pad layout as final fields, so callers can reach
 * them without repeated lookups. Callers get an instance from one of the two inflate overloads,
 * which inflate the layout and then hand the root to bind, or they call bind directly on a root
 * that is already inflated. bind resolves each child by ID in a fixed order and throws a
 * NullPointerException naming the first required view it cannot find. The private constructor runs
 * only after all those checks pass, so every non-nullable field of a built binding is set. The top
 * parent row is the one optional view and may be null when the inflated tree lacks it.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.widgets.AwardView;
import com.baijiayun.liveuibase.widgets.DragFrameLayout;
import com.baijiayun.liveuibase.widgets.LiveCountdownView;

public final class ActivityLiveRoomPadBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind takes activityLiveRoomRootContainer from this same root, so
   * the two fields refer to one object.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final View activityClassEyeCareLayer;

  @NonNull public final DragFrameLayout activityDialogTimerPad;

  @NonNull public final AppCompatImageView activityLiveBackgroundIv;

  @NonNull public final LiveCountdownView activityLiveCountdownView;

  @NonNull public final FrameLayout activityLiveRoomLotteryPad;

  @NonNull public final RelativeLayout activityLiveRoomPadBackground;

  @NonNull public final FrameLayout activityLiveRoomPadRoomErrorContainer;

  @NonNull public final FrameLayout activityLiveRoomPadRoomFullScreenContainer;

  @NonNull public final FrameLayout activityLiveRoomPadRoomInteractionContainer;

  @NonNull public final FrameLayout activityLiveRoomPadRoomMainVideoContainer;

  @NonNull public final FrameLayout activityLiveRoomPadRoomPptContainer;

  @NonNull public final LinearLayout activityLiveRoomPadRoomRightContainer;

  @NonNull public final FrameLayout activityLiveRoomPadRoomTopContainer;

  /**
   * Nullable because bind looks it up without a presence check, so code using it must test for
   * null before touching it.
   */
  @Nullable public final LinearLayout activityLiveRoomPadRoomTopParent;

  @NonNull public final FrameLayout activityLiveRoomPadRoomVideosContainer;

  @NonNull public final FrameLayout activityLiveRoomPptManage;

  @NonNull public final FrameLayout activityLiveRoomRedPacketPad;

  @NonNull public final ConstraintLayout activityLiveRoomRootContainer;

  @NonNull public final BaseLayer activityLiveToolbox;

  @NonNull public final AwardView awardView;

  /**
   * Only bind calls this, and only after checking every non-nullable argument, so the constructor
   * does no validation and only stores the references.
   */
  private ActivityLiveRoomPadBinding(@NonNull ConstraintLayout rootView,
      @NonNull View activityClassEyeCareLayer, @NonNull DragFrameLayout activityDialogTimerPad,
      @NonNull AppCompatImageView activityLiveBackgroundIv,
      @NonNull LiveCountdownView activityLiveCountdownView,
      @NonNull FrameLayout activityLiveRoomLotteryPad,
      @NonNull RelativeLayout activityLiveRoomPadBackground,
      @NonNull FrameLayout activityLiveRoomPadRoomErrorContainer,
      @NonNull FrameLayout activityLiveRoomPadRoomFullScreenContainer,
      @NonNull FrameLayout activityLiveRoomPadRoomInteractionContainer,
      @NonNull FrameLayout activityLiveRoomPadRoomMainVideoContainer,
      @NonNull FrameLayout activityLiveRoomPadRoomPptContainer,
      @NonNull LinearLayout activityLiveRoomPadRoomRightContainer,
      @NonNull FrameLayout activityLiveRoomPadRoomTopContainer,
      @Nullable LinearLayout activityLiveRoomPadRoomTopParent,
      @NonNull FrameLayout activityLiveRoomPadRoomVideosContainer,
      @NonNull FrameLayout activityLiveRoomPptManage,
      @NonNull FrameLayout activityLiveRoomRedPacketPad,
      @NonNull ConstraintLayout activityLiveRoomRootContainer,
      @NonNull BaseLayer activityLiveToolbox, @NonNull AwardView awardView) {
    this.rootView = rootView;
    this.activityClassEyeCareLayer = activityClassEyeCareLayer;
    this.activityDialogTimerPad = activityDialogTimerPad;
    this.activityLiveBackgroundIv = activityLiveBackgroundIv;
    this.activityLiveCountdownView = activityLiveCountdownView;
    this.activityLiveRoomLotteryPad = activityLiveRoomLotteryPad;
    this.activityLiveRoomPadBackground = activityLiveRoomPadBackground;
    this.activityLiveRoomPadRoomErrorContainer = activityLiveRoomPadRoomErrorContainer;
    this.activityLiveRoomPadRoomFullScreenContainer = activityLiveRoomPadRoomFullScreenContainer;
    this.activityLiveRoomPadRoomInteractionContainer = activityLiveRoomPadRoomInteractionContainer;
    this.activityLiveRoomPadRoomMainVideoContainer = activityLiveRoomPadRoomMainVideoContainer;
    this.activityLiveRoomPadRoomPptContainer = activityLiveRoomPadRoomPptContainer;
    this.activityLiveRoomPadRoomRightContainer = activityLiveRoomPadRoomRightContainer;
    this.activityLiveRoomPadRoomTopContainer = activityLiveRoomPadRoomTopContainer;
    this.activityLiveRoomPadRoomTopParent = activityLiveRoomPadRoomTopParent;
    this.activityLiveRoomPadRoomVideosContainer = activityLiveRoomPadRoomVideosContainer;
    this.activityLiveRoomPptManage = activityLiveRoomPptManage;
    this.activityLiveRoomRedPacketPad = activityLiveRoomRedPacketPad;
    this.activityLiveRoomRootContainer = activityLiveRoomRootContainer;
    this.activityLiveToolbox = activityLiveToolbox;
    this.awardView = awardView;
  }

  /**
   * Returns the root passed to the constructor, the view to give to setContentView or to add to a
   * container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the root element's layout_ attributes because it has no
   * parent to build LayoutParams from. The root is also attached nowhere, so the caller must place
   * it.
   */
  @NonNull
  public static ActivityLiveRoomPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false, so the parent only supplies LayoutParams for the
   * root, and the root is added by hand when attachToParent is true. In that case parent must be
   * non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityLiveRoomPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_live_room_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the root is attached, so if a required view is missing the exception is
    // thrown while the root stays added to the parent.
    return bind(root);
  }

  /**
   * Uses findViewById, which searches the root and all of its descendants. Throws
   * NullPointerException when a required view is absent. The root must be a ConstraintLayout, or
   * the cast near the end throws ClassCastException.
   */
  @NonNull
  public static ActivityLiveRoomPadBinding bind(@NonNull View rootView) {
    // Holds the ID of the current required lookup. Each check stores its ID here first, so after a
    // break this value names the view that failed.
    int id;
    // A labeled block serves as the single failure exit: any break skips the return and falls
    // through to the error path after the block. For example, if the eye-care layer is found but
    // the timer pad is not, id still holds R.id.activity_dialog_timer_pad when the exception is
    // built.
    missingId: {
      id = R.id.activity_class_eye_care_layer;
      View activityClassEyeCareLayer = rootView.findViewById(id);
      if (activityClassEyeCareLayer == null) {
        break missingId;
      }

      id = R.id.activity_dialog_timer_pad;
      DragFrameLayout activityDialogTimerPad = rootView.findViewById(id);
      if (activityDialogTimerPad == null) {
        break missingId;
      }

      id = R.id.activity_live_background_iv;
      AppCompatImageView activityLiveBackgroundIv = rootView.findViewById(id);
      if (activityLiveBackgroundIv == null) {
        break missingId;
      }

      id = R.id.activity_live_countdown_view;
      LiveCountdownView activityLiveCountdownView = rootView.findViewById(id);
      if (activityLiveCountdownView == null) {
        break missingId;
      }

      id = R.id.activity_live_room_lottery_pad;
      FrameLayout activityLiveRoomLotteryPad = rootView.findViewById(id);
      if (activityLiveRoomLotteryPad == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_background;
      RelativeLayout activityLiveRoomPadBackground = rootView.findViewById(id);
      if (activityLiveRoomPadBackground == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_error_container;
      FrameLayout activityLiveRoomPadRoomErrorContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomErrorContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_full_screen_container;
      FrameLayout activityLiveRoomPadRoomFullScreenContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomFullScreenContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_interaction_container;
      FrameLayout activityLiveRoomPadRoomInteractionContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomInteractionContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_main_video_container;
      FrameLayout activityLiveRoomPadRoomMainVideoContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomMainVideoContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_ppt_container;
      FrameLayout activityLiveRoomPadRoomPptContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomPptContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_right_container;
      LinearLayout activityLiveRoomPadRoomRightContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomRightContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_top_container;
      FrameLayout activityLiveRoomPadRoomTopContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomTopContainer == null) {
        break missingId;
      }

      // Optional lookup. The ID is passed inline rather than through id, and a null result is kept
      // as is, so the message from any later failed check still names the right view.
      LinearLayout activityLiveRoomPadRoomTopParent = rootView.findViewById(R.id.activity_live_room_pad_room_top_parent);

      id = R.id.activity_live_room_pad_room_videos_container;
      FrameLayout activityLiveRoomPadRoomVideosContainer = rootView.findViewById(id);
      if (activityLiveRoomPadRoomVideosContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_ppt_manage;
      FrameLayout activityLiveRoomPptManage = rootView.findViewById(id);
      if (activityLiveRoomPptManage == null) {
        break missingId;
      }

      id = R.id.activity_live_room_red_packet_pad;
      FrameLayout activityLiveRoomRedPacketPad = rootView.findViewById(id);
      if (activityLiveRoomRedPacketPad == null) {
        break missingId;
      }

      // Not a lookup: the root itself serves as this container, so it cannot be missing. The cast
      // throws ClassCastException if the root is another type.
      ConstraintLayout activityLiveRoomRootContainer = (ConstraintLayout) rootView;

      id = R.id.activity_live_toolbox;
      BaseLayer activityLiveToolbox = rootView.findViewById(id);
      if (activityLiveToolbox == null) {
        break missingId;
      }

      id = R.id.award_view;
      AwardView awardView = rootView.findViewById(id);
      if (awardView == null) {
        break missingId;
      }

      // Reached only after every required lookup succeeds. The argument order must match the
      // constructor exactly, because many parameters share the FrameLayout type and a swap would
      // still compile while binding the wrong views.
      return new ActivityLiveRoomPadBinding((ConstraintLayout) rootView, activityClassEyeCareLayer,
          activityDialogTimerPad, activityLiveBackgroundIv, activityLiveCountdownView,
          activityLiveRoomLotteryPad, activityLiveRoomPadBackground,
          activityLiveRoomPadRoomErrorContainer, activityLiveRoomPadRoomFullScreenContainer,
          activityLiveRoomPadRoomInteractionContainer, activityLiveRoomPadRoomMainVideoContainer,
          activityLiveRoomPadRoomPptContainer, activityLiveRoomPadRoomRightContainer,
          activityLiveRoomPadRoomTopContainer, activityLiveRoomPadRoomTopParent,
          activityLiveRoomPadRoomVideosContainer, activityLiveRoomPptManage,
          activityLiveRoomRedPacketPad, activityLiveRoomRootContainer, activityLiveToolbox,
          awardView);
    }
    // Reached only through a break. It turns the numeric ID into its resource name in
    // package:type/entry form, so the message identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
