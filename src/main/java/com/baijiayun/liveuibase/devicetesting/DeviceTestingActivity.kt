/*
 * Runs a device-testing screen. On create it attaches a view model, registers receivers for
 * connectivity and headset changes, and adds a preparation fragment once READ_PHONE_STATE is
 * granted, finishing if it is denied. The view model's testStepChange stream then decides what
 * fills the fragment container: Start swaps in the testing fragment, and TestEnd swaps in the
 * result fragment and hides the give-up button. Both receivers write into the view model's
 * netState and earphoneState values, and onDestroy unregisters them. The back key and the give-up
 * button both open a confirmation dialog whose negative choice finishes the activity.
 */
package com.baijiayun.liveuibase.devicetesting

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingPrepareFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment

@RequiresApi(21)
class DeviceTestingActivity : BaseScreenActivity() {
    companion object {
        /**
         * Starts this screen with no extra options bundle.
         */
        fun launch(context: Context) {
            val intent = Intent(context, DeviceTestingActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Assigned in onCreate before the receivers are registered and before initAction runs, because
     * both read it.
     */
    private lateinit var deviceTestingViewModel: DeviceTestingViewModel

    /**
     * Lazy, so each replace or add reuses the same fragment instance for the activity's lifetime.
     */
    private val prepareFragment by lazy {
        DeviceTestingPrepareFragment()
    }

    /**
     * A single dialog instance is reused, and each showGiveUpDialog call reconfigures its texts
     * and listener before showing it.
     */
    private val giveUpDialog by lazy {
        DeviceTestingDialogFragment()
    }

    private val testingFragment by lazy {
        DeviceTestingFragment()
    }

    private val testingResultFragment by lazy {
        DeviceTestingResultFragment()
    }

    /**
     * Inner classes so they can reach deviceTestingViewModel. They are created eagerly so that
     * onDestroy unregisters the same instances that onCreate registered.
     */
    private val netWorkStateReceiver = NetWorkStateReceiver()
    private val earphoneStateReceiver = EarphoneStateReceiver()

    private fun initAction() {
        // The observer is bound to this activity's lifecycle. Every step first sets the give-up
        // button's visibility: hidden at TestEnd, visible otherwise.
        deviceTestingViewModel.testStepChange.observe(this, Observer {
            if (it == DeviceTestingViewModel.TestStep.TestEnd) {
                findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.VISIBLE
            }
            // Steps other than Start and TestEnd keep the current fragment and change only the
            // button's visibility.
            when (it) {
                DeviceTestingViewModel.TestStep.Start -> {
                    replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingFragment)
                }
                DeviceTestingViewModel.TestStep.TestEnd -> {
                    replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingResultFragment)
                }
                else -> {
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.bjy_base_activity_device_testing

    /**
     * Does not call super, so back never closes the screen directly. Only the dialog's negative
     * button finishes it.
     */
    override fun onBackPressed() {
        showGiveUpDialog()
    }

    private fun showGiveUpDialog() {
        giveUpDialog.setTitle(getString(R.string.bjy_base_device_testing_quit_give_up))
        giveUpDialog.setContent(getString(R.string.bjy_base_device_testing_quit_tip))
        giveUpDialog.setNegativeButtonText(getString(R.string.bjy_base_device_testing_give_up))
        giveUpDialog.setPositiveButtonText(getString(R.string.bjy_base_device_testing_continue))
        // The listener is set again on every call. Negative finishes the whole activity, and
        // positive only dismisses the dialog, allowing state loss.
        giveUpDialog.setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
            override fun onNegative() {
                finish()
            }

            override fun onPositive() {
                giveUpDialog.dismissAllowingStateLoss()
            }
        })
        giveUpDialog.show(supportFragmentManager, DeviceTestingDialogFragment::class.java.simpleName)
    }

    /**
     * Annotated for API 23 because it calls Activity.requestPermissions.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the translucent status flag and lets the window draw system bar backgrounds, so
        // the white statusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.base_white)
        }
        // The factory tells the provider how to build the view model. setContext is called again
        // on every onCreate with the current activity.
        deviceTestingViewModel = ViewModelProvider(this, BaseViewModelFactory {
            DeviceTestingViewModel()
        }).get(DeviceTestingViewModel::class.java)
        deviceTestingViewModel.setContext(this)

        // Listens for connectivity changes and headset plug or Bluetooth headset connection
        // changes, each with its own filter and receiver.
        var intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netWorkStateReceiver, intentFilter)

        intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        registerReceiver(earphoneStateReceiver, intentFilter)

        // Reads the earphone status once here. After that, the receiver updates it on plug or
        // Bluetooth events.
        deviceTestingViewModel.getEarphoneStatus(this)

        initAction()

        findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).setOnClickListener {
            showGiveUpDialog()
        }

        // 检查是否有权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            addFragment(R.id.bjy_base_device_testing_fragment_container, prepareFragment, DeviceTestingPrepareFragment::class.java.simpleName)
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(netWorkStateReceiver)
        unregisterReceiver(earphoneStateReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 0 matches the request made in onCreate. An empty grantResults, such as from a
        // cancelled request, is treated as a denial and finishes the screen.
        if (requestCode == 0 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addFragment(R.id.bjy_base_device_testing_fragment_container, prepareFragment, DeviceTestingPrepareFragment::class.java.simpleName)
        } else if (requestCode == 0) {
            finish()
        }
    }

    inner class NetWorkStateReceiver : BroadcastReceiver() {

        /**
         * Uses setValue, which relies on onReceive running on the main thread, as it does for
         * receivers registered without a handler.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            // If neither network type is available on the device, the state is reported as None.
            if (wifiInfo == null && mobileInfo == null) {
                deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.None
                return
            }

            // Wi-Fi wins when both are connected. For example, Wi-Fi and mobile both connected
            // yields Wifi, and only mobile connected yields Mobile. If neither is connected, or
            // one type is missing and the other is disconnected, the state is None.
            if (wifiInfo?.isConnected != true && mobileInfo?.isConnected != true) {
                deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.None
            } else if (wifiInfo?.isConnected == true) {
                deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.Wifi
            } else if (mobileInfo?.isConnected == true) {
                deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.Mobile
            }
        }
    }

    inner class EarphoneStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // For Bluetooth, the adapter's current headset profile state is queried instead of
            // reading the intent extras. Connecting and disconnecting states leave earphoneState
            // unchanged.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == action) {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                if (BluetoothProfile.STATE_CONNECTED == state) {
                    deviceTestingViewModel.earphoneState.value = true
                }
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    deviceTestingViewModel.earphoneState.value = false
                }
            } else if (Intent.ACTION_HEADSET_PLUG == action) {
                // For a wired headset, a "state" extra of 0 means unplugged and 1 means plugged. A
                // missing extra or any other value leaves earphoneState unchanged.
                if (intent!!.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        deviceTestingViewModel.earphoneState.value = false
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        deviceTestingViewModel.earphoneState.value = true
                    }
                }
            }
        }
    }
}
