/*
 * Wraps a BRTC engine handle behind the BLive API as one process-wide session: most audio, video,
 * log and device calls pass straight through to BRTC. Room entry takes one of two paths chosen by
 * pureWebrtc: a direct BRTC enterRoom, or a launch task queue from BLiveContext that retries
 * failed steps before reporting success or an error code. Conflict-login, room-release and
 * kick-out events from the room server each set exitReason and then call exitRoom, and release
 * reports that reason once. Call setPureWebrtc before setListener and enterRoom, because both
 * branch on it. After release, the next enterRoom rebuilds the session with init.
 */
package com.baijiayun.blive.context

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.baijiayun.blive.listener.BLiveListener
import com.baijiayun.blive.network.ReportManager
import com.baijiayun.blive.player.BLiveRtmpEngine
import com.baijiayun.blive.player.BLiveRtmpEventObserver
import com.baijiayun.blive.player.BLiveView
import com.baijiayun.blive.utils.BLiveLogger
import com.baijiayun.blive.utils.SDKTaskQueue
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.jaltavia.sdk.BRTC
import org.jaltavia.sdk.BRTCBeautyManager
import org.jaltavia.sdk.BRTCDef
import org.jaltavia.sdk.BRTCDeviceManager
import org.jaltavia.sdk.BRTCListener
import org.jaltavia.sdk.BRTCLogListener
import org.jaltavia.sdk.BRTCVideoView

class BLiveImpl : BLive() {
    companion object {
        private const val TAG = "BLive"
        @SuppressLint("StaticFieldLeak")
        private var bLive: BLiveImpl? = null
        /**
         * Releases the current session, drops the singleton and destroys BRTC's shared handle, so
         * the next sharedInstance call builds a fresh instance and BRTC handle. release does
         * nothing a second time if exitRoom already ran it.
         */
        fun destroySharedInstance() {
            bLive?.release()
            bLive = null
            BRTC.destroySharedInstance()
        }
        /**
         * Synchronized so concurrent first calls create only one instance. init runs when the
         * instance is made, so later calls get the same session (BRTC handle, BLiveContext and
         * room-server subscriptions).
         */
        @Synchronized
        fun sharedInstance(context: Context): BLive {
            if (bLive == null) {
                bLive = BLiveImpl()
                Log.i(TAG, "init a new blive instance")
                bLive!!.init(context)
            }
            return bLive!!
        }
    }

    /**
     * Holds a BLiveExitReason constant name, which release and exitRoom turn back into the enum
     * with valueOf. It must therefore stay a valid constant name. It keeps SdkCloseSocket when the
     * app calls exitRoom itself.
     */
    private var exitReason: String = BLiveDef.BLiveExitReason.SdkCloseSocket.name
    private var context: Context? = null
    private var bLiveListener: BLiveListener? = null
    /**
     * This and the other two room-server subscriptions are created in init and disposed in
     * release.
     */
    private var disposableOfConflict: Disposable? = null
    private lateinit var brtc: BRTC
    private lateinit var sdkContext: BLiveContext
    /**
     * Stays null in pure WebRTC mode and is set back to null by release.
     */
    private var launchQueue: SDKTaskQueue? = null
    /**
     * Counts consecutive failed launch steps and also sets the retry delay in seconds. A step
     * without an error resets it to 0.
     */
    private var reconnectTimer: Int = 0
    /**
     * Holds the pending retry timer so release or a final failure can cancel it.
     */
    private var subscriptionOfPauseTimer: Disposable? = null
    /**
     * Start time of the current queued entry, used to compute joinConsume.
     */
    private var enterRoomTime: Long = 0
    private var disposableOfReleaseRoomReason: Disposable? = null
    private var disposableOfKickOut: Disposable? = null
    /**
     * Decides the path taken by enterRoom, exitRoom and setListener, and makes isAnchor true
     * regardless of role.
     */
    private var pureWebrtc: Boolean = false
    /**
     * Guards release so it runs once per session. enterRoom clears it again when it rebuilds the
     * session.
     */
    private var released: Boolean = false

    /**
     * Runs when the instance is created and again from enterRoom after a release. Each run takes a
     * new BRTC handle, a new BLiveContextImpl and three fresh subscriptions, replacing those
     * disposed by release.
     */
    private fun init(context: Context) {
        this.exitReason = BLiveDef.BLiveExitReason.SdkCloseSocket.name
        this.context = context
        this.brtc = BRTC.sharedInstance(context)
        this.sdkContext = BLiveContextImpl(context)
        this.disposableOfConflict = this.sdkContext.roomServer.subjectOfConflictLogin
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    this.exitReason = BLiveDef.BLiveExitReason.ReJoined.name
                    // In this handler, error -12 is raised before leaving, so the listener sees
                    // the error before onExitBLiveRoom.
                    this.bLiveListener?.onError(-12, "登陆冲突", null)
                    this.exitRoom()
                }

        this.disposableOfReleaseRoomReason = this.sdkContext.roomServer.subjectOfReleaseRoom
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    this.exitReason = BLiveDef.BLiveExitReason.RoomClose.name
                    exitRoom()
                }


        this.disposableOfKickOut = this.sdkContext.roomServer.subjectOfKickOut
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.exitReason = BLiveDef.BLiveExitReason.Evicted.name
                    exitRoom()
                }
    }

    private fun isAnchor() : Boolean {
        // If liveParams is null, the safe call gives null, which differs from the anchor type, so
        // a non-pure session without params counts as not an anchor.
        return this.pureWebrtc || this.sdkContext.liveParams?.type == BLiveDef.BLiveRoleType.BLiveRoleAnchor

    }

    /**
     * A failed launch step with one of these codes is not retried; entry fails at once.
     */
    private fun isDirectQuitError(error: BLiveError) : Boolean {
        return error.code == -41
                || error.code == -65
                || error.code == -24
                || error.code == -23
    }

    /**
     * Sends the exit report, stops the launch queue unless it never left Initial, cancels pending
     * retries, tells the listener the exit reason type, and then destroys the SDK context and the
     * report manager. Runs once per session: exitRoom and destroySharedInstance both call it.
     */
    private fun release() {
        if (released) return
        released = true
        val reportData = JsonObject()
        var startTime = System.currentTimeMillis()
        // valueOf throws if exitReason is not a constant name. The handlers in init only assign
        // names taken from the enum.
        reportData.addProperty("reason", BLiveDef.BLiveExitReason.valueOf(this.exitReason).name)
        ReportManager.getInstance().reportRetrofit("sdkAction", "exitRoom", startTime, 1, startTime, startTime, "", 200, reportData, 2)
        // When launchQueue is null, the safe-call state is null, so the test passes and the
        // safe-call stop does nothing. Only a created queue that never left Initial is skipped.
        if (launchQueue?.state != SDKTaskQueue.TaskQueueState.Initial) {
            launchQueue?.stop()
        }
        launchQueue = null
        this.disposableOfConflict?.dispose()
        this.disposableOfReleaseRoomReason?.dispose()
        this.disposableOfKickOut?.dispose()
        this.subscriptionOfPauseTimer?.dispose()
        // The listener gets the reason's type value before sdkContext is destroyed.
        this.bLiveListener?.onExitBLiveRoom(BLiveDef.BLiveExitReason.valueOf(this.exitReason).type)
        this.sdkContext.destroy()
        ReportManager.destory()
    }
    override fun callExperimentalAPI(jsonStr: String?) {
        brtc.callExperimentalAPI(jsonStr)
    }

    override fun enableAudioVolumeEvaluation(interval: Int) {
        brtc.enableAudioVolumeEvaluation(interval)
    }

    override fun enableEncSmallVideoStream(enable: Boolean, smallVideoEncParam: BRTCDef.BRTCVideoEncParam?): Int {
        return brtc.enableEncSmallVideoStream(enable, smallVideoEncParam)
    }

    override fun enterRoom(params: BLiveDef.BLiveParams) {
        // release destroyed sdkContext and disposed the subscriptions, so they are rebuilt here,
        // and the stored listener is attached again to the new context or BRTC handle.
        if (released) {
            released = false
            context?.let { init(it) }
            setListener(bLiveListener)
        }
        // Shared by every report from the queue callbacks below. joinConsume and reconnect are
        // overwritten on each report, so each one carries the latest values.
        val enterOptions = JsonObject()
        enterOptions.addProperty("version", getSDKVersion())
        enterOptions.addProperty("roleType", params.type.type)

        this.sdkContext.let {
            it.liveParams = params
            if (this.pureWebrtc) {
                //不需要文枢cdn地址直接enterRoom
                val param = BRTCDef.BRTCParams(params.appId, params.roomId, params.userId, params.sig, BRTCDef.BRTCRoleType.BRTCRoleAnchor)
                brtc.enterRoom(param)
            } else {
                //走文枢接入成功后再enterRoom
                this.enterRoomTime = System.currentTimeMillis()
                // The queue asks areYouNeedPauseTheTaskQueue after each step and calls
                // onTaskQueueFinished when all steps are done.
                this.launchQueue = it.createRoomTaskQueue(object : SDKTaskQueue.BTaskQueueListener {
                    override fun onTaskQueueFinished(sdkTaskQueue: SDKTaskQueue?) {
                        val endTime = System.currentTimeMillis()
                        // The same onEnterBLiveRoom callback receives elapsed milliseconds here
                        // and an error code in the failure branch below.
                        sdkTaskQueue!!.stop()
                        BLiveLogger.d("BLive enter success")
                        this@BLiveImpl.bLiveListener?.onEnterBLiveRoom(endTime - enterRoomTime)
                        enterOptions.addProperty("joinConsume", endTime - enterRoomTime)
                        ReportManager.getInstance().reportRetrofit("sdkAction", "enterRoom", enterRoomTime, 1, enterRoomTime, endTime, "", 200, enterOptions, 2)

                    }

                    override fun onTaskQueueShouldStart(sdkTaskQueue: SDKTaskQueue?) {

                    }


                    // Returns true for any step with an error, which pauses the queue until the
                    // timer calls retry or the queue is stopped. For example, three failures in a
                    // row retry after 1, 2 and 3 seconds, and a fourth failure gives up.
                    override fun areYouNeedPauseTheTaskQueue(sdkTaskQueue: SDKTaskQueue, current: SDKTaskQueue.TaskItem<*>): Boolean {
                        val hasError = current.error != null
                        if (hasError) {
                            reconnectTimer++
                            val endTime = System.currentTimeMillis()
                            enterOptions.addProperty("joinConsume", endTime - enterRoomTime)
                            enterOptions.addProperty("reconnect", reconnectTimer)
                            ReportManager.getInstance().reportRetrofit("sdkAction", "enterRoom", enterRoomTime, 0, enterRoomTime, endTime, "", current.error!!.code, enterOptions, 2)

                            // A direct-quit code gives up even on the first failure, skipping the
                            // retry count.
                            if (reconnectTimer <= 3 && !(isDirectQuitError(current.error!!))) {
                                // The delay equals the failure count. Each new timer replaces the
                                // reference to the previous one, which has already fired by the
                                // time the next step fails.
                                subscriptionOfPauseTimer = Observable.timer(reconnectTimer.toLong(), TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { _ ->
                                            launchQueue!!.retry()
                                        }
                            } else {
                                // Cancels any retry still scheduled before the failure is reported
                                // and the queue is stopped.
                                subscriptionOfPauseTimer?.dispose()
                                this@BLiveImpl.bLiveListener?.onEnterBLiveRoom(current.error!!.code.toLong())
                                sdkTaskQueue.stop()
                            }
                        } else {
                            reconnectTimer = 0
                        }

                        return hasError
                    }
                })
                this@BLiveImpl.launchQueue?.start()
            }
        }

    }

    /**
     * In queued mode, BRTC's room is left only if sdkContext reports that the WebRTC room was
     * joined. In pure mode, it is always left. Both paths end in release, which no-ops on a second
     * call.
     */
    override fun exitRoom() {
        var startTime = System.currentTimeMillis()
        val reportData = JsonObject()
        ReportManager.getInstance().reportRetrofit("apiAction", "exitRoom", startTime, 1, startTime, startTime, "", 200, reportData, 2)
        reportData.addProperty("reason", BLiveDef.BLiveExitReason.valueOf(this.exitReason).name)
        if (!pureWebrtc) {
            if (this.sdkContext.isJoinWebRTCRoom) {
                ReportManager.getInstance().reportRetrofit("sdkAction", "exitRtcRoom", startTime, 1, startTime, startTime, "", 200, reportData, 2)
                this.brtc.exitRoom()
            }
        } else {
            this.brtc.exitRoom()
        }
        this.release()
    }

    override fun getAudioCaptureVolume(): Int {
        return brtc.audioCaptureVolume
    }

    override fun getAudioPlayoutVolume(): Int {
        return brtc.audioPlayoutVolume
    }

    override fun getBeautyManager(): BRTCBeautyManager {
        return brtc.beautyManager
    }

    override fun getDeviceManager(): BRTCDeviceManager {
        return brtc.deviceManager
    }

    override fun isPureWebrtc(): Boolean {
        return pureWebrtc
    }

    override fun muteAllRemoteAudio(mute: Boolean) {
        brtc.muteAllRemoteAudio(mute)
    }

    override fun muteAllRemoteVideoStreams(mute: Boolean) {
        brtc.muteAllRemoteVideoStreams(mute)
    }

    /**
     * Returns null after forwarding to BRTC. If the session is not an anchor, it returns error -72
     * and BRTC is not called. muteLocalVideo and startRemoteView follow the same rule.
     */
    override fun muteLocalAudio(mute: Boolean): BLiveError? {
        var error: BLiveError? = null
        if (isAnchor()) {
            brtc.muteLocalAudio(mute)
        } else {
            error = BLiveError.getNewError(-72)
        }
        return error
    }

    override fun muteLocalVideo(mute: Boolean): BLiveError? {
        var error: BLiveError? = null
        if (isAnchor()) {
            brtc.muteLocalVideo(mute)
        } else {
            error = BLiveError.getNewError(-72)
        }
        return error
    }

    override fun muteRemoteAudio(userId: String?, mute: Boolean) {
        brtc.muteRemoteAudio(userId, mute)
    }

    override fun muteRemoteVideoStream(userId: String?, mute: Boolean) {
        brtc.muteRemoteVideoStream(userId, mute)
    }

    override fun pauseScreenCapture() {
        brtc.pauseScreenCapture()
    }
    override fun playMixStream(view: BLiveView?, streamId: String?, userId: String?, enableAudio: Boolean, enableVideo: Boolean) {
        sdkContext.playMixStream(view, streamId, userId, enableAudio, enableVideo)
    }

    /**
     * Forwards with an empty userId. The stopMixStream overload does the same.
     */
    override fun playMixStream(view: BLiveView?, streamId: String?, enableAudio: Boolean, enableVideo: Boolean) {
        playMixStream(view, streamId, "", enableAudio, enableVideo)
    }

    override fun resumeScreenCapture() {
        brtc.resumeScreenCapture()
    }

    override fun sendCustomCmdMsg(cmdID: Int, data: ByteArray?, reliable: Boolean, ordered: Boolean): Boolean {
        return brtc.sendCustomCmdMsg(cmdID, data, reliable, ordered)
    }

    override fun sendSEIMsg(data: ByteArray?, repeatCount: Int): Boolean {
        return brtc.sendSEIMsg(data, repeatCount)
    }

    override fun setAudioCaptureVolume(volume: Int) {
        brtc.audioCaptureVolume = volume
    }

    override fun setAudioPlayoutVolume(volume: Int) {
        brtc.audioPlayoutVolume = volume
    }

    override fun setAudioRoute(route: Int) {
        brtc.audioRoute = route
    }

    override fun setConsoleEnabled(enabled: Boolean) {
        brtc.setConsoleEnabled(enabled)
    }

    override fun setGSensorMode(mode: BRTCDef.BRTCGSensorMode?) {
        brtc.setGSensorMode(mode)
    }

    /**
     * The listener goes to BRTC in pure mode or to sdkContext otherwise. Changing pureWebrtc later
     * does not move it, though enterRoom re-attaches it after a rebuild.
     */
    override fun setListener(listener: BLiveListener?) {
        this.bLiveListener = listener
        if (this.pureWebrtc) {
            brtc.listener = bLiveListener
        } else {
            sdkContext.setBLiveListener(bLiveListener)
        }
    }

    override fun setLocalRenderParams(params: BRTCDef.BRTCRenderParams?) {
        brtc.setLocalRenderParams(params)
    }

    override fun setLocalVideoProcessListener(pixelFormat: Int, bufferType: Int, listener: BRTCListener.BRTCVideoFrameListener?): Int {
        return brtc.setLocalVideoProcessListener(pixelFormat, bufferType, listener)
    }

    override fun setLogDirPath(dir: String?) {
        brtc.setLogDirPath(dir)
    }

    override fun setLogLevel(level: BRTCDef.BRTCLogLevel?) {
        brtc.setLogLevel(level)
    }

    override fun setLogListener(listener: BRTCLogListener?) {
        brtc.logListener = listener
    }

    override fun setNetworkQosParam(param: BRTCDef.BRTCNetworkQosParam?) {
        brtc.setNetworkQosParam(param)
    }

    /**
     * Takes effect only for calls made afterwards; an entry already under way keeps its path.
     */
    override fun setPureWebrtc(isPure: Boolean) {
        this.pureWebrtc = isPure
    }

    override fun setRemoteAudioVolume(userId: String?, volume: Int) {
        brtc.setRemoteAudioVolume(userId, volume)
    }

    override fun setRemoteRenderParams(userId: String?, streamType: BRTCDef.BRTCVideoStreamType?, params: BRTCDef.BRTCRenderParams?) {
        brtc.setRemoteRenderParams(userId, streamType, params)
    }

    override fun setRemoteVideoStreamType(userId: String?, type: BRTCDef.BRTCVideoStreamType?): Int {
        return brtc.setRemoteVideoStreamType(userId, type)
    }

    override fun setRtmpEngineObserver(observer: BLiveRtmpEventObserver?) {
        // context is set by init, which sharedInstance runs before returning the instance.
        BLiveRtmpEngine.getInstance(context).rtmpEngineObserver = observer
    }

    override fun setSystemVolumeType(type: BRTCDef.BRTCSystemVolumeType?) {
        brtc.setSystemVolumeType(type)
    }

    override fun setVideoEncoderMirror(mirror: Boolean) {
        brtc.setVideoEncoderMirror(mirror)
    }

    override fun setVideoEncoderParam(param: BRTCDef.BRTCVideoEncParam?) {
        brtc.setVideoEncoderParam(param)
    }

    override fun setVideoEncoderRotation(rotation: BRTCDef.BRTCVideoRotation?) {
        brtc.setVideoEncoderRotation(rotation)
    }

    override fun setVideoMuteImage(image: Bitmap?, fps: Int) {
        brtc.setVideoMuteImage(image, fps)
    }

    override fun setWatermark(image: Bitmap?, streamType: Int, x: Float, y: Float, width: Float) {
        brtc.setWatermark(image, streamType, x, y, width)
    }

    override fun snapShotVideo(id: String?, type: BRTCDef.BRTCVideoStreamType?, listener: BRTCListener.BRTCSnapShotListener?) {
        brtc.snapShotVideo(id, type, listener)
    }

    override fun startLocalAudio(quality: BRTCDef.BRTCAudioQuality?) {
        brtc.startLocalAudio(quality)
    }

    override fun startLocalPreview(frontCamera: Boolean, view: BRTCVideoView?) {
        brtc.startLocalPreview(frontCamera, view)
    }

    /**
     * Reports the mix stream id as taskId together with the layout mode, then hands the request to
     * sdkContext.
     */
    override fun startMixTranscode(mixLayoutBean: BLiveDef.MixStreamParams) {
        val reportData = JsonObject()
        var startTime = System.currentTimeMillis()
        reportData.addProperty("taskId", mixLayoutBean.mixStreamId)
        reportData.addProperty("mode", mixLayoutBean.mode.layout)
        ReportManager.getInstance().reportRetrofit("apiAction", "startMixTranscode", startTime, 1, startTime, startTime, "", 200, reportData, 2)
        sdkContext.startMixTranscode(mixLayoutBean)
    }

    override fun startRemoteView(userId: String?, streamType: BRTCDef.BRTCVideoStreamType?, view: BRTCVideoView?): BLiveError? {
        var error: BLiveError? = null
        if (isAnchor()) {
            brtc.startRemoteView(userId, streamType, view)
        } else {
            error = BLiveError.getNewError(-72)
        }
        return error
    }

    override fun startScreenCapture(videoEncParams: BRTCDef.BRTCVideoEncParam?, shareParams: BRTCDef.BRTCScreenShareParams?) {
        brtc.startScreenCapture(videoEncParams, shareParams)
    }

    override fun stopLocalAudio() {
        brtc.stopLocalAudio()
    }

    override fun stopLocalPreview() {
        brtc.stopLocalPreview()
    }

    override fun stopMixStream(streamId: String?, userId: String?) {
        sdkContext.stopMixStream(streamId, userId)
    }

    override fun stopMixStream(streamId: String?) {
        stopMixStream(streamId, "")
    }
    override fun stopMixTranscode(taskId: String?) {
        val reportData = JsonObject()
        var startTime = System.currentTimeMillis()
        reportData.addProperty("taskId", taskId)
        ReportManager.getInstance().reportRetrofit("apiAction", "stopMixTranscode", startTime, 1, startTime, startTime, "", 200, reportData, 2)
        sdkContext.stopMixTranscode(taskId)
    }

    override fun stopRemoteView(userId: String?, streamType: BRTCDef.BRTCVideoStreamType?) {
        brtc.stopRemoteView(userId, streamType)
    }

    override fun stopScreenCapture() {
        brtc.stopScreenCapture()
    }

    override fun switchRole(role: BLiveDef.BLiveRoleType) {
        // The role goes to ReportManager before the report is sent and before the room server is
        // asked to switch.
        ReportManager.getInstance().switchRole(role.type)
        val reportData = JsonObject()
        var startTime = System.currentTimeMillis()
        reportData.addProperty("roleType", role.type)
        ReportManager.getInstance().reportRetrofit("apiAction", "switchRole", startTime, 1, startTime, startTime, "", 200, reportData, 2)
        sdkContext.roomServer.switchRole(role)
    }

    override fun updateRemoteView(userId: String?, view: BRTCVideoView?, streamType: BRTCDef.BRTCVideoStreamType?) {
        // The BLive parameter order puts view before streamType, while BRTC takes streamType
        // before view, so the arguments are swapped here.
        brtc.updateRemoteView(userId, streamType, view)
    }

}
