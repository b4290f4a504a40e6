/*
 * Binds a layout with a ConstraintLayout root and a single PhotoView child: inflate builds it from
 * the resource, and bind finds the PhotoView by ID and wraps both in a binding whose getRoot
 * returns the root.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.liveuibase.R;

public final class BjyBaseItemPictureWatcherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PhotoView itemPhotoView;

  private BjyBaseItemPictureWatcherBinding(@NonNull ConstraintLayout rootView,
      @NonNull PhotoView itemPhotoView) {
    this.rootView = rootView;
    this.itemPhotoView = itemPhotoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseItemPictureWatcherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout parameters from the root's layout
    // attributes, so they stay unset until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseItemPictureWatcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the returned root is the item, which bind
    // expects. attachToParent true calls addView on parent.
    View root = inflater.inflate(R.layout.bjy_base_item_picture_watcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseItemPictureWatcherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_photo_view;
      PhotoView itemPhotoView = rootView.findViewById(id);
      if (itemPhotoView == null) {
        break missingId;
      }

      return new BjyBaseItemPictureWatcherBinding((ConstraintLayout) rootView, itemPhotoView);
    }
    // With only one lookup, this path always names item_photo_view in the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
