package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View

import com.baijiayun.livecore.context.LPConstants.LPForbidChatType
import com.baijiayun.livecore.context.LPConstants.LPLinkType
import com.baijiayun.livecore.context.LPConstants.LPRoomType
import com.baijiayun.livecore.models.LPMirrorModeModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.tencent.mmkv.MMKV

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

class SettingRoomControlFragment : BaseSettingFragment() {
    private var subscriptionOfForbidAllChat: Disposable? = null
    private var subscriptionOfForbidRaiseHand: Disposable? = null
    private var subscriptionOfUpLinkType: Disposable? = null
    private var subscriptionOfDownLinkType: Disposable? = null
    private var subscriptionOfForbidAllAudio: Disposable? = null
    private var disposableOfMirrorModeSwitch: Disposable? = null
    private var lastMirrorModeModel = LPMirrorModeModel()
    private val mmkv by lazy {
        MMKV.mmkvWithID("pip")
    }

    private val downLinkType: LPLinkType
        get() = routerViewModel.liveRoom.player.linkType

    private val upLinkType: LPLinkType
        get() = routerViewModel.liveRoom.recorder.linkType


    override fun getLayoutId(): Int {
        return R.layout.bjy_base_layout_setting_room_control
    }

    override fun init(savedInstanceState: Bundle?) {
        initRoomControlContainer()
    }

    private fun hideMirrorMenu() {
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE)
    }

    private fun hideRoomControlMenu() {
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_forbid_all_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).visibility(View.GONE)
        hideMirrorMenu()
    }

    private fun initRoomControlContainer() {
        `$`.clearRefCache()
        if (isTeacherOrAssistant && roomType != LPRoomType.Multi) {
            if (roomType == LPRoomType.SmallGroup || roomType == LPRoomType.NewSmallGroup || roomType == LPRoomType.DoubleTeachers) {
                `$`.id(R.id.bjy_base_setting_forbid_all_audio_text).visibility(View.VISIBLE)
                `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).visibility(View.VISIBLE)

                `$`.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE)
                `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE)

                if (roomType == LPRoomType.NewSmallGroup) {
                    `$`.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.GONE)
                    `$`.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.GONE)
                } else {
                    `$`.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.VISIBLE)
                    `$`.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.VISIBLE)
                }

            } else if (roomType == LPRoomType.Single || roomType == LPRoomType.OneOnOne) {
                `$`.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE)
                `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE)
            }
        }
        if (!isClassStart) {
            setForbidAllAudioEnable(false)
            setForbiddenEnable(false)
            setForbidRaiseHandEnable(false)
            setUpLinkEnable(false)
            setDownLinkEnable(false)
        } else {
            setForbidAllAudioEnable(true)
            setForbiddenEnable(true)
            setForbidRaiseHandEnable(true)
            setUpLinkEnable(true)
            setDownLinkEnable(true)
        }

        if (webrtcType == 0 || !routerViewModel.liveRoom.partnerConfig.enableSwitchMirrorMode)
            hideMirrorMenu()

        if (!isTeacherOrAssistant) {
            hideRoomControlMenu()
        }

        if (isUseWebRTC) {
            showUpLinkType(true)
            showDownLinkType(true)
            setUpLinkEnable(false)
            setDownLinkEnable(false)
        } else {
            showUpLinkType(upLinkType == LPLinkType.TCP)
            showDownLinkType(downLinkType == LPLinkType.TCP)
        }

        showForbidRaiseHand(forbidRaiseHandStatus)
        showForbidAllAudio(forbidAllAudioStatus)
        showForbidden(getForbidStatus(LPForbidChatType.TYPE_GROUP))
        val horizontalMirrorModeSet = horizontalMirrorModeSet
        val verticalMirrorModeSet = verticalMirrorModeSet
        onMirrorModeChange(null, horizontalMirrorModeSet, verticalMirrorModeSet)

        showForbidAllAudio(forbidAllAudioStatus)
        if (isGroup) {
            setForbiddenEnable(!getForbidStatus(LPForbidChatType.TYPE_ALL))
        }
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).setOnCheckedChangeListener { button, position ->
            switchForbidRaiseHand()
        }
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).setOnCheckedChangeListener { button, position ->
            if (!switchForbidStatus()) {
                showForbidden(false)
            }
        }
        `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).setOnCheckedChangeListener { button, position ->
            switchForbidAllAudio(position == 0)
        }
        (`$`.id(R.id.bjy_base_setting_auto_pip_switch).view() as SettingSwitch).setCheckedPosition(if (mmkv.decodeBool("pip", true)) 0 else 1)
        `$`.id(R.id.bjy_base_setting_auto_pip_switch).setOnCheckedChangeListener { button, position ->
            mmkv.encode("pip", position == 0)
        }
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked {
            switchAllHorizonMirrorMode(true)
        }
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked {
            switchAllHorizonMirrorMode(false)
        }
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked {
            switchAllVerticalMirrorMode(true)
        }
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked {
            switchAllVerticalMirrorMode(false)
        }
        `$`.id(R.id.bjy_base_setting_upload_load_switch).setOnCheckedChangeListener { button, position ->
            if (position == 0) { // 切换到TCP
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    if (cdnCount > 1) {//检测是否使用了CDN
                        val list = ArrayList<String>()
                        var i = 1
                        while (i <= cdnCount) {
                            list.add("线路" + i++)
                        }
                        context?.let {
                            ThemeMaterialDialogBuilder(requireContext())
                                    .items(list)
                                    .itemsCallback { materialDialog, view, i, charSequence ->
                                        setUpCDNLink(i)
                                        materialDialog.dismiss()
                                    }.show()
                        }
                    } else if (cdnCount == 1) {
                        setUpCDNLink(0)
                    } else {
                        setUpLinkTCP()
                    }
                }

            } else {
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    setUpLinkUDP()
                }
            }
        }

        `$`.id(R.id.bjy_base_setting_download_load_switch).setOnCheckedChangeListener { button, position ->
            if (position == 0) {
                // 切换到TCP
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    if (cdnCount > 1) {
                        val list = ArrayList<String>()
                        for (i in 0..cdnCount) {
                            if (i == 0) {
                                list.add("自动")
                            } else {
                                list.add("线路$i")
                            }
                        }

                        context?.let {
                            ThemeMaterialDialogBuilder(it)
                                    .items(list)
                                    .itemsCallback { materialDialog, view, i, charSequence ->
                                        setDownCDNLink(i - 1)
                                        materialDialog.dismiss()
                                    }.show()
                        }

                    } else if (cdnCount == 1) {
                        setDownCDNLink(0)
                    } else {
                        setDownLinkTCP()
                    }
                }
            } else {
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    setDownLinkUDP()
                }
            }
        }

        subscriptionOfForbidAllChat = routerViewModel.liveRoom.chatVM.observableOfForbidAllChatStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { lpRoomForbidChatResult ->
                    if (lpRoomForbidChatResult.type === LPForbidChatType.TYPE_ALL && routerViewModel.liveRoom.currentUser.group != 0) {
                        setForbiddenEnable(!lpRoomForbidChatResult.isForbid)
                    }
                    showForbidden(lpRoomForbidChatResult.isForbid)
                }
        subscriptionOfForbidRaiseHand = routerViewModel.liveRoom.observableOfForbidRaiseHand.observeOn(AndroidSchedulers.mainThread())
                .subscribe { b ->
                    showForbidRaiseHand(b)
                }
        subscriptionOfForbidAllAudio = routerViewModel.liveRoom.observableOfForbidAllAudioStatus
                .subscribe { b ->
                    if (routerViewModel.liveRoom.isTeacherOrAssistant)
                        showForbidAllAudio(b)
                    else {
                        if (b && routerViewModel.liveRoom.recorder.isAudioAttached) {
                            routerViewModel.liveRoom.recorder.detachAudio()
                        }
                    }
                }
        subscriptionOfDownLinkType = routerViewModel.liveRoom.player.observableOfLinkType.observeOn(AndroidSchedulers.mainThread())
                .subscribe { lpLinkType -> showDownLinkType(lpLinkType == LPLinkType.TCP) }
        subscriptionOfUpLinkType = routerViewModel.liveRoom.recorder.observableOfLinkType.observeOn(AndroidSchedulers.mainThread())
                .subscribe { lpLinkType -> showUpLinkType(lpLinkType == LPLinkType.TCP) }
        disposableOfMirrorModeSwitch = routerViewModel.liveRoom.speakQueueVM.observableOfMirrorMode
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    val horizontalSet = routerViewModel.liveRoom.speakQueueVM
                            .horizontalMirrorModeSet
                    val verticalSet = routerViewModel.liveRoom.speakQueueVM
                            .verticalMirrorModeSet
                    onMirrorModeChange(model, horizontalSet, verticalSet)
                }
    }

    /**
     * 镜像模式变更
     */
    private fun onMirrorModeChange(model: LPMirrorModeModel?,
                                   horizontalMirrorSet: Set<String>,
                                   verticalMirrorSet: Set<String>) {
        if (model != null && model.isToAll) {//需要全员开关
            if (model.horizonMirrorMode == 1) {
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(false)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(false)
            } else {
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(false)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(false)
            }
            if (model.verticalMirrorMode == 1) {
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(false)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(false)
            } else {
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(false)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(false)
            }
        } else {//全体开关不一致
            if (model == null) {// 进入教室时
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(false)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(false)
            } else {// 收到规则时
                //水平翻转规则最新的是否与上一次不一致
                if (model.horizonMirrorMode == lastMirrorModeModel.horizonMirrorMode) {// 一致，开放 垂直开启按钮
                    `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true)
                }
                // 垂直翻转规则最新的是否与上一次不一致
                if (model.verticalMirrorMode == lastMirrorModeModel.verticalMirrorMode) {// 一致，开放 水平开启按钮
                    `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true)
                }
            }
            `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(horizontalMirrorSet.isNotEmpty())
            `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(verticalMirrorSet.isNotEmpty())
        }
        if (model != null) {
            lastMirrorModeModel = model
        }
    }

    private fun setDownCDNLink(index: Int) {
        val tag = if (index >= 0 && index < tcpCdnTag.size) tcpCdnTag[index] else ""
        if (routerViewModel.liveRoom.player.setLinkTypeTcpWithCdn(tag))
            showDownLinkType(true)
        else
            showSwitchLinkTypeError()
    }

    private fun setDownLinkEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_download_load_switch).enable(enable)
    }

    private fun setDownLinkTCP() {
        if (routerViewModel.liveRoom.player.setLinkType(LPLinkType.TCP))
            showDownLinkType(true)
        else
            showSwitchLinkTypeError()
    }

    private fun setDownLinkUDP() {
        if (routerViewModel.liveRoom.player.setLinkType(LPLinkType.UDP))
            showDownLinkType(false)
        else
            showSwitchLinkTypeError()
    }

    private fun setForbidAllAudioEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).enable(enable)
    }

    private fun setForbidRaiseHandEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).enable(enable)
    }

    private fun setForbiddenEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).enable(enable)
    }

    private fun setUpCDNLink(index: Int) {
        if (routerViewModel.liveRoom.recorder.setTcpWithCdn(tcpCdnTag[index]))
            showUpLinkType(true)
        else
            showSwitchLinkTypeError()
    }

    private fun setUpLinkEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_upload_load_switch).enable(enable)
    }

    private fun setUpLinkTCP() {
        if (routerViewModel.liveRoom.recorder.setLinkType(LPLinkType.TCP))
            showUpLinkType(true)
        else
            showSwitchLinkTypeError()
    }

    private fun setUpLinkUDP() {
        if (routerViewModel.liveRoom.recorder.setLinkType(LPLinkType.UDP))
            showUpLinkType(false)
        else
            showSwitchLinkTypeError()
    }

    private fun showDownLinkType(tcp: Boolean) {
        `$`.id(R.id.bjy_base_setting_download_load_switch).check(tcp)
    }

    private fun showForbidAllAudio(bool: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).check(bool)
    }

    private fun showForbidRaiseHand(bool: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).check(bool)
    }

    private fun showForbidden(bool: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).check(bool)
    }

    private fun showUpLinkType(TCP: Boolean) {
        `$`.id(R.id.bjy_base_setting_upload_load_switch).check(TCP)
    }

    override fun dispose() {
        RxUtils.dispose(subscriptionOfForbidAllChat)
        RxUtils.dispose(subscriptionOfForbidRaiseHand)
        RxUtils.dispose(subscriptionOfUpLinkType)
        RxUtils.dispose(subscriptionOfDownLinkType)
        RxUtils.dispose(subscriptionOfForbidAllAudio)
        RxUtils.dispose(disposableOfMirrorModeSwitch)
    }
}
