// Stand-in for android_serialport_api.ConnectState of the handwriting pen SDK (not served here):
// a connection state; code 1 is connected.
package android_serialport_api;

public class ConnectState {
    public final int code;
    public final boolean isSleep;

    public ConnectState(int code, boolean isSleep) {
        this.code = code;
        this.isSleep = isSleep;
    }
}
