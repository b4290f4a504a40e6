/*
 * Gives the scanner screen typed access to its barcode view, back image and text view. inflate
 * builds the view tree and hands it to bind. bind resolves the three children by id in a fixed
 * order and constructs the binding only after all three are found, so no partly bound instance
 * exists.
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
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class UibaseActivityScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecoratedBarcodeView dbarcodeView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView tvScanner;

  private UibaseActivityScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView dbarcodeView, @NonNull AppCompatImageView ivBack,
      @NonNull TextView tvScanner) {
    this.rootView = rootView;
    this.dbarcodeView = dbarcodeView;
    this.ivBack = ivBack;
    this.tvScanner = tvScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root take layout parameters from
    // parent. Attaching is left to the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseActivityScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order dbarcode_view, iv_back, tv_scanner. If both iv_back and tv_scanner
    // are missing, the error names iv_back, because the first break ends the block.
    missingId: {
      id = R.id.dbarcode_view;
      DecoratedBarcodeView dbarcodeView = rootView.findViewById(id);
      if (dbarcodeView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_scanner;
      TextView tvScanner = rootView.findViewById(id);
      if (tvScanner == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new UibaseActivityScannerBinding((ConstraintLayout) rootView, dbarcodeView, ivBack,
          tvScanner);
    }
    // id still holds the value set just before the failed lookup, so the exception names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
