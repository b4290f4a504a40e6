/*
 * Keeps the current drawing settings and pushes every change to the registered listeners,
 * synchronously, on the thread that calls the setter. Each setter stores its value before
 * notifying, so a listener that reads a getter from its callback already sees the new value.
 * Listeners live in a CopyOnWriteArrayList, so one may register or unregister from inside a
 * callback without upsetting the loop in progress. sendDrawTextConfirmed keeps no state and only
 * passes its arguments on.
 */
package com.baijiayun.groupclassui.container;

import android.graphics.Color;

import com.baijiayun.livecore.context.LPConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The drawing settings that every board and courseware window of the room shares: edit mode,
 * shape, colour, text size and stroke widths. Windows read them when they open and register to
 * follow each change.
 */
public class ShapePaint {

    public interface IShapePaintListener {
        void onShapeTypeChange(LPConstants.ShapeType shapeType);

        void onShapeColorChange(int shapeColor);

        void onShapeTextSizeChange(int textSize);

        void onSendDrawTextConfirmed(String text, String position);

        void onShapeDoodleStrokeWidthChange(float strokeWidth);

        void onShapeCustomStrokeWidthChange(float strokeWidth);

        void onShapeEditModeChange(LPConstants.PPTEditMode editMode);
    }

    /**
     * Copy-on-write: each loop walks the list as it stood when the loop began.
     */
    private final List<IShapePaintListener> listeners = new CopyOnWriteArrayList<>();
    // The whiteboard's own defaults.
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType = LPConstants.ShapeType.Doodle;
    /**
     * The starting colour as an ARGB int, the same form that setShapeColor takes.
     */
    private int shapeColor = Color.parseColor("#FF1795FF");
    private int textSize = 20;
    /**
     * Doodle and custom shapes keep separate stroke widths, each with its own setter and callback.
     */
    private float doodleStrokeWidth = 4;
    private float customStrokeWidth = 2;

    /**
     * Registering the same listener again is ignored, so no listener is called twice for one
     * change.
     */
    public void registerShapePaintListener(IShapePaintListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that isn't registered does nothing.
     */
    public void unregisterShapePaintListener(IShapePaintListener listener) {
        listeners.remove(listener);
    }

    public LPConstants.PPTEditMode getPPtEditMode() {
        return pptEditMode;
    }

    /**
     * There is no comparison with the old value: setting the current mode again still notifies
     * every listener. The other setters behave the same way.
     */
    public void setPPtEditMode(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeEditModeChange(pptEditMode);
        }
    }

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }

    public void setShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeTypeChange(shapeType);
        }
    }

    public int getShapeColor() {
        return shapeColor;
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeColorChange(shapeColor);
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeTextSizeChange(textSize);
        }
    }

    public float getDoodleStrokeWidth() {
        return doodleStrokeWidth;
    }

    public void setDoodleStrokeWidth(float doodleStrokeWidth) {
        this.doodleStrokeWidth = doodleStrokeWidth;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeDoodleStrokeWidthChange(doodleStrokeWidth);
        }
    }

    public float getCustomStrokeWidth() {
        return customStrokeWidth;
    }

    public void setCustomStrokeWidth(float customStrokeWidth) {
        this.customStrokeWidth = customStrokeWidth;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeCustomStrokeWidthChange(customStrokeWidth);
        }
    }

    /**
     * Hands the text typed for a text shape to the windows; they draw it at the position given.
     */
    public void sendDrawTextConfirmed(String text, String position) {
        for (IShapePaintListener listener : listeners) {
            listener.onSendDrawTextConfirmed(text, position);
        }
    }
}
