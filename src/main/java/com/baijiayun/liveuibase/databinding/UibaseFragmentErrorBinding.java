/*
 * Provides the data-binding base for the error fragment layout: four view fields plus two
 * @Bindable variables, the fragment and its view model. A concrete subclass supplies the abstract
 * setters. Every inflate and bind overload ends in ViewDataBinding's internal inflate or bind with
 * the uibase_fragment_error layout id. When no binding component is given, they use
 * DataBindingUtil's default component.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

public abstract class UibaseFragmentErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView baseErrorFragmentNegativeBtn;

  @NonNull
  public final TextView baseErrorFragmentPositiveBtn;

  @NonNull
  public final ConstraintLayout baseErrorMainContainer;

  @NonNull
  public final TextView fragmentErrorReason;

  /**
   * Protected so a subclass can assign it and the getter below can read it; it is null until
   * assigned.
   */
  @Bindable
  protected ErrorFragment mErrorFragment;

  @Bindable
  protected ErrorViewModel mErrorModel;

  /**
   * Forwards the binding component, root and local field count to ViewDataBinding unchanged and
   * stores the four views exactly as passed, with no lookup or null check here.
   */
  protected UibaseFragmentErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView baseErrorFragmentNegativeBtn, TextView baseErrorFragmentPositiveBtn,
      ConstraintLayout baseErrorMainContainer, TextView fragmentErrorReason) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseErrorFragmentNegativeBtn = baseErrorFragmentNegativeBtn;
    this.baseErrorFragmentPositiveBtn = baseErrorFragmentPositiveBtn;
    this.baseErrorMainContainer = baseErrorMainContainer;
    this.fragmentErrorReason = fragmentErrorReason;
  }

  /**
   * Abstract, so the effect of setting the fragment depends on the concrete subclass that
   * implements it.
   */
  public abstract void setErrorFragment(@Nullable ErrorFragment errorFragment);

  @Nullable
  public ErrorFragment getErrorFragment() {
    // Returns the stored field directly, which is null if no value has been assigned yet.
    return mErrorFragment;
  }

  public abstract void setErrorModel(@Nullable ErrorViewModel errorModel);

  @Nullable
  public ErrorViewModel getErrorModel() {
    // Returns the stored view model field, which stays null until something assigns it.
    return mErrorModel;
  }

  @NonNull
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the deprecated two-argument overload, so the layout is inflated with a null
    // parent and not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent and attach flag go straight to ViewDataBinding, which does the inflating, binding
    // and any attaching in one call.
    return ViewDataBinding.inflateInternal(inflater, R.layout.uibase_fragment_error, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UibaseFragmentErrorBinding>inflateInternal(inflater, R.layout.uibase_fragment_error, null, false, component);
  }

  public static UibaseFragmentErrorBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UibaseFragmentErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind returns a ViewDataBinding, so the result is cast to this type before it
    // is returned.
    return (UibaseFragmentErrorBinding)bind(component, view, R.layout.uibase_fragment_error);
  }
}
