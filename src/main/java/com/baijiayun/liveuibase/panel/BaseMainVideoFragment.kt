/*
 * Manages the main video area of a pad live-room screen: a placeholder item sits in one container,
 * and the current main or PPT item sits in another. Nothing is wired until observeActions
 * registers for actionNavigateToMain. When that emits true, initSuccess subscribes to the
 * presenter, class-start and class-end signals, and adds forever-observers for switch, remove and
 * full-screen requests. The hasInitLocal flag keeps attachLocalAVideo to one call per class; class
 * end clears it. addSwitchable writes routerViewModel.mainVideoItem, which resetViews and the
 * full-screen observer read, and onDestroyView unregisters the forever-observers.
 */
package com.baijiayun.liveuibase.panel

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

open class BaseMainVideoFragment : BasePadFragment() {
    private val TAG = "BaseMainVideoFragment"

    companion object {
        fun newInstance(): BaseMainVideoFragment {
            return BaseMainVideoFragment()
        }
    }

    /**
     * Resolved on first access through requireView, so it must not be read before the view exists;
     * the cached reference is kept from then on.
     */
    val videoContainer by lazy {
        requireView().findViewById<FrameLayout>(R.id.videoContainer)
    }
    protected val placeholderContainer by lazy { requireView().findViewById<FrameLayout>(R.id.placeHolderContainer) }
    protected val menuTimeTv by lazy { requireView().findViewById<TextView>(R.id.time_tv) }

    private val liveRoom by lazy {
        routerViewModel.liveRoom
    }

    // a student of a large class has the mixed stream (the fake mix id) as presenter: the teacher's
    private val presenterUser get() = liveRoom.presenterUser
        ?: liveRoom.teacherUser.takeIf { liveRoom.speakQueueVM.presenter == LPSpeakQueueViewModel.FAKE_MIX_STREAM_USER_ID }

    /**
     * Creating the item also passes it through addSwitchable, so it lands in placeholderContainer
     * and becomes mainVideoItem while videoContainer is still empty; observeActions is the first
     * to touch it.
     */
    val placeholderItem by lazy {
        PlaceholderItem(placeholderContainer, routerViewModel).also {
            addSwitchable(it)
        }
    }

    /**
     * Only a true value starts initSuccess; false and null are ignored.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }
    /**
     * Set by whichever of the presenter or class-start observers attaches local media first, so
     * the other one skips it; reset in showClassEnd.
     */
    private var hasInitLocal = false

    private fun initSuccess() {

        // Local media attaches only when the class has started and this user is the presenter; the
        // placeholder status is refreshed on every emission either way.
        routerViewModel.actionPresenterIn.observe(this) {
            if (routerViewModel.isClassStarted().value == true) {
                if (isPresenter() && !hasInitLocal) {
                    hasInitLocal = true
                    attachLocalAVideo()
                }
            }
            if (isPresenter()) {
                showLocalStatus()
            } else {
                // With no presenter the teacher takes the presenter's place (presenterUser); the
                // leave hint shows only when neither is in the room.
                showRemoteStatus(presenterUser == null)
            }
        }

        // Any non-null presenter-in event switches the placeholder to the camera-closed state with
        // the presenter's name.
        routerViewModel.showPresenterIn.observe(this) {
            if (it != null) {
                showRemoteStatus(false)
            }
        }
        // Covers the order where the user was already presenter before the class started.
        routerViewModel.isClassStarted().observe(this) {
            if (it != null && it && isPresenter()) {
                if (!hasInitLocal) {
                    hasInitLocal = true
                    attachLocalAVideo()
                }
            }
        }
        // These use observeForever, so they keep firing regardless of lifecycle state until
        // onDestroyView removes them.
        routerViewModel.classEnd.observeForever(classEndObserver)
        routerViewModel.switch2MainVideo.observeForever(switch2MainVideoObserver)
        routerViewModel.removeMainVideo.observeForever(removeMainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.observeForever(autoSwitch2FullScreen)
    }

    private val removeMainVideoObserver by lazy {
        Observer<Switchable> {
            if (it != null) {
                removeSwitchable(it)
            }
        }
    }

    /**
     * The view is detached from its old parent first, because Android throws when adding a view
     * that already has a parent.
     */
    private val switch2MainVideoObserver by lazy {
        Observer<Switchable> {
            if (it != null) {
                it.removeSwitchableFromParent()
                addSwitchable(it)
            }
        }
    }

    private val classEndObserver by lazy {
        Observer<Unit> {
            showClassEnd()
        }
    }
    /**
     * Falls back to the placeholder when no main item is recorded.
     */
    private val autoSwitch2FullScreen by lazy {
        Observer<Boolean> {
            if (it) {
                val itemToSwitch = (routerViewModel.mainVideoItem ?: placeholderItem)
                itemToSwitch.switchToFullScreen(true)
            }
        }
    }

    private fun isPresenter(): Boolean {
        return routerViewModel.liveRoom.run {
            speakQueueVM.isPresenterUser(currentUser)
        }
    }

    /**
     * The placeholder is never removed; a real main item is removed and, if it is a
     * LifecycleObserver, detached from this fragment's lifecycle.
     */
    private fun resetViews() {
        if (routerViewModel.mainVideoItem?.isPlaceholderItem() != true) {
            routerViewModel.mainVideoItem?.let {
                removeSwitchable(it)
                if (it is LifecycleObserver)
                    lifecycle.removeObserver(it)
            }
        }
    }

    /**
     * Acts only when the room reports the class as not started, and clears hasInitLocal so the
     * next start attaches local media again.
     */
    private fun showClassEnd() {
        if (!routerViewModel.liveRoom.isClassStarted) {
            showRemoteStatus(false)
            resetViews()
            hasInitLocal = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showLocalStatus() {
        placeholderItem.view.apply {
            findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_camera_mute)
            findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)
            // A custom label is wrapped in parentheses, e.g. name "Ann" and label "Tutor" give
            // "Ann(Tutor)".
            val teacherLabel = if (TextUtils.isEmpty(liveRoom.customizeTeacherLabel)) {
                getString(R.string.live_teacher_hint)
            } else {
                "(${liveRoom.customizeTeacherLabel})"
            }

            findViewById<TextView>(R.id.item_local_speaker_name).text = liveRoom.getCurrentUser().getName() + teacherLabel
            visibility = View.VISIBLE
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showRemoteStatus(showPresenterLeaveHint: Boolean, isBackFromBackground: Boolean? = false) {
        if (showPresenterLeaveHint || isBackFromBackground == true) {
            placeholderItem.view.apply {
                findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_leave)
                findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
            }
        } else {
            placeholderItem.view.apply {
                findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_camera_mute)
                findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)
            }
        }
        // assistantLabel is the suffix actually used: the assistant label for assistants,
        // otherwise teacherLabel, which is empty for any type other than teacher. A null presenter
        // yields the text "null", which is replaced by "" further down.
        val name: String? = with(presenterUser) {
            // 只支持讲师、助教的头衔，特殊处理
            val teacherLabel = if (this?.type == LPConstants.LPUserType.Teacher) {
                liveRoom.customizeTeacherLabel.let {
                    if (TextUtils.isEmpty(it)) context?.getString(R.string.live_teacher_hint)
                    else "($it)"
                }
            } else ""

            val assistantLabel = if (this?.type == LPConstants.LPUserType.Assistant) {
                liveRoom.customizeAssistantLabel.let {
                    if (TextUtils.isEmpty(it)) context?.getString(R.string.live_teacher_hint)
                    else "($it)"
                }
            } else teacherLabel

            "${this?.name}$assistantLabel"
        }
        placeholderItem.view.apply {
            findViewById<TextView>(R.id.item_local_speaker_name).text = if (presenterUser == null) "" else name
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_local_speaker_name).visibility = View.VISIBLE

            // The leave hint also blanks the name and drops any real main video item.
            if (showPresenterLeaveHint) {
                findViewById<TextView>(R.id.item_local_speaker_name).text = ""
                resetViews()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_pad_main_video
    }

    /**
     * Starts the placeholder in the left-room state until a presenter event updates it.
     */
    override fun observeActions() {
        placeholderItem.view.apply {
            findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        }
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Observers registered with this fragment as owner are cleared by the lifecycle; only the
     * forever ones need manual removal here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        placeholderItem.onRemove()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.classEnd.removeObserver(classEndObserver)
        routerViewModel.removeMainVideo.removeObserver(removeMainVideoObserver)
        routerViewModel.switch2MainVideo.removeObserver(switch2MainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.removeObserver(autoSwitch2FullScreen)
    }

    /**
     * A no-op here; subclasses override it to take an item out of their containers.
     */
    open fun removeSwitchable(switchable: Switchable) {

    }

    /**
     * Placeholders go to their own container, and MainItem or PPT items replace the content of
     * videoContainer; any other type is ignored.
     */
    open fun addSwitchable(switchable: Switchable) {
        if (switchable.isPlaceholderItem()) {
            placeholderContainer.addView(switchable.view)
            if (videoContainer.childCount == 0) {
                routerViewModel.mainVideoItem = switchable
            }
        } else if (switchable.getSwitchableType() == SwitchableType.MainItem || switchable.getSwitchableType() == SwitchableType.PPT) {
            // A PPTView already in the container is kept. For example, [PPTView, oldVideo] becomes
            // [PPTView, newItem], with the PPT added first so it is drawn underneath.
            var needAddPPtView = false
            val childCount = videoContainer.childCount
            for (i in 0 until childCount) {
                if (videoContainer.getChildAt(i) is PPTView) {
                    needAddPPtView = true
                    break
                }
            }
            videoContainer.removeAllViews()
            if (needAddPPtView) videoContainer.addView(routerViewModel.pptViewData.value)
            videoContainer.addView(switchable.view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // PPT items are shown but are not recorded as mainVideoItem.
            if (switchable.getSwitchableType() == SwitchableType.MainItem) {
                routerViewModel.mainVideoItem = switchable
            }
        }
    }

    /**
     * An empty presenter id shows the leave hint with the background flag set; otherwise
     * showClassEnd runs, which changes nothing while the class is still started.
     */
    fun showPresenterLeave() {
        if (TextUtils.isEmpty(routerViewModel.liveRoom.speakQueueVM.presenter)) {
            showRemoteStatus(true, true)
        } else {
            showClassEnd()
        }
    }
}
