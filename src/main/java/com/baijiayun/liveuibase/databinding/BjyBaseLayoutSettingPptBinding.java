/*
 * Binds the slide settings layout to typed fields: five SettingSwitch views, six TextViews and the
 * root ConstraintLayout. inflate builds the view tree from the layout resource and passes its root
 * to bind. bind first casts the root and then finds each child by id in a fixed order. The first
 * absent id stops bind with a NullPointerException naming it. The container field is the root
 * itself, so getRoot and that field return the same view.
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

public final class BjyBaseLayoutSettingPptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view here, making it identical to rootView.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingPptContainer;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptQualitySwitch;

  @NonNull
  public final TextView bjyBaseSettingPptQualityText;

  @NonNull
  public final TextView bjyBaseSettingPptQualityTipText;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptRemarkSwitch;

  @NonNull
  public final TextView bjyBaseSettingPptRemarkText;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptShowWaySwitch;

  @NonNull
  public final TextView bjyBaseSettingPptShowWayText;

  @NonNull
  public final SettingSwitch bjyBaseSettingPptViewTypeSwitch;

  @NonNull
  public final TextView bjyBaseSettingPptViewTypeText;

  @NonNull
  public final SettingSwitch bjyBaseSettingStudentPreviewSwitch;

  @NonNull
  public final TextView bjyBaseSettingStudentPreviewText;

  /**
   * The constructor takes the root twice, once as rootView and once as the container, and both
   * receive the same object from bind.
   */
  private BjyBaseLayoutSettingPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bjyBaseSettingPptContainer,
      @NonNull SettingSwitch bjyBaseSettingPptQualitySwitch,
      @NonNull TextView bjyBaseSettingPptQualityText,
      @NonNull TextView bjyBaseSettingPptQualityTipText,
      @NonNull SettingSwitch bjyBaseSettingPptRemarkSwitch,
      @NonNull TextView bjyBaseSettingPptRemarkText,
      @NonNull SettingSwitch bjyBaseSettingPptShowWaySwitch,
      @NonNull TextView bjyBaseSettingPptShowWayText,
      @NonNull SettingSwitch bjyBaseSettingPptViewTypeSwitch,
      @NonNull TextView bjyBaseSettingPptViewTypeText,
      @NonNull SettingSwitch bjyBaseSettingStudentPreviewSwitch,
      @NonNull TextView bjyBaseSettingStudentPreviewText) {
    this.rootView = rootView;
    this.bjyBaseSettingPptContainer = bjyBaseSettingPptContainer;
    this.bjyBaseSettingPptQualitySwitch = bjyBaseSettingPptQualitySwitch;
    this.bjyBaseSettingPptQualityText = bjyBaseSettingPptQualityText;
    this.bjyBaseSettingPptQualityTipText = bjyBaseSettingPptQualityTipText;
    this.bjyBaseSettingPptRemarkSwitch = bjyBaseSettingPptRemarkSwitch;
    this.bjyBaseSettingPptRemarkText = bjyBaseSettingPptRemarkText;
    this.bjyBaseSettingPptShowWaySwitch = bjyBaseSettingPptShowWaySwitch;
    this.bjyBaseSettingPptShowWayText = bjyBaseSettingPptShowWayText;
    this.bjyBaseSettingPptViewTypeSwitch = bjyBaseSettingPptViewTypeSwitch;
    this.bjyBaseSettingPptViewTypeText = bjyBaseSettingPptViewTypeText;
    this.bjyBaseSettingStudentPreviewSwitch = bjyBaseSettingStudentPreviewSwitch;
    this.bjyBaseSettingStudentPreviewText = bjyBaseSettingStudentPreviewText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutSettingPptBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must place the returned root in a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation; attaching is a
    // separate step. An attach request with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingPptBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here to the throw below with id set to the last id tried. For
    // example, if only the student preview text is absent, the error names
    // bjy_base_setting_student_preview_text.
    missingId: {
      // This root cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when child views are missing.
      ConstraintLayout bjyBaseSettingPptContainer = (ConstraintLayout) rootView;

      id = R.id.bjy_base_setting_ppt_quality_switch;
      // findViewById searches the root and its descendants. A view under this id of a type other
      // than SettingSwitch throws ClassCastException instead of being reported as missing.
      SettingSwitch bjyBaseSettingPptQualitySwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingPptQualitySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_quality_text;
      TextView bjyBaseSettingPptQualityText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingPptQualityText == null) {
        break missingId;
      }

      // This TextView has no matching switch, so the layout must still provide it or the whole
      // bind fails.
      id = R.id.bjy_base_setting_ppt_quality_tip_text;
      TextView bjyBaseSettingPptQualityTipText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingPptQualityTipText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_remark_switch;
      SettingSwitch bjyBaseSettingPptRemarkSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingPptRemarkSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_remark_text;
      TextView bjyBaseSettingPptRemarkText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingPptRemarkText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_show_way_switch;
      SettingSwitch bjyBaseSettingPptShowWaySwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingPptShowWaySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_show_way_text;
      TextView bjyBaseSettingPptShowWayText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingPptShowWayText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_view_type_switch;
      SettingSwitch bjyBaseSettingPptViewTypeSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingPptViewTypeSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_ppt_view_type_text;
      TextView bjyBaseSettingPptViewTypeText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingPptViewTypeText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_student_preview_switch;
      SettingSwitch bjyBaseSettingStudentPreviewSwitch = (SettingSwitch) rootView.findViewById(id);
      if (bjyBaseSettingStudentPreviewSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_student_preview_text;
      TextView bjyBaseSettingStudentPreviewText = (TextView) rootView.findViewById(id);
      if (bjyBaseSettingStudentPreviewText == null) {
        break missingId;
      }

      // Only reached when all eleven child lookups have returned non-null views.
      return new BjyBaseLayoutSettingPptBinding((ConstraintLayout) rootView,
          bjyBaseSettingPptContainer, bjyBaseSettingPptQualitySwitch, bjyBaseSettingPptQualityText,
          bjyBaseSettingPptQualityTipText, bjyBaseSettingPptRemarkSwitch, bjyBaseSettingPptRemarkText,
          bjyBaseSettingPptShowWaySwitch, bjyBaseSettingPptShowWayText, bjyBaseSettingPptViewTypeSwitch,
          bjyBaseSettingPptViewTypeText, bjyBaseSettingStudentPreviewSwitch,
          bjyBaseSettingStudentPreviewText);
    }
    // The message appends the package-qualified resource name of the unmatched id, so the
    // exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
