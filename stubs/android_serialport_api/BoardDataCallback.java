// Stand-in for android_serialport_api.BoardDataCallback of the handwriting pen SDK (not served
// here): told of the board's buttons, soft keys and pen packets.
package android_serialport_api;

public interface BoardDataCallback {
    void onBtnIndexCallBack(int index);

    void onSoftKeyCallBack(int key);

    void onXYPackDataProc(XYDataPacket packet);
}
