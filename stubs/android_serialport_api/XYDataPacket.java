// Stand-in for android_serialport_api.XYDataPacket of the handwriting pen SDK (not served here):
// one pen packet; its fields are those of c_2, the name that other callers use.
package android_serialport_api;

public class XYDataPacket extends c_2 {
    public XYDataPacket(float tx, float ty) {
        this.tx = tx;
        this.ty = ty;
    }

    @Override
    public String toString() {
        return "XYDataPacket{tx=" + tx + ", ty=" + ty + "}";
    }
}
