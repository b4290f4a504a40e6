// Stand-in for the handwriting pen SDK's pen packet under the obfuscated name that some callers
// use (android_serialport_api.c_2; the SDK is not served here). XYDataPacket is the same packet
// under its own name.
package android_serialport_api;

public class c_2 {
    /**
     * The pen's position, in the coordinates of the work region.
     */
    public float tx;
    public float ty;
}
