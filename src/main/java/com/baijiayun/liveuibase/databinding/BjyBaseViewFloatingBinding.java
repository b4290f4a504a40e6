/*
 * Wraps a layout of two icon and label pairs, each pair an image view and a text view, under a
 * ConstraintLayout root. inflate turns the layout resource into views and hands the root to bind,
 * which must find all four children by id before building the holder. Callers reach the pairs
 * through the public fields and get the view to show from getRoot.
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

import com.baijiayun.liveuibase.R;

public final class BjyBaseViewFloatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView screenShareAudioIv;

  @NonNull
  public final TextView screenShareAudioTv;

  @NonNull
  public final AppCompatImageView screenShareStopIv;

  @NonNull
  public final TextView screenShareStopTv;

  private BjyBaseViewFloatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView screenShareAudioIv, @NonNull TextView screenShareAudioTv,
      @NonNull AppCompatImageView screenShareStopIv, @NonNull TextView screenShareStopTv) {
    this.rootView = rootView;
    this.screenShareAudioIv = screenShareAudioIv;
    this.screenShareAudioTv = screenShareAudioTv;
    this.screenShareStopIv = screenShareStopIv;
    this.screenShareStopTv = screenShareStopTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseViewFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseViewFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root even when a parent is given, because attachToRoot is false; adding
    // to the parent happens by hand just below.
    View root = inflater.inflate(R.layout.bjy_base_view_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseViewFloatingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      // Lookups run icon, label, icon, label; a view missing early stops the search, so only the
      // first absent id is ever reported, even if later ones are absent too.
      id = R.id.screen_share_audio_iv;
      AppCompatImageView screenShareAudioIv = rootView.findViewById(id);
      if (screenShareAudioIv == null) {
        break missingId;
      }

      id = R.id.screen_share_audio_tv;
      TextView screenShareAudioTv = rootView.findViewById(id);
      if (screenShareAudioTv == null) {
        break missingId;
      }

      id = R.id.screen_share_stop_iv;
      AppCompatImageView screenShareStopIv = rootView.findViewById(id);
      if (screenShareStopIv == null) {
        break missingId;
      }

      id = R.id.screen_share_stop_tv;
      TextView screenShareStopTv = rootView.findViewById(id);
      if (screenShareStopTv == null) {
        break missingId;
      }

      return new BjyBaseViewFloatingBinding((ConstraintLayout) rootView, screenShareAudioIv,
          screenShareAudioTv, screenShareStopIv, screenShareStopTv);
    }
    // getResourceName gives the full package:type/name form of the id left over from the break, so
    // the message tells which of the four views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
