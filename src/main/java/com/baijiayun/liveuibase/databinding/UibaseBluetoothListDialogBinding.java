/*
 * Binds a dialog body made of a FrameLayout root wrapping one RecyclerView for the Bluetooth
 * device list. inflate builds the tree and calls bind, which requires the RecyclerView to be
 * present. If it is missing, bind throws a NullPointerException with its resource name; otherwise
 * it returns a holder for the root and the list.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseBluetoothListDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView baseBluetoothRecyclerView;

  private UibaseBluetoothListDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView baseBluetoothRecyclerView) {
    this.rootView = rootView;
    this.baseBluetoothRecyclerView = baseBluetoothRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBluetoothListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBluetoothListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView below attaches only when attachToParent is true, and
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_bluetooth_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBluetoothListDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The id name mixes cases (base_bluetooth_recyclerView), and this R field must match it
      // exactly, so renaming the id in the layout means changing this line.
      id = R.id.base_bluetooth_recyclerView;
      RecyclerView baseBluetoothRecyclerView = rootView.findViewById(id);
      if (baseBluetoothRecyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though the
      // RecyclerView was found.
      return new UibaseBluetoothListDialogBinding((FrameLayout) rootView, baseBluetoothRecyclerView
          );
    }
    // Only one lookup can fail, so the message always names the RecyclerView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
