// Stand-in for android_serialport_api.ConnectStateListener of the handwriting pen SDK (not served
// here): told of each connection state.
package android_serialport_api;

public interface ConnectStateListener {
    void onConnectStateChanged(ConnectState state);
}
