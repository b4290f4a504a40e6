/*
 * Binds the bjy_dialog_chat_users layout, rooted at a LinearLayout, to five typed fields: a
 * RecyclerView, a RelativeLayout container, two TextViews and a nested LinearLayout. Both inflate
 * overloads end in bind. bind looks up the five ids in the same order as the constructor
 * parameters and throws a NullPointerException naming the first missing one, so a returned binding
 * never has a null field.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyDialogChatUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dialogChatUserRecyclerView;

  @NonNull
  public final RelativeLayout dialogPrivateChatContainer;

  @NonNull
  public final TextView dialogPrivateChatStatusContent;

  @NonNull
  public final TextView endPrivateChatBtn;

  /**
   * A LinearLayout found under the root, distinct from rootView even though both have the same
   * type.
   */
  @NonNull
  public final LinearLayout noOnlineChat;

  private BjyDialogChatUsersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dialogChatUserRecyclerView,
      @NonNull RelativeLayout dialogPrivateChatContainer,
      @NonNull TextView dialogPrivateChatStatusContent, @NonNull TextView endPrivateChatBtn,
      @NonNull LinearLayout noOnlineChat) {
    this.rootView = rootView;
    this.dialogChatUserRecyclerView = dialogChatUserRecyclerView;
    this.dialogPrivateChatContainer = dialogPrivateChatContainer;
    this.dialogPrivateChatStatusContent = dialogPrivateChatStatusContent;
    this.endPrivateChatBtn = endPrivateChatBtn;
    this.noOnlineChat = noOnlineChat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyDialogChatUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an unparented, unattached inflate; the caller adds getRoot() to a container
    // itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyDialogChatUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated fresh on every call, so each binding owns its own view tree.
    View root = inflater.inflate(R.layout.bjy_dialog_chat_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyDialogChatUsersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // findViewById returns null rather than throwing when an id is absent, which is why every
    // lookup is followed by a null check and break.
    missingId: {
      id = R.id.dialog_chat_user_recycler_view;
      RecyclerView dialogChatUserRecyclerView = rootView.findViewById(id);
      if (dialogChatUserRecyclerView == null) {
        break missingId;
      }

      id = R.id.dialog_private_chat_container;
      RelativeLayout dialogPrivateChatContainer = rootView.findViewById(id);
      if (dialogPrivateChatContainer == null) {
        break missingId;
      }

      id = R.id.dialog_private_chat_status_content;
      TextView dialogPrivateChatStatusContent = rootView.findViewById(id);
      if (dialogPrivateChatStatusContent == null) {
        break missingId;
      }

      id = R.id.end_private_chat_btn;
      TextView endPrivateChatBtn = rootView.findViewById(id);
      if (endPrivateChatBtn == null) {
        break missingId;
      }

      id = R.id.no_online_chat;
      LinearLayout noOnlineChat = rootView.findViewById(id);
      if (noOnlineChat == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The argument order must match the
      // constructor's, since two arguments share the TextView type and a swap would still compile.
      return new BjyDialogChatUsersBinding((LinearLayout) rootView, dialogChatUserRecyclerView,
          dialogPrivateChatContainer, dialogPrivateChatStatusContent, endPrivateChatBtn,
          noOnlineChat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
