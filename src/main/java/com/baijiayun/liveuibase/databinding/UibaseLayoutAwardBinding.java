/*
 * Binds the four views of the award layout (three AppCompatImageViews and one TextView), each
 * found by id under a single root. Unlike the other bindings in this package, its root is a plain
 * View. Its inflate adds the layout's content straight into the caller's parent and then binds
 * against that parent, so getRoot returns the parent itself.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutAwardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView awardMedalIv;

  @NonNull
  public final TextView awardMedalText;

  @NonNull
  public final AppCompatImageView awardStartIv;

  @NonNull
  public final AppCompatImageView goldenLightIv;

  private UibaseLayoutAwardBinding(@NonNull View rootView, @NonNull AppCompatImageView awardMedalIv,
      @NonNull TextView awardMedalText, @NonNull AppCompatImageView awardStartIv,
      @NonNull AppCompatImageView goldenLightIv) {
    this.rootView = rootView;
    this.awardMedalIv = awardMedalIv;
    this.awardMedalText = awardMedalText;
    this.awardStartIv = awardStartIv;
    this.goldenLightIv = goldenLightIv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up the four ids in a fixed order and throws NullPointerException naming the first id
   * that findViewById returns null for. The root is never cast, so any View can serve as root,
   * including the parent passed in by inflate.
   */
  @NonNull
  public static UibaseLayoutAwardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.award_medal_iv;
      AppCompatImageView awardMedalIv = rootView.findViewById(id);
      if (awardMedalIv == null) {
        break missingId;
      }

      id = R.id.award_medal_text;
      TextView awardMedalText = rootView.findViewById(id);
      if (awardMedalText == null) {
        break missingId;
      }

      id = R.id.award_start_iv;
      AppCompatImageView awardStartIv = rootView.findViewById(id);
      if (awardStartIv == null) {
        break missingId;
      }

      id = R.id.golden_light_iv;
      AppCompatImageView goldenLightIv = rootView.findViewById(id);
      if (goldenLightIv == null) {
        break missingId;
      }

      return new UibaseLayoutAwardBinding(rootView, awardMedalIv, awardMedalText, awardStartIv,
          goldenLightIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UibaseLayoutAwardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is only annotated NonNull and nothing enforces it at run time, so this check
    // makes a null parent fail with a short message before the inflater uses it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the new content to parent, so the
    // ids that bind searches for are found among parent's descendants.
    inflater.inflate(R.layout.uibase_layout_award, parent);
    return bind(parent);
  }
}
