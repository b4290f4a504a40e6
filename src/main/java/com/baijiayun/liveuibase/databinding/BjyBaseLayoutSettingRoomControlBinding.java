/*
 * Binds the room-control settings layout to typed fields, so callers reach its views without
 * repeated lookups. A caller either calls inflate, which inflates the layout resource and passes
 * the new root to bind, or calls bind on a view it already holds. bind looks up each required
 * child by id and stops at the first one it cannot find, throwing a NullPointerException that
 * names it. Otherwise it builds an instance that holds every view. The fields are final and set
 * once in the private constructor, so an instance keeps referring to the view tree it was bound
 * to.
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

/**
 * Holds one reference per view. Most settings have a SettingSwitch paired with a label TextView,
 * while each mirror row has open, close and label text views but no switch.
 */
public final class BjyBaseLayoutSettingRoomControlBinding implements ViewBinding {
  /**
   * The top of the bound tree, returned by getRoot; bind fills it by casting the view it was given
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six mirror text views are looked up first in bind, so a layout missing any of them fails
   * before any switch is checked.
   */
  @NonNull
  public final TextView bjyBaseSettingAllHorizontalMirrorClose;

  @NonNull
  public final TextView bjyBaseSettingAllHorizontalMirrorOpen;

  @NonNull
  public final TextView bjyBaseSettingAllHorizontalMirrorText;

  @NonNull
  public final TextView bjyBaseSettingAllVerticalMirrorClose;

  @NonNull
  public final TextView bjyBaseSettingAllVerticalMirrorOpen;

  @NonNull
  public final TextView bjyBaseSettingAllVerticalMirrorText;

  @NonNull
  public final SettingSwitch bjyBaseSettingAutoPipSwitch;

  @NonNull
  public final TextView bjyBaseSettingAutoPipText;

  @NonNull
  public final SettingSwitch bjyBaseSettingDownloadLoadSwitch;

  @NonNull
  public final TextView bjyBaseSettingDownloadLoadText;

  @NonNull
  public final SettingSwitch bjyBaseSettingForbidAllAudioSwitch;

  @NonNull
  public final TextView bjyBaseSettingForbidAllAudioText;

  @NonNull
  public final SettingSwitch bjyBaseSettingForbidAllSwitch;

  @NonNull
  public final TextView bjyBaseSettingForbidAllText;

  @NonNull
  public final SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch;

  @NonNull
  public final TextView bjyBaseSettingForbidRaiseHandsText;

  /**
   * The same object as rootView, because bind assigns the root itself here rather than looking up
   * a child; getRoot and this field hand out one view.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingRoomControlContainer;

  @NonNull
  public final SettingSwitch bjyBaseSettingSeeTeacherSwitch;

  @NonNull
  public final TextView bjyBaseSettingSeeTeacherText;

  @NonNull
  public final SettingSwitch bjyBaseSettingUploadLoadSwitch;

  @NonNull
  public final TextView bjyBaseSettingUploadLoadText;

  private BjyBaseLayoutSettingRoomControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bjyBaseSettingAllHorizontalMirrorClose,
      @NonNull TextView bjyBaseSettingAllHorizontalMirrorOpen,
      @NonNull TextView bjyBaseSettingAllHorizontalMirrorText,
      @NonNull TextView bjyBaseSettingAllVerticalMirrorClose,
      @NonNull TextView bjyBaseSettingAllVerticalMirrorOpen,
      @NonNull TextView bjyBaseSettingAllVerticalMirrorText,
      @NonNull SettingSwitch bjyBaseSettingAutoPipSwitch,
      @NonNull TextView bjyBaseSettingAutoPipText,
      @NonNull SettingSwitch bjyBaseSettingDownloadLoadSwitch,
      @NonNull TextView bjyBaseSettingDownloadLoadText,
      @NonNull SettingSwitch bjyBaseSettingForbidAllAudioSwitch,
      @NonNull TextView bjyBaseSettingForbidAllAudioText,
      @NonNull SettingSwitch bjyBaseSettingForbidAllSwitch, @NonNull TextView bjyBaseSettingForbidAllText,
      @NonNull SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch,
      @NonNull TextView bjyBaseSettingForbidRaiseHandsText,
      @NonNull ConstraintLayout bjyBaseSettingRoomControlContainer,
      @NonNull SettingSwitch bjyBaseSettingSeeTeacherSwitch,
      @NonNull TextView bjyBaseSettingSeeTeacherText,
      @NonNull SettingSwitch bjyBaseSettingUploadLoadSwitch,
      @NonNull TextView bjyBaseSettingUploadLoadText) {
    this.rootView = rootView;
    this.bjyBaseSettingAllHorizontalMirrorClose = bjyBaseSettingAllHorizontalMirrorClose;
    this.bjyBaseSettingAllHorizontalMirrorOpen = bjyBaseSettingAllHorizontalMirrorOpen;
    this.bjyBaseSettingAllHorizontalMirrorText = bjyBaseSettingAllHorizontalMirrorText;
    this.bjyBaseSettingAllVerticalMirrorClose = bjyBaseSettingAllVerticalMirrorClose;
    this.bjyBaseSettingAllVerticalMirrorOpen = bjyBaseSettingAllVerticalMirrorOpen;
    this.bjyBaseSettingAllVerticalMirrorText = bjyBaseSettingAllVerticalMirrorText;
    this.bjyBaseSettingAutoPipSwitch = bjyBaseSettingAutoPipSwitch;
    this.bjyBaseSettingAutoPipText = bjyBaseSettingAutoPipText;
    this.bjyBaseSettingDownloadLoadSwitch = bjyBaseSettingDownloadLoadSwitch;
    this.bjyBaseSettingDownloadLoadText = bjyBaseSettingDownloadLoadText;
    this.bjyBaseSettingForbidAllAudioSwitch = bjyBaseSettingForbidAllAudioSwitch;
    this.bjyBaseSettingForbidAllAudioText = bjyBaseSettingForbidAllAudioText;
    this.bjyBaseSettingForbidAllSwitch = bjyBaseSettingForbidAllSwitch;
    this.bjyBaseSettingForbidAllText = bjyBaseSettingForbidAllText;
    this.bjyBaseSettingForbidRaiseHandsSwitch = bjyBaseSettingForbidRaiseHandsSwitch;
    this.bjyBaseSettingForbidRaiseHandsText = bjyBaseSettingForbidRaiseHandsText;
    this.bjyBaseSettingRoomControlContainer = bjyBaseSettingRoomControlContainer;
    this.bjyBaseSettingSeeTeacherSwitch = bjyBaseSettingSeeTeacherSwitch;
    this.bjyBaseSettingSeeTeacherText = bjyBaseSettingSeeTeacherText;
    this.bjyBaseSettingUploadLoadSwitch = bjyBaseSettingUploadLoadSwitch;
    this.bjyBaseSettingUploadLoadText = bjyBaseSettingUploadLoadText;
  }

  /**
   * Returns the view that was passed to bind or produced by inflate, which the caller attaches to
   * a window or parent to show the settings.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's own layout attributes are not
   * turned into layout params and the caller must add the root somewhere before it shows.
   */
  @NonNull
  public static BjyBaseLayoutSettingRoomControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null,
   * because addView is called on it.
   */
  @NonNull
  public static BjyBaseLayoutSettingRoomControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent. Attaching is left to the explicit addView below, so bind always receives the layout
    // root rather than parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_room_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView and returns a binding holding them, or throws if
   * one is absent. rootView must be a ConstraintLayout, since it is cast to one both for the
   * container field and for the root.
   */
  @NonNull
  public static BjyBaseLayoutSettingRoomControlBinding bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error below.
    int id;
    // The ids are checked in a fixed order and only the first absent one is reported. For example,
    // if both the mirror open view and the upload text view are missing, the error names
    // bjy_base_setting_all_horizontal_mirror_open.
    missingId: {
      id = R.id.bjy_base_setting_all_horizontal_mirror_close;
      TextView bjyBaseSettingAllHorizontalMirrorClose = rootView.findViewById(id);
      if (bjyBaseSettingAllHorizontalMirrorClose == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_horizontal_mirror_open;
      TextView bjyBaseSettingAllHorizontalMirrorOpen = rootView.findViewById(id);
      if (bjyBaseSettingAllHorizontalMirrorOpen == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_horizontal_mirror_text;
      TextView bjyBaseSettingAllHorizontalMirrorText = rootView.findViewById(id);
      if (bjyBaseSettingAllHorizontalMirrorText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_vertical_mirror_close;
      TextView bjyBaseSettingAllVerticalMirrorClose = rootView.findViewById(id);
      if (bjyBaseSettingAllVerticalMirrorClose == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_vertical_mirror_open;
      TextView bjyBaseSettingAllVerticalMirrorOpen = rootView.findViewById(id);
      if (bjyBaseSettingAllVerticalMirrorOpen == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_all_vertical_mirror_text;
      TextView bjyBaseSettingAllVerticalMirrorText = rootView.findViewById(id);
      if (bjyBaseSettingAllVerticalMirrorText == null) {
        break missingId;
      }

      // findViewById casts its result to the declared SettingSwitch type at assignment, so a view
      // of another class under this id fails with ClassCastException rather than breaking out.
      id = R.id.bjy_base_setting_auto_pip_switch;
      SettingSwitch bjyBaseSettingAutoPipSwitch = rootView.findViewById(id);
      if (bjyBaseSettingAutoPipSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_auto_pip_text;
      TextView bjyBaseSettingAutoPipText = rootView.findViewById(id);
      if (bjyBaseSettingAutoPipText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_download_load_switch;
      SettingSwitch bjyBaseSettingDownloadLoadSwitch = rootView.findViewById(id);
      if (bjyBaseSettingDownloadLoadSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_download_load_text;
      TextView bjyBaseSettingDownloadLoadText = rootView.findViewById(id);
      if (bjyBaseSettingDownloadLoadText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_audio_switch;
      SettingSwitch bjyBaseSettingForbidAllAudioSwitch = rootView.findViewById(id);
      if (bjyBaseSettingForbidAllAudioSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_audio_text;
      TextView bjyBaseSettingForbidAllAudioText = rootView.findViewById(id);
      if (bjyBaseSettingForbidAllAudioText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_switch;
      SettingSwitch bjyBaseSettingForbidAllSwitch = rootView.findViewById(id);
      if (bjyBaseSettingForbidAllSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_all_text;
      TextView bjyBaseSettingForbidAllText = rootView.findViewById(id);
      if (bjyBaseSettingForbidAllText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_raise_hands_switch;
      SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch = rootView.findViewById(id);
      if (bjyBaseSettingForbidRaiseHandsSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_forbid_raise_hands_text;
      TextView bjyBaseSettingForbidRaiseHandsText = rootView.findViewById(id);
      if (bjyBaseSettingForbidRaiseHandsText == null) {
        break missingId;
      }

      // No lookup happens here, because the root itself serves as the container. id is not reset
      // and this step can never break out.
      ConstraintLayout bjyBaseSettingRoomControlContainer = (ConstraintLayout) rootView;

      id = R.id.bjy_base_setting_see_teacher_switch;
      SettingSwitch bjyBaseSettingSeeTeacherSwitch = rootView.findViewById(id);
      if (bjyBaseSettingSeeTeacherSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_see_teacher_text;
      TextView bjyBaseSettingSeeTeacherText = rootView.findViewById(id);
      if (bjyBaseSettingSeeTeacherText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_upload_load_switch;
      SettingSwitch bjyBaseSettingUploadLoadSwitch = rootView.findViewById(id);
      if (bjyBaseSettingUploadLoadSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_upload_load_text;
      TextView bjyBaseSettingUploadLoadText = rootView.findViewById(id);
      if (bjyBaseSettingUploadLoadText == null) {
        break missingId;
      }

      // Reached only after all twenty child lookups have succeeded, and returning here skips the
      // throw below.
      return new BjyBaseLayoutSettingRoomControlBinding((ConstraintLayout) rootView,
          bjyBaseSettingAllHorizontalMirrorClose, bjyBaseSettingAllHorizontalMirrorOpen,
          bjyBaseSettingAllHorizontalMirrorText, bjyBaseSettingAllVerticalMirrorClose,
          bjyBaseSettingAllVerticalMirrorOpen, bjyBaseSettingAllVerticalMirrorText,
          bjyBaseSettingAutoPipSwitch, bjyBaseSettingAutoPipText, bjyBaseSettingDownloadLoadSwitch,
          bjyBaseSettingDownloadLoadText, bjyBaseSettingForbidAllAudioSwitch,
          bjyBaseSettingForbidAllAudioText, bjyBaseSettingForbidAllSwitch,
          bjyBaseSettingForbidAllText, bjyBaseSettingForbidRaiseHandsSwitch,
          bjyBaseSettingForbidRaiseHandsText, bjyBaseSettingRoomControlContainer,
          bjyBaseSettingSeeTeacherSwitch, bjyBaseSettingSeeTeacherText,
          bjyBaseSettingUploadLoadSwitch, bjyBaseSettingUploadLoadText);
    }
    // id still holds the last value assigned before the break, which is the id of the view that
    // was not found. getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at binding time instead of leaving a null field that would fail
    // later, at its first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
