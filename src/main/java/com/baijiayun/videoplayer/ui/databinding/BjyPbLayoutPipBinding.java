/*
 * View binding for the floating-player layout. bind looks up each required child by id and returns
 * an instance that holds them, or throws an exception naming the first id it could not find. The
 * inflate overloads inflate the layout without attaching it, attach it themselves when asked, and
 * pass the root to bind.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

/**
 * Binding for the floating player window: the video container, its seek bar and the close, back
 * and play controls.
 */
public final class BjyPbLayoutPipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView playIv;

  @NonNull
  public final SeekBar playerSeekBar;

  private BjyPbLayoutPipBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout videoContainer,
      @NonNull ImageView closeIv, @NonNull ImageView backIv, @NonNull ImageView playIv,
      @NonNull SeekBar playerSeekBar) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
    this.closeIv = closeIv;
    this.backIv = backIv;
    this.playIv = playIv;
    this.playerSeekBar = playerSeekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutPipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbLayoutPipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot set to false so the root view, not the parent, is returned.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_pb_layout_pip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbLayoutPipBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was missing.
    int id;
    // Any null lookup breaks out of this labeled block to the exception below; reaching the return
    // means all five views exist.
    missingId: {
      id = R.id.videoContainer;
      FrameLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.backIv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.playIv;
      ImageView playIv = rootView.findViewById(id);
      if (playIv == null) {
        break missingId;
      }

      id = R.id.playerSeekBar;
      SeekBar playerSeekBar = rootView.findViewById(id);
      if (playerSeekBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of any other type throws ClassCastException.
      return new BjyPbLayoutPipBinding((RelativeLayout) rootView, videoContainer, closeIv, backIv,
          playIv, playerSeekBar);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
