// Stand-in for android_serialport_api.BoardDevice of the handwriting pen SDK (not served here): a
// writing board; its address is also f_2.e, the name that other callers read it by.
package android_serialport_api;

public class BoardDevice extends f_2 {
    public final String name;
    public final String address;

    public BoardDevice(String name, String address) {
        this.name = name;
        this.address = address;
        this.e = address;
    }

    @Override
    public String toString() {
        return "BoardDevice{name=" + name + ", address=" + address + "}";
    }
}
