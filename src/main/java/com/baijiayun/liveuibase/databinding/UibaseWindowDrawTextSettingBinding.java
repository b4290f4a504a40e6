/*
 * Binds the uibase_window_draw_text_setting tree, rooted at a RelativeLayout, to typed final
 * fields. The fields cover image views, linear and relative containers, a ScrollView, a TextView
 * and plain View children. Either inflate overload inflates the layout, attaches it to a parent if
 * asked, and passes the root to bind. bind resolves each required id in a fixed order. It either
 * builds the binding from all the views it finds or throws a NullPointerException naming the first
 * id it could not find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * Fields are final and set only through bind, so a binding stays tied to one tree; binding a
 * different tree needs a new bind call.
 */
public final class UibaseWindowDrawTextSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView baseToolbarTextSettingBold;

  @NonNull
  public final LinearLayout baseToolbarTextSettingColorContainer;

  /**
   * Found by id under the root, and findViewById also checks rootView itself, so this field and
   * rootView are the same object when the root carries this id.
   */
  @NonNull
  public final RelativeLayout baseToolbarTextSettingContainer;

  @NonNull
  public final View baseToolbarTextSettingDivideLine;

  @NonNull
  public final TextView baseToolbarTextSettingSizeSelectorPreview;

  @NonNull
  public final LinearLayout baseToolbarTextSettingSizeSelectorSizes;

  /**
   * Typed as ScrollView, so bind accepts only that class, or a subclass, under this id.
   */
  @NonNull
  public final ScrollView baseToolbarTextSettingSizes;

  @NonNull
  public final RelativeLayout baseToolbarTextSettingSizesContainer;

  @NonNull
  public final View baseToolbarTextSettingSizesDividerLine;

  /**
   * Declared as a plain View, so any view class placed under this id is accepted.
   */
  @NonNull
  public final View baseToolbarTextSettingTextSize;

  @NonNull
  public final AppCompatImageView baseToolbarTextSettingTilt;

  /**
   * Stores the references as given, relying on bind to have null-checked each one.
   */
  private UibaseWindowDrawTextSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView baseToolbarTextSettingBold,
      @NonNull LinearLayout baseToolbarTextSettingColorContainer,
      @NonNull RelativeLayout baseToolbarTextSettingContainer,
      @NonNull View baseToolbarTextSettingDivideLine,
      @NonNull TextView baseToolbarTextSettingSizeSelectorPreview,
      @NonNull LinearLayout baseToolbarTextSettingSizeSelectorSizes,
      @NonNull ScrollView baseToolbarTextSettingSizes,
      @NonNull RelativeLayout baseToolbarTextSettingSizesContainer,
      @NonNull View baseToolbarTextSettingSizesDividerLine,
      @NonNull View baseToolbarTextSettingTextSize,
      @NonNull AppCompatImageView baseToolbarTextSettingTilt) {
    this.rootView = rootView;
    this.baseToolbarTextSettingBold = baseToolbarTextSettingBold;
    this.baseToolbarTextSettingColorContainer = baseToolbarTextSettingColorContainer;
    this.baseToolbarTextSettingContainer = baseToolbarTextSettingContainer;
    this.baseToolbarTextSettingDivideLine = baseToolbarTextSettingDivideLine;
    this.baseToolbarTextSettingSizeSelectorPreview = baseToolbarTextSettingSizeSelectorPreview;
    this.baseToolbarTextSettingSizeSelectorSizes = baseToolbarTextSettingSizeSelectorSizes;
    this.baseToolbarTextSettingSizes = baseToolbarTextSettingSizes;
    this.baseToolbarTextSettingSizesContainer = baseToolbarTextSettingSizesContainer;
    this.baseToolbarTextSettingSizesDividerLine = baseToolbarTextSettingSizesDividerLine;
    this.baseToolbarTextSettingTextSize = baseToolbarTextSettingTextSize;
    this.baseToolbarTextSettingTilt = baseToolbarTextSettingTilt;
  }

  /**
   * Returns the view passed to bind, already narrowed to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseWindowDrawTextSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root's declared layout attributes are dropped at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseWindowDrawTextSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root without attaching it. Attaching happens only
    // below, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.uibase_window_draw_text_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any attach, so a missing id throws with the root already inside parent.
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere. Each required id must resolve under rootView, and rootView
   * must be a RelativeLayout, because it is cast at the constructor call.
   */
  @NonNull
  public static UibaseWindowDrawTextSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Leaving this block by break skips the return, so the throw after it runs with id set to the
    // last id tried. For example, if every view up to base_toolbar_text_setting_sizes is present
    // but base_toolbar_text_setting_sizes_container is not, the message names
    // base_toolbar_text_setting_sizes_container.
    missingId: {
      id = R.id.base_toolbar_text_setting_bold;
      AppCompatImageView baseToolbarTextSettingBold = rootView.findViewById(id);
      if (baseToolbarTextSettingBold == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_color_container;
      LinearLayout baseToolbarTextSettingColorContainer = rootView.findViewById(id);
      if (baseToolbarTextSettingColorContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_container;
      RelativeLayout baseToolbarTextSettingContainer = rootView.findViewById(id);
      if (baseToolbarTextSettingContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_divide_line;
      View baseToolbarTextSettingDivideLine = rootView.findViewById(id);
      if (baseToolbarTextSettingDivideLine == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_size_selector_preview;
      TextView baseToolbarTextSettingSizeSelectorPreview = rootView.findViewById(id);
      if (baseToolbarTextSettingSizeSelectorPreview == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_size_selector_sizes;
      LinearLayout baseToolbarTextSettingSizeSelectorSizes = rootView.findViewById(id);
      if (baseToolbarTextSettingSizeSelectorSizes == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_sizes;
      // Assigning the generic findViewById result casts it here, so a non-ScrollView under this id
      // throws ClassCastException before the null check.
      ScrollView baseToolbarTextSettingSizes = rootView.findViewById(id);
      if (baseToolbarTextSettingSizes == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_sizes_container;
      RelativeLayout baseToolbarTextSettingSizesContainer = rootView.findViewById(id);
      if (baseToolbarTextSettingSizesContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_sizes_divider_line;
      View baseToolbarTextSettingSizesDividerLine = rootView.findViewById(id);
      if (baseToolbarTextSettingSizesDividerLine == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_text_size;
      View baseToolbarTextSettingTextSize = rootView.findViewById(id);
      if (baseToolbarTextSettingTextSize == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_tilt;
      AppCompatImageView baseToolbarTextSettingTilt = rootView.findViewById(id);
      if (baseToolbarTextSettingTilt == null) {
        break missingId;
      }

      // Every lookup has succeeded, so each argument passed here is non-null.
      return new UibaseWindowDrawTextSettingBinding((RelativeLayout) rootView,
          baseToolbarTextSettingBold, baseToolbarTextSettingColorContainer,
          baseToolbarTextSettingContainer, baseToolbarTextSettingDivideLine,
          baseToolbarTextSettingSizeSelectorPreview, baseToolbarTextSettingSizeSelectorSizes,
          baseToolbarTextSettingSizes, baseToolbarTextSettingSizesContainer,
          baseToolbarTextSettingSizesDividerLine, baseToolbarTextSettingTextSize,
          baseToolbarTextSettingTilt);
    }
    // Converts the numeric id into its resource name, so the message identifies the missing view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
