/*
 * Holds typed references to the bjy_base_layout_setting_beauty layout: icon, seek bar and text
 * views for beauty and whiteness, plus a SettingSwitch and a further beauty text view. bind looks
 * up eight children by ID in a fixed order and throws on the first one absent; on success it
 * builds the binding with every field set. The root doubles as bjyBaseSettingBeautyContainer: no
 * lookup is made for the container, and both rootView and that field refer to the same
 * ConstraintLayout object.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

public final class BjyBaseLayoutSettingBeautyBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same instance as bjyBaseSettingBeautyContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by ID but taken from the root view passed to bind, so changes made through it, such
   * as visibility, apply to the whole layout.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingBeautyContainer;

  @NonNull
  public final AppCompatImageView bjyBaseSettingBeautyIcon;

  @NonNull
  public final AppCompatSeekBar bjyBaseSettingBeautySeekbar;

  @NonNull
  public final SettingSwitch bjyBaseSettingBeautySwitch;

  @NonNull
  public final TextView bjyBaseSettingBeautyText;

  @NonNull
  public final TextView bjyBaseSettingBeautyTv;

  @NonNull
  public final AppCompatImageView bjyBaseSettingWhitenessIcon;

  @NonNull
  public final AppCompatSeekBar bjyBaseSettingWhitenessSeekbar;

  @NonNull
  public final TextView bjyBaseSettingWhitenessTv;

  private BjyBaseLayoutSettingBeautyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bjyBaseSettingBeautyContainer,
      @NonNull AppCompatImageView bjyBaseSettingBeautyIcon,
      @NonNull AppCompatSeekBar bjyBaseSettingBeautySeekbar,
      @NonNull SettingSwitch bjyBaseSettingBeautySwitch, @NonNull TextView bjyBaseSettingBeautyText,
      @NonNull TextView bjyBaseSettingBeautyTv,
      @NonNull AppCompatImageView bjyBaseSettingWhitenessIcon,
      @NonNull AppCompatSeekBar bjyBaseSettingWhitenessSeekbar,
      @NonNull TextView bjyBaseSettingWhitenessTv) {
    this.rootView = rootView;
    this.bjyBaseSettingBeautyContainer = bjyBaseSettingBeautyContainer;
    this.bjyBaseSettingBeautyIcon = bjyBaseSettingBeautyIcon;
    this.bjyBaseSettingBeautySeekbar = bjyBaseSettingBeautySeekbar;
    this.bjyBaseSettingBeautySwitch = bjyBaseSettingBeautySwitch;
    this.bjyBaseSettingBeautyText = bjyBaseSettingBeautyText;
    this.bjyBaseSettingBeautyTv = bjyBaseSettingBeautyTv;
    this.bjyBaseSettingWhitenessIcon = bjyBaseSettingWhitenessIcon;
    this.bjyBaseSettingWhitenessSeekbar = bjyBaseSettingWhitenessSeekbar;
    this.bjyBaseSettingWhitenessTv = bjyBaseSettingWhitenessTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller must add the returned root to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself rather than
    // parent, which is what bind needs.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_beauty, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Because id is set before each findViewById, it names the view being checked whenever a
      // break happens.
      id = R.id.bjy_base_setting_beauty_icon;
      AppCompatImageView bjyBaseSettingBeautyIcon = rootView.findViewById(id);
      if (bjyBaseSettingBeautyIcon == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_seekbar;
      AppCompatSeekBar bjyBaseSettingBeautySeekbar = rootView.findViewById(id);
      if (bjyBaseSettingBeautySeekbar == null) {
        break missingId;
      }

      // The result is assigned as a SettingSwitch; if the view with this ID has another class, the
      // assignment throws ClassCastException instead of yielding null.
      id = R.id.bjy_base_setting_beauty_switch;
      SettingSwitch bjyBaseSettingBeautySwitch = rootView.findViewById(id);
      if (bjyBaseSettingBeautySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_text;
      TextView bjyBaseSettingBeautyText = rootView.findViewById(id);
      if (bjyBaseSettingBeautyText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_tv;
      TextView bjyBaseSettingBeautyTv = rootView.findViewById(id);
      if (bjyBaseSettingBeautyTv == null) {
        break missingId;
      }

      // Worked case: with bjy_base_setting_beauty_tv present but both whiteness views from here on
      // missing, the message names bjy_base_setting_whiteness_icon, the first of them checked.
      id = R.id.bjy_base_setting_whiteness_icon;
      AppCompatImageView bjyBaseSettingWhitenessIcon = rootView.findViewById(id);
      if (bjyBaseSettingWhitenessIcon == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_seekbar;
      AppCompatSeekBar bjyBaseSettingWhitenessSeekbar = rootView.findViewById(id);
      if (bjyBaseSettingWhitenessSeekbar == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_tv;
      TextView bjyBaseSettingWhitenessTv = rootView.findViewById(id);
      if (bjyBaseSettingWhitenessTv == null) {
        break missingId;
      }

      // The root is passed twice, once as root and once as the container, and both casts require
      // it to be a ConstraintLayout.
      return new BjyBaseLayoutSettingBeautyBinding((ConstraintLayout) rootView,
          (ConstraintLayout) rootView, bjyBaseSettingBeautyIcon, bjyBaseSettingBeautySeekbar,
          bjyBaseSettingBeautySwitch, bjyBaseSettingBeautyText, bjyBaseSettingBeautyTv,
          bjyBaseSettingWhitenessIcon, bjyBaseSettingWhitenessSeekbar, bjyBaseSettingWhitenessTv);
    }
    // id holds the failing lookup's ID; getResourceName turns it into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
