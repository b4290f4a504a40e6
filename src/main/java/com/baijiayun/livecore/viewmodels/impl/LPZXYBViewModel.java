/*
 * Connects a handwriting-board SDK, driven through static WritingBoardManager calls, to the live
 * room as observable streams. When the partner config enables the board, the constructor registers
 * scan, connection-state and data callbacks; these push values into LPKVOSubjects that callers
 * subscribe to through the getObservableOf* methods. For BLE boards it remembers connected devices
 * in a set persisted as JSON in an MMKV store, loaded at construction, refreshed on each
 * successful connect and pruned on close. initZXYB initializes the manager once, and destroy
 * closes it and unregisters the callbacks.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.Context;
import android.text.TextUtils;

import android_serialport_api.BoardDataCallback;
import android_serialport_api.BoardDevice;
import android_serialport_api.ConnectState;
import android_serialport_api.ConnectStateListener;
import android_serialport_api.WritingBoardManager;
import android_serialport_api.XYDataPacket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.tencent.mmkv.MMKV;
import com.zxyb.zxybbaselib.ble.callback.ScanCallback;
import com.zxyb.zxybbaselib.ble.model.ScanDevice;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LPZXYBViewModel extends LPBaseViewModel implements ZXYBVM {

    private static final String TAG = "zxyb";

    private static final String BLUETOOTH = "bluetooth";
    private final LPKVOSubject<Integer> softKeySubject = new LPKVOSubject<>();
    private final LPKVOSubject<Integer> btnIndexSubject = new LPKVOSubject<>();
    private final LPKVOSubject<XYDataPacket> xyDataPacketSubject = new LPKVOSubject<>();
    private final LPKVOSubject<ScanDevice> scanDeviceSubject = new LPKVOSubject<>();
    private final LPKVOSubject<Boolean> scanStatusSubject = new LPKVOSubject<>();
    /**
     * Starts at CONNECT_STATUS_UNKOWN; getConnectStatus reads this subject rather than the
     * connectStatus field.
     */
    private final LPKVOSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject = new LPKVOSubject<>(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN);
    /**
     * Remembered BLE boards, loaded from and written back to MMKV under the key "bluetooth".
     */
    private final Set<LPBleDevice> bleDevices = new HashSet<>();
    private boolean isInit;
    private ConnectStateListener connectionListener;
    /**
     * Last status derived from a state callback or from closeZXYB, mirrored into
     * connectStatusSubject.
     */
    private LPConstants.ZXYBConnectStatus connectStatus;
    private MMKV deviceStore;
    private ScanCallback scanCallback;

    public LPZXYBViewModel(LPSDKContext sdkContext) {
        super(sdkContext);

        // With the board disabled, no callbacks are registered, so every observable stays silent
        // and deviceStore stays null.
        if (enableUseHandWritingBoard()) {
            initHandWritingBoard();
        }
    }

    /**
     * initBleDevices must run first because it assigns connectionListener, which is registered a
     * few lines below.
     */
    private void initHandWritingBoard() {
        initBleDevices();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanDevice(ScanDevice scanDevice) {
                // Only names starting with "ZXY" or "XJ" are published; a device with a null name
                // is skipped.
                if (scanDevice.getName() != null && (scanDevice.getName().startsWith("ZXY") || scanDevice.getName().startsWith("XJ"))) {//只添加符合条件的
                    scanDeviceSubject.setParameter(scanDevice);
                }
            }

            @Override
            public void onStartScan() {
                scanStatusSubject.setParameter(true);
            }

            @Override
            public void onStopScan() {
                scanStatusSubject.setParameter(false);
            }
        };
        WritingBoardManager.setScanCallback(scanCallback);
        WritingBoardManager.setConnectStateListener(connectionListener);
        WritingBoardManager.setDataCallback(new BoardDataCallback() {
            @Override
            public void onBtnIndexCallBack(int index) {
                LPLogger.d(TAG, "onBtnIndexCallBack " + index);
                btnIndexSubject.setParameter(index);
            }

            @Override
            public void onSoftKeyCallBack(int key) {
                LPLogger.d(TAG, "onSoftKeyCallBack " + key);
                softKeySubject.setParameter(key);
            }

            @Override
            public void onXYPackDataProc(XYDataPacket packet) {
                LPLogger.d(TAG, "onXYPackDataProc " + packet.toString());
                // Packets from users without brush rights are dropped here rather than published.
                if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                        || getLPSDKContext().getSpeakQueueVM().getDrawingAuth() || getLPSDKContext().getPartnerConfig().liveDisableGrantStudentBrush == 1) { // 老师和助教默认拥有画笔功能;学生需要授权;某些情况下所有用户默认拥有画笔功能
                    xyDataPacketSubject.setParameter(packet);
                }
            }
        });
    }

    /**
     * Saved devices are read only for BLE connections; an empty or unparsable store leaves the set
     * empty.
     */
    private void initBleDevices() {
        if (getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            deviceStore = MMKV.mmkvWithID(BLUETOOTH);
            String deviceStr = deviceStore.decodeString(BLUETOOTH, "");
            if (!TextUtils.isEmpty(deviceStr)) {
                List<LPBleDevice> dataList = LPJsonUtils.parseJsonArray(deviceStr, LPBleDevice.class);
                if (dataList != null) {
                    bleDevices.addAll(dataList);
                }
            }
        }

        connectionListener = state -> onConnectStatusChanged(state);
    }

    @Override
    public void initZXYB(Context applicationContext) {
        // The isInit flag makes repeated calls no-ops, and the manager always receives the
        // application context.
        if (!isInit) {
            WritingBoardManager.init(applicationContext.getApplicationContext(), 0);
            AliYunLogHelper.getInstance().addDebugLog("智写云笔初始化");
            isInit = true;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Closes the board first, then detaches the data, scan and connection callbacks registered
        // in initHandWritingBoard.
        WritingBoardManager.close();
        WritingBoardManager.setDataCallback(null);
        WritingBoardManager.removeScanCallback(scanCallback);
        WritingBoardManager.removeConnectStateListener(connectionListener);
    }

    @Override
    public boolean enableUseHandWritingBoard() {
        return getLPSDKContext().getPartnerConfig().liveEnableUseHandWritingBoard;
    }

    @Override
    public void startScan() {
        WritingBoardManager.startScan();
    }

    @Override
    public void stopScan() {
        WritingBoardManager.stopScan();
    }

    @Override
    public void connectZXYB() {
        // With BLE, an empty address means connectZXYB(String) attempts no connection; USB and
        // serial connections ignore the address.
        connectZXYB("");
    }

    @Override
    public void closeZXYB() {
        // For BLE, the connected board is dropped from the remembered set and the store is
        // rewritten before closing. The status is then reset to unknown and published.
        BoardDevice device = WritingBoardManager.getConnectedDevice();
        if (device != null && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            bleDevices.remove(new LPBleDevice(device.address, device.name));
            deviceStore.encode(BLUETOOTH, LPJsonUtils.toJsonArray(bleDevices).toString());
        }
        WritingBoardManager.close();
        connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
        connectStatusSubject.setParameter(connectStatus);

        AliYunLogHelper.getInstance().addDebugLog("关闭智写云笔：" + device);
    }

    @Override
    public LPConstants.ZXYBConnectStatus getConnectStatus() {
        return connectStatusSubject.getParameter();
    }

    @NonNull
    @Override
    public LPConstants.ZXYBConnectType getConnectType() {
        // Derived on every call from the manager's static connectType, so it follows any change
        // made there.
        return LPConstants.ZXYBConnectType.from(WritingBoardManager.connectType);
    }

    @Override
    @Nullable
    public BoardDevice getConnectedDevice() {
        return WritingBoardManager.getConnectedDevice();
    }

    @Override
    public void connectZXYB(String bleAddress) {
        LPConstants.ZXYBConnectType type = getConnectType();
        switch (type) {
            case TYPE_BLE:
                // A BLE connection needs an address; an empty one is only logged.
                if (!TextUtils.isEmpty(bleAddress)) {
                    WritingBoardManager.connectBle(bleAddress);
                }
                break;
            case TYPE_USB:
                WritingBoardManager.connectUsb(4, true);
                break;
            case TYPE_SERIALPORT:
                WritingBoardManager.connectSerialPort(1, true);
                break;
        }

        AliYunLogHelper.getInstance().addDebugLog("连接智写云笔：" + bleAddress);
    }

    @Override
    public void setWorkRegion(int x, int y, int width, int height, boolean isRevert) {
        WritingBoardManager.setWorkRegion(x, y, width, height, isRevert);
    }

    @Override
    public void setWorkState(boolean isAble) {
        WritingBoardManager.setWorkState(isAble);
    }

    private void onConnectStatusChanged(ConnectState state) {
        // Sleep takes precedence over the state code.
        if (state.isSleep) {
            connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP;
        } else {
            connectStatus = LPConstants.ZXYBConnectStatus.from(state.code);
        }

        LPLogger.d(TAG, "connectStatus:" + connectStatus);

        connectStatusSubject.setParameter(connectStatus);

        // A state code of 1 on BLE records the connected, named board as the most recent device
        // and persists the set.
        if (state.code == 1 && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            BoardDevice device = WritingBoardManager.getConnectedDevice();
            if (device != null && !TextUtils.isEmpty(device.name)) {
                LPBleDevice bt = new LPBleDevice(device.address, device.name, true);
                bt.isActive = true;
                // HashSet.add keeps an existing equal element, so the old entry is removed first
                // to let the copy with the new connect time replace it.
                bleDevices.remove(bt);

                bt.updateConnectTime();
                bleDevices.add(bt);

                LPLogger.d(TAG, "bleDevices:" + LPJsonUtils.toJsonArray(bleDevices).toString());
                deviceStore.encode(BLUETOOTH, LPJsonUtils.toJsonArray(bleDevices).toString());
                // Marks the just-connected address as successful and every other remembered board
                // as not connected.
                for (LPBleDevice device1 : bleDevices) {
                    if (TextUtils.equals(device1.address, device.address)) {
                        device1.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS;
                    } else {
                        device1.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                    }
                }
            }
        }
    }

    @Override
    public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() {
        return connectStatusSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<ScanDevice> getObservableOfScanDevice() {
        return scanDeviceSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfScanStatus() {
        return scanStatusSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<XYDataPacket> getObservableOfXYDataPacket() {
        return xyDataPacketSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfBtnIndex() {
        return btnIndexSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfSoftKey() {
        return softKeySubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public List<LPBleDevice> getRecentBleDevices() {
        // Sorted by timestamp descending through the sign of the long difference; timestamps 100,
        // 300, 200 come out as 300, 200, 100.
        List<LPBleDevice> recentBleDevices = new ArrayList<>(bleDevices);
        // newest connection first
        Collections.sort(recentBleDevices, (lpBleDevice, t1) -> {
            long diff = t1.timestamp - lpBleDevice.timestamp;
            if (diff == 0) {
                return 0;
            }
            return diff > 0 ? 1 : -1;
        });

        return recentBleDevices;
    }
}
