/*
 * Binds a small layout whose LinearLayout root holds one required image view. inflate builds the
 * tree from the layout resource and passes it to bind. bind throws a NullPointerException naming
 * the id if that image is missing, and otherwise returns a holder that exposes the root and the
 * image.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseBluetoothDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView windowCourseWareLoading;

  private UibaseBluetoothDividerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView windowCourseWareLoading) {
    this.rootView = rootView;
    this.windowCourseWareLoading = windowCourseWareLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBluetoothDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBluetoothDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; when attachToParent is true, parent must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.uibase_bluetooth_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBluetoothDividerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.window_course_ware_loading;
      // findViewById searches the root and all its descendants, so the image may sit at any depth
      // under the LinearLayout.
      AppCompatImageView windowCourseWareLoading = rootView.findViewById(id);
      if (windowCourseWareLoading == null) {
        break missingId;
      }

      // The layout's top view must be a LinearLayout; any other type throws ClassCastException
      // here, after the child lookup has already passed.
      return new UibaseBluetoothDividerBinding((LinearLayout) rootView, windowCourseWareLoading);
    }
    // Runs only when the single lookup fails, so the message always names
    // window_course_ware_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
