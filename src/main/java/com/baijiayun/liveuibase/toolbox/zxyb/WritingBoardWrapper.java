/*
 * Holds the activity, live room and icon that a screen hands in, and keeps the icon set chosen
 * through setConfig. setConfig shows the BLE disconnected image at once, so the icon starts in the
 * not-connected look. showBleDialogWithPermission first initialises the room's board view model
 * with the activity, then gives the dialog the recent devices. The scan and connect callbacks sit
 * in fields until onDestroy clears them when the screen goes away.
 */
package com.baijiayun.liveuibase.toolbox.zxyb;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog;
import com.zxyb.zxybbaselib.c.a.a;

/**
 * The writing board (pen tablet) button of a live screen: its icon follows the board's connection
 * over BLE or USB, and a tap opens the list of boards. No board is found on a machine without one.
 */
public class WritingBoardWrapper {

    /**
     * The icons for each connection state of the two links.
     */
    public static class Config {
        /**
         * A field left at 0 means no icon was set; setConfig reads 0 as nothing to show.
         */
        private int bleConnectResId, bleDisconnectResId, bleSleepResId;
        private int usbConnectResId, usbDisconnectResId, usbSleepResId;

        public void setBleConnectResId(int resId) {
            bleConnectResId = resId;
        }

        public void setBleDisconnectResId(int resId) {
            bleDisconnectResId = resId;
        }

        public void setBleSleepResId(int resId) {
            bleSleepResId = resId;
        }

        public void setUsbConnectResId(int resId) {
            usbConnectResId = resId;
        }

        public void setUsbDisconnectResId(int resId) {
            usbDisconnectResId = resId;
        }

        public void setUsbSleepResId(int resId) {
            usbSleepResId = resId;
        }
    }

    public interface DeviceScanCallback {
        void onStartScan();

        void onStopScan();

        void onScanDevice(a device);
    }

    public interface ConnectStateCallback {
        void onConnectStateChange(LPConstants.ZXYBConnectStatus connectStatus);
    }

    private final AppCompatActivity activity;
    private final LiveRoom liveRoom;
    private final ImageView icon;
    /**
     * Starts as an empty Config with every id at 0, so a wrapper that never gets setConfig does
     * not change the icon here.
     */
    private Config config = new Config();
    private DeviceScanCallback deviceScanCallback;
    private ConnectStateCallback connectStateCallback;

    public WritingBoardWrapper(AppCompatActivity activity, LiveRoom liveRoom, ImageView icon) {
        this.activity = activity;
        this.liveRoom = liveRoom;
        this.icon = icon;
    }

    public void setConfig(Config config) {
        this.config = config;
        // The icon may be null, and an id of 0 is not a resource, so both cases are skipped;
        // otherwise the icon starts on the BLE disconnected image.
        if (icon != null && config.bleDisconnectResId != 0) {
            icon.setImageResource(config.bleDisconnectResId);
        }
    }

    public void setDeviceScanCallback(DeviceScanCallback deviceScanCallback) {
        this.deviceScanCallback = deviceScanCallback;
    }

    public void setConnectStateCallback(ConnectStateCallback connectStateCallback) {
        this.connectStateCallback = connectStateCallback;
    }

    /**
     * The board list: it scans for boards, lists the recent ones and those found, and connects the
     * one tapped.
     */
    public void showBleDialogWithPermission() {
        // Initialisation runs before the dialog is built, on every call, so the recent devices
        // read next come from a view model already set up with this activity.
        liveRoom.getZXYBVM().initZXYB(activity);
        new BluetoothDeviceDialog(liveRoom).setData(liveRoom.getZXYBVM().getRecentBleDevices())
                .show(activity.getSupportFragmentManager(), BluetoothDeviceDialog.class.getSimpleName());
    }

    /**
     * Drops both callbacks so the wrapper no longer refers to them after the screen ends; the
     * icon, activity and room stay held.
     */
    public void onDestroy() {
        deviceScanCallback = null;
        connectStateCallback = null;
    }
}
