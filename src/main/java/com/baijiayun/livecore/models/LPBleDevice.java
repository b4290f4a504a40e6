/*
 * A Bluetooth handwriting board whose identity is its address alone. equals and hashCode ignore
 * the name and the state, so sets and maps keep one entry per address. Name, address and timestamp
 * are plain fields that Gson can save. The transient fields hold scan and connection state, which
 * Gson skips.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import java.util.Objects;

/**
 * A handwriting board found over Bluetooth, with when it was last seen and connected.
 */
public class LPBleDevice {
    public String name;
    public String address;
    public long timestamp;
    public transient boolean isActive;
    public transient LPConstants.ZXYBConnectStatus status;
    public transient long scanTimestamp;
    public transient boolean isWhitelistDevice;

    public LPBleDevice() {
    }

    public LPBleDevice(String address, String name) {
        this(address, name, false);
    }

    public LPBleDevice(String address, String name, boolean isActive) {
        this.address = address;
        this.name = name;
        this.isActive = isActive;
    }

    /**
     * A board found by a scan.
     */
    public LPBleDevice(com.zxyb.zxybbaselib.c.a.a device) {
        this(device.address, device.name, false);
    }

    public void updateConnectTime() {
        // Wall-clock milliseconds at the moment of the call.
        timestamp = System.currentTimeMillis();
    }

    public long getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(long scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public boolean isWhitelistDevice() {
        return isWhitelistDevice;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two devices with a null address equal, and hashCode then gives 0
        // for both.
        return o instanceof LPBleDevice && Objects.equals(address, ((LPBleDevice) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }
}
