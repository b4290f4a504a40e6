/*
 * Binds one Bluetooth device row: a RelativeLayout root with a name text, a status icon and a
 * status text. Both inflate overloads end in bind, which resolves the three children in that order
 * and throws a NullPointerException naming the first missing one. A returned holder therefore
 * always has all three children set to non-null views. The one-argument inflate creates a detached
 * row for callers that attach it themselves.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseBluetoothItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView uiBaseBleDeviceName;

  @NonNull
  public final AppCompatImageView uiBaseBleDeviceStatusIv;

  @NonNull
  public final TextView uiBaseBleDeviceStatusTv;

  private UibaseBluetoothItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView uiBaseBleDeviceName, @NonNull AppCompatImageView uiBaseBleDeviceStatusIv,
      @NonNull TextView uiBaseBleDeviceStatusTv) {
    this.rootView = rootView;
    this.uiBaseBleDeviceName = uiBaseBleDeviceName;
    this.uiBaseBleDeviceStatusIv = uiBaseBleDeviceStatusIv;
    this.uiBaseBleDeviceStatusTv = uiBaseBleDeviceStatusTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBluetoothItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row with no parent layout params; callers such as list adapters attach it
    // and size it on their own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBluetoothItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent, when given, only supplies layout params; attaching
    // happens through addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_bluetooth_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBluetoothItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order: name, then status icon, then status text; the first null ends
      // the block, so later ids are not checked.
      id = R.id.ui_base_ble_device_name;
      TextView uiBaseBleDeviceName = rootView.findViewById(id);
      if (uiBaseBleDeviceName == null) {
        break missingId;
      }

      id = R.id.ui_base_ble_device_status_iv;
      AppCompatImageView uiBaseBleDeviceStatusIv = rootView.findViewById(id);
      if (uiBaseBleDeviceStatusIv == null) {
        break missingId;
      }

      id = R.id.ui_base_ble_device_status_tv;
      TextView uiBaseBleDeviceStatusTv = rootView.findViewById(id);
      if (uiBaseBleDeviceStatusTv == null) {
        break missingId;
      }

      // The row root must be a RelativeLayout, or this cast throws ClassCastException after all
      // three children were found.
      return new UibaseBluetoothItemBinding((RelativeLayout) rootView, uiBaseBleDeviceName,
          uiBaseBleDeviceStatusIv, uiBaseBleDeviceStatusTv);
    }
    // Example: with the name text present but the status icon missing, id holds
    // ui_base_ble_device_status_iv when the break fires, so that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
