/*
 * Looks up the choose-user panel's views once and holds them as typed fields. inflate always
 * inflates detached and then attaches by hand, so bind receives the layout's own root. bind checks
 * each required id in turn and stops at the first one not found, naming it in a
 * NullPointerException.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * Binds the views of layout bjy_base_fragment_choose_atuser: the title bar, the search box and the
 * user list, all required.
 */
public final class BjyBaseFragmentChooseAtuserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final FrameLayout dialogCloseContainer;

  @NonNull
  public final TextView dialogTitleTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final LinearLayout userSearchContainer;

  @NonNull
  public final EditText userSearchEt;

  private BjyBaseFragmentChooseAtuserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeIv, @NonNull FrameLayout dialogCloseContainer,
      @NonNull TextView dialogTitleTv, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout titleContainer, @NonNull LinearLayout userSearchContainer,
      @NonNull EditText userSearchEt) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.dialogCloseContainer = dialogCloseContainer;
    this.dialogTitleTv = dialogTitleTv;
    this.recyclerView = recyclerView;
    this.titleContainer = titleContainer;
    this.userSearchContainer = userSearchContainer;
    this.userSearchEt = userSearchEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentChooseAtuserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentChooseAtuserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attaching, because an attaching inflate returns the
    // parent and bind needs the layout root.
    View root = inflater.inflate(R.layout.bjy_base_fragment_choose_atuser, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentChooseAtuserBinding bind(@NonNull View rootView) {
    // On a missing required view, id holds the id that was not found.
    int id;
    // A labelled block: each check sets id before its lookup and breaks out on null, so the code
    // after the block runs only for a missing view. If recycler_view is absent, id is
    // R.id.recycler_view and the three views before it were found.
    missingId: {
      id = R.id.close_iv;
      // findViewById searches the whole tree under rootView, the root itself included.
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.dialog_close_container;
      FrameLayout dialogCloseContainer = rootView.findViewById(id);
      if (dialogCloseContainer == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = rootView.findViewById(id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.user_search_container;
      LinearLayout userSearchContainer = rootView.findViewById(id);
      if (userSearchContainer == null) {
        break missingId;
      }

      id = R.id.user_search_et;
      EditText userSearchEt = rootView.findViewById(id);
      if (userSearchEt == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException.
      return new BjyBaseFragmentChooseAtuserBinding((LinearLayout) rootView, closeIv,
          dialogCloseContainer, dialogTitleTv, recyclerView, titleContainer, userSearchContainer,
          userSearchEt);
    }
    // The full resource name, with package and type, makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers never get a binding with a null field, since the constructor is reached only after
    // every lookup succeeds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
