/*
 * Binds a toast layout: a ConstraintLayout root holding a shadow RelativeLayout, a main
 * LinearLayout, an icon and a text. inflate builds the tree and passes its root to bind, which
 * looks up the four children in a fixed order. bind stops at the first null with a
 * NullPointerException naming that id, so a returned holder has every field non-null. Callers set
 * the icon and text through the fields and show the root from getRoot.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseCommonToastLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView baseCommonToastIcon;

  @NonNull
  public final LinearLayout baseCommonToastMainContainer;

  @NonNull
  public final RelativeLayout baseCommonToastShadowContainer;

  @NonNull
  public final TextView baseCommonToastText;

  private UibaseCommonToastLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView baseCommonToastIcon,
      @NonNull LinearLayout baseCommonToastMainContainer,
      @NonNull RelativeLayout baseCommonToastShadowContainer,
      @NonNull TextView baseCommonToastText) {
    this.rootView = rootView;
    this.baseCommonToastIcon = baseCommonToastIcon;
    this.baseCommonToastMainContainer = baseCommonToastMainContainer;
    this.baseCommonToastShadowContainer = baseCommonToastShadowContainer;
    this.baseCommonToastText = baseCommonToastText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCommonToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached toast view with no parent layout params, for callers that hand the view
    // to something else to display.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCommonToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a parent only supplies layout params; with attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.uibase_common_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCommonToastLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // findViewById searches the whole subtree, so the icon and text are found even when they are
      // nested inside the containers.
      id = R.id.base_common_toast_icon;
      AppCompatImageView baseCommonToastIcon = rootView.findViewById(id);
      if (baseCommonToastIcon == null) {
        break missingId;
      }

      // Containers are checked in the same pass as the leaf views; a missing container fails bind
      // even when its children were already found.
      id = R.id.base_common_toast_main_container;
      LinearLayout baseCommonToastMainContainer = rootView.findViewById(id);
      if (baseCommonToastMainContainer == null) {
        break missingId;
      }

      id = R.id.base_common_toast_shadow_container;
      RelativeLayout baseCommonToastShadowContainer = rootView.findViewById(id);
      if (baseCommonToastShadowContainer == null) {
        break missingId;
      }

      id = R.id.base_common_toast_text;
      TextView baseCommonToastText = rootView.findViewById(id);
      if (baseCommonToastText == null) {
        break missingId;
      }

      // The toast root must be a ConstraintLayout, or this cast throws ClassCastException after
      // all four lookups have passed.
      return new UibaseCommonToastLayoutBinding((ConstraintLayout) rootView, baseCommonToastIcon,
          baseCommonToastMainContainer, baseCommonToastShadowContainer, baseCommonToastText);
    }
    // Example: if both base_common_toast_main_container and base_common_toast_text are missing,
    // the break fires at the container, because it is checked first, and only the container is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
