// Stand-in for the handwriting pen SDK's scanned Bluetooth device under the obfuscated name that
// some callers use (com.zxyb.zxybbaselib.c.a.a; the SDK is not served here). ScanDevice is the
// same device under its own name.
package com.zxyb.zxybbaselib.c.a;

public class a {
    public String name;
    public String address;
}
