/*
 * Binds an in-app browser panel: a ConstraintLayout root holding a BJWebViewImpl page view, a
 * title bar with a URL text, a refresh icon and a done text, and a container with back and forward
 * icons. inflate builds the tree from the layout resource without attaching it, optionally adds it
 * to a parent, then calls bind. bind resolves eight required children in a fixed order and throws
 * a NullPointerException naming the first absent one. Otherwise it returns a holder whose fields
 * callers use to wire up navigation and page loading.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.liveuibase.R;

public final class UibaseControllerWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView uibaseControllerWebviewComplete;

  /**
   * Typed as BJWebViewImpl from livecore; the view under this id must be that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BJWebViewImpl uibaseControllerWebviewMain;

  @NonNull
  public final AppCompatImageView uibaseControllerWebviewOptBack;

  /**
   * Holds the back and forward icons; it is bound on its own so callers can show or hide both
   * icons together.
   */
  @NonNull
  public final ConstraintLayout uibaseControllerWebviewOptContainer;

  @NonNull
  public final AppCompatImageView uibaseControllerWebviewOptForward;

  @NonNull
  public final AppCompatImageView uibaseControllerWebviewRefresh;

  @NonNull
  public final ConstraintLayout uibaseControllerWebviewTitleContainer;

  @NonNull
  public final TextView uibaseControllerWebviewUrl;

  private UibaseControllerWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView uibaseControllerWebviewComplete,
      @NonNull BJWebViewImpl uibaseControllerWebviewMain,
      @NonNull AppCompatImageView uibaseControllerWebviewOptBack,
      @NonNull ConstraintLayout uibaseControllerWebviewOptContainer,
      @NonNull AppCompatImageView uibaseControllerWebviewOptForward,
      @NonNull AppCompatImageView uibaseControllerWebviewRefresh,
      @NonNull ConstraintLayout uibaseControllerWebviewTitleContainer,
      @NonNull TextView uibaseControllerWebviewUrl) {
    this.rootView = rootView;
    this.uibaseControllerWebviewComplete = uibaseControllerWebviewComplete;
    this.uibaseControllerWebviewMain = uibaseControllerWebviewMain;
    this.uibaseControllerWebviewOptBack = uibaseControllerWebviewOptBack;
    this.uibaseControllerWebviewOptContainer = uibaseControllerWebviewOptContainer;
    this.uibaseControllerWebviewOptForward = uibaseControllerWebviewOptForward;
    this.uibaseControllerWebviewRefresh = uibaseControllerWebviewRefresh;
    this.uibaseControllerWebviewTitleContainer = uibaseControllerWebviewTitleContainer;
    this.uibaseControllerWebviewUrl = uibaseControllerWebviewUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseControllerWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached panel with no parent layout params; the caller attaches and sizes it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseControllerWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView attaches only when attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.uibase_controller_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseControllerWebviewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow field order (complete, main, back, container, forward, refresh, title
      // container, url), and only the first missing one is reported.
      id = R.id.uibase_controller_webview_complete;
      TextView uibaseControllerWebviewComplete = rootView.findViewById(id);
      if (uibaseControllerWebviewComplete == null) {
        break missingId;
      }

      id = R.id.uibase_controller_webview_main;
      // findViewById returns whatever type the variable asks for, so a view of another class under
      // this id fails with ClassCastException, not the missing-view error.
      BJWebViewImpl uibaseControllerWebviewMain = rootView.findViewById(id);
      if (uibaseControllerWebviewMain == null) {
        break missingId;
      }

      id = R.id.uibase_controller_webview_opt_back;
      AppCompatImageView uibaseControllerWebviewOptBack = rootView.findViewById(id);
      if (uibaseControllerWebviewOptBack == null) {
        break missingId;
      }

      // The container is looked up from the root, not from its parent, so the back and forward
      // icons are found at any depth regardless of where they are nested.
      id = R.id.uibase_controller_webview_opt_container;
      ConstraintLayout uibaseControllerWebviewOptContainer = rootView.findViewById(id);
      if (uibaseControllerWebviewOptContainer == null) {
        break missingId;
      }

      id = R.id.uibase_controller_webview_opt_forward;
      AppCompatImageView uibaseControllerWebviewOptForward = rootView.findViewById(id);
      if (uibaseControllerWebviewOptForward == null) {
        break missingId;
      }

      id = R.id.uibase_controller_webview_refresh;
      AppCompatImageView uibaseControllerWebviewRefresh = rootView.findViewById(id);
      if (uibaseControllerWebviewRefresh == null) {
        break missingId;
      }

      id = R.id.uibase_controller_webview_title_container;
      ConstraintLayout uibaseControllerWebviewTitleContainer = rootView.findViewById(id);
      if (uibaseControllerWebviewTitleContainer == null) {
        break missingId;
      }

      id = R.id.uibase_controller_webview_url;
      TextView uibaseControllerWebviewUrl = rootView.findViewById(id);
      if (uibaseControllerWebviewUrl == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // eight children were found.
      return new UibaseControllerWebviewBinding((ConstraintLayout) rootView,
          uibaseControllerWebviewComplete, uibaseControllerWebviewMain,
          uibaseControllerWebviewOptBack, uibaseControllerWebviewOptContainer,
          uibaseControllerWebviewOptForward, uibaseControllerWebviewRefresh,
          uibaseControllerWebviewTitleContainer, uibaseControllerWebviewUrl);
    }
    // Example: with both the back icon and the URL text missing, the break fires at
    // uibase_controller_webview_opt_back, the third lookup, so the URL text is never checked and
    // only the back icon is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
