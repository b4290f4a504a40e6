// Stand-in for android_serialport_api.WritingBoardManager of the handwriting pen SDK (not served
// here), which drives a writing board over Bluetooth, USB or a serial port. This one has no
// device: it records the calls made to it and finds, connects and reports nothing until a board
// is given (giveDevice); then a scan finds that board, a connect connects it (state code 1), and
// the packets, soft keys and buttons given to it reach the data callback. Callbacks run on the
// caller's thread.
package android_serialport_api;

import android.content.Context;

import com.zxyb.zxybbaselib.ble.callback.ScanCallback;
import com.zxyb.zxybbaselib.ble.model.ScanDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WritingBoardManager {
    /**
     * How the board is reached, as given to init.
     */
    public static int connectType;

    private static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final List<ScanCallback> scanCallbacks = new CopyOnWriteArrayList<>();
    private static final List<ConnectStateListener> connectStateListeners = new CopyOnWriteArrayList<>();
    private static BoardDataCallback dataCallback;
    private static BoardDevice givenDevice;
    private static BoardDevice connectedDevice;
    private static boolean scanning;

    private WritingBoardManager() {
    }

    public static void init(Context context, int type) {
        calls.add("init " + type);
        connectType = type;
    }

    public static void setScanCallback(ScanCallback callback) {
        if (callback != null) {
            scanCallbacks.add(callback);
        }
    }

    public static void removeScanCallback(ScanCallback callback) {
        scanCallbacks.remove(callback);
    }

    public static void setConnectStateListener(ConnectStateListener listener) {
        if (listener != null) {
            connectStateListeners.add(listener);
        }
    }

    public static void removeConnectStateListener(ConnectStateListener listener) {
        connectStateListeners.remove(listener);
    }

    public static void setDataCallback(BoardDataCallback callback) {
        dataCallback = callback;
    }

    /**
     * No search runs: unlike the SDK, which looks for boards, this reports only a board already
     * given, at once on the caller's thread, and scanning goes on until stopScan.
     */
    public static void startScan() {
        calls.add("startScan");
        scanning = true;
        for (ScanCallback callback : scanCallbacks) {
            callback.onStartScan();
        }
        reportScanned();
    }

    public static void stopScan() {
        calls.add("stopScan");
        if (scanning) {
            scanning = false;
            for (ScanCallback callback : scanCallbacks) {
                callback.onStopScan();
            }
        }
    }

    public static void connectBle(String address) {
        calls.add("connectBle " + address);
        if (givenDevice != null && address != null && address.equals(givenDevice.address)) {
            connect(givenDevice);
        }
    }

    /**
     * The port and autoReconnect are only recorded; where the SDK opens that USB port, this
     * connects the given board at once, whatever the port.
     */
    public static void connectUsb(int port, boolean autoReconnect) {
        calls.add("connectUsb " + port + " " + autoReconnect);
        if (givenDevice != null) {
            connect(givenDevice);
        }
    }

    public static void connectSerialPort(int port, boolean autoReconnect) {
        calls.add("connectSerialPort " + port + " " + autoReconnect);
        if (givenDevice != null) {
            connect(givenDevice);
        }
    }

    public static void close() {
        calls.add("close");
        connectedDevice = null;
    }

    public static BoardDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Only recorded: the work region has no effect here, and packets reach the callback with tx
     * and ty exactly as given.
     */
    public static void setWorkRegion(int x, int y, int width, int height, boolean isRevert) {
        calls.add("setWorkRegion " + x + " " + y + " " + width + " " + height + " " + isRevert);
    }

    public static void setWorkState(boolean isAble) {
        calls.add("setWorkState " + isAble);
    }

    /**
     * Makes a board present (null takes it away); a scan running now finds it.
     */
    public static void giveDevice(BoardDevice device) {
        givenDevice = device;
        reportScanned();
    }

    /**
     * A pen packet from the connected board.
     */
    public static void givePacket(XYDataPacket packet) {
        BoardDataCallback callback = dataCallback;
        if (connectedDevice != null && callback != null) {
            callback.onXYPackDataProc(packet);
        }
    }

    /**
     * A soft key pressed on the connected board.
     */
    public static void giveSoftKey(int key) {
        BoardDataCallback callback = dataCallback;
        if (connectedDevice != null && callback != null) {
            callback.onSoftKeyCallBack(key);
        }
    }

    /**
     * A button pressed on the connected board.
     */
    public static void giveButton(int index) {
        BoardDataCallback callback = dataCallback;
        if (connectedDevice != null && callback != null) {
            callback.onBtnIndexCallBack(index);
        }
    }

    /**
     * The calls made so far, oldest first, as "name arguments...".
     */
    public static List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * Forgets the calls, callbacks, board and connection.
     */
    public static void reset() {
        calls.clear();
        scanCallbacks.clear();
        connectStateListeners.clear();
        dataCallback = null;
        givenDevice = null;
        connectedDevice = null;
        scanning = false;
        connectType = 0;
    }

    private static void reportScanned() {
        BoardDevice device = givenDevice;
        if (scanning && device != null) {
            ScanDevice scanDevice = new ScanDevice(device.name, device.address);
            for (ScanCallback callback : scanCallbacks) {
                callback.onScanDevice(scanDevice);
            }
        }
    }

    private static void connect(BoardDevice device) {
        connectedDevice = device;
        ConnectState state = new ConnectState(1, false);
        for (ConnectStateListener listener : connectStateListeners) {
            listener.onConnectStateChanged(state);
        }
    }
}
