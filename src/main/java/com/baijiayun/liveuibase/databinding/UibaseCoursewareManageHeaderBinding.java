/*
 * Binds the two views of the courseware manage header layout, a title text and a close image, to
 * typed fields. It uses the same inflate-then-bind path as the file item binding: the title is
 * looked up first, then the close button, and the first missing id is reported by name.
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
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareManageHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseCourseWareTitle;

  @NonNull
  public final AppCompatImageView windowCourseWareClose;

  /**
   * Private and only called from bind, after both lookups have returned non-null views.
   */
  private UibaseCoursewareManageHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseCourseWareTitle,
      @NonNull AppCompatImageView windowCourseWareClose) {
    this.rootView = rootView;
    this.baseCourseWareTitle = baseCourseWareTitle;
    this.windowCourseWareClose = windowCourseWareClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attaching happens below, and it needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.uibase_courseware_manage_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding bind(@NonNull View rootView) {
    // On the first view that is not found, leave the block with its id kept for the error message.
    int id;
    // A break leaves id holding the title id or the close id, whichever lookup failed first.
    missingId: {
      id = R.id.base_course_ware_title;
      TextView baseCourseWareTitle = rootView.findViewById(id);
      if (baseCourseWareTitle == null) {
        break missingId;
      }

      id = R.id.window_course_ware_close;
      AppCompatImageView windowCourseWareClose = rootView.findViewById(id);
      if (windowCourseWareClose == null) {
        break missingId;
      }

      return new UibaseCoursewareManageHeaderBinding((RelativeLayout) rootView,
          baseCourseWareTitle, windowCourseWareClose);
    }
    // Converts the failing id into its resource name so the exception names the view that is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
