// Stand-in for the handwriting pen SDK's connected device under the obfuscated name that some
// callers use (android_serialport_api.f_2; the SDK is not served here). BoardDevice is the same
// device under its own name.
package android_serialport_api;

public class f_2 {
    /**
     * The device's address (its Bluetooth MAC address).
     */
    public String e;
}
