/*
 * Runs a device check: it times an upload and a download against detection endpoints to get
 * network speed in Mbps, reads the client IP from the upload reply, and detects wired or Bluetooth
 * earphones, publishing each result through LiveData. setContext must be called before either
 * network test, because it fills the lateinit context and webServer. The network callbacks use
 * postValue so they may run off the main thread, while getEarphoneStatus and setTestStep assign
 * value directly and so must run on the main thread.
 */
package com.baijiayun.liveuibase.devicetesting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiahulian.common.networkv2.BJDownloadCallback
import com.baijiahulian.common.networkv2.BJProgressCallback
import com.baijiahulian.common.networkv2.BJResponse
import com.baijiahulian.common.networkv2.HttpException
import com.baijiayun.livecore.LPSDKContextImpl
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.network.LPWebServer
import com.baijiayun.livecore.network.request.DownLoadManager
import com.baijiayun.livecore.utils.LPJsonUtils
import java.io.File
import java.math.BigDecimal

class DeviceTestingViewModel : ViewModel() {
    private lateinit var webServer: LPWebServer
    companion object {
        /**
         * Host of the detection endpoints (upload and download speed tests), ending in "/": the
         * web API host of the LiveSDK environment settings.
         */
        @JvmStatic
        val baseUrl: String
            get() {
                // The hosts table is initialised before it is indexed, so the lookup by deploy
                // type finds an entry.
                LPSDKContextImpl.initHostsWeb()
                return LPConstants.HOSTS_WEB[LiveSDK.deployType.type]
            }
    }
    val uploadSpeed: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    val downloadSpeed: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    private val testStep: MutableLiveData<TestStep> by lazy { MutableLiveData<TestStep>() }
    val netState: MutableLiveData<NetState> by lazy { MutableLiveData<NetState>() }
    val netIp: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val earphoneState: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private lateinit var downloadManager: DownLoadManager
    private lateinit var context: Context
    /**
     * Plain per-step pass flags, true by default; nothing in this class changes them.
     */
    var netResult = true
    var cameraResult = true
    var speakerResult = true
    var micResult = true
    var netType = ""
    var isRepeatCheck = false

    enum class TestStep {
        Start, TestNet, TestCamera, TestSpeaker, TestMic, TestEnd
    }

    enum class NetState {
        None, Wifi, Mobile
    }

    fun setContext(context: Context) {
        this.context = context
        // A new web server bound to baseUrl is built on every call, so calling setContext again
        // also replaces the upload client.
        webServer = LPWebServer.getNewInstance(context, baseUrl, "")
        downloadManager = DownLoadManager.getInstance(context)
    }

    fun setTestStep(step: TestStep) {
        testStep.value = step
    }

    //上传
    fun uploadNetTest(filePath: String) {
        val startTime = System.currentTimeMillis()
        webServer.testUploadNetSpeed(filePath, object : BJProgressCallback {
            override fun onResponse(response: BJResponse?) {
                val endTime = System.currentTimeMillis()
                // The speed is computed as if 10 MiB were sent, whatever file the caller passed.
                uploadSpeed.postValue(getSpeed(startTime, endTime, 10))
                val jsonObject = LPJsonUtils.toJsonObject(response?.responseString)
                // The "data" field of the JSON reply is published as the client IP.
                netIp.postValue(jsonObject["data"].asString)
            }

            override fun onProgress(bytesDone: Long, totalBytes: Long) {
            }

            override fun onFailure(e: HttpException?) {
                // On failure a zero speed and an empty IP are still posted, so observers always
                // get an answer.
                uploadSpeed.postValue(0f)
                netIp.postValue("")
            }
        })
    }

    //下载
    fun downloadTest(filePath: String) {
        // The target file is deleted and recreated, so the download always starts from an empty
        // file.
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        // 26214400 bytes is 25 × 1024 × 1024, which matches the size 25 passed to getSpeed below.
        val url = "${baseUrl}appapi/detection/download?size=26214400"
        val startTime = System.currentTimeMillis()
        DownLoadManager.getInstance(context).downloadFile(url, file, object : BJDownloadCallback {
            override fun onDownloadFinish(response: BJResponse?, downLoadFile: File?) {
                val endTime = System.currentTimeMillis()
                downloadSpeed.postValue(getSpeed(startTime, endTime, 25))
            }

            override fun onProgress(bytesDone: Long, totalBytes: Long) {
            }

            override fun onFailure(e: HttpException?) {
                downloadSpeed.postValue(0f)
            }
        })
    }

    //计算速度
    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        // The size in MiB is turned into bits as an Int, so any size of 256 or more overflows; 25
        // gives 209715200.
        val mm: Int = size * 1024 * 1024 * 8
        //小于1秒按1秒计
        val speed: Long = mm.toLong() * 1000 / ((endTime - startTime).coerceAtLeast(1000L)) / 1000000
        // The value is already whole, so setScale(2) needs no rounding and only adds two zero
        // decimals.
        return BigDecimal(speed).setScale(2).toFloat()//保留2位小数
    }

    /**
     * Read-side name for the private step LiveData; both names refer to the same object.
     */
    val testStepChange: MutableLiveData<TestStep>
        get() = testStep

    //耳机状态(有线和蓝牙)
    fun getEarphoneStatus(context: Context) {
        //判断有线耳机
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // A wired headset wins and stops the check before Bluetooth is queried.
        if (manager.isWiredHeadsetOn) {
            earphoneState.value = true
            return
        }
        //判断蓝牙耳机
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        //检查连接的状态
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            // A2DP, HEADSET and HEALTH are tried in that order, and -1 marks that none of them is
            // connected.
            var state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val state2 = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val state3 = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)
            if (BluetoothProfile.STATE_CONNECTED != state) {
                if (BluetoothProfile.STATE_CONNECTED == state2) {
                    state = state2
                } else if (BluetoothProfile.STATE_CONNECTED == state3) {
                    state = state3
                } else {
                    state = -1
                }
            }
            if (state != -1) {
                earphoneState.value = true
                return
            }
        }
        // Reached when there is no adapter, Bluetooth is off, or no listed profile is connected.
        earphoneState.value = false
    }
}
