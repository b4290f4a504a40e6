/*
 * Builds whiteboard shapes: it maps each tool type to its shape class, then stamps the rotation,
 * the drawer's role and a random number on the result. It also keeps static drawing state: the
 * font flags for new texts and the dashed paints of the edit boxes. All of this state is static,
 * so every board in the process shares it.
 */
package com.baijiayun.livecore.ppt.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.ETriangleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.SingleArrowShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.StraightLineShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import java.util.UUID;

/**
 * Makes the shape for each kind of drawing tool, and keeps the paints of the board's edit boxes.
 */
public class ShapeUtils {

    /**
     * The font weight and style of new texts ("normal", "bold" / "italic").
     */
    public static String isFontWeight = "normal";
    /**
     * Holds "normal" or "italic". Both fields are public and mutable, so a change applies to every
     * board in the process.
     */
    public static String isFontItalic = "normal";

    /**
     * One instance serves all boards, unlike getTextEditPaint, which makes a new paint on each
     * call.
     */
    private static final Paint selectedRectPaint = newDashedPaint(Color.GRAY);

    private ShapeUtils() {
    }

    private static Paint newDashedPaint(int color) {
        // Stroke only, width 2, drawn as dashes of 5 on and 5 off.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        return paint;
    }

    /**
     * A new shape of the type drawn with the paint (copied), turned by angle degrees, for a user
     * of the role. Unknown types give null.
     */
    public static Shape createShape(LPConstants.ShapeType type, Paint paint, float angle, LPConstants.LPUserType userRole) {
        // A null type gives null, like an unknown one, so callers must check the result.
        if (type == null) {
            return null;
        }
        Shape shape;
        switch (type) {
            case Doodle:
            // Doodle and MarkerDoodle share one class, so any difference between them comes only
            // from the paint passed in.
            case MarkerDoodle:
                shape = new DoodleShape(paint, null, angle);
                break;
            case StraightLine:
                shape = new StraightLineShape(paint);
                break;
            case Arrow:
                // Arrow and DoubleArrow share one class and differ only by the boolean flag.
                shape = new SingleArrowShape(paint, false);
                break;
            case DoubleArrow:
                shape = new SingleArrowShape(paint, true);
                break;
            case Rect:
                // The flag separates the outlined and filled variants, as it does for Oval below.
                shape = new RectShape(paint, false);
                break;
            case RectSolid:
                shape = new RectShape(paint, true);
                break;
            case Oval:
                shape = new OvalShape(paint, false);
                break;
            case OvalSolid:
                shape = new OvalShape(paint, true);
                break;
            case Triangle:
                shape = new ETriangleShape(paint);
                break;
            case TriangleSolid:
                shape = new ETriangleShape(paint, true);
                break;
            case Text:
                shape = new TextShape(paint);
                break;
            case Bitmap:
                shape = new BitmapShape(paint, angle);
                break;
            case Point:
            case Mouse:
                // Point and Mouse both give a LaserShape.
                shape = new LaserShape(paint);
                break;
            default:
                return null;
        }
        // Set after construction for every type, including Doodle and Bitmap shapes, which also
        // took angle in their constructors.
        shape.rotateAngle = angle;
        shape.userRole = userRole;
        // Each new shape has its own number, which names it in the room's messages.
        shape.number = UUID.randomUUID().toString();
        return shape;
    }

    /**
     * The dashed paint of the box around a text being edited.
     */
    public static Paint getTextEditPaint() {
        // A new paint on each call, so a caller may change it without affecting others.
        return newDashedPaint(Color.GRAY);
    }

    /**
     * The paint of the rubber band that selects shapes (shared, so a colour change shows at once).
     */
    public static Paint getSelectedRectPaint() {
        return selectedRectPaint;
    }

    public static void setSelectedRectPaintColor(int color) {
        selectedRectPaint.setColor(color);
    }
}
