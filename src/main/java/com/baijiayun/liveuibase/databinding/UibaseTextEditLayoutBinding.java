/*
 * Gives typed access to the two children of the text edit layout: a LinearLayout used as the send
 * button and the EditText for the message. inflate builds the view tree and passes it to bind.
 * bind looks up both children by id and throws if either is absent. A binding therefore always
 * holds both views together with the LinearLayout root they were found in.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseTextEditLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout baseMessageSendBtn;

  @NonNull
  public final EditText baseMessageSendEt;

  private UibaseTextEditLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout baseMessageSendBtn, @NonNull EditText baseMessageSendEt) {
    this.rootView = rootView;
    this.baseMessageSendBtn = baseMessageSendBtn;
    this.baseMessageSendEt = baseMessageSendEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching.
   */
  @NonNull
  public static UibaseTextEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters during inflation. Attaching happens separately and needs
   * a non-null parent when attachToParent is true.
   */
  @NonNull
  public static UibaseTextEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_text_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * base_message_send_btn is checked before base_message_send_et, so when both are missing the
   * error names the button.
   */
  @NonNull
  public static UibaseTextEditLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.base_message_send_btn;
      LinearLayout baseMessageSendBtn = rootView.findViewById(id);
      if (baseMessageSendBtn == null) {
        break missingId;
      }

      id = R.id.base_message_send_et;
      EditText baseMessageSendEt = rootView.findViewById(id);
      if (baseMessageSendEt == null) {
        break missingId;
      }

      // Both lookups succeeded. The cast requires rootView to be a LinearLayout.
      return new UibaseTextEditLayoutBinding((LinearLayout) rootView, baseMessageSendBtn,
          baseMessageSendEt);
    }
    // The message carries the resource name of the first missing id, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
