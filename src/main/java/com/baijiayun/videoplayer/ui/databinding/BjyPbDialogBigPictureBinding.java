/*
 * Wraps the big-picture dialog layout so callers get its RelativeLayout root, its image view and
 * its loading label as typed fields instead of repeated lookups. Callers either inflate the layout
 * through inflate, which ends in bind, or call bind on a view tree they already hold. Both paths
 * either return a binding whose fields are all non-null or throw. The fields are final, so a
 * binding keeps the views found at bind time.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbDialogBigPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView lpDialogBigPictureImg;

  @NonNull
  public final TextView lpDialogBigPictureLoadingLabel;

  private BjyPbDialogBigPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView lpDialogBigPictureImg,
      @NonNull TextView lpDialogBigPictureLoadingLabel) {
    this.rootView = rootView;
    this.lpDialogBigPictureImg = lpDialogBigPictureImg;
    this.lpDialogBigPictureLoadingLabel = lpDialogBigPictureLoadingLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbDialogBigPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogBigPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params from the
    // parent without adding the view. The add is done by hand below, only when asked, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_dialog_big_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogBigPictureBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the one that was not found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, so reaching the
    // return inside it means both views were found.
    missingId: {
      id = R.id.lp_dialog_big_picture_img;
      ImageView lpDialogBigPictureImg = rootView.findViewById(id);
      if (lpDialogBigPictureImg == null) {
        break missingId;
      }

      id = R.id.lp_dialog_big_picture_loading_label;
      TextView lpDialogBigPictureLoadingLabel = rootView.findViewById(id);
      if (lpDialogBigPictureLoadingLabel == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException instead of the missing-view error.
      return new BjyPbDialogBigPictureBinding((RelativeLayout) rootView, lpDialogBigPictureImg,
          lpDialogBigPictureLoadingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
