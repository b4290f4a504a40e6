package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

class SettingCameraFragment : BaseSettingFragment() {

    private var subscriptionOfCamera: Disposable? = null
    private var isCameraSwitchUpdating = false

    override fun getLayoutId() = R.layout.bjy_base_layout_setting_camera

    override fun init(savedInstanceState: Bundle?) {
        initCameraContainer()
    }

    override fun dispose() {
        RxUtils.dispose(subscriptionOfCamera)
    }

    private fun initCameraContainer() {
        `$`.clearRefCache()
        routerViewModel?.run {
            //是否能打开或关闭摄像头
            if (isClassStart() && !liveRoom.isBroadcasting) {
                setCameraEnable(true)
                setDefinitionEnable(true)
                setWhichCameraEnable(true)
            } else {
                setCameraEnable(false)
                setDefinitionEnable(false)
                setWhichCameraEnable(false)
            }

            if (isReplaceCamera) {
                setDefinitionEnable(false)
                setWhichCameraEnable(false)
            }

            //学生摄像头
            if (!isTeacherOrAssistant) {
                showStudentsHandsUp(isStudentSpeakApply && !liveRoom.isBroadcasting)
                //清晰度是否能切换
                `$`.id(R.id.bjy_base_setting_camera_quality_switch)
                    .enable(isVideoAttached && isStudentSpeakApply && !liveRoom.isBroadcasting)
                `$`.id(R.id.bjy_base_setting_camera_orientation_switch)
                    .enable(isVideoAttached && isStudentSpeakApply && !liveRoom.isBroadcasting)
            }

            showCamera(isVideoAttached)
            showWhichCamera(getCameraOrientation())
            showCameraSwitchStatus(isVideoAttached)
            //打开或关闭摄像头
            `$`.id(R.id.bjy_base_setting_camera_open_switch).setOnCheckedChangeListener { button, _ ->
                if (isCameraSwitchUpdating) return@setOnCheckedChangeListener
                changeCamera()
                button?.run {
                    this.isEnabled = false
                    this.postDelayed({ this.isEnabled = true }, 2000)
                }
            }

            val sb = (`$`.id(R.id.bjy_base_setting_camera_quality_switch).view() as SettingSwitch)
                .apply {
                    this.setShowText(true)
                }
            val resolutionList = getResolutionList(getMaxVideoDefinition())
            sb.setSubOptionList(getShowResolutionList(getMaxVideoDefinition()))
            sb.setCheckedPosition(resolutionList.indexOf(getVideoDefinition()))
            sb.setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener { _, position ->
                setCaptureVideoDefinition(resolutionList[position])?.run {
                    showToastMessage(message)
                }
            })

            `$`.id(R.id.bjy_base_setting_camera_orientation_switch).setOnCheckedChangeListener { _, position ->
                switchCamera(position == 0)
            }
            subscriptionOfCamera = liveRoom.recorder.observableOfCameraOn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setDefinitionEnable(it && !liveRoom.speakQueueVM.isReplacedUser)//替上中摄像头相关按键不可用
                    setWhichCameraEnable(it && !liveRoom.speakQueueVM.isReplacedUser)
                    isCameraSwitchUpdating = true
                    showCamera(it)
                    isCameraSwitchUpdating = false
                }
        }
    }

    private fun setCameraAboutEnable(pair: Boolean) {
        setWhichCameraEnable(pair && !isReplaceCamera)//替上中摄像头相关按钮不可用
    }

    private fun setCameraEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).enable(enable)
    }

    private fun setDefinitionEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_quality_switch).enable(enable)
    }

    private fun setWhichCameraEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_orientation_switch).enable(enable)
    }

    private fun showCamera(on: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).check(on)
    }

    private fun showCameraSwitchStatus(status: Boolean) {
        setCameraAboutEnable(status)
    }

    private fun showStudentsHandsUp(on: Boolean) {
        setCameraEnable(on)
    }

    private fun showWhichCamera(isCameraFront: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_orientation_switch).check(isCameraFront)
    }

    private fun changeCamera() {
        routerViewModel!!.run {
            val recorder = liveRoom.recorder

            //音频课不显示
            if (liveRoom.roomMediaType == LPConstants.LPMediaType.Audio) {
                return
            }

            //权限
            when (liveRoom.currentUser.type) {
                LPConstants.LPUserType.Teacher,
                LPConstants.LPUserType.Assistant -> {
                    recorder.publish()
                    if (recorder.isVideoAttached) {//显示了 关闭摄像头
                        showCameraSwitchStatus(!recorder.isVideoAttached)
                        detachLocalVideo()
                    } else { //没显示 打开摄像头
                        showCameraSwitchStatus(!recorder.isVideoAttached)
                        attachLocalVideo()
                    }
                }

                LPConstants.LPUserType.Student -> {
                    if (recorder.isVideoAttached) {
                        detachLocalVideo()
                    } else {
                        attachLocalVideo()
                    }
                    showCameraSwitchStatus(recorder.isVideoAttached)
                }
                else -> return
            }
        }
    }

    private fun switchCamera(isCameraFront: Boolean) {
        val recorder = routerViewModel!!.liveRoom.recorder
        if (recorder != null && isCameraFront != recorder.cameraOrientation) {
            recorder.switchCamera()
            showWhichCamera(recorder.cameraOrientation)
        }
    }

    private fun getResolutionList(maxResolution: LPConstants.LPResolutionType): List<LPConstants.LPResolutionType> {
        var resolutionList = when (maxResolution) {
            LPConstants.LPResolutionType.LOW -> listOf(LPConstants.LPResolutionType.LOW)
            LPConstants.LPResolutionType.HIGH -> listOf(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType.HIGH)
            LPConstants.LPResolutionType._360 -> listOf(LPConstants.LPResolutionType.LOW)
            LPConstants.LPResolutionType._720 -> listOf(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._720)
            LPConstants.LPResolutionType._1080 -> listOf(LPConstants.LPResolutionType.LOW, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._720, LPConstants.LPResolutionType._1080)
            else -> listOf(LPConstants.LPResolutionType.LOW)
        }
        if (!routerViewModel!!.liveRoom.partnerConfig.support720p) {
            resolutionList = resolutionList.filter { it != LPConstants.LPResolutionType._720 }
        }
        return resolutionList
    }

    private fun getShowResolutionList(maxResolution: LPConstants.LPResolutionType): List<String> {
        var resolutionList = when (maxResolution) {
            LPConstants.LPResolutionType.LOW -> listOf<String>(getString(R.string.bjy_base_setting_definition_low))
            LPConstants.LPResolutionType.HIGH -> listOf<String>(
                    getString(R.string.bjy_base_setting_definition_low),
                    getString(R.string.bjy_base_setting_definition_high)
            )
            LPConstants.LPResolutionType._360 -> listOf<String>(
                    getString(R.string.bjy_base_setting_definition_low)
            )
            LPConstants.LPResolutionType._720 -> listOf<String>(
                getString(R.string.bjy_base_setting_definition_low),
                getString(R.string.bjy_base_setting_definition_high),
                    getString(R.string.bjy_base_setting_definition_720)
            )
            LPConstants.LPResolutionType._1080 -> listOf<String>(
                getString(R.string.bjy_base_setting_definition_low),
                    getString(R.string.bjy_base_setting_definition_high),
                    getString(R.string.bjy_base_setting_definition_720),
                    getString(R.string.bjy_base_setting_definition_1080)
            )
            else -> listOf<String>(
                    getString(R.string.bjy_base_setting_definition_low)
            )
        }
        if (!routerViewModel!!.liveRoom.partnerConfig.support720p) {
            resolutionList =
                resolutionList.filter { it != getString(R.string.bjy_base_setting_definition_720) }
        }
        return resolutionList
    }

    private fun detachLocalVideo() {
        routerViewModel!!.actionAttachLocalVideo.value = false
    }

    fun attachLocalVideo() {
        routerViewModel!!.actionAttachLocalVideo.value = true
    }

    fun hideCameraSwitch() {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_camera_open_text).visibility(View.GONE)
    }

    private fun getMaxVideoDefinition(): LPConstants.LPResolutionType =
        routerViewModel!!.liveRoom.recorder.maxVideoDefinition
    private fun getCameraOrientation() = routerViewModel!!.liveRoom.recorder.cameraOrientation

}
