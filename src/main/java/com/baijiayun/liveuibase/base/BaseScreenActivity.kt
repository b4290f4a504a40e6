/*
 * Base activity that, in onCreate, locks the screen orientation unless a subclass opts out, then
 * inflates the subclass's layout. It also offers helpers for toasts and for fragment transactions
 * on the support fragment manager. The lock is landscape when DisplayUtils reports a pad and
 * portrait otherwise. Each fragment helper builds and commits its own transaction, so calling two
 * helpers in a row produces two separate commits.
 */
package com.baijiayun.liveuibase.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveuibase.utils.DisplayUtils

abstract class BaseScreenActivity : AppCompatActivity() {

    private fun initScreenOrientation() {
        requestedOrientation =
            if (DisplayUtils.isPad(this)) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * if you want to handle ScreenOrientation yourself, override and return false
     */
    open fun isDefaultOrientation(): Boolean {
        return true
    }

    /**
     * Layout resource that onCreate inflates; subclasses must return a valid layout id.
     */
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is requested before setContentView, so the layout is inflated after the
        // request. Returning false from isDefaultOrientation() leaves orientation untouched here.
        if (isDefaultOrientation()) {
            initScreenOrientation()
        }
        setContentView(getLayoutId())
    }

    protected fun showToastMessage(@StringRes message: Int) {
        showToastMessage(resources.getString(message))
    }

    protected fun showToastMessage(message: String?) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(message)) {
            return
        }
        // Posting to the UI thread lets background threads call this. The finishing and destroyed
        // checks run only when the runnable executes, because the activity may close in between.
        runOnUiThread {  //主线程Runnable
            //window has already been destroyed. why??
            if (!this@BaseScreenActivity.isFinishing && !this@BaseScreenActivity.isDestroyed) {
                ToastCompat.showToastCenter(this@BaseScreenActivity, message, Toast.LENGTH_SHORT)
            }
        }

    }

    /**
     * The target is added to the container on first use and only shown afterwards, so later
     * switches reuse the same instance. This helper uses commit(), which throws if the activity
     * state is already saved; the other helpers allow state loss.
     */
    protected fun switchFragment(from: Fragment, to: Fragment, @IdRes containerViewId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!to.isAdded) {
            transaction.hide(from).add(containerViewId, to).commit()
        } else {
            transaction.hide(from).show(to).commit()
        }
    }

    protected fun findFragment(@IdRes fragmentId: Int): Fragment? {
        return supportFragmentManager.findFragmentById(fragmentId)
    }

    protected fun addFragment(@IdRes containerViewId: Int, newFragment: Fragment?) {
        addFragment(containerViewId, newFragment, false)
    }

    protected fun addFragment(@IdRes containerViewId: Int, newFragment: Fragment?, flag: Boolean) {
        addFragment(containerViewId, newFragment, flag, null)
    }

    protected fun addFragment(@IdRes containerViewId: Int, newFragment: Fragment?, tag: String?) {
        addFragment(containerViewId, newFragment, false, tag)
    }

    /**
     * With a tag the fragment can later be looked up by it. A null newFragment throws at the !!
     * assertion, as in replaceFragment.
     */
    protected fun addFragment(
        @IdRes containerViewId: Int,
        newFragment: Fragment?,
        flag: Boolean,
        tag: String?
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        if (tag != null) transaction.add(containerViewId, newFragment!!, tag) else transaction.add(
            containerViewId,
            newFragment!!
        )
        transaction.commitAllowingStateLoss()
    }

    protected fun replaceFragment(@IdRes containerViewId: Int, newFragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerViewId, newFragment!!)
        transaction.commitAllowingStateLoss()
    }

    protected fun removeFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commitAllowingStateLoss()
    }

    protected fun removeAllFragment() {
        // Each fragment is removed in its own transaction rather than in one batch.
        supportFragmentManager.fragments.forEach {
            if (it != null) {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }

    protected fun hideFragment(fragment: Fragment) {
        // Fragments that are not added are skipped, since there is nothing to hide.
        if (!fragment.isAdded) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(fragment)
        transaction.commitAllowingStateLoss()
    }

    protected fun showFragment(fragment: Fragment?) {
        // Unlike hideFragment there is no isAdded check, and a null fragment throws.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(fragment!!)
        transaction.commitAllowingStateLoss()
    }

}
