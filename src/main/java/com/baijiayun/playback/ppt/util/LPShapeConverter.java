/*
 * Each point is scaled by the given width and height and then shifted by the offsets, so one model
 * yields a shape for any view size.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.Color;
import android.graphics.PointF;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.videoplayer.AppendShape;
import com.baijiayun.videoplayer.BaseShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a shape model (points relative to the page) into a shape in the pixels of a page of the
 * given size, shifted by the offsets.
 */
public class LPShapeConverter {

    private LPShapeConverter() {
    }

    /**
     * An AppendShape for a chunk of a stroke being drawn, a BaseShape otherwise; null for no model.
     */
    public static BaseShape getShapeFromModel(LPShapeModel model, int width, int height, int offsetWidth, int offsetHeight) {
        if (model == null) {
            return null;
        }
        BaseShape shape;
        if (model.isAppend) {
            // Chunks of one stroke share a groupId; a model without one is grouped under its own
            // id. sequence and smooth are kept only on append shapes.
            AppendShape append = new AppendShape(model.id, model.groupId == null ? model.id : model.groupId);
            append.sequence = model.sequence;
            append.smooth = model.smooth;
            shape = append;
        } else {
            shape = new BaseShape(model.id, model.groupId == null ? model.id : model.groupId);
        }
        if (model.type != null) {
            // A model without a type leaves the shape's own default type in place.
            shape.type = model.type;
        }
        shape.text = model.text;
        shape.paint.setStrokeWidth(model.lineWidth);
        try {
            shape.paint.setColor(Color.parseColor(model.strokeStyle));
        } catch (RuntimeException e) {
            shape.paint.setColor(Color.RED);
        }
        List<PointF> points = new ArrayList<>();
        if (model.points != null) {
            for (LPShapeModel.Point point : model.points) {
                // Points are fractions of the page: x 0.5 on a width of 800 with offsetWidth 40
                // becomes 0.5 * 800 + 40 = 440 pixels. A model without points yields a shape with
                // an empty point list.
                points.add(new PointF(point.x * width + offsetWidth, point.y * height + offsetHeight));
            }
        }
        shape.setPoints(points);
        return shape;
    }
}
