/*
 * Wraps the inflated camera screen layout so callers reach its seven child views through typed
 * final fields instead of looking each one up. Both inflate overloads pass the new tree to bind.
 * bind finds each child by id, stops at the first one that is absent, and otherwise hands all of
 * them, with the root, to the private constructor. Because the constructor is private, every
 * instance comes from bind and holds non-null views resolved from one root.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.liveuibase.R;

public final class UibaseActivityAscameraBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LPCameraView cameraView;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final AppCompatImageView ivPlaceholder;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final FrameLayout menuContainer;

  @NonNull
  public final TextView tvPlaceholder;

  @NonNull
  public final ConstraintLayout videoContainer;

  /**
   * Only bind calls this, and bind has already checked every argument for null, so the NonNull
   * annotations hold for every instance.
   */
  private UibaseActivityAscameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull LPCameraView cameraView, @NonNull FrameLayout errorContainer,
      @NonNull AppCompatImageView ivPlaceholder, @NonNull FrameLayout loadingContainer,
      @NonNull FrameLayout menuContainer, @NonNull TextView tvPlaceholder,
      @NonNull ConstraintLayout videoContainer) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.errorContainer = errorContainer;
    this.ivPlaceholder = ivPlaceholder;
    this.loadingContainer = loadingContainer;
    this.menuContainer = menuContainer;
    this.tvPlaceholder = tvPlaceholder;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseActivityAscameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root gets layout parameters suited to it,
   * while attachToRoot stays false. The explicit addView below does the attaching. When
   * attachToParent is true and parent is null, addView fails with a NullPointerException.
   */
  @NonNull
  public static UibaseActivityAscameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_activity_ascamera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseActivityAscameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching, so after a break, id still names the first
    // missing view. For example, if cameraView is found but errorContainer is absent, id is
    // R.id.errorContainer and the message reports that name.
    missingId: {
      id = R.id.cameraView;
      LPCameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = rootView.findViewById(id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      AppCompatImageView ivPlaceholder = rootView.findViewById(id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      FrameLayout menuContainer = rootView.findViewById(id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.tvPlaceholder;
      TextView tvPlaceholder = rootView.findViewById(id);
      if (tvPlaceholder == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // every child was found.
      return new UibaseActivityAscameraBinding((ConstraintLayout) rootView, cameraView,
          errorContainer, ivPlaceholder, loadingContainer, menuContainer, tvPlaceholder,
          videoContainer);
    }
    // This is reached only through a break; the numeric id is turned into its resource name so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
