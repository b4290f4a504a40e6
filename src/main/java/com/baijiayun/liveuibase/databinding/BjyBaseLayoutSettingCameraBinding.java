/*
 * Binds the camera settings layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind; bind finds three switch-and-label pairs by id and stores
 * them together with the root. A caller that already has an inflated view can call bind directly.
 * The lookups run in a fixed order and stop at the first absent view, so a layout missing any of
 * the six ids fails with a NullPointerException naming that id. getRoot and the container field
 * return the same ConstraintLayout that was passed to bind.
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

public final class BjyBaseLayoutSettingCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraOpenSwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraOpenText;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraOrientationSwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraOrientationText;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraQualitySwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraQualityText;

  /**
   * Holds the root view itself, not a child found by id, so it and getRoot refer to the same
   * object.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingCameraSettingContainer;

  private BjyBaseLayoutSettingCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingSwitch bjyBaseSettingCameraOpenSwitch,
      @NonNull TextView bjyBaseSettingCameraOpenText,
      @NonNull SettingSwitch bjyBaseSettingCameraOrientationSwitch,
      @NonNull TextView bjyBaseSettingCameraOrientationText,
      @NonNull SettingSwitch bjyBaseSettingCameraQualitySwitch,
      @NonNull TextView bjyBaseSettingCameraQualityText,
      @NonNull ConstraintLayout bjyBaseSettingCameraSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingCameraOpenSwitch = bjyBaseSettingCameraOpenSwitch;
    this.bjyBaseSettingCameraOpenText = bjyBaseSettingCameraOpenText;
    this.bjyBaseSettingCameraOrientationSwitch = bjyBaseSettingCameraOrientationSwitch;
    this.bjyBaseSettingCameraOrientationText = bjyBaseSettingCameraOrientationText;
    this.bjyBaseSettingCameraQualitySwitch = bjyBaseSettingCameraQualitySwitch;
    this.bjyBaseSettingCameraQualityText = bjyBaseSettingCameraQualityText;
    this.bjyBaseSettingCameraSettingContainer = bjyBaseSettingCameraSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflated root no layout params from a parent, and the root stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false still lets the inflater build layout
    // params from that parent, while the add is done separately below. Passing attachToParent true
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup fails, control breaks out of this labeled block with id still holding the id
    // just tried, which skips the return and reaches the throw. For example, if only the
    // orientation text is absent, the error names bjy_base_setting_camera_orientation_text.
    missingId: {
      id = R.id.bjy_base_setting_camera_open_switch;
      // findViewById searches the root and its descendants. A view under this id that is not a
      // SettingSwitch makes the cast throw ClassCastException rather than the missing-view error.
      SettingSwitch bjyBaseSettingCameraOpenSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingCameraOpenSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_open_text;
      TextView bjyBaseSettingCameraOpenText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingCameraOpenText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_orientation_switch;
      SettingSwitch bjyBaseSettingCameraOrientationSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingCameraOrientationSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_orientation_text;
      TextView bjyBaseSettingCameraOrientationText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingCameraOrientationText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_quality_switch;
      SettingSwitch bjyBaseSettingCameraQualitySwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingCameraQualitySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_quality_text;
      TextView bjyBaseSettingCameraQualityText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingCameraQualityText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and that check
      // comes only after all six lookups succeed.
      ConstraintLayout bjyBaseSettingCameraSettingContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingCameraBinding((ConstraintLayout) rootView,
          bjyBaseSettingCameraOpenSwitch, bjyBaseSettingCameraOpenText,
          bjyBaseSettingCameraOrientationSwitch, bjyBaseSettingCameraOrientationText,
          bjyBaseSettingCameraQualitySwitch, bjyBaseSettingCameraQualityText,
          bjyBaseSettingCameraSettingContainer);
    }
    // getResourceName turns the last id tried into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
