/*
 * Holds typed references to the views of the courseware manage layout. Either inflate overload
 * loads the layout and hands its root to bind. bind finds the container and the header by id,
 * wraps the header in its own binding and returns an instance. bind can also be called on a root
 * inflated elsewhere.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareManageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout baseCoursewareContainer;

  /**
   * Holds the header through its nested binding, built from the header view by that binding's own
   * bind call.
   */
  @NonNull
  public final UibaseCoursewareManageHeaderBinding baseCoursewareHeader;

  private UibaseCoursewareManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout baseCoursewareContainer,
      @NonNull UibaseCoursewareManageHeaderBinding baseCoursewareHeader) {
    this.rootView = rootView;
    this.baseCoursewareContainer = baseCoursewareContainer;
    this.baseCoursewareHeader = baseCoursewareHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // while a non-null parent still supplies layout params. The view is then attached by hand.
    // When attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.uibase_courseware_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.base_courseware_container;
      RelativeLayout baseCoursewareContainer = rootView.findViewById(id);
      if (baseCoursewareContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_header;
      View baseCoursewareHeader = rootView.findViewById(id);
      if (baseCoursewareHeader == null) {
        break missingId;
      }
      UibaseCoursewareManageHeaderBinding binding_baseCoursewareHeader = UibaseCoursewareManageHeaderBinding.bind(baseCoursewareHeader);

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new UibaseCoursewareManageLayoutBinding((LinearLayout) rootView, baseCoursewareContainer,
          binding_baseCoursewareHeader);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // it into a package:type/entry name ending in id/base_courseware_header when the header is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
