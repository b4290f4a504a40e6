/*
 * Builds the pad layout of a large-class live room once the room is entered. onRoomEntered puts
 * the main video and chat fragments in place, then each init step wires one area to the room's
 * observables or to the shared routerViewModel. Room streams are observed on the main thread and
 * held in one CompositeDisposable that onDestroy disposes; LiveData observers follow the
 * activity's lifecycle. The presenter's video, the settings window and the timer window are kept
 * in fields so they can be replaced or removed later. PiPHelper is fed the pause, resume,
 * activity-result and destroy callbacks.
 */
package com.baijiayun.live.ui

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.live.ui.chat.FloatingChatFullScreenAdapter
import com.baijiayun.live.ui.databinding.ActivityLiveRoomPadBinding
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding
import com.baijiayun.live.ui.mainvideopanel.MainVideoFragment
import com.baijiayun.live.ui.mainvideopanel.PresenterVideoItem
import com.baijiayun.live.ui.pptpanel.MyPadPPTView
import com.baijiayun.live.ui.topmenu.TopMenuViewModel
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.LiveCountdownViewHider
import com.baijiayun.liveuibase.base.LiveRoomActivity
import com.baijiayun.liveuibase.base.getViewModel
import com.baijiayun.liveuibase.chat.ChatPadFragment
import com.baijiayun.liveuibase.databinding.UibaseLayoutAwardBinding
import com.baijiayun.liveuibase.ppt.PPTViewModel
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment
import com.baijiayun.liveuibase.toolbox.lottery.LotteryCommandBubbleView
import com.baijiayun.liveuibase.toolbox.pip.PiPHelper
import com.baijiayun.liveuibase.toolbox.timer.TimerShowyWindow
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The large-class screen on a pad: the top menu with the class name and time, the main video
 * panel with the presenter's camera (or its placeholder), the chat panel, the chat floating over
 * the courseware area, the countdown to the class start, the lottery, and picture-in-picture
 * while the screen is in the background.
 */
class LiveRoomPadActivity : LiveRoomActivity() {
    /**
     * Bound on first use, which must come after the layout from getLayoutId is inflated.
     */
    private val binding by lazy {
        ActivityLiveRoomPadBinding.bind(findViewById(R.id.activity_live_room_root_container))
    }
    private val disposables = CompositeDisposable()
    /**
     * Created at the end of onRoomEntered and null before that, so the lifecycle callbacks use
     * safe calls.
     */
    private var pipHelper: PiPHelper? = null
    /**
     * The presenter's video item now in the main area, or null while the placeholder shows.
     */
    private var presenterVideoItem: PresenterVideoItem? = null
    /**
     * Kept so that a new invitation state first dismisses the old dialog.
     */
    private var speakInviteDialog: AlertDialog? = null
    private var settingWindow: SettingWindow? = null
    private var timerShowyWindow: TimerShowyWindow? = null

    override fun getLayoutId(): Int = R.layout.activity_live_room_pad

    override fun getLoadingContainer(): ViewGroup = binding.activityLiveRoomPadRoomErrorContainer

    override fun onRoomEntered(liveRoom: LiveRoom) {
        // A blank or missing background URL leaves the layout's own background.
        if (!TextUtils.isEmpty(liveRoom.roomInfo?.roomBackgroundUrl)) {
            Glide.with(this).load(liveRoom.roomInfo.roomBackgroundUrl).into(binding.activityLiveBackgroundIv)
        }
        // commitNow adds both fragments synchronously, before the init steps below run.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_live_room_pad_room_main_video_container, MainVideoFragment.newInstance())
            .replace(R.id.activity_live_room_pad_room_interaction_container, ChatPadFragment())
            .commitNow()
        initTopMenu(liveRoom)
        initPPT(liveRoom)
        initPPTMenu()
        initFloatingChat(liveRoom)
        initCountdown(liveRoom)
        initPresenterVideo(liveRoom)
        initLottery(liveRoom)
        initTimerAndAward(liveRoom)
        pipHelper = PiPHelper(this, routerViewModel)
    }

    private fun initTopMenu(liveRoom: LiveRoom) {
        // With attachToRoot true, inflate returns the top container itself; findViewById still
        // reaches the menu's children through it.
        val topMenu = layoutInflater.inflate(R.layout.bjy_pad_layout_top_menu, binding.activityLiveRoomPadRoomTopContainer, true)
        topMenu.findViewById<TextView>(R.id.top_menu_title_tv).text = liveRoom.roomTitle
        val timeTv = topMenu.findViewById<TextView>(R.id.top_menu_time_tv)
        val upLossTv = topMenu.findViewById<TextView>(R.id.top_menu_up_loss_tv)
        val downLossTv = topMenu.findViewById<TextView>(R.id.top_menu_down_loss_tv)
        val topMenuViewModel = getViewModel { TopMenuViewModel(liveRoom) }
        topMenuViewModel.classStartTime.observe(this) {
            // -1 and -2 are the not-started and ended markers; any other value is formatted as
            // seconds. For example, 3725 gives 01:02:05, since 3725/3600 = 1, 3725/60%60 = 2 and
            // 3725%60 = 5.
            timeTv.text = when (it) {
                -1 -> getString(R.string.live_top_menu_class_not_start)
                -2 -> getString(R.string.live_top_menu_class_end)
                else -> String.format(Locale.getDefault(), "%02d:%02d:%02d", it / 3600, it / 60 % 60, it % 60)
            }
        }
        // Each value pairs the rate shown in the text with a colour resource for its quality.
        topMenuViewModel.upLinkLossRate.observe(this) {
            upLossTv.text = getString(R.string.live_top_menu_up_loss, it.first)
            upLossTv.setTextColor(ContextCompat.getColor(this, it.second))
        }
        topMenuViewModel.downLinkLossRate.observe(this) {
            downLossTv.text = getString(R.string.live_top_menu_down_loss, it.first)
            downLossTv.setTextColor(ContextCompat.getColor(this, it.second))
        }
        topMenuViewModel.subscribe()
        topMenu.findViewById<View>(R.id.top_menu_setting_iv).setOnClickListener { showSetting() }
    }

    /**
     * The settings window (camera, microphone, room control, courseware, beauty, other) over the
     * screen, until its exit button.
     */
    private fun showSetting() {
        // Only one window at a time: a tap while one is open does nothing.
        if (settingWindow != null) return
        settingWindow = SettingWindow(this, supportFragmentManager).also {
            it.view?.setBackgroundColor(ContextCompat.getColor(this, R.color.liveui_video_bg))
            // A fixed 480 by 320 dp window, centred in the toolbox layer.
            binding.activityLiveToolbox.addWindow(it, FrameLayout.LayoutParams(480f.dp.toInt(), 320f.dp.toInt(), Gravity.CENTER))
        }
    }

    /**
     * Removes and destroys the window, then clears the field even if no window was open, so the
     * next tap makes a new one.
     */
    override fun onDismissSetting() {
        settingWindow?.let {
            binding.activityLiveToolbox.removeWindow(it)
            it.onDestroy()
        }
        settingWindow = null
    }

    /**
     * The room's courseware fills the PPT container, under the floating chat; the main video
     * panel finds it through the RouterViewModel.
     */
    private fun initPPT(liveRoom: LiveRoom) {
        val pptView = MyPadPPTView(this, binding.activityLiveRoomPadRoomPptContainer, routerViewModel)
        pptView.addLifecycle(lifecycle)
        pptView.attachLiveRoom(liveRoom)
        pptView.switch2MaxScreenLocal()
        // Publishing the view lets the courseware menu's brush handling reach it through
        // routerViewModel.
        routerViewModel.pptViewData.value = pptView
        // where the room syncs it, the teacher's switch puts the main video or the courseware in the main area
        if (liveRoom.isSyncPPTVideo) {
            disposables.add(liveRoom.observableOfPPTVideoSwitch
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it) routerViewModel.actionAutoMainVideo2FullScreen.value = true else routerViewModel.exitFullScreen() })
        }
    }

    /**
     * The courseware menu at the side of the courseware, bound to the PPTViewModel: start class,
     * raise hand with its countdown, microphone, camera and brush. It is bound again whenever the
     * view model reports a change; an invitation to speak asks the student, the brush switches the
     * courseware between drawing and viewing.
     */
    private fun initPPTMenu() {
        val pptViewModel = getViewModel { PPTViewModel(routerViewModel) }
        val menu = BjyLayoutPptMenuBinding.inflate(layoutInflater, binding.activityLiveRoomPadRoomPptContainer, false)
        // Added to the courseware's own container at the end edge, centred vertically and 8dp in.
        binding.activityLiveRoomPadRoomPptContainer.addView(menu.root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = 8f.dp.toInt()
        })
        // The binding needs a lifecycle owner to observe LiveData in its expressions.
        menu.setLifecycleOwner(this)
        menu.pptviewmodel = pptViewModel
        // A change in any of these seven values rebinds the whole menu through invalidateAll.
        listOf(pptViewModel.enableSpeakerMode, pptViewModel.showAudioStatus, pptViewModel.showVideoStatus, pptViewModel.showPPTDrawBtn,
            routerViewModel.speakApplyStatus, routerViewModel.isClassStarted(), routerViewModel.broadcastStatus).forEach { data ->
            data.observe(this) { menu.invalidateAll() }
        }
        // The countdown shows only under status 1, so any other status hides it at once.
        routerViewModel.speakApplyStatus.observe(this) {
            if (it != 1) menu.pptMenuHandsUpCountdownTv.visibility = View.GONE
        }
        pptViewModel.showSpeakApplyCountDown.observe(this) {
            // For the text, 4001 ms left gives (4001 + 999) / 1000 = 5; rounding up makes the last
            // part-second read 1, not 0.
            menu.pptMenuHandsUpCountdownTv.visibility = if (routerViewModel.speakApplyStatusValue == 1) View.VISIBLE else View.GONE
            // the time left, in seconds (livecore counts in milliseconds)
            menu.pptMenuHandsUpCountdownTv.text = ((it.first + 999) / 1000).toString()
        }
        pptViewModel.showToastMessage.observe(this) { showToastMessage(it) }
        // The forced-speaking notice also shows as a toast, not as a dialog.
        pptViewModel.showForceSpeakDlg.observe(this) { showToastMessage(it) }
        pptViewModel.showSpeakApplyAgreed.observe(this) { showToastMessage(R.string.bjysc_speak_apply_agree) }
        pptViewModel.showSpeakApplyDisagreed.observe(this) { showToastMessage(R.string.bjysc_speak_apply_disagree) }
        pptViewModel.showSpeakInviteDlg.observe(this) {
            // The previous dialog always goes first. Value 1 opens a new one that can't be
            // cancelled, so only its buttons close it; any other value leaves no dialog.
            speakInviteDialog?.dismiss()
            // Agree sends 1 and disagree sends 0 back to the view model.
            speakInviteDialog = if (it == 1) AlertDialog.Builder(this)
                .setMessage(R.string.live_speak_invite_tip)
                .setPositiveButton(R.string.groupclass_agree) { _, _ -> pptViewModel.onSpeakInvite(1) }
                .setNegativeButton(R.string.groupclass_disagree) { _, _ -> pptViewModel.onSpeakInvite(0) }
                .setCancelable(false)
                .show() else null
        }
        menu.pptMenuPenIv.setOnClickListener {
            // A selected pen asks for Normal, which stops drawing; an unselected one asks for
            // doodle shape mode. The pen's selection follows actionNavigateToPPTDrawing below, not
            // this click.
            val mode = if (it.isSelected) LPConstants.PPTEditMode.Normal else LPConstants.PPTEditMode.ShapeMode
            pptViewModel.changeDrawing(ShapeChangeData(BaseUIConstant.SelectSrc.Brush, mode, LPConstants.ShapeType.Doodle))
        }
        routerViewModel.actionNavigateToPPTDrawing.observe(this) {
            // Applies the shape type when one is given, then the edit mode, to the courseware view
            // if it has been published.
            routerViewModel.pptViewData.value?.apply {
                it.shapeType?.let { type -> setShapeType(type) }
                setPPTEditMode(it.pptEditMode)
            }
            // Any mode other than Normal selects the pen, and that decides what the next click
            // asks for.
            menu.pptMenuPenIv.isSelected = it.pptEditMode != LPConstants.PPTEditMode.Normal
        }
        pptViewModel.subscribe()
    }

    /**
     * The newest chat messages float over the bottom of the courseware area.
     */
    private fun initFloatingChat(liveRoom: LiveRoom) {
        val floatingChat = RecyclerView(this).apply {
            id = R.id.activity_live_room_floating_chat
            layoutManager = LinearLayoutManager(this@LiveRoomPadActivity)
            adapter = FloatingChatFullScreenAdapter(this@LiveRoomPadActivity, liveRoom)
        }
        // 240dp wide, in the bottom start corner of the courseware with 12dp margins.
        binding.activityLiveRoomPadRoomPptContainer.addView(floatingChat, FrameLayout.LayoutParams(240f.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.START
            setMargins(12f.dp.toInt(), 0, 0, 12f.dp.toInt())
        })
    }

    /**
     * Before a class that starts later, the countdown shows the time left; it goes when the time
     * is up or the class starts.
     */
    private fun initCountdown(liveRoom: LiveRoom) {
        val countdownView = binding.activityLiveCountdownView
        // A missing start time counts as 0, which is never in the future, so no countdown runs.
        val startTime = liveRoom.roomInfo?.startTime ?: 0
        // startTime is in seconds, hence the division of the millisecond clock. For example, a
        // start at 1000 with the clock at 940 seconds runs the countdown.
        if (!liveRoom.isClassStarted && startTime > System.currentTimeMillis() / 1000) {
            countdownView.visibility = View.VISIBLE
            countdownView.setStartTime(startTime)
            countdownView.setCountdownOverListener(LiveCountdownViewHider(countdownView))
            countdownView.startCountDown()
        }
        // Only a visible countdown is stopped and hidden, so a class start does nothing when none
        // was shown.
        routerViewModel.isClassStarted().observe(this) {
            if (it == true && countdownView.visibility == View.VISIBLE) {
                countdownView.stopCountDown()
                LiveCountdownViewHider(countdownView).invoke()
            }
        }
    }

    /**
     * The presenter's camera takes the main video panel while it is on; the placeholder comes back
     * when it goes off or the presenter changes.
     */
    private fun initPresenterVideo(liveRoom: LiveRoom) {
        val speakQueueVM = liveRoom.speakQueueVM
        // Every user in an active-user list has its media checked, and so does each newly
        // published media.
        disposables.add(speakQueueVM.observableOfActiveUsers
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list -> list.forEach { showPresenterMedia(liveRoom, it) } })
        disposables.add(speakQueueVM.observableOfMediaPublish
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showPresenterMedia(liveRoom, it) })
        // A new presenter id drops the current video unless that video already belongs to the new
        // presenter or is the mixed stream.
        routerViewModel.actionPresenterIn.observe(this) {
            if (!it.isNullOrEmpty() && presenterVideoItem?.media?.user?.userId !in listOf(it, LPSpeakQueueViewModel.FAKE_MIX_STREAM_USER_ID)) {
                removePresenterVideo()
            }
        }
        // Requested after subscribing, so a reply on the active-user stream is not missed.
        speakQueueVM.requestActiveUsers()
        // the room's users tell whether the teacher is here, who stands in for a missing presenter
        disposables.add(liveRoom.onlineUserVM.observableOfOnlineUser
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val teacher = liveRoom.teacherUser
                val presenter = liveRoom.speakQueueVM.presenter
                // An empty presenter or the mixed-stream id counts as no presenter; then the
                // teacher, if present, is posted as the presenter.
                if ((presenter.isNullOrEmpty() || presenter == LPSpeakQueueViewModel.FAKE_MIX_STREAM_USER_ID) && teacher != null) {
                    routerViewModel.showPresenterIn.value = teacher
                }
            })
        liveRoom.onlineUserVM.loadMoreUser()
    }

    /**
     * The presenter's media, or the teacher's while the room has no presenter.
     */
    private fun showPresenterMedia(liveRoom: LiveRoom, media: IMediaModel) {
        // Media without a user is ignored.
        val userId = media.user?.userId ?: return
        // For example, an empty presenter and a teacher id t1 make t1 the user whose media shows.
        val presenter = liveRoom.speakQueueVM.presenter.takeUnless { it.isNullOrEmpty() } ?: liveRoom.teacherUser?.userId
        // the mixed stream (all a large-class student gets) is the presenter's, whoever that is now
        if ((userId != presenter && userId != LPSpeakQueueViewModel.FAKE_MIX_STREAM_USER_ID) || userId == liveRoom.currentUser.userId) {
            return
        }
        // A camera turning off removes the video, which brings the placeholder back.
        if (!media.isVideoOn) {
            removePresenterVideo()
            return
        }
        // Media already shown is left alone, so repeated events don't rebuild the item.
        if (presenterVideoItem?.media?.mediaId == media.mediaId) {
            return
        }
        removePresenterVideo()
        // a placeholder maximised in the main area gives it to the video
        val maximised = routerViewModel.mainVideoItem?.switchableStatus == SwitchableStatus.MaxScreen
        routerViewModel.exitFullScreen()
        presenterVideoItem = PresenterVideoItem(this, liveRoom, media, routerViewModel).also {
            routerViewModel.switch2MainVideo.value = it
        }
        if (maximised) routerViewModel.actionAutoMainVideo2FullScreen.value = true
    }

    private fun removePresenterVideo() {
        presenterVideoItem?.let {
            // The router is told first so the main panel lets go of the item, and then the item is
            // closed.
            routerViewModel.removeMainVideo.value = it
            it.close()
        }
        presenterVideoItem = null
    }

    /**
     * A lottery plays the egg animation; a lottery by phrase shows its phrase in a bubble that
     * counts down, and a tap sends the phrase to the chat.
     */
    private fun initLottery(liveRoom: LiveRoom) {
        val lotteryPad = binding.activityLiveRoomLotteryPad
        disposables.add(liveRoom.toolBoxVM.observableOfLottery
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Every lottery event makes a new fragment, replacing any still in the pad.
                val fragment = LotteryAnimFragment()
                fragment.setAnimListener(object : LotteryAnimFragment.AnimListener {
                    override fun onAnimDismiss() {
                        // commitAllowingStateLoss lets the change run even after the activity
                        // state is saved, where a plain commit would throw.
                        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                })
                supportFragmentManager.beginTransaction().replace(lotteryPad.id, fragment).commitAllowingStateLoss()
            })
        disposables.add(liveRoom.toolBoxVM.observableOfCommandLotteryStart
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                val bubble = LotteryCommandBubbleView(this)
                bubble.setCommandText(model.command)
                // Sending hides the bubble's container, while the countdown keeps running until it
                // removes the bubble.
                bubble.setBubbleClickListener { command ->
                    liveRoom.chatVM.sendMessage(command)
                    bubble.setBubbleContainerVisible(false)
                }
                lotteryPad.addView(bubble, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                })
                // intervalRange emits 0 to duration, one value a second, starting at once. For
                // example, duration 3 shows 3, 2, 1, 0, then completion removes the bubble. Errors
                // are ignored.
                disposables.add(Observable.intervalRange(0, model.duration + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bubble.setCountdownText((model.duration - it).toString()) }, {}, { lotteryPad.removeView(bubble) }))
            })
    }

    /**
     * The room's timer shows its time in the timer place (the window the group class shows), until
     * it ends or its close button; an award to this user shows in the award layer for a while.
     */
    private fun initTimerAndAward(liveRoom: LiveRoom) {
        val timerPad = binding.activityDialogTimerPad
        disposables.add(liveRoom.toolBoxVM.observableOfBJTimerStart
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                val window = timerShowyWindow ?: TimerShowyWindow(this).also {
                    it.setCloseListener { closeTimer() }
                    // The window leaves the pad through closeTimer, called by its close button or
                    // by the end event.
                    timerPad.addView(it.view)
                    timerShowyWindow = it
                }
                window.start(model)
            })
        disposables.add(liveRoom.toolBoxVM.observableOfBJTimerEnd
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { closeTimer() })
        // Awards are counted per user number. The count at entry is the baseline, so earlier
        // awards don't replay.
        val number = liveRoom.currentUser.number
        var awards = liveRoom.awardValue?.value?.getRecordAward()?.get(number)?.count ?: 0
        disposables.add(liveRoom.observableOfAward
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { award ->
                val count = award.value.getRecordAward()[number]?.count ?: return@subscribe
                // Only a rise in the count shows the award. For example, from a baseline of 2, an
                // event with 2 does nothing, while 3 shows the award and becomes the new baseline.
                if (count <= awards) return@subscribe
                awards = count
                // The name is looked up in awardConfigs by to, or by awardType when to is null;
                // with no match the key itself is shown.
                val key = award.value.to ?: award.value.awardType
                val awardView = binding.awardView
                awardView.removeAllViews()
                val content = UibaseLayoutAwardBinding.inflate(layoutInflater, awardView)
                content.awardMedalText.text = liveRoom.awardConfigs?.firstOrNull { it.key == key }?.name ?: key
                awardView.visibility = View.VISIBLE
                // Cancelling the pending hide first restarts the 3-second timer when awards come
                // quickly.
                awardView.removeCallbacks(hideAward)
                awardView.postDelayed(hideAward, 3000)
            })
    }

    /**
     * A single shared Runnable, so removeCallbacks can cancel an earlier hide.
     */
    private val hideAward = Runnable { binding.awardView.visibility = View.GONE }

    /**
     * A second call finds no window and does nothing.
     */
    private fun closeTimer() {
        timerShowyWindow?.let {
            binding.activityDialogTimerPad.removeView(it.view)
            it.onDestroy()
        }
        timerShowyWindow = null
    }

    /**
     * In the background the presenter's video (or the room's main stream) goes on in a floating
     * window.
     */
    override fun onPause() {
        super.onPause()
        // A finishing activity does not start the floating window.
        if (isFinishing) return
        pipHelper?.let { helper ->
            val item = routerViewModel.mainVideoItem
            // A real video item passes its view; a placeholder or no item at all uses the helper's
            // default.
            if (item != null && !item.isPlaceholderItem) helper.onPause(item.view) else helper.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        pipHelper?.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pipHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Releases the helper and the presenter's item, which the disposables don't cover.
        pipHelper?.onDestroy()
        presenterVideoItem?.close()
        disposables.dispose()
        super.onDestroy()
    }
}
