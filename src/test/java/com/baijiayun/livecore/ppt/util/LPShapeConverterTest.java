/*
 * Checks that whiteboard shapes survive a round trip through LPShapeConverter, and that
 * ShapePointCodec decodes cut or broken point strings. A shape becomes a model and then a shape
 * again against the same 800x450 frame offset by (40, 20). The tests then compare the points, the
 * per-point line width factors and the fill colour and alpha that come back.
 */
package com.baijiayun.livecore.ppt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import com.baijiayun.livecore.ShapePointCodec;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LPShapeConverterTest {

    /**
     * Both directions of every conversion use this same frame and offset, so a point is expected
     * back where it started.
     */
    private static final int FRAME_WIDTH = 800;
    private static final int FRAME_HEIGHT = 450;
    private static final int OFFSET_X = 40;
    private static final int OFFSET_Y = 20;

    /**
     * Builds a red 4 px doodle whose source point is a copy of the first point. The shape gets a
     * new ArrayList holding the given points, not the caller's list.
     */
    private static DoodleShape doodle(List<LPPointF> points, Paint fillPaint) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        DoodleShape shape = new DoodleShape(paint, fillPaint, 0);
        shape.id = "shape-1";
        shape.number = "1001";
        shape.setSourcePoint(new LPPointF(points.get(0).x, points.get(0).y));
        shape.setPoints(new ArrayList<>(points));
        return shape;
    }

    @Test
    public void doodleGoesOutPackedAndComesBackAtTheSamePoints() {
        // (40, 20) is the frame's top-left corner, because the offset is (40, 20). (839, 469) sits
        // just inside the bottom-right corner at 40+800 by 20+450, so the points span the whole
        // page.
        List<LPPointF> points = Arrays.asList(
                new LPPointF(40, 20), new LPPointF(123.5f, 87.25f), new LPPointF(700, 300),
                new LPPointF(839, 469), new LPPointF(402.4f, 20.6f));
        // Only two points get a non-default width factor, and the loop below checks every point's
        // factor, defaults included.
        points.get(1).lineWidthFactor = 0.5f;
        points.get(2).lineWidthFactor = 1.75f;

        LPShapeModel model = LPShapeConverter.getModelFromShape(doodle(points, null), FRAME_WIDTH, FRAME_HEIGHT, OFFSET_X, OFFSET_Y, 0);
        assertEquals(2, model.encodeType);

        Shape received = LPShapeConverter.getShapeFromModel(model, FRAME_WIDTH, FRAME_HEIGHT, OFFSET_X, OFFSET_Y);
        assertTrue(received instanceof DoodleShape);
        List<LPPointF> back = received.getPoints();
        assertEquals(points.size(), back.size());
        for (int i = 0; i < points.size(); i++) {
            // Points travel as fractions of the page in steps of 1/10000.
            assertEquals(points.get(i).x, back.get(i).x, FRAME_WIDTH / 10000f);
            assertEquals(points.get(i).y, back.get(i).y, FRAME_HEIGHT / 10000f);
            assertEquals(points.get(i).lineWidthFactor, back.get(i).lineWidthFactor, 0.0001f);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTranslucentFillComesBackTranslucentOnAClosedDoodleAndAnOval() {
        Paint fill = new Paint();
        fill.setColor(Color.BLUE);
        fill.setAlpha(128);
        DoodleShape closed = doodle(Arrays.asList(new LPPointF(40, 20), new LPPointF(400, 300), new LPPointF(40, 300)), fill);
        closed.autoClosePath = true;
        Shape doodle = LPShapeConverter.getShapeFromModel(
                LPShapeConverter.getModelFromShape(closed, FRAME_WIDTH, FRAME_HEIGHT, OFFSET_X, OFFSET_Y, 0),
                FRAME_WIDTH, FRAME_HEIGHT, OFFSET_X, OFFSET_Y);
        // Masking with 0xFFFFFF compares only RGB, because alpha is checked on the next line with
        // a tolerance of 1 (127 to 129).
        assertEquals(Color.BLUE & 0xFFFFFF, ((DoodleShape) doodle).getFillPaint().getColor() & 0xFFFFFF);
        assertEquals(128, ((DoodleShape) doodle).getFillPaint().getAlpha(), 1);

        // The oval's paint is a copy of the fill paint, so it is blue at alpha 128 as well.
        Paint ovalPaint = new Paint(fill);
        OvalShape oval = new OvalShape(ovalPaint, true);
        oval.id = "shape-2";
        oval.number = "1001";
        oval.setSourcePoint(new LPPointF(100, 100));
        oval.setWidth(200);
        oval.setHeight(100);
        Shape received = LPShapeConverter.getShapeFromModel(
                LPShapeConverter.getModelFromShape(oval, FRAME_WIDTH, FRAME_HEIGHT, OFFSET_X, OFFSET_Y, 0),
                FRAME_WIDTH, FRAME_HEIGHT, OFFSET_X, OFFSET_Y);
        assertEquals(128, ((OvalShape) received).getFillPaint().getAlpha(), 1);
    }

    @Test
    public void cutOffPointsKeepWhatCameBeforeTheCut() {
        List<LPPointF> points = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            // The 50 points run along a diagonal from (0, 1) to (0.98, 0.02).
            points.add(new LPPointF(i / 50f, 1 - i / 50f));
        }
        String packed = ShapePointCodec.encodePoints(points);
        // Drop the last Base64 characters: the last points lose bytes.
        String cut = packed.substring(0, packed.length() - 8);

        List<LPPointF> decoded = ShapePointCodec.decodePoints(cut);
        // Cutting 8 characters may lose at most four points, so between 46 and 49 points must
        // decode, and each one must equal the original.
        assertTrue(decoded.size() < points.size() && decoded.size() > points.size() - 5);
        for (int i = 0; i < decoded.size(); i++) {
            assertEquals(points.get(i).x, decoded.get(i).x, 0.0001f);
            assertEquals(points.get(i).y, decoded.get(i).y, 0.0001f);
        }
        // Text that is not Base64 and a null string both yield an empty list rather than an
        // exception.
        assertEquals(0, ShapePointCodec.decodePoints("not base64 ###").size());
        assertEquals(0, ShapePointCodec.decodePoints(null).size());
    }
}
