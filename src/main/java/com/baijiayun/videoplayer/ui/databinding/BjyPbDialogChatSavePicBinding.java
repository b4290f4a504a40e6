/*
 * Gives typed access to a dialog layout whose root is a ScrollView holding two text views, found
 * by the ids dialog_save_pic and dialog_save_pic_cancel. inflate builds the view tree and hands it
 * to bind, which checks that both views exist before building the binding, so a returned binding
 * never holds a null field.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbDialogChatSavePicBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dialogSavePic;

  @NonNull
  public final TextView dialogSavePicCancel;

  private BjyPbDialogChatSavePicBinding(@NonNull ScrollView rootView,
      @NonNull TextView dialogSavePic, @NonNull TextView dialogSavePicCancel) {
    this.rootView = rootView;
    this.dialogSavePic = dialogSavePic;
    this.dialogSavePicCancel = dialogSavePicCancel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbDialogChatSavePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogChatSavePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but the view is attached only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_pb_dialog_chat_save_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogChatSavePicBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.dialog_save_pic;
      // findViewById searches rootView and its descendants; null means the layout in use lacks
      // this id.
      TextView dialogSavePic = rootView.findViewById(id);
      if (dialogSavePic == null) {
        break missingId;
      }

      id = R.id.dialog_save_pic_cancel;
      TextView dialogSavePicCancel = rootView.findViewById(id);
      if (dialogSavePicCancel == null) {
        break missingId;
      }

      return new BjyPbDialogChatSavePicBinding((ScrollView) rootView, dialogSavePic,
          dialogSavePicCancel);
    }
    // Reached only after a break, so id names the first lookup that failed. For example, if
    // dialog_save_pic is found but dialog_save_pic_cancel is not, id holds the second id and the
    // message reports that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
