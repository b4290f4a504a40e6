/*
 * Stores a freehand whiteboard stroke as a queue of points, renders it, and answers hit tests,
 * moves and resizes against it. Each onDraw copies the queue, recomputes the raw bounds and the
 * matrix-space centre, and rotates the canvas about that centre. It then draws either a smoothed
 * quadratic curve, whose width can vary per segment, or a straight closed polygon when
 * autoClosePath is set. The same pass records each point's mapped position in shapeRectList and
 * caches centre and bounds. isTouchShape, isBoundaryOverlap, isInBoundary and the rotated branch
 * of scaleShapeBy read these cached values, so they reflect the most recent draw, not later edits
 * to the points.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 多轮涂鸦不合并在一起
 */

public class DoodleShape extends Shape {
    /**
     * Points in insertion order. moveShapeBy and scaleShapeBy walk it by polling and re-offering
     * exactly size() times, which keeps the order; readers copy it into a list before iterating.
     */
    private ConcurrentLinkedQueue<LPPointF> mPoints;
    /**
     * Optional fill paint; when it is set and autoClosePath is on, getPaint returns it instead of
     * the line paint.
     */
    private Paint fillPaint;
    /**
     * Switches onDraw to straight closed segments, changes isTouchShape to outline or region
     * tests, and stops setCursorVectorDrawable from creating a cursor.
     */
    public boolean autoClosePath; //自动闭合
    /**
     * Holds a reference to drawingPath itself, not a copy, so the next onDraw resets and rebuilds
     * its contents.
     */
    private Path fillPath; //自动闭合且有填充画笔时的Path
    /**
     * Part of the identity compared by equals, together with id and number.
     */
    public int index;//白板中的索引
    public long timestamp;//时间戳

    public boolean isEnd;//标识shape结束

    /**
     * Centre of the bounds after applying the draw matrix's scale and translation; rotation pivot
     * for drawing, hit testing and scaleShapeBy.
     */
    private float centerPointX;//中心点x坐标
    private float centerPointY;//中心点y坐标
    /**
     * Raw, unscaled bounds of the points, recomputed at the start of each multi-point draw and
     * read by isInBoundary and isTouchShape.
     */
    private float minX = Integer.MAX_VALUE;
    private float minY = Integer.MAX_VALUE;
    private float maxX = Integer.MIN_VALUE;
    private float maxY = Integer.MAX_VALUE;
    /**
     * Cursor image rasterised by setCursorVectorDrawable and drawn centred on the last point; null
     * means no cursor.
     */
    private Bitmap cursorBitmap;

    public boolean showCursorBitmap;

    /**
     * Hit tolerance of 5 units, used as a half-side of the touch box and as a maximum
     * point-to-line distance.
     */
    private final int TOUCH_RECT_HALF_LENGTH = 5;//touch点周围矩形区域的半边长
    /**
     * Base width ratio added to the averaged width factor; factors of 1 and 1 give 0.6 + 1 = 1.6
     * times the original width, factors of 0 give 0.6 times.
     */
    private final float MIN_PAINT_WIDTH_RATIO = 0.6f;
    /**
     * Consecutive points closer than this are not drawn as their own segment; the uncovered path
     * length is carried into the next drawn segment because lastPathLength is not advanced.
     */
    private final float MIN_PATH_MEASURE_DRAW_DISTANCE = 0.5f;
    /**
     * Largest growth in stroke width between two drawn segments; decreases are not limited. From
     * width 2 toward a target of 4 the next segment gets 2.4.
     */
    private final float MAX_LINE_WIDTH_DIFF_TWO_LINES = 0.4f;
    private PathMeasure pathMeasure;
    /**
     * Line width captured at construction. Handwriting drawing overwrites the paint's stroke
     * width, so this field keeps the base that each width is computed from.
     */
    private float originStrokeWidth;
    private boolean smooth;
    /**
     * When true, the whole curve is drawn with one drawPath call at the paint's current width
     * instead of segment by segment.
     */
    private boolean disableHandWritingStyle = LPConstants.DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE;

    /**
     * Per-draw snapshot of mPoints with the last point appended a second time.
     */
    private List<LPPointF> _points;
    private Path drawingPath;
    private Path segmentPath;
    private float lastPathLength; // draw segment path must (from old path end distance < new path end distance)
    /**
     * Matrix-mapped positions (scale plus translation, without rotation) from the last draw, used
     * by the hit tests. Entries are updated in place and appended when the point count grows.
     */
    private List<LPPointF> shapeRectList;
    /**
     * Buffer for Matrix.getValues; index 0 and 4 are the x and y scale, 2 and 5 the x and y
     * translation. Skew entries are not used.
     */
    private float[] values = new float[9];
    /**
     * @param paint               线条画笔
     * @param fillPaint           为null时表示当前图形无填充
     */
    public DoodleShape(Paint paint, Paint fillPaint, float rotateAngle) {
        // fillPaint is assigned before the width is read, but autoClosePath is still false, so
        // originStrokeWidth comes from the line paint.
        super(paint);
        this.fillPaint = fillPaint;
        mPoints = new ConcurrentLinkedQueue<>();
        shapeRectList = new ArrayList<>();
        drawingPath=new Path();
        segmentPath=new Path();
        this.rotateAngle = rotateAngle;
        timestamp = System.currentTimeMillis();
        pathMeasure = new PathMeasure();
        originStrokeWidth = getPaint().getStrokeWidth();
    }

    // 向量相乘：P1 x P2 = x1y2-x2y1
    private float crossProduct(float x1, float y1, float x2, float y2) {
        // Z component of the 2D cross product; its sign gives the turn direction, e.g. (1,0) x
        // (0,1) = 1.
        return x1 * y2 - x2 * y1;
    }

    /**
     * Straddle test between segment p1-p2 and segment (x,y)-(x2,y2). d1 and d2 give the sides of
     * p1 and p2 relative to the second segment's line, and d3 and d4 give the sides of its
     * endpoints relative to p1-p2. Both products must be non-positive, so endpoints that only
     * touch also count as crossing.
     */
    private boolean isVectorCross(PointF p1, PointF p2, float x, float y, float x2, float y2) {
        float d1 = crossProduct(x - p1.x, y - p1.y, x2 - p1.x, y2 - p1.y);
        float d2 = crossProduct(x - p2.x, y - p2.y, x2 - p2.x, y2 - p2.y);
        float d3 = crossProduct(p1.x - x, p1.y - y, p2.x - x, p2.y - y);
        float d4 = crossProduct(p1.x - x2, p1.y - y2, p2.x - x2, p2.y - y2);
        return (d1 * d2 <= 0) && (d3 * d4 <= 0);
    }

    /**
     * True only when p1-p2 crosses or touches one of the four edges; a segment lying wholly inside
     * the rectangle gives false, which is why isBoundaryOverlap checks containment first.
     */
    private boolean isVectorInRect(PointF p1, PointF p2, RectF rectF) {
        if (isVectorCross(p1, p2, rectF.left, rectF.top, rectF.left, rectF.bottom))
            return true;
        else if (isVectorCross(p1, p2, rectF.left, rectF.bottom, rectF.right, rectF.bottom))
            return true;
        else if (isVectorCross(p1, p2, rectF.right, rectF.bottom, rectF.right, rectF.top))
            return true;
        else if (isVectorCross(p1, p2, rectF.right, rectF.top, rectF.left, rectF.top))
            return true;
        else
            return false;
    }

    /**
     * Only queues the point; bounds, centre and shapeRectList stay stale until the next onDraw.
     */
    @Override
    public void appendPoint(LPPointF LPPointF) {
        mPoints.offer(LPPointF);
    }

    /**
     * Copies state from the argument into this shape. The new queue holds the same LPPointF
     * objects, so in-place edits such as moveShapeBy appear in both shapes. autoClosePath,
     * rotateAngle and the cursor are not copied.
     */
    @Override
    public void copyShape(Shape destShape) {
        DoodleShape doodleShape = (DoodleShape) destShape;
        this.fillPaint = doodleShape.fillPaint;
        this.smooth = doodleShape.smooth;
        this.index = doodleShape.index;
        this.isEnd = doodleShape.isEnd;
        this.mPoints = new ConcurrentLinkedQueue<>(doodleShape.mPoints);
        this.originStrokeWidth = doodleShape.originStrokeWidth;
        this.disableHandWritingStyle = doodleShape.disableHandWritingStyle;
    }

    public void disableHandWritingStyle() {
        disableHandWritingStyle = true;
    }

    /**
     * Null and empty id or number count as equal to each other, so two shapes without ids match
     * when their index matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DoodleShape) {
            DoodleShape doodleShape = (DoodleShape) obj;
            boolean isIDEqual = !TextUtils.isEmpty(id) ? id.equals(doodleShape.id) : TextUtils.isEmpty(doodleShape.id);
            boolean isNumberEqual = !TextUtils.isEmpty(number) ? number.equals(doodleShape.number) : TextUtils.isEmpty(doodleShape.number);
            boolean isIndexEqual = index == doodleShape.index;
            return isIDEqual && isNumberEqual && isIndexEqual;
        }
        return false;
    }

    /**
     * Rescans the live queue instead of using the cached bounds, so it reflects moves and resizes
     * made since the last draw. Coordinates are raw, without the draw matrix. An empty queue
     * yields an inverted rectangle with left Integer.MAX_VALUE and right Integer.MIN_VALUE.
     */
    @Override
    public RectF getBoundary() {
        if (maxY == Integer.MIN_VALUE) {
            return null;
        }
        float maxXCache = Integer.MIN_VALUE;
        float minXCache = Integer.MAX_VALUE;
        float maxYCache = Integer.MIN_VALUE;
        float minYCache = Integer.MAX_VALUE;
        List<LPPointF> mPointsCache = new ArrayList<>(mPoints);
        for (PointF PointF : mPointsCache) {
            minXCache = Math.min(minXCache, PointF.x);
            minYCache = Math.min(minYCache, PointF.y);
            maxXCache = Math.max(maxXCache, PointF.x);
            maxYCache = Math.max(maxYCache, PointF.y);
        }

        RectF rectF = new RectF();
        rectF.left = minXCache;
        rectF.top = minYCache;
        rectF.right = maxXCache;
        rectF.bottom = maxYCache;

        return rectF;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * onDraw also sets the stroke width on this paint in handwriting mode, which only runs without
     * autoClosePath, so the line paint is the one changed.
     */
    @Override
    public Paint getPaint() {
        if (fillPaint != null && autoClosePath) {
            return fillPaint;
        }
        return super.getPaint();
    }

    /**
     * A new list, but it holds the same point objects as the queue.
     */
    @Override
    public ArrayList<LPPointF> getPoints() {
        return new ArrayList<>(mPoints);
    }

    /**
     * Base width from construction, not the paint's current width, which handwriting drawing keeps
     * changing.
     */
    public float getStrokeWidth() {
        return originStrokeWidth;
    }

    /**
     * Tests the last drawn segments, rotated about the cached centre, against other. For each
     * consecutive pair it returns true if the segment's bounding box lies inside other, skips the
     * pair if the boxes are disjoint, and otherwise tests for an edge crossing. With fewer than
     * two recorded points and no single-point case, the loop does not run and the result is false.
     */
    @Override
    public boolean isBoundaryOverlap(RectF other) {
        if (maxY == Integer.MIN_VALUE) {
            return false;
        }
        if (shapeRectList.size() == 1) {//如果是点shape的话需要单独判断
            return other.contains(shapeRectList.get(0).x, shapeRectList.get(0).y);
        }
        for (int i = 0; i < shapeRectList.size() - 1; i++) {
            PointF point1 = shapeRectList.get(i);
            PointF point2 = shapeRectList.get(i + 1);
            // shapeRectList holds unrotated positions, so each endpoint is rotated here to match
            // what is shown on screen.
            if (rotateAngle != 0) {
                point1 = new LPPointF(calcRotatePoint(point1.x, point1.y, centerPointX, centerPointY, rotateAngle));
                point2 = new LPPointF(calcRotatePoint(point2.x, point2.y, centerPointX, centerPointY, rotateAngle));
            }
            float x1 = Math.min(point1.x, point2.x);
            float x2 = Math.max(point1.x, point2.x);
            float y1 = Math.min(point1.y, point2.y);
            float y2 = Math.max(point1.y, point2.y);
            if (other.contains(x1, y1, x2, y2))
                return true;
            else {
                if (x2 < other.left
                        || y2 < other.top
                        || other.right < x1
                        || other.bottom < y1) {
                    continue;
                }
                if (isVectorInRect(point1, point2, other)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the raw bounds cached by the last draw with a 15-unit margin; with bounds 100..200 on
     * both axes, x = 90 and y = 150 is inside.
     */
    @Override
    public boolean isInBoundary(float x, float y) {
        if (maxY == Integer.MIN_VALUE) {
            return false;
        }
        float threshold = 15;
        return (minX - threshold <= x && minY - threshold <= y && maxX + threshold >= x && maxY  + threshold >= y);
    }

    public boolean isSmooth() {
        return smooth;
    }

    /**
     * Touch coordinates are compared with shapeRectList (matrix-mapped) in the open and polyline
     * branches, and with the raw cached bounds in the rectangle and region branches; the two agree
     * only when the draw matrix has unit scale and zero translation.
     */
    @Override
    public boolean isTouchShape(float x, float y) {
        if (shapeRectList.isEmpty()) {
            return false;
        }
        if (!autoClosePath) {//自动闭合路径才需要单独处理shape是否被touch中了
            // Each segment's bounding box is widened by the tolerance, so anywhere inside a long
            // diagonal segment's box counts as a hit. With a segment from (0,0) to (100,100),
            // touch (90,10) hits.
            for (int i = 0; i < shapeRectList.size() - 1; i++) {
                PointF point1 = shapeRectList.get(i);
                PointF point2 = shapeRectList.get(i + 1);
                float x1 = Math.min(point1.x, point2.x);
                float x2 = Math.max(point1.x, point2.x);
                float y1 = Math.min(point1.y, point2.y);
                float y2 = Math.max(point1.y, point2.y);
                if (x2 < x - TOUCH_RECT_HALF_LENGTH
                        || y2 < y - TOUCH_RECT_HALF_LENGTH
                        || x + TOUCH_RECT_HALF_LENGTH < x1
                        || y + TOUCH_RECT_HALF_LENGTH < y1) {
                    continue;
                }
                return true;
            }
            return false;
        } else {
            // A point count of 8 or 11 is treated as a whole rectangle. The distance is measured
            // to the outline of the bounding box, with vertical or horizontal bounds handled
            // separately.
            if (mPoints.size() == 8 || mPoints.size() == 11) {//说明是整个矩形
                float distance;
                if (maxX == minX) {
                    distance = Math.abs(maxX - x);
                } else if (minY == maxY) {
                    distance = Math.abs(maxY - y);
                } else {
                    float dx = Math.max(Math.max(minX - x, x - maxX), 0);
                    float dy = Math.max(Math.max(minY - y, y - maxY), 0);
                    // Outside the box the distance is to the nearest box point; inside it is to
                    // the nearest edge.
                    distance = (dx > 0 || dy > 0) ? (float) Math.sqrt(dx * dx + dy * dy)
                            : Math.min(Math.min(x - minX, maxX - x), Math.min(y - minY, maxY - y));
                }
                // With a box of 0..100 by 0..50, touch (110,60) gives dx = dy = 10 and distance ≈
                // 14.1, a miss; touch (50,3) is inside, and the nearest edge is 3 away, a hit.
                return distance <= TOUCH_RECT_HALF_LENGTH;
            } else {
                // A filled closed shape counts as touched anywhere inside its area, not only near
                // the outline. The region is clipped to the cached bounds truncated to int.
                if (fillPath != null) {
                    Region region = new Region();
                    Region clip = new Region((int) minX, (int) minY, (int) maxX, (int) maxY);
                    region.setPath(fillPath, clip);
                    return region.contains((int) x, (int) y);
                }
                // 否则 else 判断是否touch到线上
                // 计算点到线的距离
                for (int i = 0; i < shapeRectList.size(); i++) {
                    PointF point1 = shapeRectList.get(i);
                    PointF point2;
                    if (i == shapeRectList.size() - 1) {
                        point2 = shapeRectList.get(0);
                    } else {
                        point2 = shapeRectList.get(i + 1);
                    }
                    float distance;
                    // Touches beyond either end of an edge use the distance to the nearer
                    // endpoint. Vertical and horizontal edges use a plain coordinate difference.
                    float ex = point2.x - point1.x;
                    float ey = point2.y - point1.y;
                    // Projection parameter of the touch onto the edge; values in 0..1 mean the
                    // perpendicular foot lies on the edge. For p1 (0,0), p2 (10,0) and touch
                    // (15,3), t = 1.5, so the distance to the nearer endpoint is hypot(5,3) ≈
                    // 5.83, a miss. A zero-length edge makes t NaN or infinite, and the negated
                    // test sends it to the endpoint branch too.
                    float t = ((x - point1.x) * ex + (y - point1.y) * ey) / (ex * ex + ey * ey);
                    if (!(t >= 0 && t <= 1)) {
                        distance = (float) Math.min(Math.hypot(x - point1.x, y - point1.y), Math.hypot(x - point2.x, y - point2.y));
                    } else if (point1.x == point2.x) {
                        distance = Math.abs(point1.x - x);
                    } else if (point1.y == point2.y) {
                        distance = Math.abs(point1.y - y);
                    } else {
                        // General line form Ax + By + C = 0 through both points. For (0,0) to
                        // (10,10), A = 10, B = -10, C = 0; touch (5,0) gives 50 / 14.14 ≈ 3.54, a
                        // hit.
                        float A = point2.y - point1.y;
                        float B = point1.x - point2.x;
                        float C = point2.x * point1.y - point1.x * point2.y;
                        distance = Math.abs(A * x + B * y + C) / (float) Math.sqrt(A * A + B * B);
                    }
                    // touch区域的最小距离 小于touch范围即为touch中了
                    if (distance <= TOUCH_RECT_HALF_LENGTH) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Override
    public boolean isValid() {
        return mPoints.size() > 0;
    }

    /**
     * Shifts each point object in place, keeping the queue order, and shifts mSourcePoint from the
     * base class by the same amount.
     */
    @Override
    public void moveShapeBy(float deltaX, float deltaY) {
        int size = mPoints.size();
        for (int i = 0; i < size; i++) {
            LPPointF LPPointF = mPoints.poll();
            LPPointF.x = LPPointF.x + deltaX;
            LPPointF.y = LPPointF.y + deltaY;
            mPoints.offer(LPPointF);
        }
        mSourcePoint.x = mSourcePoint.x + deltaX;
        mSourcePoint.y = mSourcePoint.y + deltaY;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix ShapeMatrix) {
        onDraw(canvas, ShapeMatrix, null);
    }

    /**
     * Only empties the queue; cached bounds, centre and shapeRectList keep their values until the
     * next draw.
     */
    public void reset() {
        mPoints.clear();
    }

    /**
     * Resizes about the side or corner opposite the dragged handle. Anchors: case 0 right and
     * bottom, 1 right, 2 right and top, 3 top, 4 left and top, 5 left, 6 left and bottom, 7
     * bottom. A negative factor is made positive and the anchor is moved one box width or height
     * the other way: in case 0, with a box 0..100 and scaleX -0.5, the anchor becomes 0 and x =
     * 100 maps to 0 while x = 0 maps to -50. The rectangle defaults to getBoundary().
     */
    @Override
    public void scaleShapeBy(int direction, float scaleX, float scaleY, float width, float height, RectF inRectf, boolean noAngle) {
        RectF rectF = inRectf;
        if (rectF == null) rectF = getBoundary();
        float minX = rectF.left;
        float minY = rectF.top;
        float maxX = rectF.right;
        float maxY = rectF.bottom;
        // direction 为被拖动的控制点
        switch (direction) {
            case 0: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    maxX -= rectF.width();
                    maxY -= rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    maxX -= rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    maxY -= rectF.height();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.x = maxX + ((LPPointF.x - rectF.right) * scaleX);
                    LPPointF.y = maxY + ((LPPointF.y - rectF.bottom) * scaleY);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                // Polled points have already been updated in place, but the queue is refilled with
                // new LPPointF objects built from pts.
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    // Composing a rotation by rotateAngle about the centre with a rotation by
                    // -rotateAngle about movePoint is a pure translation by movePoint minus the
                    // unrotated corner. This shifts the resized points so that corner stays where
                    // it appears on the rotated screen.
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX - width / 2f,
                            centerPointY - height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }

                break;
            }
            case 1: {
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    maxX -= rectF.width();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.x = maxX + ((LPPointF.x - rectF.right) * scaleX);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX - width / 2f,
                            centerPointY - height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }
                break;
            }

            case 2: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    maxX -= rectF.width();
                    minY += rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    maxX -= rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    minY += rectF.height();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.x = maxX + ((LPPointF.x - rectF.right) * scaleX);
                    LPPointF.y = minY + ((LPPointF.y - rectF.top) * scaleY);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = calcRotatePoint(
                            centerPointX - width / 2f,
                            centerPointY + height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle);
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }
                break;
            }
            case 3: {
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    minY += rectF.height();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.y = minY + ((LPPointF.y - rectF.top) * scaleY);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX + width / 2f,
                            centerPointY + height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }
                break;
            }
            case 4: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    minX += rectF.width();
                    minY += rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    minX += rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    minY += rectF.height();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.x = minX + ((LPPointF.x - rectF.left) * scaleX);
                    LPPointF.y = minY + ((LPPointF.y - rectF.top) * scaleY);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX + width / 2f,
                            centerPointY + height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }

                break;
            }
            case 5: {
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    minX += rectF.width();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    // Uses the absolute offset from the left edge; for points at or right of
                    // rectF.left this equals the plain difference used in the other cases.
                    LPPointF.x = minX + (Math.abs(LPPointF.x - rectF.left) * scaleX);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX + width / 2f,
                            centerPointY + height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }

                break;
            }
            case 6: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    minX += rectF.width();
                    maxY -= rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    minX += rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    maxY -= rectF.height();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.x = minX + ((LPPointF.x - rectF.left) * scaleX);
                    LPPointF.y = maxY + ((LPPointF.y - rectF.bottom) * scaleY);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX + width / 2f,
                            centerPointY - height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }
                break;
            }
            case 7: {
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    maxY -= rectF.height();
                }
                int size = mPoints.size();
                float[] pts = new float[size * 2];
                for (int i = 0; i < size; i++) {
                    PointF LPPointF = mPoints.poll();
                    LPPointF.y = maxY + ((LPPointF.y - rectF.bottom) * scaleY);
                    pts[i * 2] = LPPointF.x;
                    pts[i * 2 + 1] = LPPointF.y;
                }
                if (noAngle) {
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                } else {
                    PointF movePoint = new LPPointF(calcRotatePoint(
                            centerPointX - width / 2f,
                            centerPointY - height / 2f,
                            centerPointX,
                            centerPointY,
                            rotateAngle));
                    Matrix ShapeMatrix = new Matrix();
                    ShapeMatrix.reset();
                    ShapeMatrix.postRotate(rotateAngle, centerPointX, centerPointY);
                    ShapeMatrix.postRotate(-rotateAngle, movePoint.x, movePoint.y);
                    ShapeMatrix.mapPoints(pts);
                    for (int i = 0; i < size; i++) {
                        mPoints.offer(new LPPointF(pts[i * 2], pts[i * 2 + 1]));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setAngle(float angle) {
        rotateAngle = angle;
    }

    /**
     * mutate keeps setBounds from changing other drawables that share this drawable's state. The
     * bitmap takes the drawable's intrinsic size. autoClosePath must be set before this call,
     * because a closed shape gets no cursor.
     */
    public void setCursorVectorDrawable(VectorDrawableCompat cursor) {
        if (LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR && cursor != null && !autoClosePath) {
            cursor.mutate();
            cursorBitmap = Bitmap.createBitmap(cursor.getIntrinsicWidth(), cursor.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(cursorBitmap);
            cursor.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
            cursor.draw(tempCanvas);
        } else {
            cursorBitmap = null;
        }
    }

    /**
     * Keeps the given point objects rather than copies, so later edits to them change this shape.
     */
    public void setPoints(ArrayList<LPPointF> LPPointFS) {
        mPoints.clear();
        for (LPPointF LPPointF : LPPointFS) {
            mPoints.offer(LPPointF);
        }
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * Delegates directly to the base class; no cached geometry is refreshed.
     */
    @Override
    public void setSourcePoint(LPPointF LPPointF) {
        super.setSourcePoint(LPPointF);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix ShapeMatrix, ShapeRegionInfo regionInfo) {
        if (mPoints.isEmpty())
            return;
        // Works on a snapshot so points appended on other threads do not change the list mid-draw;
        // they appear on the next draw.
        _points = new ArrayList<>(mPoints); // 拷贝points
        drawingPath.reset();
        ShapeMatrix.getValues(values);

        float scaleX = values[0];
        float scaleY = values[4];
        float dx = values[2];
        float dy = values[5];

        // Holds the previous point throughout the loop, as the curve's control point and, once the
        // loop ends, the position of the cursor.
        PointF lastPoint = _points.get(0);
        if (lastPoint == null) {
            return;
        }
        float xOffset, yOffset;
        canvas.save();

        // Cached bounds are reset and rebuilt from the snapshot in raw coordinates before the
        // centre is derived from them.
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        for (PointF PointF : _points) {
            minX = Math.min(PointF.x, minX);
            maxX = Math.max(PointF.x, maxX);
            minY = Math.min(PointF.y, minY);
            maxY = Math.max(PointF.y, maxY);
        }
        // Midpoint of the mapped bounds; with minX 10, maxX 30, scale 2 and dx 5 this is (25 + 65)
        // / 2 = 45.
        centerPointX = (minX * scaleX + dx + maxX * scaleX + dx) / 2;
        centerPointY = (minY * scaleY + dy + maxY * scaleY + dy) / 2;
        PointF rotatePointLeftTop = calcRotatePoint(minX, minY, centerPointX, centerPointY, rotateAngle);
        PointF rotatePointLeftBottom = calcRotatePoint(minX, centerPointY, centerPointX, centerPointY, rotateAngle);
        PointF rotatePointRightTop = calcRotatePoint(centerPointX, minY, centerPointX, centerPointY, rotateAngle);

        canvas.translate(centerPointX, centerPointY);
        canvas.rotate(rotateAngle);
        float pointX = Math.abs(centerPointX - rotatePointLeftBottom.x);
        float pointY = Math.abs(centerPointY - rotatePointLeftBottom.y);
        double pointX2 = Math.pow(Math.abs(centerPointX - rotatePointRightTop.x), 2);
        double pointY2 = Math.pow(Math.abs(centerPointY - rotatePointRightTop.y), 2);

        // w and h are the distances from the centre to the two calcRotatePoint results, rounded
        // after adding 0.5. The canvas is translated to the centre, rotated, and translated back
        // by (w, h).
        float w = Math.round(Math.sqrt(pointX * pointX + pointY * pointY) + 0.5);
        float h = Math.round(Math.sqrt(pointX2 + pointY2) + 0.5);
        canvas.translate(-w, -h);
        float rotateMoveX = w;
        float rotateMoveY = h;
        float xRotateOffset = centerPointX - rotateMoveX;
        float yRotateOffset = centerPointY - rotateMoveY;
        // xOffset adds back exactly the centre minus w that translate(-w, -h) removed. So a point
        // drawn at p * scale + xOffset ends up at its matrix-mapped position rotated about the
        // centre, whatever w and h are.
        xOffset = dx - (centerPointX - rotateMoveX);
        yOffset = dy - (centerPointY - rotateMoveY);

        // A single point is drawn as a dot. shapeRectList is cut to one entry so that
        // isBoundaryOverlap uses its point-containment test, and save is balanced by restoring
        // before the early return.
        if (_points.size() == 1) { // 点的情况
            canvas.drawPoint(lastPoint.x * scaleX + xOffset, lastPoint.y * scaleY + yOffset, getPaint());
            shapeRectList.clear();
            shapeRectList.add(new LPPointF(lastPoint.x * scaleX + xOffset + xRotateOffset, lastPoint.y * scaleY + yOffset + yRotateOffset));
            if (cursorBitmap != null) {
                canvas.drawBitmap(cursorBitmap, lastPoint.x * scaleX + xOffset - cursorBitmap.getWidth() * 0.5f, lastPoint.y * scaleY  + yOffset - cursorBitmap.getHeight() * 0.5f, getPaint());
            }
            canvas.restore();
            return;
        } else { //线型图形
            drawingPath.moveTo(lastPoint.x * scaleX + xOffset, lastPoint.y * scaleY + yOffset);
        }
        //贝塞尔曲线按三个点画弧，当绘制最后一个点的时候我们再添加一个和最后一个相同的点来保证能够最后一个点能绘制出来
        _points.add(_points.get(_points.size() - 1));
        // Each draw measures the path from zero; the previous frame's length must not carry over.
        lastPathLength = 0;
        // 若没开启autoClosePath，依次绘画出所有线条，不填充实心
        float prevWidthFactor = 1f;
        // Starts from the paint's current width, which after an earlier handwriting draw is the
        // last segment's width rather than originStrokeWidth.
        float lineWidth = getPaint().getStrokeWidth();
        // Each quadTo uses the previous point as control and ends at the midpoint between the
        // previous and current points. For A, B, C plus the duplicated C the ends are A, mid(A,B),
        // mid(B,C), C, so the curve starts and ends on real points.
        for (int i = 0; i < _points.size(); i++) {
            PointF LPPointF = _points.get(i);
            float xCenter = (LPPointF.x * scaleX + xOffset + lastPoint.x * scaleX + xOffset) / 2;
            float yCenter = (LPPointF.y * scaleY + yOffset + lastPoint.y * scaleY + yOffset) / 2;
            float x = LPPointF.x * scaleX + xOffset;
            float y = LPPointF.y * scaleY + yOffset;
            float lastX = lastPoint.x * scaleX + xOffset;
            float lastY = lastPoint.y * scaleY + yOffset;
            if (autoClosePath) {
                drawingPath.lineTo(x, y);
            } else {
                drawingPath.quadTo(lastX, lastY, xCenter, yCenter);
                // The last iteration is always drawn so the final stretch of path is not dropped.
                if (!disableHandWritingStyle && (Math.sqrt(Math.pow(Math.abs(lastX - x), 2) + Math.pow(Math.abs(lastY - y), 2)) > MIN_PATH_MEASURE_DRAW_DISTANCE
                        || i == _points.size() - 1) /* 确保最后一个点不被过滤掉，不然又产生一个断点 */) {
                    pathMeasure.setPath(drawingPath, false);
                    float pathLength = pathMeasure.getLength();
                    // With originStrokeWidth 4, current factor 0.8 and previous factor 1, the
                    // target is 4 * (0.6 + 0.9) = 6; from a width of 4 the growth limit gives
                    // min(4.4, 6) = 4.4.
                    lineWidth = Math.min(lineWidth + MAX_LINE_WIDTH_DIFF_TWO_LINES, originStrokeWidth *(MIN_PAINT_WIDTH_RATIO + (((LPPointF) LPPointF).lineWidthFactor + prevWidthFactor) / 2));
                    getPaint().setStrokeWidth(lineWidth);
                    segmentPath.reset();
                    // Extracts only the path added since the last drawn segment and starts it with
                    // a moveTo, so each piece is stroked on its own with its own width.
                    pathMeasure.getSegment(lastPathLength, pathLength, segmentPath,true);
                    canvas.drawPath(segmentPath, getPaint());
                    lastPathLength = pathLength;
                    prevWidthFactor = ((LPPointF) LPPointF).lineWidthFactor;
                }
            }
            // Stored positions cancel the rotation offset again: x + xRotateOffset equals p *
            // scaleX + dx.
            if (shapeRectList.size() > i && shapeRectList.get(i) != null) {
                shapeRectList.get(i).set(x + xRotateOffset, y + yRotateOffset);
            } else {
                LPPointF pointF = new LPPointF(x + xRotateOffset, y + yRotateOffset);
                shapeRectList.add(pointF);
            }
            lastPoint = LPPointF;
        }
        // A closed shape is drawn once, filled or stroked by getPaint. Handwriting-off strokes are
        // drawn once at a single width; in handwriting mode every segment has already been drawn
        // inside the loop.
        if (autoClosePath) {
            drawingPath.close();
            canvas.drawPath(drawingPath, getPaint());
        } else if (disableHandWritingStyle) {
            canvas.drawPath(drawingPath, getPaint());
        }

        // The clip is set after the path is drawn, so it limits only what follows, namely the
        // cursor bitmap.
        if (regionInfo != null) {
            canvas.clipRect(regionInfo.left + xOffset, regionInfo.top + yOffset, regionInfo.right + xOffset, regionInfo.bottom + yOffset);
        }

        if (fillPaint != null && autoClosePath) {
            fillPath = drawingPath;
        }

        // lastPoint is the duplicated final point, so the cursor is centred on the stroke's end.
        if (cursorBitmap != null) {
            canvas.drawBitmap(cursorBitmap, lastPoint.x * scaleX + xOffset - cursorBitmap.getWidth() * 0.5f, lastPoint.y * scaleY + yOffset - cursorBitmap.getHeight() * 0.5f, getPaint());
        }
        // Matches the save made before the canvas was translated and rotated.
        canvas.restore();
    }

}
