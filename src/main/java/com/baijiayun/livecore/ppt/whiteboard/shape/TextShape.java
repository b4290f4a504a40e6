/*
 * Places a text label on the board at its source point and draws it with a StaticLayout built at
 * the board's zoom. The glyphs are sized in view pixels while all stored sizes stay in image
 * coordinates. getTextWidth and getTextHeight measure the same layout and divide the zoom back
 * out, which getBoundary relies on. onDraw records the view box it drew into for the hit tests,
 * then reports the size in image units to the listener. Scaling moves the label with a group
 * selection but never changes its font size.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

/**
 * A text from the source point (its top left), wrapped at the maximum line width. Sizes are in
 * image coordinates; the text is laid out at the board's zoom when drawn.
 */
public class TextShape extends Shape {
    private static final String WEIGHT_BOLD = "bold";
    private static final String STYLE_ITALIC = "italic";

    private String text;
    /**
     * Wrap width in image coordinates; zero or less means no wrapping.
     */
    private float maxLineWidth;
    private String fontWeight = "normal";
    private String fontItalic = "normal";
    private OnShapeChangeListener onShapeChangeListener;
    /**
     * View-coordinate box of the last draw; the hit tests read it only once drawn is set.
     */
    private final RectF drawnRect = new RectF();
    private boolean drawn;

    /**
     * Told after each draw how far the text reaches from its source point, in image coordinates.
     */
    public interface OnShapeChangeListener {
        void onShapeChange(Canvas canvas, float width, float height);
    }

    public TextShape(Paint paint) {
        super(paint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setAntiAlias(true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
    }

    public float getMaxLineWidth() {
        return maxLineWidth;
    }

    public void setMaxLineWidth(float maxLineWidth) {
        this.maxLineWidth = maxLineWidth;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getFontItalic() {
        return fontItalic;
    }

    public void setTextBold(String fontWeight) {
        this.fontWeight = fontWeight == null ? "normal" : fontWeight;
        // The check is against the argument, so any value other than "bold", null included, turns
        // fake bold off.
        mPaint.setFakeBoldText(WEIGHT_BOLD.equals(fontWeight));
    }

    public void setTextItalic(String fontItalic) {
        this.fontItalic = fontItalic == null ? "normal" : fontItalic;
        // A negative skew leans the glyphs to the right, which gives the usual italic slant.
        mPaint.setTextSkewX(STYLE_ITALIC.equals(fontItalic) ? -0.25f : 0f);
    }

    public void setOnShapeChangeListener(OnShapeChangeListener listener) {
        this.onShapeChangeListener = listener;
    }

    /**
     * Builds a layout at the given zoom, so the text is sized for the view instead of being
     * stretched by the canvas; for example, text size 20 at zoom 2 is laid out at 40.
     */
    private StaticLayout makeLayout(float scale) {
        TextPaint textPaint = new TextPaint(mPaint);
        textPaint.setTextSize(mPaint.getTextSize() * scale);
        String content = text == null ? "" : text;
        // Without a wrap width, the line is as wide as the whole content needs; with one, it wraps
        // at that width times the zoom, rounded up.
        int width = maxLineWidth > 0 ? (int) Math.ceil(maxLineWidth * scale)
                : (int) Math.ceil(Layout.getDesiredWidth(content, textPaint));
        // Empty text measures 0, so the layout is never given a width below 1.
        width = Math.max(width, 1);
        return new StaticLayout(content, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /**
     * Returns the widest line, which can be narrower than the layout width when the text wraps.
     */
    private float measuredWidth(StaticLayout layout) {
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        return width;
    }

    /**
     * The text's width in image coordinates, laid out at the given zoom.
     */
    public float getTextWidth(float scale) {
        // A zoom of zero or less counts as 1, so the division below never divides by zero or flips
        // the sign.
        if (scale <= 0) {
            scale = 1;
        }
        return measuredWidth(makeLayout(scale)) / scale;
    }

    /**
     * The text's height in image coordinates, laid out at the given zoom.
     */
    public float getTextHeight(float scale) {
        if (scale <= 0) {
            scale = 1;
        }
        return makeLayout(scale).getHeight() / scale;
    }

    @Override
    public void appendPoint(LPPointF point) {
        // A text has no points besides its source point.
    }

    @Override
    public void copyShape(Shape shape) {
        if (shape instanceof TextShape) {
            TextShape other = (TextShape) shape;
            text = other.text;
            maxLineWidth = other.maxLineWidth;
            fontWeight = other.fontWeight;
            fontItalic = other.fontItalic;
        }
    }

    @Override
    public RectF getBoundary() {
        if (mSourcePoint == null) {
            return null;
        }
        // Measured at zoom 1, so the box is in image coordinates like the source point.
        return new RectF(mSourcePoint.x, mSourcePoint.y, mSourcePoint.x + getTextWidth(1), mSourcePoint.y + getTextHeight(1));
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        if (mSourcePoint != null) {
            points.add(new LPPointF(mSourcePoint));
        }
        return points;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        return drawn && RectF.intersects(rect, drawnRect);
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return drawn && drawnRect.contains(x, y);
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return isInBoundary(x, y);
    }

    @Override
    public boolean isValid() {
        // A label with no text is not valid: onDraw skips it and drawn stays as it was.
        return mSourcePoint != null && !TextUtils.isEmpty(text);
    }

    @Override
    public void moveShapeBy(float dx, float dy) {
        if (mSourcePoint != null) {
            mSourcePoint.offset(dx, dy);
        }
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        if (!isValid()) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the matrix's horizontal scale sets the zoom, and it is used for both axes; a
        // non-positive value falls back to 1.
        float scale = values[Matrix.MSCALE_X] <= 0 ? 1 : values[Matrix.MSCALE_X];
        float[] origin = new float[]{mSourcePoint.x, mSourcePoint.y};
        matrix.mapPoints(origin);
        StaticLayout layout = makeLayout(scale);
        // The box spans the widest line and the full height, offset to the mapped source point.
        drawnRect.set(origin[0], origin[1], origin[0] + measuredWidth(layout), origin[1] + layout.getHeight());
        drawn = true;
        // save and restore keep the clip and translation from reaching later drawing on the same
        // canvas.
        canvas.save();
        if (region != null) {
            canvas.clipRect(region.left, region.top, region.right, region.bottom);
        }
        // The layout draws from its own origin, so the canvas is first moved to the label's top
        // left.
        canvas.translate(origin[0], origin[1]);
        layout.draw(canvas);
        canvas.restore();
        if (onShapeChangeListener != null) {
            // Sizes are divided by the zoom so that the listener gets image units.
            onShapeChangeListener.onShapeChange(canvas, drawnRect.width() / scale, drawnRect.height() / scale);
        }
    }

    @Override
    public void scaleShapeBy(int direction, float scaleX, float scaleY, float width, float height, RectF rect, boolean noAngle) {
        // A text keeps its font size; within a group it only follows the group's movement.
        if (rect != null && mSourcePoint != null) {
            // Without a group selection the label stays where it is. With one, only its top left
            // moves by the handle rule; for example, handle 5 keeps it anchored at the selection's
            // left edge.
            PointF point = new PointF(mSourcePoint.x, mSourcePoint.y);
            scalePoint(point, direction, scaleX, scaleY, rect);
            mSourcePoint.set(point.x, point.y);
        }
    }

    @Override
    public void setAngle(float angle) {
        // Only stores the angle; drawing and hit tests in this class do not read it.
        rotateAngle = angle;
    }
}
