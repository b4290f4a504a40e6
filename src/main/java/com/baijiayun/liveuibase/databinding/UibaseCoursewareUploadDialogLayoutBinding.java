/*
 * Holds typed references to the eight child views of the courseware upload dialog layout under a
 * ConstraintLayout root. inflate loads the layout, optionally attaches it to a parent and passes
 * the root to bind. bind looks up each child by id in a fixed order, stopping at the first absent
 * one. Only bind calls the private constructor, so every instance it returns carries all eight
 * views, none of them null. Callers use the public final fields to reach the containers, icons,
 * dividers, tips text and close button.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareUploadDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout baseCoursewareUploadAnimContainer;

  @NonNull
  public final AppCompatImageView baseCoursewareUploadCloseWindow;

  @NonNull
  public final View baseCoursewareUploadContentDividerLine;

  @NonNull
  public final RelativeLayout baseCoursewareUploadStaticContainer;

  @NonNull
  public final TextView baseCoursewareUploadTips;

  @NonNull
  public final View baseDialogTitleDividerLine;

  @NonNull
  public final AppCompatImageView windowCourseWareAddAnimUploadIcon;

  @NonNull
  public final AppCompatImageView windowCourseWareAddStaticUploadIcon;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded; it stores
   * references and does no checking of its own.
   */
  private UibaseCoursewareUploadDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout baseCoursewareUploadAnimContainer,
      @NonNull AppCompatImageView baseCoursewareUploadCloseWindow,
      @NonNull View baseCoursewareUploadContentDividerLine,
      @NonNull RelativeLayout baseCoursewareUploadStaticContainer,
      @NonNull TextView baseCoursewareUploadTips, @NonNull View baseDialogTitleDividerLine,
      @NonNull AppCompatImageView windowCourseWareAddAnimUploadIcon,
      @NonNull AppCompatImageView windowCourseWareAddStaticUploadIcon) {
    this.rootView = rootView;
    this.baseCoursewareUploadAnimContainer = baseCoursewareUploadAnimContainer;
    this.baseCoursewareUploadCloseWindow = baseCoursewareUploadCloseWindow;
    this.baseCoursewareUploadContentDividerLine = baseCoursewareUploadContentDividerLine;
    this.baseCoursewareUploadStaticContainer = baseCoursewareUploadStaticContainer;
    this.baseCoursewareUploadTips = baseCoursewareUploadTips;
    this.baseDialogTitleDividerLine = baseDialogTitleDividerLine;
    this.windowCourseWareAddAnimUploadIcon = windowCourseWareAddAnimUploadIcon;
    this.windowCourseWareAddStaticUploadIcon = windowCourseWareAddStaticUploadIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareUploadDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching; the root then carries
    // no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareUploadDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the dialog's own root, not the parent; a
    // non-null parent still shapes the root's layout params. Attaching happens afterwards by hand,
    // and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.uibase_courseware_upload_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareUploadDialogLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // The lookup order decides which id the error names. For example, if both
    // base_courseware_upload_tips and window_course_ware_add_static_upload_icon are absent, the
    // tips check comes first, so id still holds the tips id when the block is left.
    missingId: {
      id = R.id.base_courseware_upload_anim_container;
      RelativeLayout baseCoursewareUploadAnimContainer = rootView.findViewById(id);
      if (baseCoursewareUploadAnimContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_close_window;
      AppCompatImageView baseCoursewareUploadCloseWindow = rootView.findViewById(id);
      if (baseCoursewareUploadCloseWindow == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_content_divider_line;
      View baseCoursewareUploadContentDividerLine = rootView.findViewById(id);
      if (baseCoursewareUploadContentDividerLine == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_static_container;
      RelativeLayout baseCoursewareUploadStaticContainer = rootView.findViewById(id);
      if (baseCoursewareUploadStaticContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_upload_tips;
      TextView baseCoursewareUploadTips = rootView.findViewById(id);
      if (baseCoursewareUploadTips == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_divider_line;
      View baseDialogTitleDividerLine = rootView.findViewById(id);
      if (baseDialogTitleDividerLine == null) {
        break missingId;
      }

      id = R.id.window_course_ware_add_anim_upload_icon;
      AppCompatImageView windowCourseWareAddAnimUploadIcon = rootView.findViewById(id);
      if (windowCourseWareAddAnimUploadIcon == null) {
        break missingId;
      }

      id = R.id.window_course_ware_add_static_upload_icon;
      AppCompatImageView windowCourseWareAddStaticUploadIcon = rootView.findViewById(id);
      if (windowCourseWareAddStaticUploadIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // eight lookups have succeeded.
      return new UibaseCoursewareUploadDialogLayoutBinding((ConstraintLayout) rootView,
          baseCoursewareUploadAnimContainer, baseCoursewareUploadCloseWindow,
          baseCoursewareUploadContentDividerLine, baseCoursewareUploadStaticContainer,
          baseCoursewareUploadTips, baseDialogTitleDividerLine, windowCourseWareAddAnimUploadIcon,
          windowCourseWareAddStaticUploadIcon);
    }
    // Runs only after a break. It raises NullPointerException, not an inflation error, so callers
    // that expect this failure have to catch NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
