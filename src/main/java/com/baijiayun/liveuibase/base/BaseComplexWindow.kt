package com.baijiayun.liveuibase.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * A window whose pages are fragments: a title bar (back, title, refresh, exit) over
 * [complexContainer], which [onCreateContainerView] fills. Once built, the back and exit buttons
 * get their listeners and [initView] runs. The host must be a FragmentActivity: the window shares
 * its RouterViewModel.
 */
abstract class BaseComplexWindow(context: Context, protected val mFragmentManager: FragmentManager) : BaseWindow(context) {

    lateinit var complexContainer: ViewGroup

    /**
     * The host activity's RouterViewModel.
     */
    val mRouterViewModel: RouterViewModel
        get() = ViewModelProvider(context as FragmentActivity).get(RouterViewModel::class.java)

    val isLiveEE: Boolean
        get() = mRouterViewModel.isLiveEE

    val isPortrait: Boolean
        get() = DisplayUtils.isPortrait(context)

    abstract val defaultWindowTitle: String

    init {
        setBackListener()
        setExitListener()
        initView()
    }

    override fun onCreateView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.uibase_complex_window, null)
        complexContainer = view.findViewById(R.id.fl_complex_window_container)
        view.findViewById<TextView>(R.id.tv_complex_window_title).text = defaultWindowTitle
        view.findViewById<View>(R.id.iv_complex_window_back).visibility = if (isShowBackBtn()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.iv_complex_window_refresh).visibility = if (isShowRefreshBtn()) View.VISIBLE else View.GONE
        onCreateContainerView(context)
        return view
    }

    /**
     * Inflates the window's content into [complexContainer].
     */
    protected abstract fun onCreateContainerView(context: Context)

    protected abstract fun initView()

    protected abstract fun isShowRefreshBtn(): Boolean

    protected abstract fun isShowBackBtn(): Boolean

    protected abstract fun setBackListener()

    protected abstract fun setExitListener()

    abstract fun showFragment(fragment: Fragment?)

    abstract fun removeFragment(fragment: Fragment?)

    fun setBackBtnVisibility(visibility: Int) {
        `$`.id(R.id.iv_complex_window_back).visibility(visibility)
    }

    fun setTitle(titleId: Int) {
        `$`.id(R.id.tv_complex_window_title).text(getString(titleId))
    }
}
