/*
 * Binds the other-settings layout to nine typed view fields plus its root: six TextViews, two
 * SettingSwitch views and one AppCompatImageView. inflate produces the view tree and passes its
 * root to bind, which resolves the views by id in declaration order. The first id that resolves to
 * nothing aborts the bind with a NullPointerException naming it. A view of the wrong type under
 * one of those ids throws ClassCastException instead. The container field and getRoot both expose
 * the root ConstraintLayout.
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
import com.baijiayun.liveuibase.widgets.SettingSwitch;

public final class BjyBaseLayoutSettingOtherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bjyBaseSettingBluetoothText;

  @NonNull
  public final TextView bjyBaseSettingConnectTv;

  /**
   * Typed as AppCompatImageView. bind casts the view found under
   * bjy_base_setting_connected_checkbox to this type, so any other view class with that id fails
   * the cast.
   */
  @NonNull
  public final AppCompatImageView bjyBaseSettingConnectedCheckbox;

  @NonNull
  public final TextView bjyBaseSettingConnectedDeviceTv;

  @NonNull
  public final SettingSwitch bjyBaseSettingKcpDebugSwitch;

  @NonNull
  public final TextView bjyBaseSettingKcpDebugText;

  @NonNull
  public final TextView bjyBaseSettingMusicModeDebugTv;

  @NonNull
  public final SettingSwitch bjyBaseSettingMusicModeSwitch;

  @NonNull
  public final TextView bjyBaseSettingMusicModeText;

  /**
   * Assigned the root view itself in bind, so it is the same object getRoot returns rather than a
   * nested container.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingOtherContainer;

  private BjyBaseLayoutSettingOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bjyBaseSettingBluetoothText, @NonNull TextView bjyBaseSettingConnectTv,
      @NonNull AppCompatImageView bjyBaseSettingConnectedCheckbox,
      @NonNull TextView bjyBaseSettingConnectedDeviceTv,
      @NonNull SettingSwitch bjyBaseSettingKcpDebugSwitch,
      @NonNull TextView bjyBaseSettingKcpDebugText,
      @NonNull TextView bjyBaseSettingMusicModeDebugTv,
      @NonNull SettingSwitch bjyBaseSettingMusicModeSwitch,
      @NonNull TextView bjyBaseSettingMusicModeText,
      @NonNull ConstraintLayout bjyBaseSettingOtherContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingBluetoothText = bjyBaseSettingBluetoothText;
    this.bjyBaseSettingConnectTv = bjyBaseSettingConnectTv;
    this.bjyBaseSettingConnectedCheckbox = bjyBaseSettingConnectedCheckbox;
    this.bjyBaseSettingConnectedDeviceTv = bjyBaseSettingConnectedDeviceTv;
    this.bjyBaseSettingKcpDebugSwitch = bjyBaseSettingKcpDebugSwitch;
    this.bjyBaseSettingKcpDebugText = bjyBaseSettingKcpDebugText;
    this.bjyBaseSettingMusicModeDebugTv = bjyBaseSettingMusicModeDebugTv;
    this.bjyBaseSettingMusicModeSwitch = bjyBaseSettingMusicModeSwitch;
    this.bjyBaseSettingMusicModeText = bjyBaseSettingMusicModeText;
    this.bjyBaseSettingOtherContainer = bjyBaseSettingOtherContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached and without parent-supplied layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the layout params come from the parent without adding
    // the view yet. The add is done conditionally below, and an attach request with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingOtherBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, with id naming
    // the view that was not found. For example, if every view before the music mode switch
    // resolves but that switch is absent, the error names bjy_base_setting_music_mode_switch.
    missingId: {
      id = R.id.bjy_base_setting_bluetooth_text;
      TextView bjyBaseSettingBluetoothText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingBluetoothText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_connect_tv;
      TextView bjyBaseSettingConnectTv = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingConnectTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_connected_checkbox;
      // Unlike the other lookups, this one casts to AppCompatImageView; only a null result takes
      // the missing-id path.
      AppCompatImageView bjyBaseSettingConnectedCheckbox = (AppCompatImageView) rootView.findViewById(id);
      if (bjyBaseSettingConnectedCheckbox == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_connected_device_tv;
      TextView bjyBaseSettingConnectedDeviceTv = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingConnectedDeviceTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_kcp_debug_switch;
      SettingSwitch bjyBaseSettingKcpDebugSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingKcpDebugSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_kcp_debug_text;
      TextView bjyBaseSettingKcpDebugText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingKcpDebugText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_music_mode_debug_tv;
      TextView bjyBaseSettingMusicModeDebugTv = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingMusicModeDebugTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_music_mode_switch;
      SettingSwitch bjyBaseSettingMusicModeSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingMusicModeSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_music_mode_text;
      TextView bjyBaseSettingMusicModeText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingMusicModeText == null) {
        break missingId;
      }

      // This cast runs only after all nine lookups succeed, so a missing child is reported before
      // a wrong root type.
      ConstraintLayout bjyBaseSettingOtherContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingOtherBinding((ConstraintLayout) rootView,
          bjyBaseSettingBluetoothText, bjyBaseSettingConnectTv, bjyBaseSettingConnectedCheckbox,
          bjyBaseSettingConnectedDeviceTv, bjyBaseSettingKcpDebugSwitch, bjyBaseSettingKcpDebugText,
          bjyBaseSettingMusicModeDebugTv, bjyBaseSettingMusicModeSwitch, bjyBaseSettingMusicModeText,
          bjyBaseSettingOtherContainer);
    }
    // getResourceName expands the numeric id into its package-qualified name so the exception
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
