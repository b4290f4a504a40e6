/*
 * Drives one live-room screen from entry to exit. enterRoom shows the loading window, checks the
 * device and enters with the Intent's URL. On success the room goes into the view model, and
 * observeRoom copies room state and events into routerViewModel. onRoomEntered then builds the
 * parts, main navigation is signalled and the marquee starts. onDestroy disposes the streams,
 * cancels the marquee loop and quits the room only if it was entered.
 */
package com.baijiayun.liveuibase.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.launch.LPEnterRoomNative
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A live-room screen: it enters the room given by the Intent's enter URL (extra "url") behind the
 * loading window, then tells its parts through the RouterViewModel what the room does (class
 * start and end, the presenter) and lets the screen place its parts in onRoomEntered. When the
 * room cannot be entered, the error panel shows why.
 */
abstract class LiveRoomActivity : LiveRoomBaseActivity() {
    companion object {
        const val EXTRA_ENTER_URL = "url"
    }

    /**
     * Null until a subclass sets it; each lifecycle call below forwards to it only when it is set.
     */
    var screenShareHelper: ScreenShareHelper? = null
    /**
     * Built on first use, in enterRoom.
     */
    private val loadingWindow by lazy { LoadingWindow(this) }
    private val disposables = CompositeDisposable()
    private val mainScope = MainScope()
    /**
     * Set only on a successful entry; onDestroy quits the room only then.
     */
    private var isRoomEntered = false

    /**
     * The full-screen container that shows the loading window while the room is entered.
     */
    abstract fun getLoadingContainer(): ViewGroup

    /**
     * The room is entered and the RouterViewModel holds it: the screen puts its parts in place.
     */
    abstract fun onRoomEntered(liveRoom: LiveRoom)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken before enterRoom, because its callbacks write to it.
        routerViewModel = getViewModel(OnCreateRouterViewModelCreator)
        enterRoom()
    }

    private fun enterRoom() {
        val container = getLoadingContainer()
        // Earlier content is cleared so the loading window fills the container alone.
        container.removeAllViews()
        container.addView(loadingWindow.view)
        loadingWindow.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                // A missing extra becomes an empty URL, which is passed on as is.
                loadingWindow.enterRoom(null, intent.getStringExtra(EXTRA_ENTER_URL) ?: "", object : OnLoadingCompleteListener {
                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        // The loading window is taken out before the screen's parts are placed.
                        container.removeView(loadingWindow.view)
                        getViewModel(EnterRoomRouterViewModelCreator).liveRoom = liveRoom
                        isRoomEntered = true
                        // observeRoom sets the current class and presenter state before
                        // onRoomEntered, so parts built there read current values.
                        observeRoom(liveRoom)
                        onRoomEntered(liveRoom)
                        // Signalled only after the parts exist.
                        routerViewModel.actionNavigateToMain.value = true
                        startMarquee(liveRoom.partnerConfig?.liveHorseLamp)
                    }

                    override fun onLoadingError(lpError: LPError) {
                        showError(lpError)
                    }

                    // Step progress is not shown.
                    override fun onLoadingSteps(current: Int, total: Int) {}
                })
            }
        })
    }

    /**
     * The error panel takes the loading window's place; its button closes the screen.
     */
    private fun showError(lpError: LPError) {
        getViewModel(ErrorFragmentModelCreator).init(getString(R.string.live_room_enter_error), lpError.message ?: "", true)
        val container = getLoadingContainer()
        container.removeAllViews()
        // commitAllowingStateLoss lets the error show even if the activity's state has already
        // been saved.
        supportFragmentManager.beginTransaction().replace(container.id, ErrorPadFragmentCreator()).commitAllowingStateLoss()
    }

    private fun observeRoom(liveRoom: LiveRoom) {
        // Current values come first, and the streams below keep them current.
        routerViewModel.isClassStarted().value = liveRoom.isClassStarted
        routerViewModel.actionPresenterIn.value = liveRoom.speakQueueVM.presenter ?: ""
        disposables.add(liveRoom.observableOfClassStart
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { routerViewModel.isClassStarted().value = true })
        disposables.add(liveRoom.observableOfClassEnd
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                routerViewModel.isClassStarted().value = false
                // classEnd is set to Unit on every end; LiveData notifies its observers even
                // though the value is the same each time.
                routerViewModel.classEnd.value = Unit
            })
        disposables.add(liveRoom.speakQueueVM.observableOfPresenterChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { routerViewModel.actionPresenterIn.value = it ?: "" })
        disposables.add(liveRoom.onlineUserVM.observableOfUserIn
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val presenter = liveRoom.speakQueueVM.presenter
                // Example: with presenter 42, user 42 joining is shown. With no presenter, a
                // joining teacher is shown by the next branch. With presenter 42, a joining
                // teacher is not shown.
                if (!presenter.isNullOrEmpty() && it.user?.userId == presenter) {
                    routerViewModel.showPresenterIn.value = it.user
                } else if ((presenter.isNullOrEmpty() || presenter == LPSpeakQueueViewModel.FAKE_MIX_STREAM_USER_ID) && it.user?.type == LPConstants.LPUserType.Teacher) {
                    // with no presenter (or a student's mixed stream of a large class), the teacher is shown in the presenter's place
                    routerViewModel.showPresenterIn.value = it.user
                }
            })
        disposables.add(liveRoom.onlineUserVM.observableOfUserOut
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val teacher = liveRoom.teacherUser
                // A missing teacher is treated the same as the teacher having left.
                if (teacher == null || teacher.userId == it.userId) {
                    // the panel looks again at who is there once the room has let the teacher go
                    AndroidSchedulers.mainThread().scheduleDirect { routerViewModel.actionPresenterIn.value = liveRoom.speakQueueVM.presenter ?: "" }
                }
            })
        disposables.add(liveRoom.observableOfBroadcastBegin
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { routerViewModel.broadcastStatus.value = it.status })
        // Local camera and microphone, as the parts ask for them.
        routerViewModel.actionAttachLocalAVideo.observe(this) {
            // observe(this) ties these observers to the activity's lifecycle. Only true acts, so
            // false and null do nothing here.
            if (it == true) {
                liveRoom.recorder.apply {
                    // In every branch, publishing comes before attaching.
                    publish()
                    attachAudio()
                    attachVideo()
                }
            }
        }
        routerViewModel.actionAttachLocalAudio.observe(this) {
            if (it == true) {
                liveRoom.recorder.apply {
                    publish()
                    attachAudio()
                }
            }
        }
        routerViewModel.actionAttachLocalVideo.observe(this) {
            val recorder = liveRoom.recorder
            if (it == true) {
                recorder.publish()
                recorder.attachVideo()
            } else if (it == false && recorder.isVideoAttached) {
                recorder.detachVideo()
            }
        }
        // The web page the teacher opens for the room, closed again when the teacher closes it.
        disposables.add(liveRoom.toolBoxVM.observableOfWebPageInfo
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { info ->
                val tag = CustomWebPageDialogFragment::class.java.simpleName
                (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
                // An earlier page dialog is always dismissed first, so at most one is shown; a
                // closed or empty page leaves none.
                if (info.open && !info.url.isNullOrEmpty()) {
                    CustomWebPageDialogFragmentCreator().show(supportFragmentManager, tag)
                }
            })
        routerViewModel.screenShareEndBackstage.observe(this) {
            screenShareHelper?.stopScreenCapture()
        }
    }

    /**
     * The partner's marquee rolls over the screen once at entry and again after each roll time.
     */
    private fun startMarquee(horseLamp: LPEnterRoomNative.LPHorseLamp?) {
        // With no lamp or empty text there is no marquee and no loop.
        if (horseLamp == null || TextUtils.isEmpty(horseLamp.value)) {
            return
        }
        // The first roll is immediate; the loop handles the repeats.
        showMarqueeRoll(horseLamp)
        mainScope.launch {
            // The loop ends once mainScope is cancelled in onDestroy.
            while (isActive) {
                showMarqueeRollAfterDelay(Pair(true, horseLamp))
            }
        }
    }

    /**
     * Rolls the marquee text once across the top of the screen, from the right edge to the left.
     */
    fun showMarqueeRoll(horseLamp: LPEnterRoomNative.LPHorseLamp) {
        // The text is added to the activity's content frame, so default FrameLayout params put it
        // at the top-left.
        val root = findViewById<ViewGroup>(android.R.id.content)
        val marquee = TextView(this).apply {
            text = horseLamp.value
            setTextSize(TypedValue.COMPLEX_UNIT_SP, horseLamp.fontSize.toFloat())
            try {
                setTextColor(android.graphics.Color.parseColor(horseLamp.color))
            } catch (e: IllegalArgumentException) {
                // keeps the default colour
            }
            // opacity is used directly as the view's alpha, from 0 transparent to 1 opaque.
            alpha = horseLamp.opacity
        }
        root.addView(marquee, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Example: a content width of 1080 and a displayRollDuration of 10 start the text at x
        // 1080, just past the right edge, and move it to -1080 in 10000 ms.
        marquee.translationX = root.width.toFloat()
        // The end action removes the text, so repeated rolls do not pile up views.
        marquee.animate()
            .translationX(-root.width.toFloat())
            .setDuration(horseLamp.displayRollDuration * 1000L)
            .withEndAction { root.removeView(marquee) }
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        screenShareHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        screenShareHelper?.onResume()
    }

    override fun onStop() {
        super.onStop()
        screenShareHelper?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The marquee loop is cancelled before the room streams are disposed.
        mainScope.cancel()
        disposables.dispose()
        screenShareHelper?.onDestroy()
        if (isRoomEntered) {
            // Only an entered room is quit; if entry failed or is still loading, nothing is quit
            // here.
            routerViewModel.liveRoom.quitRoom()
        }
    }
}
