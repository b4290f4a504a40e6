/*
 * Builds the PPT settings panel. init calls initPPTContainer once. It reads the room state (class
 * started, broadcasting, role, template) and the current PPTView, then decides which switches are
 * enabled, checked or hidden. After that it attaches listeners that push each change back to the
 * PPTView or the room. A subscription to the room's forbid-student-switch stream keeps the preview
 * switch in step with the room until dispose releases it.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

class SettingPPTFragment : BaseSettingFragment() {

    /**
     * Local copy of the remark state. The remark listener flips this value instead of reading the
     * checked value it is given.
     */
    private var mRemarksEnable: Boolean = false
    private var subscriptionOfChangePPT: Disposable? = null


    /**
     * Public, so callers outside the fragment can lock the student-preview switch. Like every
     * helper here, it goes through requireView, which throws if the view does not exist.
     */
    fun setChangePPTEnable(isEnable: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_student_preview_switch).isEnabled = isEnable
    }

    private fun setRemarkSettingEnable(isEnable: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_remark_switch).isEnabled = isEnable
    }

    private fun setPPTShowWayEnable(isEnable: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_show_way_switch).isEnabled = isEnable
    }

    private fun setPPTViewTypeEnable(isEnable: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_view_type_switch).isEnabled = isEnable
    }

    /**
     * Despite the name, this sets the checked state of the preview switch, not whether it is
     * enabled.
     */
    private fun setPPTPreviewEnable(isEnable: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_student_preview_switch).isChecked = isEnable
    }

    /**
     * Checked means animated mode and unchecked means static mode, matching the view-type listener
     * below.
     */
    private fun setAnimPPTChecked(isChecked: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_view_type_switch).isChecked = isChecked
    }

    /**
     * Order matters: first the enable pass, then the disable pass, hiding, PPT state and the
     * partner override, and last the listeners. Attaching the listeners last means the initial
     * isChecked writes do not trigger them.
     */
    private fun initPPTContainer() {
        if (isClassStart) {
            setRemarkSettingEnable(true)
            setPPTShowWayEnable(true)
            setPPTViewTypeEnable(true)
            setChangePPTEnable(true)
        }

        // Runs after the enable block so that it wins. For example, a started class that is
        // broadcasting ends with all four switches disabled.
        if (routerViewModel.liveRoom.isBroadcasting || !isClassStart) {
            setRemarkSettingEnable(false)
            setPPTShowWayEnable(false)
            setPPTViewTypeEnable(false)
            setChangePPTEnable(false)
        }

        if (!isTeacherOrAssistant) hidePPTMenu()
        // Students never see the preview switch, and in the VIDEO template nobody sees it.
        if (!isTeacherOrAssistant || templateType == LPConstants.TemplateType.VIDEO)
            hidePPTChangeMenu()

        // When this is null, the view-type, remark and show-way switches keep their layout
        // defaults.
        val pptViewModel: PPTView? = routerViewModel.pptViewData.value
        if (pptViewModel != null) {
            if (pptViewModel.isHavePPT()) {
                // There are three outcomes. H5 PPT in the room forces animated mode and locks the
                // switch. Animated PPT without H5 mirrors isAnimPPTEnable and stays editable.
                // Static PPT or no PPT forces static mode and locks the switch.
                if (pptViewModel.didRoomContainsAnimPPT()) {
                    // 房间有动态 ppt
                    if (pptViewModel.didRoomContainsH5PPT()) {
                        setAnimPPTChecked(true) // 动画 ppt
                        setPPTViewTypeEnable(false)
                    } else {
                        setAnimPPTChecked(pptViewModel.isAnimPPTEnable) // 动画 ppt
                    }
                } else {
                    setAnimPPTChecked(false) // 静态 ppt
                    setPPTViewTypeEnable(false)
                }
            } else {
                setAnimPPTChecked(false) // 非互动ppt
                setPPTViewTypeEnable(false)
            }

            mRemarksEnable = pptViewModel.isRemarksEnable()
            requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_remark_switch).isChecked = this.mRemarksEnable
            val isShowFullMode = pptViewModel.pptShowWay == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN
            requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_show_way_switch)
                    .isChecked = isShowFullMode
        }
        // A checked preview switch means students may switch pages, so the forbid flag is negated.
        setPPTPreviewEnable(!studentSwitchPPTState)

        // 动态ppt展示模式切换配置
        if (partnerConfig.PPTAnimationDisable == 1) {
            // Runs after the PPT branch, so a value of 1 overrides any animated or enabled state
            // set above.
            requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_view_type_switch).run {
                this.isChecked = false
                setPPTViewTypeEnable(false)
            }
        }

        // The new checked value is ignored and mRemarksEnable is flipped instead. Writing
        // isChecked back gives the value the switch already holds after a user toggle, so
        // CompoundButton does not call the listener again.
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_remark_switch)
                .setOnCheckedChangeListener { _, _ ->
                    setRemarksEnable(!this.mRemarksEnable)
                    this.mRemarksEnable = !this.mRemarksEnable
                    requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_remark_switch).isChecked = this.mRemarksEnable
                }

        // Nothing happens unless checkClickable allows it. On failure only the toast is shown; the
        // switch is not moved back here.
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_view_type_switch)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_ppt))) {
                        // A checked switch means animated mode, so the request enables
                        // animation; a null PPTView counts as failure and shows the tip.
                        if (isChecked) {//动态ppt
                            val isSuccess = routerViewModel.pptViewData.value?.setAnimPPTEnable(true)
                                    ?: false
                            if (!isSuccess)
                                showSwitchPPTFail()
                        } else {//静态ppt
                            val isSuccess = routerViewModel.pptViewData.value?.setAnimPPTEnable(false)
                                    ?: false
                            if (!isSuccess)
                                showSwitchPPTFail()
                        }
                    }
                }

        // Checked sends 0 and unchecked sends 1, the inverse of the forbid flag used at setup and
        // in the subscription.
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_student_preview_switch)
                .setOnCheckedChangeListener { _, isChecked ->
                    switchChangePPTEnable(if (isChecked) 0 else 1)
                }

        // If there is no PPTView, the change is dropped.
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_show_way_switch)
                .setOnCheckedChangeListener { _, isChecked ->
                    routerViewModel.pptViewData.value?.setPPTShowWay(if (isChecked)
                        LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN else LPConstants.LPPPTShowWay.SHOW_COVERED)
                }

        // Delivered on the main thread because the handler touches views. The Disposable is kept
        // so dispose can cancel it.
        this.subscriptionOfChangePPT = routerViewModel.liveRoom.observableOfForbidStudentSwitchPPT
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setPPTPreviewEnable(!it)
                }
    }

    /**
     * Hides both the label and the switch so no empty row remains.
     */
    private fun hidePPTChangeMenu() {
        requireView().findViewById<View>(R.id.bjy_base_setting_student_preview_text).visibility = View.GONE
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_student_preview_switch).visibility = View.GONE
    }

    private fun hidePPTMenu() {
        requireView().findViewById<View>(R.id.bjy_base_setting_ppt_view_type_text).visibility = View.GONE
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_view_type_switch).visibility = View.GONE
        requireView().findViewById<View>(R.id.bjy_base_setting_ppt_remark_text).visibility = View.GONE
        requireView().findViewById<CompoundButton>(R.id.bjy_base_setting_ppt_remark_switch).visibility = View.GONE
    }


    /**
     * Releases the only subscription this fragment holds.
     */
    override fun dispose() {
        RxUtils.dispose(subscriptionOfChangePPT)
    }

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_ppt

    override fun init(savedInstanceState: Bundle?) {
        initPPTContainer()
    }

    /**
     * The same tip is shown whether animation was being turned on or off.
     */
    private fun showSwitchPPTFail() {
        showToastMessage(getString(R.string.bjy_base_ppt_from_teacher_tip))
    }
}
