/*
 * Base ViewModel that collects Rx subscriptions and disposes them all when the ViewModel is
 * cleared.
 */
package com.baijiayun.liveuibase.base

import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

abstract class BaseViewModel : ViewModel() {
    protected val compositeDisposable = CompositeDisposable()
    val showToastMessage = MutableLiveData<Int>()
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    open fun subscribe() {}

    /**
     * Observers of this type register their Disposable on subscribe, so they stop with the
     * ViewModel. Overrides must call super. Errors are only printed.
     */
    abstract inner class DisposingObserver<T> : Observer<T> {
        @CallSuper
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {}
    }
}
