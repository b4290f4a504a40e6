/*
 * The activity and the parts it hosts talk through the LiveData fields: one side sets a value and
 * the others observe it. Plain vars hold state the parts read directly, such as the main video
 * item and the PiP flag. A newly registered observer receives the last value set, so a part that
 * starts observing late still learns the current state.
 */
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData

/**
 * The hub of a live screen: the room, and the LiveData through which the activity and the parts
 * it hosts (panels, fragments, windows) tell each other what happened. One instance per activity.
 */
class RouterViewModel : ViewModel() {
    /**
     * Set by the activity once the room is entered; the parts read it only after that.
     */
    lateinit var liveRoom: LiveRoom

    var isLiveEE = false

    /**
     * True while the video plays in the picture-in-picture window.
     */
    var isInPiP = false

    /**
     * The item shown in the main video panel (the placeholder when no video is there).
     */
    var mainVideoItem: Switchable? = null

    /**
     * Exposed only through isClassStarted, which hands out this same LiveData, so callers can both
     * observe and set it.
     */
    private val classStarted = MutableLiveData<Boolean>()

    /**
     * True once the room is entered and ready: the panels start observing the room.
     */
    val actionNavigateToMain = MutableLiveData<Boolean>()

    /**
     * The presenter's user id on each change; empty when the presenter has left.
     */
    val actionPresenterIn = MutableLiveData<String>()

    /**
     * The presenter, when the presenter enters the room.
     */
    val showPresenterIn = MutableLiveData<IUserModel>()
    /**
     * Unit-typed LiveData carries no value; each set is an event by itself.
     */
    val classEnd = MutableLiveData<Unit>()
    val switch2MainVideo = MutableLiveData<Switchable>()
    val removeMainVideo = MutableLiveData<Switchable>()
    val actionAutoMainVideo2FullScreen = MutableLiveData<Boolean>()
    val actionAttachLocalAVideo = MutableLiveData<Boolean>()
    val actionAttachLocalAudio = MutableLiveData<Boolean>()
    val actionAttachLocalVideo = MutableLiveData<Boolean>()
    val actionNavigateToPPTDrawing = MutableLiveData<ShapeChangeData>()
    val actionShowBleDialog = MutableLiveData<Unit>()
    val remarkEnable = MutableLiveData<Boolean>()

    /**
     * 0 idle, 1 hand raised and waiting, 2 speaking.
     */
    val speakApplyStatus = MutableLiveData<Int>()
    /**
     * Falls back to 0 (idle) until speakApplyStatus is first set.
     */
    val speakApplyStatusValue: Int
        get() = speakApplyStatus.value ?: 0
    val handsupList = MutableLiveData<List<IUserModel>>()
    val broadcastStatus = MutableLiveData<Boolean>()
    val pptViewData = MutableLiveData<PPTView>()
    val screenShareEndBackstage = MutableLiveData<Unit>()

    /**
     * The user picked to be @-mentioned in chat.
     */
    val chooseAtUser = MutableLiveData<IUserModel>()

    fun isClassStarted(): MutableLiveData<Boolean> = classStarted

    /**
     * Teachers and assistants may always draw; students not while a broadcast is on.
     */
    fun canStudentDraw(): Boolean {
        // Needs liveRoom set first, since reading a lateinit property before that throws.
        // Teachers, assistants and group teachers or assistants may draw whatever the broadcast
        // state is.
        return liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant || !liveRoom.isBroadcasting
    }

    /**
     * Brings a maximised main item back to the main video panel.
     */
    fun exitFullScreen() {
        // Nothing happens when there is no main item, or when the main item is in any status other
        // than MaxScreen.
        mainVideoItem?.let {
            if (it.switchableStatus == SwitchableStatus.MaxScreen) {
                it.switchToFullScreen(false)
            }
        }
    }
}
