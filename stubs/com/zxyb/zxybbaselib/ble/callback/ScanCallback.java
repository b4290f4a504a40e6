// Stand-in for com.zxyb.zxybbaselib.ble.callback.ScanCallback of the handwriting pen SDK (not
// served here): told when a Bluetooth scan starts, finds a device and stops.
package com.zxyb.zxybbaselib.ble.callback;

import com.zxyb.zxybbaselib.ble.model.ScanDevice;

public interface ScanCallback {
    void onScanDevice(ScanDevice scanDevice);

    void onStartScan();

    void onStopScan();
}
