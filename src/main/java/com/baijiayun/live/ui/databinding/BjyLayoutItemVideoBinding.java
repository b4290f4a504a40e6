/*
 * Binds the video item layout to twelve typed child views plus its ConstraintLayout root. inflate
 * builds the tree from R.layout.bjy_layout_item_video, adds it to the parent only on request, and
 * hands the root to bind. bind resolves each child by id in declaration order and throws on the
 * first one not found. The resulting object holds only final references set once in the private
 * constructor, so it reflects the tree at bind time. Callers use getRoot to place the whole item
 * and the fields to reach individual views.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;

public final class BjyLayoutItemVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field holds the ViewStub object that was found at bind time. The stub's layout is not in
   * the tree until the stub is inflated, and inflating it does not update this reference.
   */
  @NonNull
  public final ViewStub coverViewStub;

  @NonNull
  public final LinearLayout itemAwardContainer;

  @NonNull
  public final TextView itemAwardCount;

  @NonNull
  public final AppCompatImageView itemAwardIcon;

  @NonNull
  public final TextView itemCdnResolution;

  @NonNull
  public final FrameLayout itemLocalSpeakerAvatarContainer;

  @NonNull
  public final TextView itemLocalSpeakerName;

  @NonNull
  public final LinearLayout itemSpeakSpeakerLoadingContainer;

  @NonNull
  public final ImageView itemSpeakSpeakerLoadingImg;

  @NonNull
  public final ImageView itemStatusPlaceholderIv;

  @NonNull
  public final LinearLayout itemStatusPlaceholderLl;

  @NonNull
  public final TextView itemStatusPlaceholderTv;

  /**
   * Reached only from bind once all twelve lookups have succeeded. The argument order must match
   * the call there, because several arguments share a type and a swap would still compile.
   */
  private BjyLayoutItemVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub coverViewStub, @NonNull LinearLayout itemAwardContainer,
      @NonNull TextView itemAwardCount, @NonNull AppCompatImageView itemAwardIcon,
      @NonNull TextView itemCdnResolution, @NonNull FrameLayout itemLocalSpeakerAvatarContainer,
      @NonNull TextView itemLocalSpeakerName,
      @NonNull LinearLayout itemSpeakSpeakerLoadingContainer,
      @NonNull ImageView itemSpeakSpeakerLoadingImg, @NonNull ImageView itemStatusPlaceholderIv,
      @NonNull LinearLayout itemStatusPlaceholderLl, @NonNull TextView itemStatusPlaceholderTv) {
    this.rootView = rootView;
    this.coverViewStub = coverViewStub;
    this.itemAwardContainer = itemAwardContainer;
    this.itemAwardCount = itemAwardCount;
    this.itemAwardIcon = itemAwardIcon;
    this.itemCdnResolution = itemCdnResolution;
    this.itemLocalSpeakerAvatarContainer = itemLocalSpeakerAvatarContainer;
    this.itemLocalSpeakerName = itemLocalSpeakerName;
    this.itemSpeakSpeakerLoadingContainer = itemSpeakSpeakerLoadingContainer;
    this.itemSpeakSpeakerLoadingImg = itemSpeakSpeakerLoadingImg;
    this.itemStatusPlaceholderIv = itemStatusPlaceholderIv;
    this.itemStatusPlaceholderLl = itemStatusPlaceholderLl;
    this.itemStatusPlaceholderTv = itemStatusPlaceholderTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for building a detached item with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Passing parent only lets the root's layout_ attributes be
    // turned into params of the parent's type.
    View root = inflater.inflate(R.layout.bjy_layout_item_video, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so a null parent with attachToParent true throws
      // NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutItemVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Each step assigns id before it searches, so id always names the view being looked for when a
    // break happens. For example, if the award icon and the CDN resolution text were both absent,
    // the icon comes first and its id is reported.
    missingId: {
      // Unlike some root-level bindings, every exposed view here comes from a search under
      // rootView; the root itself is kept only as rootView.
      id = R.id.cover_view_stub;
      ViewStub coverViewStub = rootView.findViewById(id);
      if (coverViewStub == null) {
        break missingId;
      }

      id = R.id.item_award_container;
      LinearLayout itemAwardContainer = rootView.findViewById(id);
      if (itemAwardContainer == null) {
        break missingId;
      }

      id = R.id.item_award_count;
      TextView itemAwardCount = rootView.findViewById(id);
      if (itemAwardCount == null) {
        break missingId;
      }

      id = R.id.item_award_icon;
      AppCompatImageView itemAwardIcon = rootView.findViewById(id);
      if (itemAwardIcon == null) {
        break missingId;
      }

      id = R.id.item_cdn_resolution;
      TextView itemCdnResolution = rootView.findViewById(id);
      if (itemCdnResolution == null) {
        break missingId;
      }

      id = R.id.item_local_speaker_avatar_container;
      FrameLayout itemLocalSpeakerAvatarContainer = rootView.findViewById(id);
      if (itemLocalSpeakerAvatarContainer == null) {
        break missingId;
      }

      id = R.id.item_local_speaker_name;
      TextView itemLocalSpeakerName = rootView.findViewById(id);
      if (itemLocalSpeakerName == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_loading_container;
      LinearLayout itemSpeakSpeakerLoadingContainer = rootView.findViewById(id);
      if (itemSpeakSpeakerLoadingContainer == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_loading_img;
      ImageView itemSpeakSpeakerLoadingImg = rootView.findViewById(id);
      if (itemSpeakSpeakerLoadingImg == null) {
        break missingId;
      }

      id = R.id.item_status_placeholder_iv;
      ImageView itemStatusPlaceholderIv = rootView.findViewById(id);
      if (itemStatusPlaceholderIv == null) {
        break missingId;
      }

      id = R.id.item_status_placeholder_ll;
      LinearLayout itemStatusPlaceholderLl = rootView.findViewById(id);
      if (itemStatusPlaceholderLl == null) {
        break missingId;
      }

      id = R.id.item_status_placeholder_tv;
      TextView itemStatusPlaceholderTv = rootView.findViewById(id);
      if (itemStatusPlaceholderTv == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only at this point. A root of another type that
      // contains all twelve ids therefore passes every lookup and then throws ClassCastException.
      return new BjyLayoutItemVideoBinding((ConstraintLayout) rootView, coverViewStub,
          itemAwardContainer, itemAwardCount, itemAwardIcon, itemCdnResolution,
          itemLocalSpeakerAvatarContainer, itemLocalSpeakerName, itemSpeakSpeakerLoadingContainer,
          itemSpeakSpeakerLoadingImg, itemStatusPlaceholderIv, itemStatusPlaceholderLl,
          itemStatusPlaceholderTv);
    }
    // The message carries the full resource name of the first missing id, in the form
    // …:id/item_status_placeholder_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
