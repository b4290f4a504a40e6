/*
 * Holds typed references to the views of the red-packet fragment layout, built once from an
 * inflated view tree. The inflate methods inflate the layout resource and hand the root to bind,
 * which looks each view up by ID and passes them all to the private constructor. Callers then read
 * the public final fields and getRoot. Three result-header views may be absent and stay null;
 * every other looked-up view is required, and bind throws a NullPointerException naming the first
 * required ID it cannot find. The root must be a RelativeLayout, and it also serves as the
 * rlRedPacket field.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.redpacket.widget.TransparentSurfaceView;

/**
 * Instances can only be made through bind, since the constructor is private, and every field is
 * final, so the references never change after construction.
 */
public final class BjyBaseFragmentRedPacketBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot; bind passes the same object as rlRedPacket, so the two
   * fields refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field and the next two are the only nullable ones, because bind tolerates their absence;
   * callers must null-check them, unlike every other field here.
   */
  @Nullable
  public final AppCompatImageView baseRedPacketResultCloseIv;

  @Nullable
  public final View baseRedPacketResultDividerView;

  @Nullable
  public final TextView baseRedPacketResultTitleTv;

  @NonNull
  public final RelativeLayout bjyRedPacketResultContainer;

  @NonNull
  public final AppCompatImageView bjyRedPacketResultImg;

  @NonNull
  public final TextView bjyRedPacketResultMessage;

  @NonNull
  public final TextView bjyRedPacketResultRepublish;

  /**
   * Holds a nested binding rather than a view: bind wraps the found title container with
   * UibaseWindowCommonTitleLayoutBinding.bind, so that layout's children are reached through this
   * object.
   */
  @NonNull
  public final UibaseWindowCommonTitleLayoutBinding bjyRedPacketResultTitleContainer;

  @NonNull
  public final TextView bjyRedPacketResultWatch;

  @NonNull
  public final ImageView btnRebPhbClose;

  @NonNull
  public final ImageView ivPhbBg;

  @NonNull
  public final ImageView ivRedNoneIcon;

  @NonNull
  public final ImageView ivRedNotIcon;

  @NonNull
  public final ImageView ivRedPacketBgStart;

  @NonNull
  public final ImageView ivRedPacketBgStartBubble;

  @NonNull
  public final LinearLayout llFragmentRedTitle;

  @NonNull
  public final LinearLayout llRedCredit;

  @NonNull
  public final ListView lvFragmentTop;

  @NonNull
  public final TextView redPocketGoTv;

  @NonNull
  public final RelativeLayout rlFragmentRedpacketPhb;

  @NonNull
  public final RelativeLayout rlFragmentRedpacketTime;

  @NonNull
  public final RelativeLayout rlLpUiRedpackNone;

  @NonNull
  public final RelativeLayout rlNotRed;

  /**
   * Never looked up by ID; bind assigns the root view itself, so this is always the same instance
   * as getRoot().
   */
  @NonNull
  public final RelativeLayout rlRedPacket;

  @NonNull
  public final RelativeLayout rlRedRob;

  @NonNull
  public final TransparentSurfaceView tsfRedPacket;

  @NonNull
  public final TextView tvRedHaveButton;

  @NonNull
  public final TextView tvRedNotNext;

  @NonNull
  public final TextView tvRedPacketTimeStart;

  @NonNull
  public final TextView tvRedRobCredit;

  /**
   * Only stores its arguments; all lookups and null checks happen in bind, so the non-null
   * guarantees on the fields rest on bind having checked each view first.
   */
  private BjyBaseFragmentRedPacketBinding(@NonNull RelativeLayout rootView,
      @Nullable AppCompatImageView baseRedPacketResultCloseIv,
      @Nullable View baseRedPacketResultDividerView, @Nullable TextView baseRedPacketResultTitleTv,
      @NonNull RelativeLayout bjyRedPacketResultContainer,
      @NonNull AppCompatImageView bjyRedPacketResultImg, @NonNull TextView bjyRedPacketResultMessage,
      @NonNull TextView bjyRedPacketResultRepublish,
      @NonNull UibaseWindowCommonTitleLayoutBinding bjyRedPacketResultTitleContainer,
      @NonNull TextView bjyRedPacketResultWatch, @NonNull ImageView btnRebPhbClose,
      @NonNull ImageView ivPhbBg, @NonNull ImageView ivRedNoneIcon, @NonNull ImageView ivRedNotIcon,
      @NonNull ImageView ivRedPacketBgStart, @NonNull ImageView ivRedPacketBgStartBubble,
      @NonNull LinearLayout llFragmentRedTitle, @NonNull LinearLayout llRedCredit,
      @NonNull ListView lvFragmentTop, @NonNull TextView redPocketGoTv,
      @NonNull RelativeLayout rlFragmentRedpacketPhb,
      @NonNull RelativeLayout rlFragmentRedpacketTime, @NonNull RelativeLayout rlLpUiRedpackNone,
      @NonNull RelativeLayout rlNotRed, @NonNull RelativeLayout rlRedPacket,
      @NonNull RelativeLayout rlRedRob, @NonNull TransparentSurfaceView tsfRedPacket,
      @NonNull TextView tvRedHaveButton, @NonNull TextView tvRedNotNext,
      @NonNull TextView tvRedPacketTimeStart, @NonNull TextView tvRedRobCredit) {
    this.rootView = rootView;
    this.baseRedPacketResultCloseIv = baseRedPacketResultCloseIv;
    this.baseRedPacketResultDividerView = baseRedPacketResultDividerView;
    this.baseRedPacketResultTitleTv = baseRedPacketResultTitleTv;
    this.bjyRedPacketResultContainer = bjyRedPacketResultContainer;
    this.bjyRedPacketResultImg = bjyRedPacketResultImg;
    this.bjyRedPacketResultMessage = bjyRedPacketResultMessage;
    this.bjyRedPacketResultRepublish = bjyRedPacketResultRepublish;
    this.bjyRedPacketResultTitleContainer = bjyRedPacketResultTitleContainer;
    this.bjyRedPacketResultWatch = bjyRedPacketResultWatch;
    this.btnRebPhbClose = btnRebPhbClose;
    this.ivPhbBg = ivPhbBg;
    this.ivRedNoneIcon = ivRedNoneIcon;
    this.ivRedNotIcon = ivRedNotIcon;
    this.ivRedPacketBgStart = ivRedPacketBgStart;
    this.ivRedPacketBgStartBubble = ivRedPacketBgStartBubble;
    this.llFragmentRedTitle = llFragmentRedTitle;
    this.llRedCredit = llRedCredit;
    this.lvFragmentTop = lvFragmentTop;
    this.redPocketGoTv = redPocketGoTv;
    this.rlFragmentRedpacketPhb = rlFragmentRedpacketPhb;
    this.rlFragmentRedpacketTime = rlFragmentRedpacketTime;
    this.rlLpUiRedpackNone = rlLpUiRedpackNone;
    this.rlNotRed = rlNotRed;
    this.rlRedPacket = rlRedPacket;
    this.rlRedRob = rlRedRob;
    this.tsfRedPacket = tsfRedPacket;
    this.tvRedHaveButton = tvRedHaveButton;
    this.tvRedNotNext = tvRedNotNext;
    this.tvRedPacketTimeStart = tvRedPacketTimeStart;
    this.tvRedRobCredit = tvRedRobCredit;
  }

  /**
   * Satisfies ViewBinding with the narrower RelativeLayout type, which is valid because bind casts
   * the root to RelativeLayout before construction.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a parent and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static BjyBaseFragmentRedPacketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentRedPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so root is the layout's
    // own root view rather than the parent; a given parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.bjy_base_fragment_red_packet, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentRedPacketBinding bind(@NonNull View rootView) {
    // These three views are optional in the layout and may be null.
    AppCompatImageView baseRedPacketResultCloseIv = rootView.findViewById(R.id.base_red_packet_result_close_iv);
    View baseRedPacketResultDividerView = rootView.findViewById(R.id.base_red_packet_result_divider_view);
    TextView baseRedPacketResultTitleTv = rootView.findViewById(R.id.base_red_packet_result_title_tv);

    // Holds the ID being looked up; each required step sets it before its lookup so that, after a
    // break, it still names the view that was missing.
    int id;
    // Labeled block used as a forward jump: any null lookup breaks out to the exception code after
    // the block, and only a fully successful pass reaches the return inside it. The label shares
    // its name with the String declared below, which Java allows because labels and variables are
    // separate namespaces.
    missingId: {
      id = R.id.bjy_red_packet_result_container;
      RelativeLayout bjyRedPacketResultContainer = rootView.findViewById(id);
      if (bjyRedPacketResultContainer == null) {
        // Lookups stop at the first missing view, so the exception reports only that one even if
        // later IDs are missing too.
        break missingId;
      }

      id = R.id.bjy_red_packet_result_img;
      AppCompatImageView bjyRedPacketResultImg = rootView.findViewById(id);
      if (bjyRedPacketResultImg == null) {
        break missingId;
      }

      id = R.id.bjy_red_packet_result_message;
      TextView bjyRedPacketResultMessage = rootView.findViewById(id);
      if (bjyRedPacketResultMessage == null) {
        break missingId;
      }

      id = R.id.bjy_red_packet_result_republish;
      TextView bjyRedPacketResultRepublish = rootView.findViewById(id);
      if (bjyRedPacketResultRepublish == null) {
        break missingId;
      }

      id = R.id.bjy_red_packet_result_title_container;
      View bjyRedPacketResultTitleContainer = rootView.findViewById(id);
      if (bjyRedPacketResultTitleContainer == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives a null view; the
      // field stores this binding, not the raw container.
      UibaseWindowCommonTitleLayoutBinding binding_bjyRedPacketResultTitleContainer = UibaseWindowCommonTitleLayoutBinding.bind(bjyRedPacketResultTitleContainer);

      id = R.id.bjy_red_packet_result_watch;
      TextView bjyRedPacketResultWatch = rootView.findViewById(id);
      if (bjyRedPacketResultWatch == null) {
        break missingId;
      }

      id = R.id.btn_reb_phb_close;
      ImageView btnRebPhbClose = rootView.findViewById(id);
      if (btnRebPhbClose == null) {
        break missingId;
      }

      id = R.id.iv_phb_bg;
      ImageView ivPhbBg = rootView.findViewById(id);
      if (ivPhbBg == null) {
        break missingId;
      }

      id = R.id.iv_red_none_icon;
      ImageView ivRedNoneIcon = rootView.findViewById(id);
      if (ivRedNoneIcon == null) {
        break missingId;
      }

      id = R.id.iv_red_not_icon;
      ImageView ivRedNotIcon = rootView.findViewById(id);
      if (ivRedNotIcon == null) {
        break missingId;
      }

      id = R.id.iv_red_packet_bg_start;
      ImageView ivRedPacketBgStart = rootView.findViewById(id);
      if (ivRedPacketBgStart == null) {
        break missingId;
      }

      id = R.id.iv_red_packet_bg_start_bubble;
      ImageView ivRedPacketBgStartBubble = rootView.findViewById(id);
      if (ivRedPacketBgStartBubble == null) {
        break missingId;
      }

      id = R.id.ll_fragment_red_title;
      LinearLayout llFragmentRedTitle = rootView.findViewById(id);
      if (llFragmentRedTitle == null) {
        break missingId;
      }

      id = R.id.ll_red_credit;
      LinearLayout llRedCredit = rootView.findViewById(id);
      if (llRedCredit == null) {
        break missingId;
      }

      id = R.id.lv_fragment_top;
      ListView lvFragmentTop = rootView.findViewById(id);
      if (lvFragmentTop == null) {
        break missingId;
      }

      id = R.id.red_pocket_go_tv;
      TextView redPocketGoTv = rootView.findViewById(id);
      if (redPocketGoTv == null) {
        break missingId;
      }

      id = R.id.rl_fragment_redpacket_phb;
      RelativeLayout rlFragmentRedpacketPhb = rootView.findViewById(id);
      if (rlFragmentRedpacketPhb == null) {
        break missingId;
      }

      id = R.id.rl_fragment_redpacket_time;
      RelativeLayout rlFragmentRedpacketTime = rootView.findViewById(id);
      if (rlFragmentRedpacketTime == null) {
        break missingId;
      }

      id = R.id.rl_lp_ui_redpack_none;
      RelativeLayout rlLpUiRedpackNone = rootView.findViewById(id);
      if (rlLpUiRedpackNone == null) {
        break missingId;
      }

      id = R.id.rl_not_red;
      RelativeLayout rlNotRed = rootView.findViewById(id);
      if (rlNotRed == null) {
        break missingId;
      }

      // No lookup or null check: the root itself is used, and the cast throws ClassCastException
      // if the layout's root is not a RelativeLayout.
      RelativeLayout rlRedPacket = (RelativeLayout) rootView;

      id = R.id.rl_red_rob;
      RelativeLayout rlRedRob = rootView.findViewById(id);
      if (rlRedRob == null) {
        break missingId;
      }

      id = R.id.tsf_red_packet;
      TransparentSurfaceView tsfRedPacket = rootView.findViewById(id);
      if (tsfRedPacket == null) {
        break missingId;
      }

      id = R.id.tv_red_have_button;
      TextView tvRedHaveButton = rootView.findViewById(id);
      if (tvRedHaveButton == null) {
        break missingId;
      }

      id = R.id.tv_red_not_next;
      TextView tvRedNotNext = rootView.findViewById(id);
      if (tvRedNotNext == null) {
        break missingId;
      }

      id = R.id.tv_red_packet_time_start;
      TextView tvRedPacketTimeStart = rootView.findViewById(id);
      if (tvRedPacketTimeStart == null) {
        break missingId;
      }

      id = R.id.tv_red_rob_credit;
      TextView tvRedRobCredit = rootView.findViewById(id);
      if (tvRedRobCredit == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the three optional views from before
      // the block may still be null here.
      return new BjyBaseFragmentRedPacketBinding((RelativeLayout) rootView,
          baseRedPacketResultCloseIv, baseRedPacketResultDividerView, baseRedPacketResultTitleTv,
          bjyRedPacketResultContainer, bjyRedPacketResultImg, bjyRedPacketResultMessage,
          bjyRedPacketResultRepublish, binding_bjyRedPacketResultTitleContainer,
          bjyRedPacketResultWatch, btnRebPhbClose, ivPhbBg, ivRedNoneIcon, ivRedNotIcon,
          ivRedPacketBgStart, ivRedPacketBgStartBubble, llFragmentRedTitle, llRedCredit,
          lvFragmentTop, redPocketGoTv, rlFragmentRedpacketPhb, rlFragmentRedpacketTime,
          rlLpUiRedpackNone, rlNotRed, rlRedPacket, rlRedRob, tsfRedPacket, tvRedHaveButton,
          tvRedNotNext, tvRedPacketTimeStart, tvRedRobCredit);
    }
    // Converts the numeric ID left in id into its resource name in package:type/entry form; for
    // example, a missing ll_red_credit gives a message ending in id/ll_red_credit.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by throwing rather than returning null, so bind's non-null return holds
    // on every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
