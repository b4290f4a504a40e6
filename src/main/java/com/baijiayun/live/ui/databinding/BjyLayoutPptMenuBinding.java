/*
 * Holds typed references to the six views of the courseware menu and to the bound view model. It
 * offers two ways to get a binding: inflate the layout, or attach to a view that is already
 * inflated. Both go through the default binding component with the layout's resource id, which
 * chooses the concrete subclass. setPptviewmodel is left to that subclass, which stores the model
 * and schedules the rebind.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.R;
import com.baijiayun.liveuibase.ppt.PPTViewModel;

/**
 * Data binding for bjy_layout_ppt_menu, the courseware menu of the pad screen: start class, raise
 * hand (with its countdown), microphone, camera and brush, bound to the variable pptviewmodel.
 * Each screen-size variant of the layout has its Impl (see DataBinderMapperImpl).
 */
public abstract class BjyLayoutPptMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pptMenuAudioIv;

  @NonNull
  public final TextView pptMenuHandsUpCountdownTv;

  @NonNull
  public final ImageView pptMenuHandsUpIv;

  @NonNull
  public final ImageView pptMenuPenIv;

  @NonNull
  public final TextView pptMenuStartClassTv;

  @NonNull
  public final ImageView pptMenuVideoIv;

  /**
   * Written by the subclass setter and returned unchanged by getPptviewmodel; it stays null until
   * a model is set.
   */
  @Bindable
  protected PPTViewModel mPptviewmodel;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the implementation
   * passes 0.
   */
  protected BjyLayoutPptMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pptMenuAudioIv, TextView pptMenuHandsUpCountdownTv, ImageView pptMenuHandsUpIv,
      ImageView pptMenuPenIv, TextView pptMenuStartClassTv, ImageView pptMenuVideoIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pptMenuAudioIv = pptMenuAudioIv;
    this.pptMenuHandsUpCountdownTv = pptMenuHandsUpCountdownTv;
    this.pptMenuHandsUpIv = pptMenuHandsUpIv;
    this.pptMenuPenIv = pptMenuPenIv;
    this.pptMenuStartClassTv = pptMenuStartClassTv;
    this.pptMenuVideoIv = pptMenuVideoIv;
  }

  public abstract void setPptviewmodel(@Nullable PPTViewModel pptviewmodel);

  @Nullable
  public PPTViewModel getPptviewmodel() {
    return mPptviewmodel;
  }

  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent but attachToParent false, the parent's layout params still shape the root,
    // which the caller then adds itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static BjyLayoutPptMenuBinding bind(@NonNull View view) {
    return (BjyLayoutPptMenuBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bjy_layout_ppt_menu);
  }
}
