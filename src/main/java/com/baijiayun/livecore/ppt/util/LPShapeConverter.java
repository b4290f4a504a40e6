/*
 * Converts whiteboard shapes to and from LPShapeModel, the form in which a shape is serialised.
 * Going out, each pixel coordinate has the frame offset subtracted and is divided by the frame
 * size. Coming back, each ratio is multiplied by the frame size and the offset is added.
 * getModelFromShape picks a branch by the concrete Shape class, and getShapeFromModel picks one by
 * the model's shape type, building Android Paint objects from hex color strings, alpha fractions
 * and the dash flag. Point lists are either packed by ShapePointCodec (encodeType 2) or written as
 * JSON arrays of four-decimal string ratios (encodeType 0). The user number set through
 * setUserInfo is static state stamped onto every outgoing model, so it should be set before shapes
 * are converted.
 */
package com.baijiayun.livecore.ppt.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.ArrowShape;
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
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.ShapePointCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * String.format calls without an explicit Locale (getColorHex, the fillStyle formats) would
 * otherwise raise the lint warning this suppresses.
 */
@SuppressLint("DefaultLocale")
public class LPShapeConverter {

    /**
     * Only static conversion methods exist, so instantiation is blocked.
     */
    private LPShapeConverter(){}

    private final static String TAG = LPShapeConverter.class.getSimpleName();

    /**
     * Pixel threshold used when decoding codec-packed doodle points: a point closer than this to
     * the previously kept point is dropped, unless it is the final point.
     */
    private final static float MIN_POINTS_DISTANCE = 0.5f;
    /**
     * Process-wide and shared by all conversions; stays null until setUserInfo runs, and
     * getModelFromShape copies it into every model's userNumber regardless of the shape's own
     * sender.
     */
    private static String USER_NUMBER;
    private static String USER_NAME;

    /**
     * 设置用户信息
     */
    public static void setUserInfo(String userName, String userNumber) {
        // Plain static writes with no synchronisation, so concurrent callers see whichever pair
        // was stored last.
        LPShapeConverter.USER_NUMBER = userNumber;
        LPShapeConverter.USER_NAME = userName;
    }


    /**
     * Used for every outgoing rotate field, so models always carry radians while shapes hold
     * degrees.
     */
    private static float degrees2Radians(float angle) {
        return (float) Math.toRadians(angle);
    }

    /**
     * Rounds to whole degrees and folds a full turn back to 0, e.g. 2π ≈ 6.2832 rad gives 360.0
     * and then 0, while 0.01 rad (0.57°) becomes 1.
     */
    private static float radians2Degrees(float radians) {
        float angle = Math.round(Math.toDegrees(radians));
        if (angle == 360) {
            angle = 0;
        }
        return angle;
    }

    /**
     * Plain Euclidean distance in pixels; squaring already makes the sign of each difference
     * irrelevant.
     */
    private static float getDistanceBetweenPoints(LPPointF start, LPPointF end) {
        return (float) Math.sqrt(Math.pow(Math.abs(end.x - start.x), 2)
                + Math.pow(Math.abs(end.y - start.y), 2));
    }

    //小数点后保留4位
    private static String getFormattedRatio(float count, float total) {
        // Locale.ENGLISH keeps a dot as decimal separator whatever the device locale; e.g. count
        // 150, total 800 gives "0.1875". A zero total yields a float Infinity or NaN, which the
        // formatter prints as text rather than throwing.
        return String.format(Locale.ENGLISH, "%.4f", count / total);
    }

    /**
     * Writes shapeModel.points and rewrites shapeModel.encodeType in place. The requested encoding
     * is inverted: an incoming 0 produces codec output tagged 2, anything else produces JSON
     * output tagged 0.
     */
    private static void formatPoints(LPShapeModel shapeModel, List<LPPointF> sourcePoints, int offsetX, int offsetY, int intrinsicWidth, int intrinsicHeight) {
        if (shapeModel.encodeType == 0) {
            ArrayList<LPPointF> list = new ArrayList<>();
            for (LPPointF point : sourcePoints) {
                // Float division because the point fields are floats; the ratios are kept
                // unrounded here, unlike the JSON branch.
                list.add(new LPPointF((point.x - offsetX) / intrinsicWidth, (point.y - offsetY) / intrinsicHeight));
            }
            shapeModel.encodeType = 2;
            shapeModel.points = ShapePointCodec.encodePoints(list);

        } else {
            // JSON branch: each coordinate becomes a four-decimal string ratio, so precision below
            // 0.0001 of the frame is lost.
            ArrayList<LPShapeModel.ShapePoint> list = new ArrayList<>();
            for (LPPointF point : sourcePoints) {
                list.add(new LPShapeModel.ShapePoint(
                        getFormattedRatio(point.x - offsetX, intrinsicWidth),
                        getFormattedRatio(point.y - offsetY, intrinsicHeight)));
            }

            shapeModel.encodeType = 0;
            shapeModel.points = LPJsonUtils.gson.toJson(list);
        }
    }

    /**
     * [不带透明度的颜色值]
     */
    public static String getColorHex(int colorValue) {

        // %x prints the int as unsigned hex including the alpha byte, e.g. 0xFFFF0000 gives
        // "ffff0000" and substring(2) leaves "ff0000". Zero is special-cased because "0" has no
        // characters to cut and substring(2) would throw.
        String colorHex = String.format("%x", colorValue);
        if (colorValue == 0) {
            return "#000000";
        } else {
            return "#" + colorHex.substring(2);
        }
    }


    /**
     * Builds a model from a shape in frame pixel space. encodeType chooses the point encoding as
     * described for formatPoints, and the final encodeType in the model may differ from the
     * argument.
     */
    public static LPShapeModel getModelFromShape(Shape shape, int frameWidth, int frameHeight, int offsetX, int offsetY, int encodeType) {

        LPShapeModel shapeModel = new LPShapeModel();
        shapeModel.id = shape.id;
        shapeModel.number = shape.number;
        shapeModel.userName = shape.sendByUserName;
        // The source point is stored as an offset-relative ratio, e.g. x 210, offsetX 10,
        // frameWidth 800 gives "0.2500".
        shapeModel.x = getFormattedRatio(shape.getSourcePoint().x - offsetX, frameWidth);
        shapeModel.y = getFormattedRatio(shape.getSourcePoint().y - offsetY, frameHeight);

        // Stroke width is kept in raw pixels, truncated to an int, and not divided by the frame
        // size.
        shapeModel.lineWidth = String.valueOf((int) shape.getPaint().getStrokeWidth());
        shapeModel.strokeStyle = getColorHex(shape.getPaint().getColor());
        // Paint alpha 0–255 becomes a 0–1 fraction, e.g. 128 becomes about 0.502; decoding
        // multiplies by 255 and truncates.
        shapeModel.strokeAlpha = shape.getPaint().getAlpha() / 255f;
        shapeModel.userNumber = USER_NUMBER;
        shapeModel.dashType = shape.dashType;
        // Stays as passed for text, laser and oval shapes, which write no point list; the
        // point-writing branches overwrite it.
        shapeModel.encodeType = encodeType;
        shapeModel.userRole = shape.userRole;

        // Rectangles travel as closed, unsmoothed point outlines: setShapeType(Doodle) runs first
        // and the shapeType field is then assigned Rect's value.
        if (shape instanceof RectShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.Rect.getValue();
            shapeModel.smooth = false;
            shapeModel.autoClosePath = true;
            RectShape rectShape = (RectShape) shape;
            // Without a fill paint only fillAlpha 0 is written and fillStyle stays unset; on
            // decode the Doodle path builds a fill only when fillStyle is non-null and fillAlpha
            // is non-zero.
            if (rectShape.getFillPaint() == null) {
                shapeModel.fillAlpha = 0;
            } else {
                Paint paint = rectShape.getFillPaint();
                shapeModel.fillAlpha = paint.getAlpha() / 255f;
                // Masking keeps the low 24 bits as six uppercase hex digits, e.g. 0x80FF8800 gives
                // "#FF8800"; the alpha travels separately in fillAlpha.
                shapeModel.fillStyle = String.format("#%06X", (0xFFFFFF & paint.getColor()));
            }
            formatPoints(shapeModel, shape.getPoints(), offsetX, offsetY, frameWidth, frameHeight);


        } else if (shape instanceof DoodleShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            DoodleShape doodleShape = (DoodleShape) shape;

            // Replaces the paint-based lineWidth set above with the doodle's own stroke width.
            shapeModel.lineWidth = String.valueOf((int) doodleShape.getStrokeWidth());


            shapeModel.smooth = doodleShape.isSmooth();
            shapeModel.autoClosePath = doodleShape.autoClosePath;
            shapeModel.rotate = degrees2Radians(shape.rotateAngle);


            if (doodleShape.getFillPaint() == null) {
                shapeModel.fillAlpha = 0;
            } else {
                Paint paint = doodleShape.getFillPaint();
                shapeModel.fillAlpha = paint.getAlpha() / 255f;
                shapeModel.fillStyle = String.format("#%06X", (0xFFFFFF & paint.getColor()));
                // A closed, filled doodle reports its fill color as the stroke color too.
                if (shapeModel.autoClosePath) {
                    shapeModel.strokeStyle = shapeModel.fillStyle;
                }
            }

            ArrayList<LPPointF> points = shape.getPoints();

            // Same inversion as formatPoints; the JSON branch drops per-point lineWidthFactor, so
            // only the codec branch preserves variable stroke width.
            if (encodeType != 0) {
                ArrayList<LPShapeModel.ShapePoint> list = new ArrayList<>();
                for (int i = 0; i < points.size(); i++) {
                    list.add(new LPShapeModel.ShapePoint(
                            getFormattedRatio(points.get(i).x - offsetX, frameWidth),
                            getFormattedRatio(points.get(i).y - offsetY, frameHeight)));
                }

                shapeModel.encodeType = 0;
                shapeModel.points = LPJsonUtils.gson.toJson(list);

            } else {
                ArrayList<LPPointF> pointFList = new ArrayList<>();
                ArrayList<Float> lineWidthFactorList = new ArrayList<>();
                for (LPPointF point : points) {

                    pointFList.add(new LPPointF((point.x - offsetX) / frameWidth, (point.y - offsetY) / frameHeight));
                    // Factors are kept in a list parallel to the points, so factor i belongs to
                    // point i; decoding relies on that alignment.
                    lineWidthFactorList.add(point.lineWidthFactor);
                }
                shapeModel.encodeType = 2;
                shapeModel.points = ShapePointCodec.encodePoints(pointFList);
                shapeModel.lineWidthFactors = ShapePointCodec.encodeFactors(lineWidthFactorList);
            }


        } else if (shape instanceof TextShape) {
            shapeModel.setShapeType(LPConstants.ShapeType.Text);
            // Text color is taken from the main paint and sent as fillStyle, which is also where
            // decoding reads it.
            shapeModel.fillStyle = String.format("#%06X", (0xFFFFFF & shape.getPaint().getColor()));
            TextShape textShape = (TextShape) shape;
            // Font size is sent as a fraction of frame width; decoding multiplies it back by
            // frameWidth.
            shapeModel.fontSize = String.valueOf(textShape.getTextSize() / frameWidth);
            shapeModel.lineWidth = "2";


            // Text is always sent fully opaque with a fixed lineWidth and font family, regardless
            // of the paint's alpha.
            shapeModel.strokeAlpha = 1;
            shapeModel.fillAlpha = 1;
            shapeModel.fontFamily = "sans-serif";
            shapeModel.fontItalic = textShape.getFontItalic();
            shapeModel.fontWeight = textShape.getFontWeight();
            // Decoding treats any value at or below 0.000001 as absent and derives a limit
            // instead.
            shapeModel.maxWidth = textShape.getMaxLineWidth() / frameWidth;
            shapeModel.text = textShape.getText();

        } else if (shape instanceof LaserShape) {

            // Only the source point set earlier carries laser-pointer data; the fields cleared
            // below are deliberately sent as null.
            shapeModel.setShapeType(LPConstants.ShapeType.Point);
            //ShapeType为point的时候，number需要设置为null
            shapeModel.number = null;
            //ShapeType为point的时候，lineWidth需要设置为null
            shapeModel.lineWidth = null;
            //ShapeType为point的时候，strokeStyle需要设置为null
            shapeModel.strokeStyle = null;


        } else if (shape instanceof BitmapShape) {
            // Bitmaps send url, ratio, rotation and size fractions, plus a point list through
            // formatPoints, so the receiver can rebuild the bounds from either.
            shapeModel.setShapeType(LPConstants.ShapeType.Bitmap);
            BitmapShape bitmapShape = (BitmapShape) shape;


            shapeModel.url = bitmapShape.getUrl();
            shapeModel.ratio = bitmapShape.getRatio();
            shapeModel.rotate = degrees2Radians(shape.rotateAngle);
            shapeModel.autoClosePath = true;
            shapeModel.width = String.valueOf(bitmapShape.getWidth() / frameWidth);
            shapeModel.height = String.valueOf(bitmapShape.getHeight() / frameHeight);

            formatPoints(shapeModel, shape.getPoints(), offsetX, offsetY, frameWidth, frameHeight);


        } else if (shape instanceof StraightLineShape) {
            // A straight line is an open, unsmoothed point path, so no fill is captured.
            shapeModel.smooth = false;
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.StraightLine.getValue();
            shapeModel.autoClosePath = false;
            formatPoints(shapeModel, shape.getPoints(), offsetX, offsetY, frameWidth, frameHeight);


        } else if (shape instanceof SingleArrowShape) {
            // Single arrows follow the same closed-outline pattern as rectangles, with their own
            // subtype value and optional fill.
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.Arrow.getValue();
            shapeModel.smooth = false;
            shapeModel.autoClosePath = true;

            SingleArrowShape arrowShape = (SingleArrowShape) shape;

            if (arrowShape.getFillPaint() == null) {
                shapeModel.fillAlpha = 0;
            } else {
                Paint paint = arrowShape.getFillPaint();
                shapeModel.fillAlpha = paint.getAlpha() / 255f;
                shapeModel.fillStyle = String.format("#%06X", (0xFFFFFF & paint.getColor()));
            }


            formatPoints(shapeModel, shape.getPoints(), offsetX, offsetY, frameWidth, frameHeight);


        } else if (shape instanceof OvalShape) {

            // Ovals are described by source point, size fractions and rotation instead of a point
            // list.
            shapeModel.setShapeType(LPConstants.ShapeType.Oval);
            shapeModel.smooth = false;

            OvalShape ovalShape = (OvalShape) shape;
            shapeModel.width = String.valueOf(ovalShape.getWidth() / frameWidth);
            shapeModel.height = String.valueOf(ovalShape.getHeight() / frameHeight);
            shapeModel.rotate = degrees2Radians(shape.rotateAngle);


            if (ovalShape.getFillPaint() == null) {
                shapeModel.fillAlpha = 0;
            } else {
                Paint paint = ovalShape.getFillPaint();
                shapeModel.fillAlpha = paint.getAlpha() / 255f;
                shapeModel.fillStyle = String.format("#%06X", (0xFFFFFF & paint.getColor()));
            }


        } else if (shape instanceof ETriangleShape) {
            // Triangles reuse the closed-outline pattern with the Triangle subtype.
            shapeModel.setShapeType(LPConstants.ShapeType.Doodle);
            shapeModel.shapeType = LPConstants.ShapeType.Triangle.getValue();
            shapeModel.smooth = false;
            shapeModel.autoClosePath = true;

            ETriangleShape triangleShape = (ETriangleShape) shape;
            if (triangleShape.getFillPaint() == null) {
                shapeModel.fillAlpha = 0;
            } else {
                Paint paint = triangleShape.getFillPaint();
                shapeModel.fillAlpha = paint.getAlpha() / 255f;
                shapeModel.fillStyle = String.format("#%06X", (0xFFFFFF & paint.getColor()));
            }


            formatPoints(shapeModel, shape.getPoints(), offsetX, offsetY, frameWidth, frameHeight);

        }


        // A shape class not handled above still yields a model carrying the common fields set
        // before the branches.
        return shapeModel;
    }

    /**
     * 因为svg的x，y坐标是缩放比压缩过的坐标，需要转换为实际的ppt坐标，才能更新显示
     */
    public static Shape getShapeFromModel(LPShapeModel shapeModel, int frameWidth, int frameHeight, int offsetX, int offsetY) {
        // A model with no type or no number yields null before any paint is built.
        if (shapeModel == null || shapeModel.getShapeType() == null || shapeModel.number == null) {
            return null;
        }
        Shape shape = null;

        // This one paint is configured differently by each case and becomes the shape's main
        // paint.
        Paint paint = new Paint();
        // dashType 1 gives 10-pixel dashes with 10-pixel gaps; every case that keeps this paint
        // inherits the effect.
        if (shapeModel.dashType == 1) {
            DashPathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
            paint.setPathEffect(effects);
        }

        // Any parse failure (null or malformed number strings, bad JSON) lands in the outer catch.
        // If it happens after the shape object was created, that partly configured shape is still
        // returned with the common fields copied below.
        try {
            switch (shapeModel.getShapeType()) {
                case Text:
                    paint.setAntiAlias(true);
                    paint.setDither(true);


                    // Restores pixel text size from the frame-width fraction written by
                    // getModelFromShape.
                    paint.setTextSize(Float.parseFloat(shapeModel.fontSize) * frameWidth);
                    try {
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//return transparant if color can not be parsed
                        e.printStackTrace();

                    }
                    // setColor also replaces the alpha, so the alpha must be applied after the
                    // color.
                    paint.setAlpha((int) (shapeModel.fillAlpha * 255));
                    shape = new TextShape(paint);
                    // Ratio back to pixels, e.g. x "0.25", frameWidth 800, offsetX 10 gives 210.
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    ((TextShape) shape).setText(shapeModel.text);

                    // A stored maxWidth is scaled by frameWidth. Otherwise the limit comes from
                    // frameWidth and the parsed x value: frameWidth itself when x is at least
                    // frameWidth, else frameWidth minus x.
                    if (shapeModel.maxWidth > 0.000001F) {
                        ((TextShape) shape).setMaxLineWidth(shapeModel.maxWidth * frameWidth);
                    } else {
                        if (Float.parseFloat(shapeModel.x) >= frameWidth) {
                            ((TextShape) shape).setMaxLineWidth(frameWidth);
                        } else {
                            ((TextShape) shape).setMaxLineWidth(frameWidth - Float.parseFloat(shapeModel.x));
                        }
                    }

                    ((TextShape) shape).setTextBold(shapeModel.fontWeight);
                    ((TextShape) shape).setTextItalic(shapeModel.fontItalic);
                    break;
                // Both pointer types become a red laser; an x of "-1" marks the pointer invalid
                // and no position is set.
                case Point:
                case Mouse:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setColor(Color.RED);
                    shape = new LaserShape(paint);
                    if ("-1".equals(shapeModel.x)) {
                        ((LaserShape) shape).setValid(false);
                    } else {
                        shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    }

                    break;
                // Stroke width stays in raw pixels, while width and height are scaled fractions
                // truncated to whole pixels; a non-null fillStyle turns the fill on.
                case Rect:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//return transparant if color can not be parsed
                        e.printStackTrace();

                    }
                    shape = new RectShape(paint, shapeModel.fillStyle != null);
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    ((RectShape) shape).setWidth(((int) (Float.parseFloat(shapeModel.width) * frameWidth)));
                    ((RectShape) shape).setHeight(((int) (Float.parseFloat(shapeModel.height) * frameHeight)));
                    break;
                // Doodle strokes use round joins and caps; lineWidth is used as raw pixels, not
                // scaled by the frame.
                case Doodle:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));

                    // a closed doodle path may also get a fill paint
                    Paint fillPaint = null;
                    // Both branches set stroke color and alpha the same way, and an empty
                    // strokeStyle leaves the Paint default color; only a closed path may also get
                    // a fill paint.
                    if (shapeModel.autoClosePath) {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));//return transparant if color can not be parsed
                            e.printStackTrace();
                        }
                        paint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        if (shapeModel.fillStyle != null && shapeModel.fillAlpha != 0) {
                            fillPaint = new Paint();
                            fillPaint.setStyle(Paint.Style.FILL);
                            fillPaint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                            fillPaint.setAntiAlias(true);
                            fillPaint.setDither(true);
                            // This parse is outside the inner try, so a bad fillStyle goes to the
                            // outer catch before the shape is created and the method returns null.
                            fillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                            fillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));//return transparant if color can not be parsed
                            e.printStackTrace();
                        }
                        paint.setAlpha((int) (shapeModel.strokeAlpha * 255));

                    }


                    // The model's rotation in radians becomes whole degrees for the shape.
                    shape = new DoodleShape(paint, fillPaint, radians2Degrees(shapeModel.rotate));
                    // Any stroke alpha below full opacity turns off the handwriting style.
                    if (shapeModel.strokeAlpha < 1f) {
                        ((DoodleShape) shape).disableHandWritingStyle();
                    }
                    // The source point is optional for doodles, unlike the other shape types.
                    if (shapeModel.x != null && shapeModel.y != null) {
                        ((DoodleShape) shape).setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    }
                    ((DoodleShape) shape).autoClosePath = shapeModel.autoClosePath;
                    ArrayList<LPPointF> points = new ArrayList<>();
                    LPPointF lastPoint = null;
                    // Codec points are filtered by distance from the last kept point. distance
                    // starts at 1, so the first point always passes the 0.5 threshold. E.g.
                    // 100,100 is kept; 100.3,100.2 (about 0.36 away) is dropped; 101,100 (1.0 from
                    // the kept point) is kept.
                    if (shapeModel.encodeType == 2) {
                        ArrayList<Float> wlist = new ArrayList<>();
                        // With no factors the list stays empty and every point keeps its default
                        // lineWidthFactor.
                        if (!TextUtils.isEmpty(shapeModel.lineWidthFactors)) {
                            //粗细因子
                            wlist = ShapePointCodec.decodeFactors(shapeModel.lineWidthFactors);
                        }
                        ArrayList<LPPointF> list = ShapePointCodec.decodePoints(shapeModel.points);

                        for (int i = 0; i < list.size(); i++) {
                            LPPointF point = new LPPointF(list.get(i).x * frameWidth + offsetX, list.get(i).y * frameHeight + offsetY);


                            float distance = 1f;
                            if (lastPoint != null) {
                                distance = getDistanceBetweenPoints(lastPoint, point);
                            }
                            if (distance > MIN_POINTS_DISTANCE || i == list.size() - 1) {
                                // The factor index follows the decoded position i, not the count
                                // of kept points, so dropped points skip their factors.
                                if (i < wlist.size()) {
                                    point.lineWidthFactor = wlist.get(i);
                                }
                                points.add(point);

                                lastPoint = point;
                            }
                        }
                    } else {
                        try {

                            // JSON points are taken without filtering or factors; a parse failure
                            // is caught here, so the doodle is still built with whatever points
                            // were added.
                            ArrayList<LPShapeModel.ShapePoint> list = LPJsonUtils.gson.fromJson(shapeModel.points,
                                    new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                                    }.getType());
                            for (int i = 0; i < list.size(); i++) {
                                points.add(new LPPointF(Float.parseFloat(list.get(i).x) * frameWidth + offsetX, Float.parseFloat(list.get(i).y) * frameHeight + offsetY));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    ((DoodleShape) shape).setPoints(points);

                    ((DoodleShape) shape).index = shapeModel.index;
                    ((DoodleShape) shape).isEnd = shapeModel.isEnd == 1;
                    ((DoodleShape) shape).setSmooth(shapeModel.smooth);
                    break;
                case Arrow:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Unlike the other types, arrow thickness is a frame-width fraction, and the
                    // color comes from fillStyle rather than strokeStyle.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.thickness) * frameWidth);
                    try {
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//return transparant if color can not be parsed
                        e.printStackTrace();

                    }
                    shape = new ArrowShape(paint);
                    // The end point is truncated to whole pixels before the offset is added, and
                    // measureArrow runs only after both end coordinates are set.
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    ((ArrowShape) shape).setEx(((int) (Float.parseFloat(shapeModel.endX) * frameWidth)) + offsetX);
                    ((ArrowShape) shape).setEy(((int) (Float.parseFloat(shapeModel.endY) * frameHeight)) + offsetY);
                    ((ArrowShape) shape).measureArrow();
                    break;
                // With a non-zero fillAlpha the oval is built on a new fill paint and the stroke
                // paint (including any dash effect) is not used; fillStyle is parsed outside any
                // inner try here.
                case Oval:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);

                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        if (!TextUtils.isEmpty(shapeModel.strokeStyle)) {
                            paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                        }
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));//return transparant if color can not be parsed
                        e.printStackTrace();
                    }
                    if (shapeModel.fillAlpha != 0) {
                        fillPaint = new Paint();
                        fillPaint.setAntiAlias(true);
                        fillPaint.setDither(true);
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                        fillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                        shape = new OvalShape(fillPaint, shapeModel.fillAlpha != 0);
                    } else {
                        shape = new OvalShape(paint, shapeModel.fillAlpha != 0);
                    }
                    ((OvalShape) shape).setAngle(radians2Degrees(shapeModel.rotate));
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    ((OvalShape) shape).setWidth(Float.parseFloat(shapeModel.width) * frameWidth);
                    ((OvalShape) shape).setHeight(Float.parseFloat(shapeModel.height) * frameHeight);
                    break;
                // When points are present the bitmap's position and size come from their bounding
                // box; otherwise from the width and height fractions.
                case Bitmap:
                    shape = new BitmapShape(paint, radians2Degrees(shapeModel.rotate));
                    shape.setSourcePoint(new LPPointF(Float.parseFloat(shapeModel.x) * frameWidth + offsetX, Float.parseFloat(shapeModel.y) * frameHeight + offsetY));
                    ArrayList<LPPointF> bList = new ArrayList<>();
                    if (!TextUtils.isEmpty(shapeModel.points)) {

                        // encodeType 2 points are decoded by ShapePointCodec. Every other encoding is read as
                        // JSON string ratios.
                        if (shapeModel.encodeType == 2) {
                            bList = ShapePointCodec.decodePoints(shapeModel.points);
                        } else {
                            if (!TextUtils.isEmpty(shapeModel.points)) {
                                // This pass overwrites the caller's shapeModel.x and y with the
                                // smallest point coordinates, reading each entry as an LPPointF;
                                // the position actually set later comes from the bounding box.
                                JsonParser parser = new JsonParser();
                                JsonArray pointsArray = parser.parse(shapeModel.points).getAsJsonArray();
                                LPPointF pointF = LPJsonUtils.gson.fromJson(pointsArray.get(0), LPPointF.class);
                                shapeModel.x = String.valueOf(pointF.x);
                                shapeModel.y = String.valueOf(pointF.y);
                                for (JsonElement array : pointsArray) {
                                    LPPointF point = LPJsonUtils.gson.fromJson(array, LPPointF.class);
                                    if (point != null) {
                                        shapeModel.x = String.valueOf(Math.min(Float.parseFloat(shapeModel.x), point.x));
                                        shapeModel.y = String.valueOf(Math.min(Float.parseFloat(shapeModel.y), point.y));
                                    }
                                }
                            }

                            try {

                                // The same JSON is parsed again as string-ratio points to fill the
                                // list used for the bounding box.
                                ArrayList<LPShapeModel.ShapePoint> list = LPJsonUtils.gson.fromJson(shapeModel.points,
                                        new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                                        }.getType());
                                for (int i = 0; i < list.size(); i++) {
                                    LPPointF pointF = new LPPointF();
                                    pointF.x = Float.parseFloat(list.get(i).x);
                                    pointF.y = Float.parseFloat(list.get(i).y);
                                    bList.add(pointF);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // An empty list makes get(0) throw; the outer catch then returns the
                        // bitmap without size, ratio or url.
                        float minX = bList.get(0).x;
                        float maxX = bList.get(0).x;
                        float minY = bList.get(0).y;
                        float maxY = bList.get(0).y;


                        for (int i = 1; i < bList.size(); i++) {
                            LPPointF point = bList.get(i);
                            minX = Math.min(minX, point.x);
                            maxX = Math.max(maxX, point.x);
                            minY = Math.min(minY, point.y);
                            maxY = Math.max(maxY, point.y);
                        }
                        // E.g. points (0.1, 0.2) and (0.4, 0.6) in an 800×600 frame with no offset
                        // give source point (80, 120), width 240, height 240 and ratio 1.0; a zero
                        // width makes the ratio infinite or NaN.
                        shape.setSourcePoint(new LPPointF(minX * frameWidth + offsetX, minY * frameHeight + offsetY));

                        ((BitmapShape) shape).setWidth((maxX - minX) * frameWidth);
                        ((BitmapShape) shape).setHeight((maxY - minY) * frameHeight);
                        ((BitmapShape) shape).setRatio(((BitmapShape) shape).getHeight() / ((BitmapShape) shape).getWidth());

                    } else {
                        ((BitmapShape) shape).setWidth(Float.parseFloat(shapeModel.width) * frameWidth);
                        ((BitmapShape) shape).setHeight(Float.parseFloat(shapeModel.height) * frameHeight);
                        ((BitmapShape) shape).setRatio(((BitmapShape) shape).getHeight() / ((BitmapShape) shape).getWidth());
                    }


                    ((BitmapShape) shape).setUrl(shapeModel.url);
                    break;
                // Shape types without a case return null.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Identity and sender fields are copied only when a shape exists, including one left
        // partly built after a caught exception.
        if (shape != null) {
            shape.id = shapeModel.id;
            shape.number = shapeModel.number;
            shape.dashType = shapeModel.dashType;
            shape.sendByUserName = shapeModel.userName;
            shape.sendByUserNumber = shapeModel.userNumber;
            shape.userRole = shapeModel.userRole;
        }

        return shape;
    }
}
