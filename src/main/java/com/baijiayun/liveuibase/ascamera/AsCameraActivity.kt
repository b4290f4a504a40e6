/*
 * Runs a full-screen landscape screen that enters a live room from a URL and publishes the local
 * camera into it. onCreate sets up the window and reads the URL. It builds the menu overlay and
 * calls enterRoom. enterRoom shows a LoadingWindow that checks the device, enters the room and
 * reports back to enterRoomSuccess. If the class has started, that method takes the recorder and
 * subscribes to room streams, and those streams attach or detach the local video or close the
 * screen. release disposes those subscriptions and can also quit the room, and reEnterRoom
 * combines release with a new enterRoom. Every close goes through the overridden finish, so the
 * shared roomExitListener can confirm or veto it.
 */
package com.baijiayun.liveuibase.ascamera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.ILoginConflictModel
import com.baijiayun.livecore.models.imodels.IMediaControlModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.listeners.LPRoomListener
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getParentViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * describe：连麦主播推流activity
 */
class AsCameraActivity : BaseScreenActivity(), AsCameraListener {
    /**
     * Room URL, read from the intent extra "url" or from saved state under the same key, and
     * passed on as an empty string when null.
     */
    private var url: String? = null
    /**
     * Set from the return value of window.enterRoom inside onEnterRoom, before loading completes,
     * so initLiveRoom can install its listener on it right away.
     */
    private var liveRoom: LiveRoom? = null
    /**
     * Rebuilt on every subscribe call and disposed in release, so a re-entry never keeps observers
     * from the previous session.
     */
    private var disposes: CompositeDisposable? = null
    /**
     * One-second ticker that drives the menu auto-hide; it lives outside disposes, so release
     * disposes it separately.
     */
    private var disposeOfAutoHide: Disposable? = null
    /**
     * Holds the last definition menu so onDestroy can dismiss it.
     */
    private var menuDialog: Dialog? = null

    /**
     * Assigned only in enterRoomSuccess; until then every recorder?. call, such as the
     * switch-camera button, does nothing.
     */
    private var recorder: LPRecorder? = null
    private var loadingWindow: LoadingWindow? = null
    /**
     * Makes sure the full mobile-network dialog appears at most once per activity; later warnings
     * become a short toast.
     */
    private var mobileNetworkDialogShown = false
    /**
     * True only after subscribe ran for a started class; release resets it. onStop and onResume
     * check it before reporting media state.
     */
    private var enterRoomSuccess = false
    /**
     * Whether video should be attached again on resume; set in onStop, or by media-control events
     * that arrive while in the background.
     */
    private var attachVideoOnResume = false
    /**
     * True only while reEnterRoom is reusing the existing room object; exposed through
     * isReconnect().
     */
    private var isReconnect = false
    /**
     * Matched against requestCode in onRequestPermissionsResult.
     */
    private val REQUEST_CODE_PERMISSION_CAMERA = 1
    private var showTechSupport = false
    //无触摸时间（自动隐藏功能）
    private var noTouchTime = 0 //单位为秒
    /**
     * Idle threshold in seconds compared with noTouchTime; after 30 ticks without a touch the menu
     * hides.
     */
    private val AUTO_HIDE_TIME = 30L

    /**
     * True between onStop and onResume; while set, media-control events only record the wanted
     * state instead of touching the camera.
     */
    private var isBackstage = false
    /**
     * Mirrors the menu visibility, so the ticker hides the menu once rather than on every tick
     * after the threshold.
     */
    private var showMenu = true
    /**
     * One fragment instance is reused for every error; its isAdded flag stops a second copy from
     * being shown.
     */
    private val errorFragment by lazy {
        ErrorFragment()
    }

    /**
     * Null until the room and its partner config are available.
     */
    override fun getErrorSuggestion(): String? {
        return liveRoom?.partnerConfig?.customerDefaultExceptionMessage
    }

    override fun dismissErrorDlg() {
        removeFragment(errorFragment)
    }

    /**
     * Null errors are ignored. Code -21 goes to the blocking kick-out dialog and leaves the
     * loading view in place. Any other code removes the loading view and shows the error fragment,
     * but only if it is not already showing, so a later error does not replace the one on screen.
     */
    override fun showError(error: LPError?) {
        if (error == null) {
            return
        }
        if (error.code == -21L) {
            showKickOutDlg(error)
        } else {
            hideLoading(loadingWindow?.view)
            if (!errorFragment.isAdded) {
                showErrorDlg(error)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.uibase_activity_ascamera
    }

    override fun setShowTechSupport(showTechSupport: Boolean) {
        this.showTechSupport = showTechSupport
    }

    override fun getShowTechSupport(): Boolean {
        return showTechSupport
    }

    override fun isReconnect(): Boolean {
        return isReconnect
    }

    /**
     * Window features and flags are applied before super.onCreate, because requestWindowFeature
     * must run before the content view is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initFullScreen()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (savedInstanceState != null) {
            // Dropping the saved fragment state keeps the support FragmentManager from restoring
            // old fragments, such as the error fragment, into the recreated activity.
            savedInstanceState.remove("android:support:fragments")
        }
        // The theme is set before super.onCreate so it applies to the views created there.
        setTheme(R.style.BJYBaseLiveTheme)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val intent = intent
        // The URL must be known before enterRoom runs, and the menu must exist before touches can
        // toggle it.
        initRoomData(savedInstanceState, intent)
        changeLayoutParams()
        hideSysUIComponent()
        initEvent()
        enterRoom()
    }

    override fun isDefaultOrientation(): Boolean {
        return false
    }

    private fun hideSysUIComponent() {
        supportActionBar?.hide()
    }

    private fun changeLayoutParams() {

        // dimensionRatio "W,16:9" derives the width from the height, while "H,16:9" derives the
        // height from the width; which one is used depends on how wide the screen is.
        var layoutParams = findViewById<ConstraintLayout>(R.id.videoContainer).layoutParams as ConstraintLayout.LayoutParams
        val menuParams = findViewById<FrameLayout>(R.id.menuContainer).layoutParams
        if (DisplayUtils.isAspectRatioLarge(this)) {
            layoutParams.dimensionRatio = "W,16:9"
        } else {
            layoutParams.dimensionRatio = "H,16:9"
        }
        val menuView: View
        // On a pad the menu is a horizontal strip as wide as the parent and one icon-container
        // tall; otherwise it is a vertical strip of the same thickness.
        if (DisplayUtils.isPad(this)) {
            menuParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            menuParams.height = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
            menuView = View.inflate(this, R.layout.uibase_layout_ascamera_menu_h, null)
        } else {
            menuParams.width = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
            menuParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            menuView = View.inflate(this, R.layout.uibase_layout_ascamera_menu_v, null)
        }
        findViewById<FrameLayout>(R.id.menuContainer).addView(menuView, menuParams)

        // The button reads recorder lazily, so it starts working once the room has been entered.
        menuView.findViewById<View>(R.id.ivSwitchCamera).setOnClickListener {
            recorder?.switchCamera()
        }
        menuView.findViewById<View>(R.id.ivClose).setOnClickListener {
            // This goes through the overridden finish, so a registered roomExitListener can still
            // cancel the close.
            finish()
        }
        menuView.findViewById<View>(R.id.tvMenu).setOnClickListener {
            showDefinitionMenu()
        }
    }

    private fun initEvent() {
        // Any touch shows the menu and restarts the idle count; the listener returns
        // performClick's result as its handled flag.
        findViewById<ConstraintLayout>(R.id.videoContainer).setOnTouchListener { v, event ->
            showMenu(true)
            noTouchTime=0
            v.performClick()
        }
    }

    /**
     * 设置标清高清设置
     */
    private fun showDefinitionMenu() {
        // Builds a growing list of choices up to the recorder's maximum. For example, a maximum of
        // HIGH gives low, 360p and high; _720 and _1080 both stop at 720p; LOW or any other value
        // gives low only.
        val items: MutableList<String> = ArrayList()
        val definition = recorder?.getMaxVideoDefinition() ?: LPConstants.LPResolutionType.LOW
        when (definition) {
            LPConstants.LPResolutionType.`_360` -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
            }
            LPConstants.LPResolutionType.HIGH-> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
                items.add(getString(R.string.base_live_definition_high))
            }
            LPConstants.LPResolutionType.`_720`, LPConstants.LPResolutionType.`_1080` -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
                items.add(getString(R.string.base_live_definition_high))
                items.add(getString(R.string.base_live_definition_720p))
            }
            else -> {
                items.add(getString(R.string.base_live_definition_low))
            }
        }
        // Multi rooms drop the 360p choice, so a HIGH maximum leaves low and high.
        if (liveRoom?.roomInfo?.roomType == LPConstants.LPRoomType.Multi) {
            items.remove(getString(R.string.base_live_definition_360p))
        }
        //如果只有一级不给选
        if (items.isEmpty() || items.size == 1) {
            return
        }
        // The tapped text is mapped back to a resolution by comparing it with the same strings;
        // any text that does not match falls back to LOW.
        menuDialog = MaterialDialog.Builder(this)
            .itemsColorRes(R.color.base_theme_live_product)
            .items(items)
            .itemsCallback { dialog: MaterialDialog, _: View?, _: Int, text: CharSequence ->
                val error: LPError?
                error = if (text == getString(R.string.base_live_definition_360p)) {
                    recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.`_360`)
                } else if (text == getString(R.string.base_live_definition_high)) {
                    recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH)
                } else if (text == getString(R.string.base_live_definition_720p)) {
                    recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.`_720`)
                } else {
                    recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW)
                }
                // setCaptureVideoDefinition returns an LPError, and the label is refreshed only
                // when that result is null.
                if (error == null) {
                    setDefinitionText(recorder?.videoDefinition)
                }
                dialog.dismiss()
            }
            .build()
        menuDialog?.show()
    }

    /**
     * Maps typeValue to a label: 1 is high, 2 is 720p and 4 is 360p; any other value, or null,
     * shows low.
     */
    private fun setDefinitionText(videoDefinition: LPConstants.LPResolutionType?) {
        findViewById<TextView>(R.id.tvMenu).text =
                when (videoDefinition?.typeValue) {
                    1 -> getString(R.string.base_live_definition_high)
                    2 -> getString(R.string.base_live_definition_720p)
                    4 -> getString(R.string.base_live_definition_360p)
                    else -> getString(R.string.base_live_definition_low)
                }
    }

    private fun initFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun initRoomData(savedInstanceState: Bundle?, intent: Intent) {
        // A saved state takes precedence over the launching intent.
        url = if (savedInstanceState == null) {
            intent.getStringExtra("url")
        } else {
            savedInstanceState.getString("url")
        }
    }

    /**
     * A null liveRoom asks the loading window for a new room; reconnects pass the existing one.
     * Each call creates a fresh LoadingWindow and puts it into the loading container.
     */
    private fun enterRoom(liveRoom: LiveRoom? = null) {
        //检测状态正常，进教室
        val window = LoadingWindow(this)
        loadingWindow = window
        showLoading()
        window.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                // The room object is returned at once, and initLiveRoom runs before loading
                // finishes; the recorder is only picked up later in onLoadingComplete.
                this@AsCameraActivity.liveRoom = window.enterRoom(liveRoom, url.orEmpty(), object : OnLoadingCompleteListener {
                    override fun onLoadingSteps(step: Int, totalStep: Int) {}
                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        hideLoading(window.view)
                        enterRoomSuccess()
                    }

                    override fun onLoadingError(error: LPError) {
                        hideLoading(window.view)
                        showError(error)
                    }
                })
                initLiveRoom()
            }
        })
    }

    /**
     * Called once loading completes. If the class has not started, the activity closes instead of
     * subscribing.
     */
    internal fun enterRoomSuccess() {
        val liveRoom = liveRoom
        if (liveRoom != null) {
            recorder = liveRoom.recorder
            if (liveRoom.isClassStarted) {
                setDefinitionText(recorder?.videoDefinition)
                subscribe(liveRoom)
                enterRoomSuccess = true
            } else {
                finish()
            }
        }
    }

    internal fun hideLoading(view: View?) {
        // Does nothing when view is null.
        view?.getParentViewGroup()?.removeView(view)
    }

    /**
     * Releases subscriptions without quitting the room. The dialog cannot be cancelled, so only
     * the confirm button closes the activity. Nothing is shown if the activity is already
     * finishing.
     */
    private fun showKickOutDlg(error: LPError) {
        release()
        val errorDlg = AlertDialog.Builder(this)
            .setMessage(error.message)
            .setPositiveButton(R.string.base_live_confirm) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                finish()
            }
            .create()
        errorDlg.setCancelable(false)
        if (!isFinishing) {
            errorDlg.show()
            errorDlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
        }
    }

    private fun showErrorDlg(error: LPError?) {
        // The ViewModel is scoped to this activity and filled here before the fragment is
        // attached.
        val errorModel = ViewModelProvider(this, BaseViewModelFactory { ErrorViewModel() }).get(ErrorViewModel::class.java)
        // Each code picks a handling type. -39 is a conflict with no texts; -23, -10 and -24 offer
        // re-entry; -66 and -52 finish and show the server message; -48 and -1 reconnect with
        // different texts; any other code, including a null error, reconnects with retry.
        when (error?.code?.toInt()) {
            -39-> errorModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT)
            -23, -10, -24-> {
                errorModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, getString(R.string.base_live_override_error), getString(R.string.base_live_enter_room))
            }
            -1-> {
                errorModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry))
            }
            -66, -52-> {
                // error is non-null here, because a null error gives a null code and falls through
                // to else.
                errorModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_FINISH, error!!.message, getString(R.string.base_live_i_know))
            }
            -48-> {
                errorModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_host_unknow), getString(R.string.base_live_enter_room))
            }
            else-> {
                errorModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry))
            }
        }

        replaceFragment(findViewById<FrameLayout>(R.id.errorContainer).id,errorFragment)

    }

    private fun showLoading() {
        // Clearing the container first replaces the loading view of any earlier attempt; -1 and -1
        // are MATCH_PARENT for width and height.
        findViewById<FrameLayout>(R.id.loadingContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.loadingContainer).addView(loadingWindow?.view, -1, -1)
    }

    private fun initLiveRoom() {
        // Room errors are routed by code, and a null error returns early. -12, -17, -34 and -33
        // are ignored; -1 always shows a toast; -9, -8 and unknown codes show a toast only when
        // there is a message; -2 warns about mobile data; -11 and -35 re-enter while keeping the
        // current room.
        liveRoom?.setOnLiveRoomListener { error: LPError? ->
            when (error?.code?.toInt() ?: return@setOnLiveRoomListener) {
                -1-> {
                    showMessage(error.message)
                    return@setOnLiveRoomListener
                }
                -12, -17-> return@setOnLiveRoomListener
                -9, -8-> {
                    if (!TextUtils.isEmpty(error.message)) {
                        showMessage(error.message)
                    }
                    return@setOnLiveRoomListener
                }
                -2-> {
                    //流量播放警告
                    val isAppForeground = CommonUtils.isAppForeground(this) //app是否在前台
                    if (!mobileNetworkDialogShown && isAppForeground) {
                        mobileNetworkDialogShown = true
                        try {
                            if (!isFinishing) {
                                MaterialDialog.Builder(this)
                                    .content(getString(R.string.base_live_mobile_network_hint))
                                    .positiveText(getString(R.string.base_live_mobile_network_confirm))
                                    .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
                                    .onPositive { dialog: MaterialDialog, _: DialogAction? -> dialog.dismiss() }
                                    .canceledOnTouchOutside(true)
                                    .build().show()
                            }
                        } catch (e: WindowManager.BadTokenException) {
                            e.printStackTrace()
                        }
                    } else {
                        showMessage(getString(R.string.base_live_mobile_network_hint_less))
                    }
                    return@setOnLiveRoomListener
                }
                -11, -35-> {
                    // Passes the current global flag unchanged, and quitRoom false reuses the same
                    // room object with isReconnect set.
                    reEnterRoom(LiveSDK.checkTeacherUnique,false)
                    return@setOnLiveRoomListener
                }
                -34, -33-> return@setOnLiveRoomListener
                else-> {
                    if (!TextUtils.isEmpty(error.message)) {
                        showMessage(error.message)
                    }
                    return@setOnLiveRoomListener
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribe(liveRoom: LiveRoom) {
        disposes = CompositeDisposable()
        disposes?.addAll(
                liveRoom.onlineUserVM.observableOfKickOut
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { lpError: LPError? -> showError(lpError) },
                liveRoom.observableOfClassSwitch
                        .delay((Random.nextInt(2) + 1).toLong(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { finish() },
                liveRoom.observableOfClassEnd
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showToastMessage(R.string.base_live_class_end_le)
                            finish()
                        },
                liveRoom.observableOfLoginConflict
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { model: ILoginConflictModel ->
                            release()
                            enterRoomConflictListener?.onConflict(this, model.conflictEndType, object : LPRoomListener.LPRoomExitCallback {
                                override fun exit() {
                                    finish()
                                }

                                override fun cancel() {
                                    finish()
                                }
                            })
                                    ?: finish()
                        },
                liveRoom.speakQueueVM.observableOfStopAsCamera
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { finish() },
                liveRoom.speakQueueVM
                    .observableOfMediaControl.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { control: IMediaControlModel ->
                        if (isBackstage) {
                            attachVideoOnResume=control.isVideoOn
                            return@subscribe
                        }
                        val recorder = liveRoom.recorder
                        if (control.isVideoOn) {
                            if (!recorder.isVideoAttached) {
                                attachLocalVideo()
                            }
                        } else {
                            if (recorder.isVideoAttached) {
                                detechLocalVideo()
                            }
                        }
                    },
                liveRoom.speakQueueVM.observableOfActiveUsers.observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Every active-users update either starts local video, which checks the
                        // camera permission itself, or closes the activity.
                        if (liveRoom.speakQueueVM.enableAsCamera()) {
                            attachLocalVideo()
                        } else {
                            showStopAsCamera()
                        }
                    },
                liveRoom.onlineUserVM.observableOfUserOut
                        .filter { user: IUserModel ->
                            val replaceUser = liveRoom.speakQueueVM.replacedUser
                            TextUtils.equals(replaceUser?.userId, user.userId)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { finish() },
                //监听主讲更换
                liveRoom.speakQueueVM.observableOfPresenterChange.observeOn(AndroidSchedulers.mainThread())
                        .subscribe { s: String ->
                            if (TextUtils.isEmpty(s)) {
                                showStopAsCamera()
                            } else if (liveRoom.speakQueueVM.replacedUser != null
                                && liveRoom.speakQueueVM.replacedUser.userId != s
                                && !liveRoom.speakQueueVM.isPresenterUser(
                                    liveRoom.speakQueueVM.replacedUser
                                )
                            ) {
                                //替身上讲被其他老师换下去，自动下麦
                                finish()
                            }
                        },
                liveRoom.speakQueueVM.observableOfMixModePresenterChange
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { presenterSwitchModel: IUserModel? -> finish() },
                liveRoom.speakQueueVM.observableOfWebrtcMode
                    .filter { b: Boolean? -> b == true }
                        .delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe{ liveRoom.player.muteAllRemoteAudio(true)},
                liveRoom.recorder
                    .observableOfCameraOn
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { x: Boolean ->
                            setDefinitionText(recorder?.videoDefinition)
                        })
        //三十秒无操作隐藏 菜单
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { t: Long? ->
                noTouchTime++
                if (showMenu && noTouchTime >= AUTO_HIDE_TIME) {
                    showMenu(false)
                }
            }
        // Sent after all observers are registered, so the answer reaches the active-users
        // subscription.
        liveRoom.speakQueueVM.requestActiveUsers()
    }

    private fun showStopAsCamera() {
        finish()
    }

    private fun showMenu(show: Boolean) {
        showMenu = show
        findViewById<FrameLayout>(R.id.menuContainer).visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Writes the global LiveSDK flag first. quitRoom true quits and enters a brand-new room; false
     * keeps the room object, marks a reconnect and enters it again.
     */
    private fun doReEnterRoom(checkTeacherUnique: Boolean, quitRoom: Boolean=false) {
        LiveSDK.checkTeacherUnique = checkTeacherUnique
        if (quitRoom) {
            isReconnect = false
            release(true)
            enterRoom()
        } else {
            isReconnect = true
            release()
            enterRoom(liveRoom)
        }
    }

    override fun reEnterRoom(checkTeacherUnique: Boolean, quitRoom: Boolean) {
        doReEnterRoom(checkTeacherUnique, quitRoom)
    }

    /**
     * Resets the success flag and disposes both subscriptions, so no further events reach this
     * screen. It then removes fragments, and quits the room only when asked.
     */
    private fun release(quitRoom: Boolean=false) {
        enterRoomSuccess = false
        LPRxUtils.dispose(disposes)
        LPRxUtils.dispose(disposeOfAutoHide)
        removeAllFragment()
        if (quitRoom) {
            liveRoom?.quitRoom()
        }
    }

    private fun showMessage(error: String) {
        showToastMessage(error)
    }

    private fun showPlaceholder(show: Boolean) {
        // The placeholder and the camera view are shown in turn, never together.
        findViewById<AppCompatImageView>(R.id.ivPlaceholder).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPlaceholder).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<LPCameraView>(R.id.cameraView).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun detechLocalVideo(screenShare: Boolean? = null) {
        // Stops publishing before changing the placeholder. true or false picks a head image with
        // a screen-share or media text; null shows the camera-mute image and hides the text.
        showPlaceholder(true)
        recorder?.stopPublishing()
        if (screenShare == true) {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
            findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_screen_share)
        } else if (screenShare == false) {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
            findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_media)
        } else {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_camera_mute)
            findViewById<TextView>(R.id.tvPlaceholder).visibility = View.GONE
        }
    }

    private fun attachLocalVideo() {
        // Without the permission this only starts a request, and onRequestPermissionsResult calls
        // it again after a grant. Otherwise the preview is set before publishing and attaching,
        // and the placeholder is hidden last.
        if (checkCameraPermission()) {
            recorder?.run {
                findViewById<LPCameraView>(R.id.cameraView).setAspectRatio(LPConstants.LPAspectRatio.Fill)
                setPreview(findViewById<LPCameraView>(R.id.cameraView))
                publish()
                attachVideo()
                showPlaceholder(false)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored by initRoomData when the activity is recreated.
        outState.putString("url", url)
    }


    override fun onStop() {
        super.onStop()
        // isBackstage is set even while finishing, so late media events are not acted on.
        isBackstage = true
        if (isFinishing) {
            return
        }
        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
        // Remembers whether video was attached, then stops publishing while out of sight.
        attachVideoOnResume = recorder?.isVideoAttached==true
        recorder?.stopPublishing()
    }

    override fun onResume() {
        super.onResume()
        isBackstage = false
        // Re-attaches only if video was on when the activity stopped, or if a background event
        // asked for it.
        if (attachVideoOnResume) {
            attachLocalVideo()
        }
        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Quits the room here, unlike the kick-out and conflict paths, which keep it.
        release(true)
        menuDialog?.dismiss()
    }

    private fun showSystemSettingDialog() {
        MaterialDialog.Builder(this)
            .title(getString(R.string.base_live_sweet_hint))
            .content(getString(R.string.base_live_no_camera_permission))
            .positiveText(getString(R.string.base_live_confirm))
            .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
            .onPositive { dialog: MaterialDialog, which: DialogAction? ->
                dialog.dismiss()
            }
            .canceledOnTouchOutside(true)
            .build().show()
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts a request and
     * returns false.
     */
    private fun checkCameraPermission(): Boolean {
        val permission =  ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION_CAMERA)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // Empty results, for example after an interrupted request, change nothing. A grant
            // attaches video and reports Normal for both states. A denial shows the settings hint
            // and reports PermissionDeny as the second state.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLocalVideo()
                liveRoom?.onlineUserVM?.updateMediaState(
                    LPConstants.MediaState.Normal,
                    LPConstants.MediaState.Normal
                )
            } else if (grantResults.isNotEmpty()) {
                showSystemSettingDialog()
                liveRoom?.onlineUserVM?.updateMediaState(
                    LPConstants.MediaState.Normal,
                    LPConstants.MediaState.PermissionDeny
                )
            }
        }
    }

    override fun finish() {
        // With an exit listener registered, the real finish runs only from its exit callback, and
        // cancel keeps the activity open. Every close in this class, including stream events,
        // passes through here.
        roomExitListener?.run {
            onRoomExit(this@AsCameraActivity,object : LPRoomListener.LPRoomExitCallback {
                override fun exit() {
                    super@AsCameraActivity.finish()
                }
                override fun cancel() { }
            })
        }?: run{
            super.finish()
        }
    }

    /**
     * Static listeners shared by all instances; they stay set until something outside assigns them
     * again.
     */
    companion object {
        var roomExitListener: LPRoomListener.LPRoomExitListener?=null
        var enterRoomConflictListener: LPRoomListener.RoomEnterConflictListener?=null
    }

}
