package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle

import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SettingMicFragment : BaseSettingFragment() {
    private var subscriptionOfMic: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.bjy_base_layout_setting_mic
    }

    override fun init(bundle: Bundle?) {
        initMicContainer()
    }

    private fun attachLocalAudio() {
        routerViewModel.actionAttachLocalAudio.value = true
    }

    private fun changeMic() {
        val recorder = routerViewModel.liveRoom.recorder
        when (routerViewModel.liveRoom.currentUser.type) {
            LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant -> {
                recorder.publish()
                if (recorder.isAudioAttached) {
                    recorder.detachAudio()
                } else {
                    attachLocalAudio()
                }
            }
            LPConstants.LPUserType.Student -> {
                if (!isStudentSpeakApply) {
                    if (routerViewModel.liveRoom.roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                        return
                    }
                }
                if (recorder.isAudioAttached) {
                    recorder.detachAudio()
                } else {
                    attachLocalAudio()
                }
            }
            LPConstants.LPUserType.Visitor -> {
                showVisitorFail()
            }
            else -> {
            }
        }
    }

    private fun setMicEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_mic_open_switch).enable(enable)
    }

    private fun setAudioEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_background_audio_switch).enable(enable)
    }

    private fun showVisitorFail() {
        showToastMessage(getString(R.string.bjy_base_media_visitor_fail))
    }

    private fun showMic(open: Boolean) {
        `$`.id(R.id.bjy_base_setting_mic_open_switch).check(open)
    }

    private fun showAudio(open: Boolean) {
        `$`.id(R.id.bjy_base_setting_background_audio_switch).check(open)
    }

    private fun initMicContainer() {
        `$`.clearRefCache()
        if (isClassStart && !routerViewModel.liveRoom.isBroadcasting) {
            setMicEnable(true)
            setAudioEnable(true)
        } else {
            setMicEnable(false)
            setAudioEnable(false)
        }
        showMic(isAudioAttached)
        showAudio(LiveSDK.isAudioBackOpen)
        if (!isTeacherOrAssistant) {
            showStudentsHandsUp(isStudentSpeakApply && !routerViewModel.liveRoom.isBroadcasting)
        }
        `$`.id(R.id.bjy_base_setting_mic_open_switch)
                .setOnCheckedChangeListener { buttonView, position ->
                    if ((position == 0) != routerViewModel.liveRoom.recorder.isAudioAttached) {
                        changeMic()
                    }
                }
        `$`.id(R.id.bjy_base_setting_background_audio_switch)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    LiveSDK.isAudioBackOpen = !LiveSDK.isAudioBackOpen
                    showAudio(LiveSDK.isAudioBackOpen)
                }
        subscriptionOfMic = routerViewModel.liveRoom.recorder.observableOfMicOn.observeOn(AndroidSchedulers.mainThread())
                .subscribe { showMic(it) }
    }

    /**
     * 显示学生是否上麦
     */
    private fun showStudentsHandsUp(apply: Boolean) {
        setMicEnable(apply)
    }

    override fun dispose() {
        RxUtils.dispose(subscriptionOfMic)
    }
}
