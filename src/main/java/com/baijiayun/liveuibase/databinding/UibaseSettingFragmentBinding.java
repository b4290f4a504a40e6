/*
 * Gives typed access to the views of the settings fragment layout, rooted at a ConstraintLayout.
 * bind resolves seven child views by id. Six are required and make bind throw when absent. Two,
 * the type container ScrollView and the navigation FrameLayout, are looked up without a check and
 * may be null, which is why their fields are marked Nullable. inflate only produces the root and
 * delegates to bind, so both paths apply the same rules. Callers must null-check those two fields,
 * and may use the others directly.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseSettingFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView bjyBaseSettingContainer;

  @NonNull
  public final TextView bjyBaseSettingCopyRoomId;

  @NonNull
  public final View bjyBaseSettingDivider;

  @NonNull
  public final LinearLayout bjyBaseSettingRoomIdContainer;

  @NonNull
  public final TextView bjyBaseSettingRoomIdTextview;

  /**
   * Null when the inflated layout has no view with this id; bind does not fail for it.
   */
  @Nullable
  public final ScrollView bjyBaseSettingTypeContainer;

  /**
   * May also be null for the same reason; check it before use.
   */
  @Nullable
  public final FrameLayout flNavigationContainer;

  @NonNull
  public final FrameLayout flSettingContainer;

  private UibaseSettingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView bjyBaseSettingContainer, @NonNull TextView bjyBaseSettingCopyRoomId,
      @NonNull View bjyBaseSettingDivider, @NonNull LinearLayout bjyBaseSettingRoomIdContainer,
      @NonNull TextView bjyBaseSettingRoomIdTextview,
      @Nullable ScrollView bjyBaseSettingTypeContainer,
      @Nullable FrameLayout flNavigationContainer, @NonNull FrameLayout flSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingContainer = bjyBaseSettingContainer;
    this.bjyBaseSettingCopyRoomId = bjyBaseSettingCopyRoomId;
    this.bjyBaseSettingDivider = bjyBaseSettingDivider;
    this.bjyBaseSettingRoomIdContainer = bjyBaseSettingRoomIdContainer;
    this.bjyBaseSettingRoomIdTextview = bjyBaseSettingRoomIdTextview;
    this.bjyBaseSettingTypeContainer = bjyBaseSettingTypeContainer;
    this.flNavigationContainer = flNavigationContainer;
    this.flSettingContainer = flSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form of inflate with no parent and attachToParent false.
   */
  @NonNull
  public static UibaseSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build matching layout parameters. attachToRoot stays false so
   * that attaching happens only through the explicit addView, which needs parent non-null when
   * attachToParent is true.
   */
  @NonNull
  public static UibaseSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are resolved in field order. The first missing required view ends the labelled block
   * with id still holding its resource id, and that id is used for the error.
   */
  @NonNull
  public static UibaseSettingFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.bjy_base_setting_container;
      ScrollView bjyBaseSettingContainer = rootView.findViewById(id);
      if (bjyBaseSettingContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_copy_room_id;
      TextView bjyBaseSettingCopyRoomId = rootView.findViewById(id);
      if (bjyBaseSettingCopyRoomId == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_divider;
      View bjyBaseSettingDivider = rootView.findViewById(id);
      if (bjyBaseSettingDivider == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_room_id_container;
      LinearLayout bjyBaseSettingRoomIdContainer = rootView.findViewById(id);
      if (bjyBaseSettingRoomIdContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_room_id_textview;
      TextView bjyBaseSettingRoomIdTextview = rootView.findViewById(id);
      if (bjyBaseSettingRoomIdTextview == null) {
        break missingId;
      }

      // No null check here. A missing type container or navigation container is stored as null and
      // binding continues.
      id = R.id.bjy_base_setting_type_container;
      ScrollView bjyBaseSettingTypeContainer = rootView.findViewById(id);

      id = R.id.fl_navigation_container;
      FrameLayout flNavigationContainer = rootView.findViewById(id);

      // id is reassigned again, so the error after a failed check names fl_setting_container, not
      // one of the optional ids set just above.
      id = R.id.fl_setting_container;
      FrameLayout flSettingContainer = rootView.findViewById(id);
      if (flSettingContainer == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new UibaseSettingFragmentBinding((ConstraintLayout) rootView,
          bjyBaseSettingContainer, bjyBaseSettingCopyRoomId, bjyBaseSettingDivider,
          bjyBaseSettingRoomIdContainer, bjyBaseSettingRoomIdTextview,
          bjyBaseSettingTypeContainer, flNavigationContainer, flSettingContainer);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form, so the message
    // shows a readable view name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
