package com.baijiayun.liveuibase.base

import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import g.a.a0.b_2
import g.a.a0.c_2
import g.a.u

/**
 * Subscriptions made through DisposingObserver are disposed together when the ViewModel is
 * cleared.
 */
abstract class BaseViewModel : ViewModel() {
    protected val compositeDisposable = b_2()
    /**
     * Holds a string resource id to toast.
     */
    val showToastMessage = MutableLiveData<Int>()
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    open fun subscribe() {}

    /**
     * onSubscribe registers the disposable; overrides must call super or the subscription outlives
     * the ViewModel.
     */
    abstract inner class DisposingObserver<T> : u<T> {
        @CallSuper
        override fun onSubscribe(d: c_2) {
            compositeDisposable.b(d)
        }

        /**
         * Errors are only printed by default.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {}
    }
}
