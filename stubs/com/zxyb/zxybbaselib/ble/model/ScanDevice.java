// Stand-in for com.zxyb.zxybbaselib.ble.model.ScanDevice of the handwriting pen SDK (not served
// here): a Bluetooth device found by a scan; its fields are those of c.a.a, the name that other
// callers use.
package com.zxyb.zxybbaselib.ble.model;

import com.zxyb.zxybbaselib.c.a.a;

public class ScanDevice extends a {
    public ScanDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }
}
