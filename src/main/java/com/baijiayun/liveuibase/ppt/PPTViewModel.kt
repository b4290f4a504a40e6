/*
 * Coordinates speaking and drawing state on the slide area for the current room user. It turns
 * live-room events and user taps into LiveData values that the UI observes, and into action values
 * on the shared router view model. The router's speakApplyStatus holds 0, 1 or 2: speakApply sets
 * 1 after sending a raise-hand request, the agreed and invited paths set 2, and the cancel and
 * teardown paths reset it to 0. Drawing state lives locally in drawingMode and isGetDrawingAuth,
 * and drawing changes reach the router through changeDrawingStatus or navigateToPPTDrawing.
 * Listeners are registered only when subscribe runs; all go into compositeDisposable, which
 * onCleared disposes.
 */
package com.baijiayun.liveuibase.ppt

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener
import com.baijiayun.livecore.models.LPAdminAuthModel
import com.baijiayun.livecore.models.imodels.IMediaControlModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.enableStartClass
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PPTViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    /**
     * Last edit mode passed to changeDrawingStatus, or reset directly to Normal. It starts null,
     * and isDrawing treats null as drawing because null differs from Normal.
     */
    private var drawingMode: LPConstants.PPTEditMode? = null
    /**
     * Becomes true after a student-drawing grant arrives on publishSubjectOfStudentDrawingAuth,
     * and is cleared by a revoke or by class end. isEnableDrawing checks it for users who are
     * neither teacher nor assistant.
     */
    private var isGetDrawingAuth = false
    /**
     * Lazy, yet resolved during init, because loadHandsUpList reads both this and handsUpList.
     */
    val liveRoom by lazy { routerViewModel.liveRoom }
    val handsUpList by lazy { routerViewModel.handsupList }
    val hasRead = MutableLiveData<Boolean>()
    val showTeacherMenu = MutableLiveData<Boolean>()
    val showStudentMenu = MutableLiveData<Unit>()
    val showH5PPTAuth = MutableLiveData<Boolean>()
    val showSpeakApplyCanceled = MutableLiveData<Unit>()
    val showAutoSpeak = MutableLiveData<Boolean>()
    val showSpeakInviteDlg = MutableLiveData<Int>()
    val setAudition = MutableLiveData<Unit>()
    val showAssistantMenu = MutableLiveData<LPAdminAuthModel>()
    val showVideoStatus = MutableLiveData<Boolean>()
    val showAudioStatus = MutableLiveData<Boolean>()
    val enableSpeakerMode = MutableLiveData<Boolean>()
    val showForceSpeakDenyByServer = MutableLiveData<Unit>()
    val showSpeakClosedByServer = MutableLiveData<Unit>()
    val showSpeakApplyAgreed = MutableLiveData<Boolean>()
    val showSpeakApplyDisagreed = MutableLiveData<Unit>()
    val showPPTDrawBtn = MutableLiveData<Boolean>()
    val showForceSpeak = MutableLiveData<Boolean>()
    val showSpeakClosedByTeacher = MutableLiveData<Boolean>()
    /**
     * Pair of remaining and total values from the raise-hand countdown.
     */
    val showSpeakApplyCountDown = MutableLiveData<Pair<Int, Int>>()
    val showForceSpeakDlg = MutableLiveData<Int>()

    init {
        // Resets the router's shared speak status to 0 whenever this view model is created, so a 1
        // or 2 left by an earlier instance does not carry over.
        routerViewModel.speakApplyStatus.value = 0
        loadHandsUpList()
    }

    private fun cancelDrawingAuth() {
        // Goes through changeDrawingStatus so drawingMode becomes Normal along with the router
        // action.
        changeDrawingStatus(ShapeChangeData(BaseUIConstant.SelectSrc.Brush, LPConstants.PPTEditMode.Normal, null))
    }

    /**
     * Shared teardown when a student stops speaking: status returns to 0, local media stops, the
     * canceled event fires, and drawing is reset if the mode is not Normal (including never set).
     * The speakApply and broadcast-begin callers tell mediaVM first.
     */
    private fun cancelStudentSpeaking() {
        routerViewModel.speakApplyStatus.value = 0
        disableSpeakerMode()
        showSpeakApplyCanceled.value = Unit
        if (isDrawing()) {
            cancelDrawingAuth()
        }
    }

    /**
     * Used only on class end for an assistant who is in neither speak state. It stops publishing
     * and tells the UI to detach the local camera.
     */
    private fun disableAssistant() {
        liveRoom.recorder.stopPublishing()
        routerViewModel.actionAttachLocalVideo.value = false
    }

    private fun disableSpeakerMode() {
        // Only users who are not staff lose the speaker-mode UI; publishing stops for everyone.
        if (!liveRoom.isTeacherOrAssistant && !liveRoom.isGroupTeacherOrAssistant) {
            enableSpeakerMode.value = false
        }
        liveRoom.recorder.stopPublishing()
        routerViewModel.actionAttachLocalVideo.value = false
    }

    private fun initSpeakerModeLiveData() {
        // && binds tighter than ||, so this reads (student and room not Multi) or staff or group
        // staff. For example, a teacher in a Multi room gets true, and a student in a Multi room
        // gets false.
        enableSpeakerMode.value = liveRoom.currentUser.type == LPConstants.LPUserType.Student && liveRoom.roomInfo.roomType != LPConstants.LPRoomType.Multi || liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant
        // A student outside a Multi room is treated as already speaking, so the status goes
        // straight to 2.
        if (liveRoom.currentUser.type == LPConstants.LPUserType.Student && liveRoom.roomInfo.roomType != LPConstants.LPRoomType.Multi) {
            routerViewModel.speakApplyStatus.value = 2
        }
    }

    private fun isDrawing(): Boolean {
        return drawingMode != LPConstants.PPTEditMode.Normal
    }

    private fun loadHandsUpList() {
        // postValue lets this run from the speak-queue subscriptions in subscribe, which are not
        // moved to the main thread.
        handsUpList.postValue(liveRoom.speakQueueVM.applyList)
        hasRead.postValue(false)
    }

    private fun navigateToPPTDrawing(shapeMode: Boolean) {
        // Unlike changeDrawingStatus, this leaves drawingMode untouched, so callers that pass
        // false reset drawingMode to Normal themselves.
        routerViewModel.actionNavigateToPPTDrawing.value = ShapeChangeData(BaseUIConstant.SelectSrc.Brush, if (shapeMode) LPConstants.PPTEditMode.ShapeMode else LPConstants.PPTEditMode.Normal, LPConstants.ShapeType.Doodle)
    }

    /**
     * Assistant reaction to a media-control message. A non-agreed message tears down publishing
     * and drawing. An agreed one syncs audio and video to the message flags, changing only a
     * device whose state differs from the recorder.
     */
    private fun showAssistantMediaControl(model: IMediaControlModel) {
        if (!model.isApplyAgreed) {
            disableSpeakerMode()
            if (isDrawing()) {
                cancelDrawingAuth()
            }
        } else {
            // Turning audio on goes through the router action, but turning it off detaches
            // directly on the recorder.
            if (model.isAudioOn && !liveRoom.recorder.isAudioAttached()) {
                routerViewModel.actionAttachLocalAudio.value = true
            } else if (!model.isAudioOn && liveRoom.recorder.isAudioAttached()) {
                liveRoom.recorder.detachAudio()
            }
            if (model.isVideoOn && !liveRoom.recorder.isVideoAttached()) {
                routerViewModel.actionAttachLocalVideo.value = true
            } else if (!model.isVideoOn && liveRoom.recorder.isVideoAttached()) {
                routerViewModel.actionAttachLocalVideo.value = false
            }
        }
    }

    /**
     * Picks which devices to open when a student is forced onto the stage, and which tip to show.
     * With camera auto-open and audio on, both open with the "all" tip; with only auto-open, just
     * video; with only audio on, just audio. If neither holds, nothing is attached and the tip
     * keeps its "all" default.
     */
    private fun showForceSpeakDlg(model: IMediaControlModel) {
        // The as-cast throws ClassCastException for any other IMediaControlModel implementation.
        val model = model as LPResRoomMediaControlModel
        var tip = R.string.live_force_speak_tip_all
        if (liveRoom.autoOpenCameraStatus && model.isAudioOn) {
            // 音视频都开启
            routerViewModel.actionAttachLocalAVideo.value = true
            tip = R.string.live_force_speak_tip_all
        } else if (liveRoom.autoOpenCameraStatus) {//只开启了视频
            routerViewModel.actionAttachLocalVideo.value = true
            tip = R.string.live_force_speak_tip_video
        } else if (model.isAudioOn) {
            //只开麦
            routerViewModel.actionAttachLocalAudio.value = true
            tip = R.string.live_force_speak_tip_audio
        }
        showForceSpeakDlg.value = tip
    }

    /**
     * Student reaction to a media-control message. An agreed message while the status is not 2
     * counts as a forced start: the status becomes 2 and the force-speak dialog opens. An agreed
     * message while already at 2 only syncs audio and video. A non-agreed message resets the
     * status to 0 and stops media, with a fuller teardown in Multi rooms.
     */
    private fun showStudentMediaControl(model: IMediaControlModel) {
        if (model.isApplyAgreed) {
            // A null status counts as not speaking, so it also takes the forced path.
            if (routerViewModel.speakApplyStatus.value == null || routerViewModel.speakApplyStatus.value != 2) {
                routerViewModel.speakApplyStatus.value = 2
                enableSpeakerMode.value = true
                // Computed after the status is set to 2, so isEnableDrawing can grant the brush
                // through its speak-status branch.
                showForceSpeak.value = isEnableDrawing()
                // 强制上麦弹窗
                showForceSpeakDlg(model)
            } else {
                // Unlike the video branch, audio on requests an attach even when audio is already
                // attached.
                if (model.isAudioOn) {
                    routerViewModel.actionAttachLocalAudio.value = true
                } else if (liveRoom.recorder.isAudioAttached()) {
                    liveRoom.recorder.detachAudio()
                }
                if (model.isVideoOn && !liveRoom.recorder.isVideoAttached()) {
                    routerViewModel.actionAttachLocalVideo.value = true
                } else if (!model.isVideoOn && liveRoom.recorder.isVideoAttached()) {
                    routerViewModel.actionAttachLocalVideo.value = false
                }
            }
        } else {
            routerViewModel.speakApplyStatus.value = 0
            if (liveRoom.roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                disableSpeakerMode()
                if (isDrawing()) {
                    cancelDrawingAuth()
                }
            } else {
                // Outside Multi rooms the speaker-mode UI stays enabled; only the camera and
                // publishing stop.
                routerViewModel.actionAttachLocalVideo.value = false
                liveRoom.recorder.stopPublishing()
            }
            // A close sent by the user themself shows no notice; otherwise the notice value is
            // true only in SmallGroup rooms.
            if (model.senderUserId != liveRoom.currentUser.userId) {
                showSpeakClosedByTeacher.value = liveRoom.roomInfo.roomType == LPConstants.LPRoomType.SmallGroup
            }
        }

        // Runs after either branch: in a Multi room, a message with both audio and video off ends
        // speaking completely, even when it is marked agreed.
        if (!model.isAudioOn && !model.isVideoOn && liveRoom.roomInfo.roomType == LPConstants.LPRoomType.Multi) {
            cancelStudentSpeaking()
        }
    }

    private fun showToastMessage(@StringRes resId: Int) {
        // postValue, so toasts can also be raised from background subscriptions.
        showToastMessage.postValue(resId)
    }

    fun canStartClass(): Boolean {
        return enableStartClass(routerViewModel.liveRoom)
    }

    fun canStudentDraw(): Boolean {
        return routerViewModel.canStudentDraw()
    }

    /**
     * Toggles the mic. Turning it off detaches audio and stops publishing only if the camera is
     * also off, so a user with video keeps streaming. Turning it on is left to whoever observes
     * actionAttachLocalAudio.
     */
    fun changeAudio() {
        liveRoom.let {
            if (it.recorder.isAudioAttached()) {
                it.recorder.detachAudio()
                if (!it.recorder.isVideoAttached()) {
                    it.recorder.stopPublishing()
                }
            } else {
                routerViewModel.actionAttachLocalAudio.value = true
            }
        }
    }

    /**
     * Gatekeeper for toolbar drawing changes, checked in order: router-level student permission,
     * then an assistant's painter right, then, for users who are not staff, whether class has
     * started. Before class, a student can switch back to Normal but cannot enter a drawing mode.
     */
    fun changeDrawing(shapeChangeData: ShapeChangeData) {
        if (!routerViewModel.canStudentDraw()) {
            showToastMessage(R.string.live_cant_draw)
            return
        }

        //助教授权画笔权限判断
        if (liveRoom.currentUser.type == LPConstants.LPUserType.Assistant && liveRoom.adminAuth != null && !liveRoom.adminAuth.painter) {
            showToastMessage(R.string.live_room_paint_permission_forbid)
            return
        }

        if (liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant) {
            changeDrawingStatus(shapeChangeData)
        } else {
            if (liveRoom.isClassStarted()) {
                //开始上课
                changeDrawingStatus(shapeChangeData)
            } else {
                //上课前，选择画笔
                if (shapeChangeData.pptEditMode != LPConstants.PPTEditMode.Normal) {
                    showToastMessage(R.string.live_cant_draw_class_not_start)
                } else {
                    changeDrawingStatus(shapeChangeData)
                }
            }
        }
    }

    /**
     * Records the mode and forwards the full shape data to the router, so drawingMode stays in
     * step with what the drawing screen was told.
     */
    fun changeDrawingStatus(shapeChangeData: ShapeChangeData) {
        drawingMode = shapeChangeData.pptEditMode
        routerViewModel.actionNavigateToPPTDrawing.value = shapeChangeData
    }

    /**
     * Toggles the camera; audio-only rooms refuse with a toast. Turning it off asks the UI to
     * detach video and stops publishing only if no audio remains. Turning it on calls publish
     * before asking the UI to attach the camera.
     */
    fun changeVideo() {
        if (liveRoom.roomMediaType == LPConstants.LPMediaType.Audio) {
            showToastMessage(R.string.live_audio_room_error)
            return
        }

        liveRoom.recorder.let {
            if (it.isVideoAttached()) {
                routerViewModel.actionAttachLocalVideo.value = false
                if (!it.isAudioAttached()) {
                    it.stopPublishing()
                }
            } else {
                it.publish()
                routerViewModel.actionAttachLocalVideo.value = true
            }
        }
    }

    /**
     * Decides whether the current user may use the brush. Teachers always may. Assistants may
     * unless an admin auth exists with painter off. Everyone else: never during a broadcast,
     * always after an explicit grant, and otherwise only when the partner config's
     * liveDisableGrantStudentBrush is 1 and the speak status is 2. For example, a student on stage
     * with that config at 0 gets false.
     */
    fun isEnableDrawing(): Boolean {
        val currentUser = liveRoom.currentUser
        when {
            currentUser.type == LPConstants.LPUserType.Teacher -> {
                return true
            }
            currentUser.type == LPConstants.LPUserType.Assistant -> {
                return liveRoom.adminAuth == null || liveRoom.adminAuth.painter
            }
            else -> {
                // A null broadcast status counts as not broadcasting.
                val broadcastStatus = routerViewModel.broadcastStatus.value == true
                if (broadcastStatus) {
                    return false
                }
                //(如果授权过并且开启了画笔)
                if (isGetDrawingAuth) {
                    return true
                }
                //判断，如果后台开启了学生画笔权限
                return if (liveRoom.partnerConfig.liveDisableGrantStudentBrush != 1) {
                    false
                } else {
                    //或者 学生上麦画笔授权
                    routerViewModel.speakApplyStatus.value != null && routerViewModel.speakApplyStatus.value == 2
                }
            }
        }
    }

    fun isTeacherOrAssistant(): Boolean {
        return routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant
    }

    override fun onCleared() {
        super.onCleared()
        // Releases every subscription added in subscribe, so no room callback reaches this view
        // model after it is cleared.
        LPRxUtils.dispose(compositeDisposable)
    }

    /**
     * Answers a speak invitation. The status is sent to the server as given; only 1 also marks
     * this user as speaking locally and opens devices.
     */
    fun onSpeakInvite(status: Int) {
        liveRoom.speakQueueVM.sendSpeakInvite(status)
        if (status == 1) {
            liveRoom.mediaVM.updateSpeakStatus(true)
            routerViewModel.speakApplyStatus.value = 2
            // With camera auto-open, only devices not yet attached are requested, using the
            // combined action when both are missing. Without auto-open, only the mic is requested.
            if (liveRoom.autoOpenCameraStatus) {
                // If recorder were null, ?. yields null, which is not equal to false, so nothing
                // would be requested.
                val videoNotAttached = liveRoom.recorder?.isVideoAttached == false
                val audioNotAttached = liveRoom.recorder?.isAudioAttached == false
                if (videoNotAttached && audioNotAttached) {
                    routerViewModel.actionAttachLocalAVideo.value = true
                } else if (videoNotAttached) {
                    routerViewModel.actionAttachLocalVideo.value = true
                } else if (audioNotAttached) {
                    routerViewModel.actionAttachLocalAudio.value = true
                }
            } else {
                if (liveRoom.recorder?.isAudioAttached == false) {
                    routerViewModel.actionAttachLocalAudio.value = true
                }
            }
            // Set after the status becomes 2, for the same reason as in showStudentMediaControl.
            showForceSpeak.value = isEnableDrawing()
            enableSpeakerMode.value = true
        }
    }

    /**
     * Raise-hand button driven by the shared status: 0 sends a request and moves to 1, 1 cancels
     * the request back to 0, and 2 leaves the stage. Nothing happens before class starts, and
     * nothing happens when the status is null, since no branch matches.
     */
    fun speakApply() {
        if (!liveRoom.isClassStarted()) {
            showToastMessage(R.string.live_hand_up_error)
            return
        }

        when (routerViewModel.speakApplyStatus.value) {
            0 -> {
                if (liveRoom.forbidRaiseHandStatus) {
                    showToastMessage(R.string.live_forbid_raise_hand)
                    return
                }
                liveRoom.speakQueueVM.requestSpeakApply(object : OnSpeakApplyCountDownListener {
                    override fun onTimeCountDown(elapsed: Int, total: Int) {
                        // Remaining, then total: for example, elapsed 5 of total 30 emits (25,
                        // 30).
                        showSpeakApplyCountDown.value = (total - elapsed) to total
                    }

                    // On timeout the request is also withdrawn through speakQueueVM, and the
                    // status returns to 0.
                    override fun onTimeOut() {
                        routerViewModel.speakApplyStatus.value = 0
                        liveRoom.speakQueueVM.cancelSpeakApply()
                        showSpeakApplyCanceled.value = Unit
                        showToastMessage(R.string.live_media_speak_apply_timeout)
                    }
                })
                // Set after the request call; the countdown timeout may later move it back to 0.
                routerViewModel.speakApplyStatus.value = 1
                showToastMessage(R.string.live_waiting_speak_apply_agree)
            }
            1 -> {
                routerViewModel.speakApplyStatus.value = 0
                liveRoom.speakQueueVM.cancelSpeakApply()
                showSpeakApplyCanceled.value = Unit
            }
            2 -> {
                // mediaVM is told first, then local media and drawing are torn down.
                liveRoom.mediaVM.updateSpeakStatus(false)
                cancelStudentSpeaking()
            }
        }
    }

    fun startClass() {
        liveRoom.requestClassStart()
    }

    /**
     * Registers all room listeners and seeds the initial UI state. Order matters near the end:
     * users who are not teacher or assistant first get disableSpeakerMode, and only then, if class
     * has already started, initSpeakerModeLiveData re-enables speaker mode where allowed. The last
     * block of listeners covers every user type except teacher, so assistants and students both
     * handle media control, denies and drawing grants.
     */
    override fun subscribe() {
        val speakQueueVM = liveRoom.speakQueueVM

        // Apply and deny events only refresh the hands-up list here; postValue lets this run on
        // whatever thread emits.
        compositeDisposable.add(speakQueueVM.observableOfSpeakApply
                .mergeWith(speakQueueVM.observableOfSpeakApplyDeny)
                .subscribe { loadHandsUpList() })
        compositeDisposable.add(speakQueueVM.observableOfSpeakResponse
                .subscribe { loadHandsUpList() })
        if (liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant) {
            // Staff get the teacher menu, with a value telling whether they are group staff;
            // everyone else gets the student menu.
            showTeacherMenu.value = liveRoom.isGroupTeacherOrAssistant
        } else {
            showStudentMenu.value = Unit
        }
        compositeDisposable.add(liveRoom.observableOfH5PPTAuth
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { b -> showH5PPTAuth.value = b })
        // Only main-room staff see that an approval failed, shown as a speaker-full toast.
        if (liveRoom.isTeacherOrAssistant && !liveRoom.isGroupTeacherOrAssistant) {
            compositeDisposable.add(liveRoom.speakQueueVM.observableOfSpeakApplyResResult
                    .subscribe { model ->
                        if (!model.isApplyAgreed) {
                            showToastMessage(R.string.live_speaker_is_full_tip)
                        }
                    })
        }
        // When a broadcast begins, a pending request is canceled and an active speaker is taken
        // off stage, the same as pressing speakApply.
        compositeDisposable.add(liveRoom.observableOfBroadcastBegin
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    if (model.status) {
                        when (routerViewModel.speakApplyStatus.value) {
                            1 -> {
                                routerViewModel.speakApplyStatus.value = 0
                                liveRoom.speakQueueVM.cancelSpeakApply()
                                showSpeakApplyCanceled.value = Unit
                            }
                            2 -> {
                                liveRoom.mediaVM.updateSpeakStatus(false)
                                cancelStudentSpeaking()
                            }
                        }
                    }
                })

        // Class end cancels a pending request, or ends speaking without telling mediaVM, or
        // otherwise stops an assistant's publishing. The drawing grant is cleared in every case.
        compositeDisposable.add(liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (routerViewModel.speakApplyStatus.value) {
                        1 -> {
                            routerViewModel.speakApplyStatus.value = 0
                            liveRoom.speakQueueVM.cancelSpeakApply()
                            showSpeakApplyCanceled.value = Unit
                        }
                        2 -> {
                            routerViewModel.speakApplyStatus.value = 0
                            disableSpeakerMode()
                            showSpeakApplyCanceled.value = Unit
                            if (isDrawing()) {
                                // navigateToPPTDrawing leaves drawingMode untouched, so it is
                                // reset here.
                                navigateToPPTDrawing(false)
                                drawingMode = LPConstants.PPTEditMode.Normal
                            }
                        }
                        else -> {
                            if (liveRoom.currentUser != null) {
                                if (liveRoom.currentUser.type == LPConstants.LPUserType.Assistant) {
                                    disableAssistant()
                                }
                            }
                        }
                    }
                    isGetDrawingAuth = false
                })

        // Matches initSpeakerModeLiveData: a student outside a Multi room is put on stage at once,
        // here regardless of class state.
        if (liveRoom.currentUser.type == LPConstants.LPUserType.Student && liveRoom.roomInfo.roomType != LPConstants.LPRoomType.Multi) {
            showAutoSpeak.value = isEnableDrawing()
            routerViewModel.speakApplyStatus.value = 2
        }

        compositeDisposable.add(liveRoom.observableOfSpeakInvite
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    if (liveRoom.currentUser.userId == model.to) {
                        showSpeakInviteDlg.value = model.invite
                    }
                })
        if (liveRoom.isAudition) {
            setAudition.value = Unit
        }
        compositeDisposable.add(liveRoom.observableOfAdminAuth
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    if (!model.painter) {
                        navigateToPPTDrawing(false)
                    }
                    showAssistantMenu.value = model
                })
        compositeDisposable.add(liveRoom.recorder.observableOfCameraOn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showVideoStatus.value = it })
        compositeDisposable.add(liveRoom.recorder.observableOfMicOn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showAudioStatus.value = it })
        // Users who are not teacher or assistant start with speaker mode off and publishing
        // stopped; the next step may turn speaker mode back on.
        if (!liveRoom.isTeacherOrAssistant) {
            disableSpeakerMode()
        }

        if (liveRoom.isClassStarted()) {
            initSpeakerModeLiveData()
        }

        compositeDisposable.add(liveRoom.observableOfClassStart
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { initSpeakerModeLiveData() })
        // This subscription has no observeOn, so the recorder is called on the emitting thread.
        compositeDisposable.add(liveRoom.observableOfForbidAllAudioStatus
                .subscribe { b ->
                    if (b && !liveRoom.isTeacherOrAssistant && liveRoom.recorder.isAudioAttached()) {
                        liveRoom.recorder.detachAudio()
                    }
                })
        if (liveRoom.currentUser.type != LPConstants.LPUserType.Teacher) {
            compositeDisposable.add(liveRoom.speakQueueVM.observableOfMediaDeny
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The deny notice shows only if nothing was attached yet; both devices are
                        // then detached either way.
                        if (!liveRoom.recorder.isAudioAttached() && !liveRoom.recorder.isVideoAttached()) {
                            showForceSpeakDenyByServer.value = Unit
                        }
                        liveRoom.recorder.let {
                            if (it.isAudioAttached()) {
                                it.detachAudio()
                            }
                            if (it.isVideoAttached()) {
                                it.detachVideo()
                                routerViewModel.actionAttachLocalVideo.value = false
                            }
                        }
                        // Outside Multi rooms the auto-speak state is refreshed.
                        if (liveRoom.roomInfo.roomType != LPConstants.LPRoomType.Multi) {
                            showAutoSpeak.value = isEnableDrawing()
                        }
                    })
            // Besides the list refresh registered above, a deny here resets the status to 0 and
            // withdraws the request.
            compositeDisposable.add(liveRoom.speakQueueVM.observableOfSpeakApplyDeny
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { model ->
                        routerViewModel.speakApplyStatus.value = 0
                        liveRoom.speakQueueVM.cancelSpeakApply()
                        showSpeakClosedByServer.value = Unit
                    })
            // Assistants and students handle media-control messages differently; see the two
            // show...MediaControl helpers.
            compositeDisposable.add(liveRoom.speakQueueVM.observableOfMediaControl
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { model ->
                        if (liveRoom.currentUser.type == LPConstants.LPUserType.Assistant) {
                            showAssistantMediaControl(model)
                        } else {
                            showStudentMediaControl(model)
                        }
                    })
            // Only responses about this user are handled here; the earlier unfiltered subscription
            // just refreshes the list.
            compositeDisposable.add(liveRoom.speakQueueVM.observableOfSpeakResponse
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { model -> model.user.userId == liveRoom.currentUser.userId }
                    .subscribe { model ->
                        if (model.isApplyAgreed) {
                            routerViewModel.exitFullScreen()
                            // The status is set to 2 before isEnableDrawing runs below, so its
                            // speak-status branch can apply.
                            routerViewModel.speakApplyStatus.value = 2
                            enableSpeakerMode.value = true
                            showSpeakApplyAgreed.value = isEnableDrawing()
                            if (liveRoom.autoOpenCameraStatus) {
                                val videoNotAttached = liveRoom.recorder?.isVideoAttached == false
                                val audioNotAttached = liveRoom.recorder?.isAudioAttached == false
                                if (videoNotAttached && audioNotAttached) {
                                    routerViewModel.actionAttachLocalAVideo.value = true
                                } else if (videoNotAttached) {
                                    routerViewModel.actionAttachLocalVideo.value = true
                                } else if (audioNotAttached) {
                                    routerViewModel.actionAttachLocalAudio.value = true
                                }
                            } else {
                                if (liveRoom.recorder?.isAudioAttached == false) {
                                    routerViewModel.actionAttachLocalAudio.value = true
                                }
                            }
                        } else {
                            routerViewModel.speakApplyStatus.value = 0
                            // A refusal sent by the user themself shows no notice.
                            if (model.senderUserId != liveRoom.currentUser.userId) {
                                showSpeakApplyDisagreed.value = Unit
                            }
                        }
                    })
            // Drawing grants and revokes are delayed 200 ms on RxJava's default computation
            // scheduler, then handled on the main thread. Only real changes act: a grant when not
            // yet granted shows the draw button, a revoke when granted hides it, and repeats are
            // ignored. Either real change sends the drawing screen back to Normal mode.
            compositeDisposable.add(liveRoom.speakQueueVM.publishSubjectOfStudentDrawingAuth.delay(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { requestResponse ->
                        if (requestResponse) {
                            if (isGetDrawingAuth) {
                                return@subscribe
                            }
                            showPPTDrawBtn.value = true
                            isGetDrawingAuth = true
                        } else if (isGetDrawingAuth) {
                            showPPTDrawBtn.value = false
                            isGetDrawingAuth = false
                        } else {
                            return@subscribe
                        }

                        navigateToPPTDrawing(false)
                        drawingMode = LPConstants.PPTEditMode.Normal
                    })
        }
    }

}
