package com.baijiayun.liveuibase.widgets.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingBeautyFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingMicFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingNavigationFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingOtherFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingPPTFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingRoomControlFragment

/**
 * 功能：设置页
 * 主要作用：可以选择不同的设置页
 */
class SettingWindow(context: Context, fragmentManager: FragmentManager) :
    BaseComplexWindow(context, fragmentManager), Navigation2OtherFragmentListener {

    private lateinit var settingNavigationFragment: SettingNavigationFragment
    private lateinit var settingCameraFragment: SettingCameraFragment
    private lateinit var settingMicFragment: SettingMicFragment
    private lateinit var settingRoomControlFragment: SettingRoomControlFragment
    private lateinit var settingPPTFragment: SettingPPTFragment
    private lateinit var settingBeautyFragment: SettingBeautyFragment

    private lateinit var settingOtherFragment: SettingOtherFragment

    private lateinit var clipboardManager: ClipboardManager
    private var lastFragment: Fragment? = null

    private fun getRoomId(): String {
        return mRouterViewModel.liveRoom.roomInfo.roomId.toString()
    }


    override val defaultWindowTitle: String
        get() = getString(R.string.bjy_base_setting_title)


    private fun initFragment() {
        settingNavigationFragment = SettingNavigationFragment(this)
        settingNavigationFragment.setRouterViewModel(mRouterViewModel)

        settingCameraFragment = SettingCameraFragment()
        settingCameraFragment.setRouterViewModel(mRouterViewModel)

        settingMicFragment = SettingMicFragment()
        settingMicFragment.setRouterViewModel(mRouterViewModel)

        settingRoomControlFragment = SettingRoomControlFragment()
        settingRoomControlFragment.setRouterViewModel(mRouterViewModel)

        settingPPTFragment = SettingPPTFragment()
        settingPPTFragment.setRouterViewModel(mRouterViewModel)

        settingBeautyFragment = SettingBeautyFragment()
        settingBeautyFragment.setRouterViewModel(mRouterViewModel)

        settingOtherFragment = SettingOtherFragment()
        settingOtherFragment.setRouterViewModel(mRouterViewModel)
    }

    override fun initView() {
        initFragment()
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        showNavigationFragment()
        val roomIdTextView = `$`.id(R.id.bjy_base_setting_room_id_textview).view() as TextView
        roomIdTextView.text = context.resources.getString(R.string.bjy_base_setting_class_id, getRoomId())
        `$`.id(R.id.bjy_base_setting_copy_room_id).clicked {
            val clipData = ClipData.newPlainText("roomId", roomIdTextView.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            showToastMessage(context.resources.getString(R.string.bjy_base_setting_copy_class_id))
        }

    }


    private fun showNavigationFragment() {
       val transaction =  mFragmentManager.beginTransaction()
        if (isLiveEE || isPortrait) {
            transaction.replace(R.id.fl_setting_container, settingNavigationFragment).commit()
        } else {
            transaction.replace(R.id.fl_navigation_container, settingNavigationFragment).commit()
        }
    }

    override fun showFragment(fragment: Fragment?) {
        val transaction = mFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_setting_container, fragment!!).commit()
    }

    override fun isShowRefreshBtn(): Boolean {
        return false
    }

    override fun isShowBackBtn(): Boolean {
        return false
    }

    override fun setBackListener() {
        `$`.id(R.id.iv_complex_window_back).clicked { toNavigation() }
    }

    override fun setExitListener() {
        `$`.id(R.id.iv_complex_window_exit).clicked { routerListener.onDismissSetting() }
    }

    override fun onCreateContainerView(context: Context) {
        val layout = LayoutInflater.from(context).inflate(R.layout.uibase_setting_fragment, complexContainer)
        if (isLiveEE) {
            layout.background = ThemeDataUtil.getBiggerHalfCornerWindowBg(context)
        }
        allowTouch = false
    }

    private fun showContainer(settingFragment: Fragment, titleId: Int) {
        if (isLiveEE) {
            `$`.id(R.id.bjy_base_setting_type_container).visibility(View.GONE)
        }
        `$`.id(R.id.bjy_base_setting_container).visibility(View.VISIBLE)
        showFragment(settingFragment)
        setBackBtnVisibility(View.VISIBLE)
        setTitle(titleId)
        lastFragment = settingFragment
    }

    /**
     * 返回到导航栏
     */
    fun toNavigation() {
        if (isLiveEE) {
            showNavigationFragment()
        }

        setBackBtnVisibility(View.GONE)
        setTitle(R.string.bjy_base_setting_title)
        removeFragment(lastFragment)
    }

    /**
     * 设置音频模式参数改变
     */
    fun setMusicModeChangeListener(musicModeChangeListener: SettingOtherFragment.MusicModeChangeListener) {
        settingOtherFragment.setMusicModeChangeListener(musicModeChangeListener)
    }

    override fun removeFragment(fragment: Fragment?) {
        fragment?.let {
           val transaction = mFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()

        }

    }

    /**
     * 跳转到摄像头配置
     */
    override fun toCamera() {
        showContainer(settingCameraFragment, R.string.bjy_base_setting_type_camera)
    }


    /**
     * 跳转到麦克风配置
     */
    override fun toMic() {
        showContainer(settingMicFragment, R.string.bjy_base_setting_type_mic)
    }

    /**
     * 跳转到课件类配置
     */
    override fun toCoursewareRelated() {
        showContainer(settingPPTFragment, R.string.bjy_base_setting_type_courseware_related)
    }

    override fun toRoomControl() {
        showContainer(settingRoomControlFragment, R.string.bjy_base_setting_type_room_control)
    }

    override fun toRoomBeauty() {
        showContainer(settingBeautyFragment, R.string.bjy_base_setting_type_room_beauty)
    }


    override fun toOther() {
        showContainer(settingOtherFragment, R.string.bjy_base_setting_type_other)
    }


}
