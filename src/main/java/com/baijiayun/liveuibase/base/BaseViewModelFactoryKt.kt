/*
 * Extension helpers that fetch ViewModels scoped to an activity or a fragment. When no creator is
 * given, they use the provider's default factory, which needs a no-argument constructor. The
 * provider keeps an existing instance for each class, so a creator runs only when none is stored
 * yet.
 */
@file:JvmName("BaseViewModelFactoryKt")

package com.baijiayun.liveuibase.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(noinline creator: (() -> T)? = null): T {
    return if (creator == null) ViewModelProvider(this).get(T::class.java) else ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}

inline fun <reified T : ViewModel> Fragment.getViewModel(noinline creator: (() -> T)? = null): T {
    return if (creator == null) ViewModelProvider(this).get(T::class.java) else ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}

/**
 * Scoped to the host activity, so fragments of the same activity share the instance. It throws if
 * the fragment is not attached.
 */
inline fun <reified T : ViewModel> Fragment.getActivityViewModel(noinline creator: (() -> T)? = null): T {
    return if (creator == null) ViewModelProvider(activity!!).get(T::class.java) else ViewModelProvider(activity!!, BaseViewModelFactory(creator)).get(T::class.java)
}

/**
 * Null when the dialog has no activity.
 */
val BaseDialogFragment.routerViewModel: RouterViewModel?
    get() = activity?.let {
        ViewModelProvider(it).get(RouterViewModel::class.java)
    }
