/*
 * Declares the view model contract for a ZXYBVM handwriting device. It covers initialising with a
 * Context, scanning for and connecting to devices, setting work state and region, and reading
 * connection status, recent devices and the connected device. Scan status, scanned devices, data
 * packets, soft keys, button indexes and connection status come as Observables. getConnectType is
 * marked non-null and getConnectedDevice nullable.
 */
package com.baijiayun.livecore.viewmodels;

import android.content.Context;

import android_serialport_api.XYDataPacket;
import android_serialport_api.f_2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.zxyb.zxybbaselib.ble.model.ScanDevice;

import io.reactivex.Observable;

import java.util.List;

/**
 * zxyb 相关的 ViewModel
 *
 */
public interface ZXYBVM {

    boolean enableUseHandWritingBoard();

    /**
     * Takes an Android Context.
     */
    void initZXYB(Context context);

    void startScan();

    void stopScan();

    /**
     * Overloaded below with a deviceAddress String.
     */
    void connectZXYB();

    void closeZXYB();

    void connectZXYB(String deviceAddress);

    Observable<Boolean> getObservableOfScanStatus();

    @NonNull
    LPConstants.ZXYBConnectType getConnectType();

    /**
     * Emits XYDataPacket values, while the soft key and button index streams emit Integer.
     */
    Observable<XYDataPacket> getObservableOfXYDataPacket();

    Observable<ScanDevice> getObservableOfScanDevice();

    Observable<Integer> getObservableOfSoftKey();

    /**
     * 当前连接的设备
     *
     * @return
     */
    @Nullable
    f_2 getConnectedDevice();

    /**
     * One boolean start flag.
     */
    void setWorkState(boolean isStart);

    /**
     * Five arguments: three ints for offsets and width, an int named device, and an orientation
     * flag.
     */
    void setWorkRegion(int offsetX, int offsetY, int width, int device, boolean isVertical);

    Observable<Integer> getObservableOfBtnIndex();

    /**
     * Stream counterpart of getConnectStatus below, with the same ZXYBConnectStatus type.
     */
    Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus();

    /**
     * Returns a List of LPBleDevice.
     */
    List<LPBleDevice> getRecentBleDevices();

    LPConstants.ZXYBConnectStatus getConnectStatus();

    /**
     * Declared with no arguments and no return value.
     */
    void destroy();

}
