/*
 * Binds the microphone settings layout to typed fields: two switch-and-label pairs plus the root.
 * inflate builds the view tree and finishes through bind, which finds each view by id in a fixed
 * order. bind stops with a NullPointerException naming the first id it cannot find. getRoot and
 * the container field share one ConstraintLayout.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

public final class BjyBaseLayoutSettingMicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingSwitch bjyBaseSettingBackgroundAudioSwitch;

  @NonNull
  public final TextView bjyBaseSettingBackgroundAudioText;

  @NonNull
  public final SettingSwitch bjyBaseSettingMicOpenSwitch;

  @NonNull
  public final TextView bjyBaseSettingMicOpenText;

  /**
   * Holds the same object as rootView, because bind assigns the root to it instead of looking up a
   * child.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingMicSettingContainer;

  private BjyBaseLayoutSettingMicBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingSwitch bjyBaseSettingBackgroundAudioSwitch,
      @NonNull TextView bjyBaseSettingBackgroundAudioText,
      @NonNull SettingSwitch bjyBaseSettingMicOpenSwitch,
      @NonNull TextView bjyBaseSettingMicOpenText,
      @NonNull ConstraintLayout bjyBaseSettingMicSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingBackgroundAudioSwitch = bjyBaseSettingBackgroundAudioSwitch;
    this.bjyBaseSettingBackgroundAudioText = bjyBaseSettingBackgroundAudioText;
    this.bjyBaseSettingMicOpenSwitch = bjyBaseSettingMicOpenSwitch;
    this.bjyBaseSettingMicOpenText = bjyBaseSettingMicOpenText;
    this.bjyBaseSettingMicSettingContainer = bjyBaseSettingMicSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout params here; the actual attach happens in the next
    // step when requested. Requesting an attach with a null parent throws at addView.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_mic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the throw below with id left at the id just tried. For
    // example, if the background audio switch exists but its text does not, id holds
    // bjy_base_setting_background_audio_text.
    missingId: {
      id = R.id.bjy_base_setting_background_audio_switch;
      // A found view of the wrong type throws ClassCastException here instead of reaching the
      // missing-id path.
      SettingSwitch bjyBaseSettingBackgroundAudioSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingBackgroundAudioSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_background_audio_text;
      TextView bjyBaseSettingBackgroundAudioText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingBackgroundAudioText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_mic_open_switch;
      SettingSwitch bjyBaseSettingMicOpenSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingMicOpenSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_mic_open_text;
      TextView bjyBaseSettingMicOpenText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingMicOpenText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast, after all
      // four lookups have passed.
      ConstraintLayout bjyBaseSettingMicSettingContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingMicBinding((ConstraintLayout) rootView,
          bjyBaseSettingBackgroundAudioSwitch, bjyBaseSettingBackgroundAudioText,
          bjyBaseSettingMicOpenSwitch, bjyBaseSettingMicOpenText,
          bjyBaseSettingMicSettingContainer);
    }
    // The thrown message carries the full resource name of the id that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
