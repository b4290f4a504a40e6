/*
 * Draws a shared whiteboard over a zoomable PhotoView page. Local shapes go out through
 * LPShapeSendListener, and remote ones arrive through the Whiteboard callbacks and are merged into
 * shapeList. onTouchEvent dispatches on pptEditMode: Normal pans, zooms or swipes animated PPT
 * pages; ShapeMode draws doodles, geometric shapes, text or a laser point; EraserMode deletes
 * touched shapes; SelectMode drags, scales and box-selects. Points are kept in image space through
 * getImageMatrix, or for animated PPT inside a centered page rectangle set by the size and offset
 * fields. isAnimPPTPageChange blocks input between onAnimPageChangeStart and
 * onAnimPageChangeFinish.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LPConstants.PPTEditMode;
import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPPointF;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRequestListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPVibratorUtil;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectBoundaryShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.ShapeRegionInfo;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.google.gson.annotations.SerializedName;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also serves as the animated-PPT router callback, so page size, load state and page-change events
 * arrive here and are passed on to lpAnimPPTRequestListener or onPageSelectedListener.
 */
public class WhiteboardView extends PhotoView implements Whiteboard, LPAnimPPTRouterCallbackListener {

    private final static float ERASER_WIDTH = 20;//橡皮擦宽度
    private final static float CUSTOM_SHAPE_MIN_DISTANCE = 10;//自定义图形绘制时，最小距离
    private final static float CUSTOM_SHAPE_INVALIDATE_RANGE = 1;//自定义图形绘制时，invalidate的最小距离
    private final String TAG = WhiteboardView.class.getCanonicalName();
    /**
     * Document id at the last finished animated page change; onAnimPageChangeFinish compares it to
     * tell a document switch from a page switch.
     */
    private String lastDocId;
    /**
     * Shared throttle clock. Doodle batching in touchMove and the select-mode drag and scale
     * updates each send at most once per 400 ms measured from this value.
     */
    private long timestamp;
    /**
     * Upper bound for swiping forward in onAnimTouchEvent: a left swipe only moves to the next
     * page while the current absolute index is below it.
     */
    private int maxPage;
    /**
     * Screen x of the last ACTION_DOWN seen by onAnimTouchEvent; swipe distance is measured from
     * it.
     */
    private float rawX;
    public boolean hasPrevStep;
    public boolean hasNextStep;
    public boolean hasPrevPage;
    public boolean hasNextPage;
    /**
     * Latched once a swipe passes 300 px, so the device vibrates only once per crossing; cleared
     * when the finger comes back inside 300 px or lifts.
     */
    private boolean isVibrated;
    /**
     * Set by setPPTEditMode(PPTTouchMode); while true, onAnimTouchEvent also hands the event to
     * PhotoView.
     */
    private boolean animPPTConsumeEvent;
    public boolean isLoadLargePic;
    /**
     * Copied from the finished page model; when true, the page index is converted to an absolute
     * document-list index before it is compared with maxPage.
     */
    private boolean useRelativePage;

    /**
     * Told when double-tap zoom is turned back on after the view grows (see onSizeChanged).
     */
    public interface OnWindowSizeListener {
        void onDoubleTapEnableChange(boolean scaleEnable);
    }

    private String docId;
    /**
     * Committed shapes in paint order: a later index is drawn over an earlier one, which is the
     * order switchBitmapLayer rearranges.
     */
    private ArrayList<Shape> shapeList = new ArrayList<>();
    /**
     * Models waiting to be turned into shapes at the current page geometry; resetDisplayRec drains
     * it. The concurrent queue tolerates additions while it is being iterated.
     */
    private ConcurrentLinkedQueue<LPShapeModel> shapeModelList = new ConcurrentLinkedQueue<>();
    private boolean isAnimPPT;
    private boolean isPCBlackboard;
    private boolean isPreviewDoc;
    private boolean isPPTAuth;
    private boolean enableStudentOperatePaint = true;
    private Target target;
    private int offsetWidth;
    private int offsetHeight;
    private int currentWidth;
    private int currentHeight;
    private int viewWidth;
    private int viewHeight;
    private int pageId;
    private int page;
    private LPPointF lastCustomShapePoint;
    private LPPointF customShapeDownPoint;
    private boolean shouldDrawCustomShape;
    /**
     * True from onAnimPageChangeStart(false) until onAnimPageChangeFinish; while set, touch input
     * is swallowed.
     */
    public AtomicBoolean isAnimPPTPageChange = new AtomicBoolean(false);
    private OnViewTapListener onViewTapListener;
    private Whiteboard.OnPageSelectedListener onPageSelectedListener;
    private OnDoubleTapListener onDoubleTapListener;
    private OnWindowSizeListener onWindowSizeListener;
    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;
    private PPTView.OnBitmapShapeListener onBitmapShapeListener;
    private LPAnimPPTRouterListener lpAnimPPTRouterListener;
    private LPAnimPPTRequestListener lpAnimPPTRequestListener;
    private LPShapeSendListener lpShapeSendListener;
    private OnBoardTouchListener onBoardTouchListener;
    private LPAnimPPTPageChangeEndModel pageChangeEndModel;

    public int backupPicHostIndex = -1;
    /**
     * Index of the current page in the document list, -1 until setCurrentIndex runs;
     * onAnimPageChangeFinish compares incoming page numbers with it.
     */
    private int mPageIndex = -1;
    private boolean mTouchEnable = true;
    private boolean mFlipEnable = true;
    private boolean enableEraseTeacherPaint = true;
    private LPUserType userRole;

    private PPTEditMode pptEditMode = PPTEditMode.Normal;
    /**
     * Text size in dp; converted with dip2px whenever a text box is laid out or a TextShape is
     * created.
     */
    private int mPaintTextSize = 20;
    private float PAINT_DEFAULT_SIZE = 4;
    private static final int PAINT_DEFAULT_COLOR = Color.parseColor("#FF1795FF");
    private float CUSTOM_PAINT_DEFAULT_SIZE = 2;
    /**
     * 1 when geometric strokes are dashed (chosen by passing width 0 to
     * setCustomShapeStrokeWidth), 0 for solid; copied into dashType of sent custom shapes.
     */
    private int mDashType;

    /**
     * Active tool in ShapeMode. customShapeType below changes only for tools accepted by
     * isCustomShape, so it keeps the last geometric choice while Text, Point or a doodle tool is
     * active.
     */
    private ShapeType shapeType = ShapeType.Doodle;

    private ShapeType customShapeType = ShapeType.StraightLine;

    /**
     * Reused laser pointer for the Point tool; created on the first down and hidden with
     * setValid(false) on up.
     */
    private Shape mLaserShape;

    private boolean isShowPaintOwnerEnable;

    private VectorDrawableCompat shapeCursorVectorDrawable;
    private VectorDrawableCompat brushCursorVectorDrawable;
    private VectorDrawableCompat markerShapeVectorDrawable;
    private VectorDrawableCompat eraserShapeVectorDrawable;
    private VectorDrawableCompat arrowShapeVectorDrawable;
    /**
     * Cursor shown while a stylus or mouse hovers. It is drawn last in onDraw, and while it exists
     * setCursorShapeDrawable hides stroke cursors.
     */
    private Shape hoverMouseShape;
    /**
     * When true, onAnimTouchEvent passes events on to PhotoView; onAnimPageChangeFinish sets it
     * for H5 documents.
     */
    private boolean h5WebViewConsumeEvent = true;
    private LPConstants.LPPPTShowWay pptShowWay;

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints and cursor drawables are built before the cursor-hiding timer starts.
     * MAX_HAND_WRITING_SPEED is 1.5 dp in pixels: the stroke speed, in pixels per LPPointF
     * timestamp unit, at which the speed-based width factor in touchMove reaches zero.
     */
    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParameters();
        startShapeCursorTimer();
        this.MAX_HAND_WRITING_SPEED = DisplayUtils.dip2px(context, 1.5f);
    }

    /**
     * Remote strokes still arriving, keyed by stroke number. Each value is a display shape rebuilt
     * from all fragments received so far, and insertion order makes drawAppendingShape paint older
     * strokes first.
     */
    private LinkedHashMap<String, DoodleShape> appendingShapeMap = new LinkedHashMap<>();
    /**
     * Fragments received per stroke number, kept sorted by fragment index; handleEndShape drops
     * the entry once the stroke ends.
     */
    private HashMap<String, ArrayList<DoodleShape>> appendedShapeMap = new HashMap<>();
    /**
     * Fragment models queued before geometry is applied; resetDisplayRec converts each one and
     * replays it through handleShapeAppend.
     */
    private ArrayList<LPShapeModel> appendedShapeModelList = new ArrayList<>();
    /**
     * Set on a select-mode double tap and cleared when editText opens a new box;
     * sendDrawTextConfirmed updates or erases it instead of creating a new shape.
     */
    private Shape textShape; //点击的文字形状
    /**
     * Scratch list of sender labels, rebuilt each time a selection frame is drawn.
     */
    private ArrayList<String> ownerOfShapeList = new ArrayList<>();

    /**
     * True once a down lands inside the current multi-selection; moveMultiShapes only moves the
     * group while it is set, and lifting the finger clears it.
     */
    private boolean isGroupSelected;
    /**
     * Last touch position in view pixels; drag deltas are found by converting both this point and
     * the new one to image space.
     */
    private int previousX;
    private int previousY;
    /**
     * Single reused wrapper, so onTouchEvent(MotionEvent) allocates nothing per event.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();

    private GestureDetector mGestureDetector;

    /**
     * Keeps the RGB and forces full opacity, e.g. 0x4D1795FF becomes 0xFF1795FF. Used to tint the
     * marker cursor, whose stroke colour is translucent.
     */
    private int getColorWithOutAlpha(int alphaColor) {
        return (Color.alpha(alphaColor) < 255) ? Color.argb(255, Color.red(alphaColor), Color.green(alphaColor), Color.blue(alphaColor)) : alphaColor;
    }

    /**
     * Builds three paints: mShapePaint with round caps and joins for doodles, text, lasers and
     * bitmaps; mCustomShapePaint for geometric tools; and a 1 px gray dashed paint for selection
     * frames. mShapePaint must exist before setShapeStrokeWidth is called.
     */
    private void initParameters() {
        mShapePaint = new Paint();
        mShapePaint.setDither(true);
        mShapePaint.setColor(PAINT_DEFAULT_COLOR);
        setShapeStrokeWidth(PAINT_DEFAULT_SIZE);
        mShapePaint.setStyle(Paint.Style.STROKE);
        mShapePaint.setStrokeCap(Paint.Cap.ROUND);
        mShapePaint.setStrokeJoin(Paint.Join.ROUND);
        mShapePaint.setAntiAlias(true);
        mShapePaint.setAlpha(255);

        mCustomShapePaint = new Paint();
        mCustomShapePaint.setDither(true);
        mCustomShapePaint.setAntiAlias(true);
        mCustomShapePaint.setColor(PAINT_DEFAULT_COLOR);
        mCustomShapePaint.setStrokeWidth(CUSTOM_PAINT_DEFAULT_SIZE);
        mCustomShapePaint.setStyle(Paint.Style.STROKE);
        mCustomShapePaint.setAlpha(255);

        mSelectedUPRectPaint = new Paint();
        mSelectedUPRectPaint.setDither(true);
        mSelectedUPRectPaint.setColor(Color.GRAY);
        mSelectedUPRectPaint.setStrokeWidth(1);
        mSelectedUPRectPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        mSelectedUPRectPaint.setStyle(Paint.Style.STROKE);
        mSelectedUPRectPaint.setAlpha(255);

        // The brush cursor is the starting default; switchCursorShapeDrawable swaps in the marker
        // cursor for translucent strokes.
        brushCursorVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_brush, null);
        markerShapeVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_marker, null);
        arrowShapeVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_select, null);
        eraserShapeVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_eraser, null);
        shapeCursorVectorDrawable = brushCursorVectorDrawable;

        // Only the double-tap listener set below matters; the empty SimpleOnGestureListener
        // returns false for every other gesture.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        });

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            // Fires once a second tap can no longer follow; in preview documents the tap is
            // consumed without notifying the listener.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    if (!isPreviewDoc) {
                        onViewTapListener.onViewTap(getRootView(), e.getX(), e.getY());
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Searches from the end of shapeList so the topmost text shape under the finger
                // wins; this user must also be allowed to operate it.
                if (pptEditMode == PPTEditMode.SelectMode) {
                    for (int i = shapeList.size() - 1; i >= 0; i--) {
                        Shape shape = shapeList.get(i);
                        if (shape instanceof TextShape && shape.isInBoundary(e.getX(), e.getY()) && shape.isTouchShape(e.getX(), e.getY()) && canOperatePaint(shape)) {
                            textShape = shape;
                            mTextEditSourcePoint = textShape.getSourcePoint();
                            // The edit box runs from the text's source point to that point plus
                            // the text's width and height at the current x scale, values[0] being
                            // Matrix.MSCALE_X.
                            mTextEditBoundary = ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getTextEditPaint(), 0, userRole);
                            mTextEditBoundary.setSourcePoint(mTextEditSourcePoint);
                            PointF rawPointF = new PointF(mTextEditBoundary.getSourcePoint().x, mTextEditBoundary.getSourcePoint().y);
                            float[] values = new float[10];
                            getImageMatrix().getValues(values);
                            rawPointF.offset(((TextShape) textShape).getTextWidth(values[0]), ((TextShape) textShape).getTextHeight(values[0]));
                            mTextEditBoundary.appendPoint(new LPPointF(rawPointF));
                            // Selection frames are dropped, here and in clearBoard, so only the
                            // text edit box remains visible.
                            mSelectRectBoundaryShape = null;
                            if (onDoubleTapListener != null) {
                                onDoubleTapListener.onDoubleTapOnShape(shape);
                            }
                            clearBoard();
                            return true;
                        }
                    }
                } else {
                    // Outside select mode a double tap is only reported, and returning false
                    // leaves the event to the rest of the handling.
                    if (onDoubleTapListener != null) {
                        onDoubleTapListener.onDoubleTapConfirmed();
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Wraps the platform event in the reused LPMotionEvent so touch, mouse and hover input
        // share one path.
        lpMotionEvent.setMotionEvent(event);
        return onTouchEvent(lpMotionEvent);
    }

    public boolean onTouchEvent(LPMotionEvent event) {
        // A hover cursor disappears as soon as an event arrives that does not carry a hover icon.
        if (hoverMouseShape != null && !event.isShowHoverIcon()) {
            hoverMouseShape = null;
            invalidate();
        }
        // An event the detector reports as handled, such as a confirmed tap, goes no further.
        if (event != null && event.getMotionEvent() != null && mGestureDetector != null && mGestureDetector.onTouchEvent(event.getMotionEvent()))
            return true;
        // With touch disabled, H5 practice pages still pan and zoom through PhotoView; otherwise
        // only a user with PPT authority can still swipe animated pages.
        if (!isTouchEnable()) {
            if (mH5PlayMode == LPConstants.H5PlayMode.Practice) {
                return event != null && event.getMotionEvent() != null ? super.onTouchEvent(event.getMotionEvent()) : true;
            } else {
                return isPPTAuth && event != null && event.getMotionEvent() != null ? onAnimTouchEvent(event.getMotionEvent()) : true;
            }
        }
        // All remaining input is swallowed while an animated page is changing, and always for
        // preview documents.
        if ((isAnimPPT && isAnimPPTPageChange.get())
                || isPreviewDoc) {
            return true;
        }

        // Drawing, erasing and selecting forbid the parent to intercept, so a scrolling or paging
        // container cannot take over the gesture.
        if (pptEditMode != PPTEditMode.Normal) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (pptEditMode) {
            case Normal:
                // Without PPT authority the event is consumed and ignored. Animated PPT goes to
                // the swipe handler, and other pages go to PhotoView for pan and zoom.
                if (isAnimPPT) {
                    return isPPTAuth && event != null && event.getMotionEvent() != null ? onAnimTouchEvent(event.getMotionEvent()) : true;
                } else {
                    return isPPTAuth && event != null && event.getMotionEvent() != null ? super.onTouchEvent(event.getMotionEvent()) : true;
                }
            case EraserMode:
                // The eraser shows its hover cursor, and erasing itself only happens on moves.
                if (event.isShowHoverIcon()) {
                    touchHover(event);
                    invalidate();
                }
                return onTouchEventOnEraserMode(event);
            case SelectMode:
                return onTouchEventOnSelectMode(event);
            case ShapeMode:
                if (isCustomShape(shapeType)) {
                    if (shapeType == ShapeType.Arrow && event.isShowHoverIcon()) {
                        touchHover(event);
                        invalidate();
                    }
                    return customShapeDrawing(event);
                } else if (shapeType == ShapeType.Text) {
                    return event != null && event.getMotionEvent() != null ? editText(event.getMotionEvent()) : true;
                } else if (shapeType == ShapeType.Point) {
                    return editLaserShape(event);
                } else if (shapeType == ShapeType.Doodle || shapeType == ShapeType.MarkerDoodle) {
                    // A second finger is ignored so that it does not start a new stroke.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        return true;
                    }

                    // Down starts a stroke, move extends it, up or cancel commits and sends it;
                    // hover and leave only move or clear the cursor.
                    if (event.isActionDown()) {
                        touchStart(event);
                    } else if (event.isActionMove()) {
                        touchMove(event);
                    } else if (event.isActionUp() || event.isActionCancel()) {
                        touchEnd();
                    } else if (event.isActionHover()) {
                        touchHover(event);
                    } else if (event.isActionLeave()) {
                        touchLeave();
                    }
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void destroy() {
        // Releases the Glide request only when the context is still usable by Glide, then empties
        // every shape store, drops all listeners and stops the cursor timer.
        if (target != null && DisplayUtils.isValidContextForGlide(getContext())) {
            Glide.with(getContext()).clear(target);
        }
        target = null;
        shapeList.clear();
        shapeModelList.clear();
        ownerOfShapeList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        lpAnimPPTRouterListener = null;
        lpAnimPPTRequestListener = null;
        lpShapeSendListener = null;
        onBoardTouchListener = null;
        onPageSelectedListener = null;
        onDoubleTapListener = null;
        onViewTapListener = null;
        onWindowSizeListener = null;
        onShapeSelectedListener = null;
        backupPicHostIndex = -1;
        LPRxUtils.dispose(disposableOfShapeCursorTimer);
    }

    @Override
    public String eraseFilterShapes(LPUserType... userTypes) {
        // Returns the ids to erase, skipping shapes whose role is in userTypes. A single moved
        // shape takes precedence and yields its id alone, or "" if its role is filtered. Otherwise
        // the remaining selected ids are joined with trailing commas and removed from the
        // selection: selected [a Teacher, b Student] with filter Teacher gives "b," and a stays
        // selected.
        if (mMoveShape != null) {
            if (isInFilterRoles(mMoveShape.userRole, userTypes)) {
                return "";
            }
            mSelectRectBoundaryShape = null;
            return mMoveShape.id;
        }
        if (selectedShapes.isEmpty())
            return "";

        StringBuilder idsBuilder = new StringBuilder();
        Iterator<Shape> shapeIterator = selectedShapes.iterator();
        while (shapeIterator.hasNext()) {
            Shape shape = shapeIterator.next();
            if (!isInFilterRoles(shape.userRole, userTypes)) {
                idsBuilder.append(shape.id).append(",");
                shapeIterator.remove();
            }
        }

        // The frames are rebuilt from scratch later, so the group frame and per-shape frames are
        // cleared even when filtered shapes stay selected.
        multiSelectedRectBoundary = null;
        multiSelectedBoundaryShape = null;
        boundaryShapeList.clear();
        return idsBuilder.toString();
    }

    private boolean isInFilterRoles(LPUserType role, LPUserType... filterRoles) {
        // Linear scan; an empty filter list matches no role, so every shape passes.
        for (LPUserType userType : filterRoles) {
            if (userType == role) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String eraseShapes() {
        // Same as eraseFilterShapes without a filter: the moved shape's id, or every selected id
        // followed by a comma, which onShapeDelete splits again (String.split drops the trailing
        // empty piece). The shapes stay in shapeList until onShapeDelete removes them.
        if (mMoveShape != null) {
            mSelectRectBoundaryShape = null;
            return mMoveShape.id;
        }
        if (selectedShapes.isEmpty())
            return "";

        StringBuilder idsBuilder = new StringBuilder();
        for (Shape shape : selectedShapes) {
            idsBuilder.append(shape.id).append(",");
        }

        selectedShapes.clear();

        multiSelectedRectBoundary = null;
        multiSelectedBoundaryShape = null;
        boundaryShapeList.clear();

        return idsBuilder.toString();
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    public int getCurrentIndex() {
        return mPageIndex;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    @Override
    public Matrix getImageMatrix() {
        // In PC blackboard mode the view's own transformation matrix is used instead of
        // PhotoView's image matrix; every coordinate conversion and every draw call goes through
        // this override.
        return isPCBlackboard ? getMatrix() : super.getImageMatrix();
    }

    @Override
    public int getOffsetHeight() {
        // Offsets only exist for animated PPT, whose page is centered in the view; other pages are
        // placed by the image matrix, so 0 is returned.
        return isAnimPPT ? offsetHeight : 0;
    }

    @Override
    public int getOffsetWidth() {
        return isAnimPPT ? offsetWidth : 0;
    }

    @Override
    public int getPage() {
        // For document id "0" the page id given to setIdentity is reported instead of the page
        // number.
        if ("0".equals(docId)) {
            return pageId;
        }
        return page;
    }

    public Target getTarget() {
        return target;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void gotoNextPage() {
        // Acts only for animated PPT. When the router reports no next page, or in preview, the
        // next entry is looked up in the document list from the last finished page and requested
        // through gotoPage if the router allows a change; otherwise the router advances by itself.
        if (!isAnimPPT) {
            return;
        }
        if (!hasNextPage || isPreviewDoc) {
            if (pageChangeEndModel == null) {
                return;
            }
            LPDocListViewModel.DocModel docModel = getNextPage(pageChangeEndModel.docId, pageChangeEndModel.page);
            if (docModel != null && lpAnimPPTRouterListener.getCanChangePage()) {
                lpAnimPPTRouterListener.gotoPage(docModel.docId, docModel.index);
            }
        } else {
            lpAnimPPTRouterListener.nextPage();
        }
    }

    private LPDocListViewModel.DocModel getNextPage(String docId, int pptSubPage) {
        // Walks a copy of the document list. Entries of another document are skipped as a block of
        // totalPage entries: at i = 0 with totalPage 5, i jumps to 4 and the loop's i++ lands on
        // 5; Math.max(1, ...) keeps the step at least one. Returns the entry after the matching
        // page, possibly in the next document, or null at the end.
        List<LPDocListViewModel.DocModel> docModelList = new ArrayList<>(lpAnimPPTRequestListener.getDocListVM().getDocList());
        for (int i = 0; i < docModelList.size(); i++) {
            LPDocListViewModel.DocModel docModel = docModelList.get(i);
            if (!docId.equals(docModel.docId)) {
                i += Math.max(1, docModel.totalPage) - 1;
                continue;
            }
            if (docModel.index == pptSubPage) {
                return i < docModelList.size() - 1 ? docModelList.get(i + 1) : null;
            }
        }
        return null;
    }

    private LPDocListViewModel.DocModel getPrePage(String docId, int pptSubPage) {
        // Mirror of getNextPage walking backwards: a non-matching entry skips totalPage - 1
        // further entries down, and the entry before the matching page is returned, or null at the
        // start.
        List<LPDocListViewModel.DocModel> docModelList = new ArrayList<>(lpAnimPPTRequestListener.getDocListVM().getDocList());
        for (int i = docModelList.size() - 1; i >= 0; i--) {
            LPDocListViewModel.DocModel docModel = docModelList.get(i);
            if (!docId.equals(docModel.docId)) {
                i -= Math.max(1, docModel.totalPage) - 1;
                continue;
            }
            if (docModel.index == pptSubPage) {
                return i > 0 ? docModelList.get(i - 1) : null;
            }
        }
        return null;
    }

    public void gotoPrevPage() {
        if (!isAnimPPT) {
            return;
        }
        if (!hasPrevPage || isPreviewDoc) {
            if (pageChangeEndModel == null) {
                return;
            }

            LPDocListViewModel.DocModel docModel = getPrePage(pageChangeEndModel.docId, pageChangeEndModel.page);
            if (docModel != null && lpAnimPPTRouterListener.getCanChangePage()) {
                lpAnimPPTRouterListener.gotoPage(docModel.docId, docModel.index);
            }
        } else {
            lpAnimPPTRouterListener.prevPage();
        }
    }


    private boolean onAnimTouchEvent(MotionEvent motionEvent) {
        // Turns horizontal swipes into step or page changes. Distance is screen x from the down
        // point. Past 300 px the device vibrates once for 50 ms. onBoardTouchListener gets the
        // direction and a pull value: 200 beyond 300 px, distance / 4 beyond 100 px, else 0, so a
        // 200 px swipe gives 50. Nothing happens while flipping is off or a page is changing.
        if (!mFlipEnable || isAnimPPTPageChange.get()) {
            return true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = motionEvent.getRawX();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float move = motionEvent.getRawX() - rawX;
            float realMm = Math.abs(move);
            if (realMm > 300) {
                if (!isVibrated) {
                    isVibrated = true;
                    LPVibratorUtil.Vibrate(getContext(), 50);
                }
            } else {
                isVibrated = false;
            }
            if (isAnimPPT) {
                if (move > 0) {
                    // The parent may intercept only when there is nothing to move to in the swipe
                    // direction, so an outer pager can take the swipe at the first or last step.
                    getParent().requestDisallowInterceptTouchEvent(hasPrevPage || hasPrevStep);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(hasNextPage || hasNextStep);
                }
            }
            if (onBoardTouchListener != null) {
                if (realMm > 300) {
                    onBoardTouchListener.onBoardTouch(move > 0, 200);
                } else if (realMm > 100) {
                    onBoardTouchListener.onBoardTouch(move > 0, (int) (realMm / 4));
                } else {
                    onBoardTouchListener.onBoardTouch(move > 0, 0);
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            isVibrated = false;
            if (onBoardTouchListener != null) {
                onBoardTouchListener.onTouchEnd();
            }
            // On release, a swipe of more than 300 px to the right goes back a step, or a page
            // when no earlier step exists; a swipe of more than 300 px to the left goes forward
            // the same way.
            float move = motionEvent.getRawX() - rawX;
            if (move > 300) {
                if (hasPrevStep) {
                    lpAnimPPTRouterListener.prevStep();
                } else {
                    gotoPrevPage();
                }
            } else if (move < -300) {
                // With relative numbering, the index within the document becomes an absolute list
                // index before the maxPage check.
                int index = getCurrentIndex();
                if (useRelativePage) {
                    index = lpAnimPPTRequestListener.getDocListVM().getAbsolutePageIndex(docId, index);
                }
                if (hasNextStep) {
                    lpAnimPPTRouterListener.nextStep();
                } else {
                    if (index < maxPage) {
                        gotoNextPage();
                    }
                }
            }
        }
        // Short-circuit: when neither the H5 web view nor PPTTouchMode claims events, the event is
        // consumed here; otherwise PhotoView also handles it and its result is returned.
        return !h5WebViewConsumeEvent && !animPPTConsumeEvent || super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean isShapeListEmpty() {
        return shapeList.isEmpty();
    }

    @Override
    public void onAnimPageChangeStart(final boolean animPPTChangeStart) {
        // Ignored while a change is already running. A false argument empties the board and blocks
        // input until onAnimPageChangeFinish clears the flag; a true argument changes nothing.
        if (isAnimPPTPageChange.get()) {
            return;
        }

        if (!animPPTChangeStart) {
            onShapeClear();
            isAnimPPTPageChange.set(true);
        }
    }

    @Override
    public void onAnimMaxPageChanged(int maxPage, boolean useRelativePage, boolean isDynamicPPT) {

    }

    /**
     * @param width  在dp单位
     * @param height 在dp单位
     */
    @Override
    public void onAnimPageSize(int width, int height, boolean fromService) {
        // Converts the page from dp to pixels and centers it: a 360 dp page at density 2 is 720
        // px, so in a 1080 px view the x offset is 180. If the size or an offset changed, current
        // shapes are turned back into models with the old geometry and rebuilt by resetDisplayRec
        // with the new one. Non-positive sizes are ignored.
        if (width <= 0 || height <= 0)
            return;
        int dHeight = DisplayUtils.dip2px(getContext(), height);
        int dWidth = DisplayUtils.dip2px(getContext(), width);
        int newOffsetWidth = (viewWidth - dWidth) / 2;
        int newOffsetHeight = (viewHeight - dHeight) / 2;
        if (dHeight != currentHeight || dWidth != currentWidth || newOffsetWidth != offsetWidth || newOffsetHeight != offsetHeight) {
            for (Shape shape : shapeList) {
                LPShapeModel shapeModel = LPShapeConverter.getModelFromShape(shape, currentWidth, currentHeight, offsetWidth, offsetHeight, 0);
                if (shapeModelList != null) {
                    shapeModelList.add(shapeModel);
                }
            }
            currentHeight = dHeight;
            currentWidth = dWidth;
            offsetHeight = newOffsetHeight;
            offsetWidth = newOffsetWidth;
            shapeList.clear();
            resetDisplayRec(dWidth, dHeight);
        }
    }

    /**
     * 切页完成回调
     */
    @Override
    public void onAnimPageChangeFinish(LPAnimPPTPageChangeEndModel pageEndModel) {
        // Unblocks input first, then copies the navigation flags. Geometry is recomputed and the
        // page's shapes are requested only when the document or page really changed, and the H5
        // check runs only on a document switch. lastDocId and mPageIndex are updated last because
        // the comparison needs the old values.
        isAnimPPTPageChange.set(false);

        pageChangeEndModel = pageEndModel;
        docId = pageEndModel.docId;
        useRelativePage = pageEndModel.useRelativePage;
        hasPrevStep = pageEndModel.hasPrevStep;
        hasNextStep = pageEndModel.hasNextStep;
        hasPrevPage = pageEndModel.hasPrevPage;
        hasNextPage = pageEndModel.hasNextPage;
        boolean isH5Ppt = false;

        if (!docId.equals(lastDocId) || pageEndModel.page != mPageIndex) {
            currentWidth = DisplayUtils.dip2px(getContext(), pageEndModel.width);
            currentHeight = DisplayUtils.dip2px(getContext(), pageEndModel.height);
            offsetWidth = (viewWidth - currentWidth) / 2;
            offsetHeight = (viewHeight - currentHeight) / 2;
            if (lpAnimPPTRequestListener != null) {
                lpAnimPPTRequestListener.setCurrentWhiteboard(pageEndModel);
                lpAnimPPTRequestListener.requestPageAllShapes(pageEndModel);
                if (!docId.equals(lastDocId)) {
                    isH5Ppt = lpAnimPPTRequestListener.isH5PPT(docId);
                }
            }
            if (onPageSelectedListener != null)
                onPageSelectedListener.onH5PageChangeFinish(pageEndModel);
        }
        if (isH5Ppt) {
            // H5 documents claim touch events, so onAnimTouchEvent also hands them to PhotoView.
            setH5WebViewConsumeEvent(true);
        }
        lastDocId = docId;
        setCurrentIndex(pageEndModel.page);

        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.animPPTFinishFeedBack();
        }
    }

    @Override
    public void onAnimPPPTLoadError(final int errorCode, final String errorMsg) {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.animPPTErrorFeedBack(errorCode, errorMsg);
        }
    }

    @Override
    public void onAnimPPTLoadStart() {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.onAnimPPTLoadStart();
        }
    }

    public void onH5RecordChange(LPJsonModel lpJsonModel) {
        // H5 data is forwarded to the router only for animated PPT; on other pages it is dropped.
        if (isAnimPPT) {
            lpAnimPPTRouterListener.onH5DataChange(lpJsonModel);
        }

    }

    @Override
    public void onRecordsAllReq() {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.onRecordsAllReq(docId);
        }
    }

    @Override
    public void resetDisplayRec(int width, int height) {
        // Turns queued models into shapes at the given size and the current offsets. Converted
        // shapes are collected first and added in one step, and null results are dropped. Queued
        // stroke fragments are replayed through handleShapeAppend so partial remote strokes
        // rebuild too. A redraw happens only when something was drained.
        boolean needInvalidate = false;
        if (shapeModelList != null && !shapeModelList.isEmpty()) {
            List<Shape> tempList = new ArrayList<>();
            for (LPShapeModel model : shapeModelList) {
                Shape shape = LPShapeConverter.getShapeFromModel(model, width, height, offsetWidth, offsetHeight);
                if (shape != null) {
                    tempList.add(shape);
                }
            }
            shapeList.addAll(tempList);
            shapeModelList.clear();
            needInvalidate = true;
        }
        if (!appendedShapeModelList.isEmpty()) {
            for (LPShapeModel model : appendedShapeModelList) {
                DoodleShape doodleShape = (DoodleShape) LPShapeConverter.getShapeFromModel(model, width, height, offsetWidth, offsetHeight);
                handleShapeAppend(doodleShape, model.smooth);
            }
            appendedShapeModelList.clear();
            needInvalidate = true;
        }
        if (needInvalidate) {
            invalidate();
        }
    }

    @Override
    public void onShapeAdd(Shape shape) {
        // Shapes without a number are ignored. A confirmed shape with the same number as the local
        // geometric preview ends that preview; handleEndShape then replaces the matching entry or
        // appends the shape.
        if (!(shape == null || shape.number == null)) {
            if (mCustomShape != null && shape.number.equals(mCustomShape.number)) {
                mCustomShape = null;
            }
            handleEndShape(shape);
            invalidate();
        }
    }

    @Override
    public void onShapeAll(List<Shape> shapeList) {
        // Replaces the whole board, and the pending geometric preview is dropped.
        mCustomShape = null;
        this.shapeList.clear();
        this.shapeList.addAll(shapeList);
        invalidate();
    }

    @Override
    public void onShapeAppend(DoodleShape shape, boolean isSmooth) {
        // A redraw happens only when handleShapeAppend reports a visible change.
        if (handleShapeAppend(shape, isSmooth)) {
            invalidate();
        }
    }

    @Override
    public void onShapeClear() {
        // Drops committed shapes, the current selection and every partial remote stroke;
        // clearBoard then removes the frames and redraws.
        shapeList.clear();
        mMoveShape = null;
        mCustomShape = null;
        selectedShapes.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        clearBoard();
    }

    @Override
    public void onShapeDelete(final String shapeIds) {
        // Ids are comma separated, and each one removes at most its first match. Deleting a bitmap
        // drops the single-selection frame. The moved shape and geometric preview are dropped even
        // when their ids are not listed.
        if (TextUtils.isEmpty(shapeIds))
            return;
        mCustomShape = null;
        mMoveShape = null;
        String[] ids = shapeIds.split(",");
        for (String id : ids) {
            Iterator<Shape> shapeListIt = shapeList.iterator();
            while (shapeListIt.hasNext()) {
                Shape shape = shapeListIt.next();
                if (id.equals(shape.id)) {
                    shapeListIt.remove();
                    if (shape instanceof BitmapShape) {
                        mSelectRectBoundaryShape = null;
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    public void onShapeModelAdd(LPShapeModel shapeModel) {
        // Only queued; the shape appears after resetDisplayRec converts it.
        if (shapeModelList == null) {
            return;
        }
        shapeModelList.add(shapeModel);
    }

    @Override
    public void onShapeModelAppend(LPShapeModel shapeModel) {
        appendedShapeModelList.add(shapeModel);
    }

    @Override
    public void onShapeModelAppend(List<LPShapeModel> shapeModels) {
        if (shapeModels == null) {
            return;
        }
        appendedShapeModelList.addAll(shapeModels);
    }

    @Override
    public void onShapeUpdate(Shape shape) {
        // The new instance takes the same index, so paint order is kept; an unknown id changes
        // nothing but still drops the geometric preview.
        for (int i = 0; i < shapeList.size(); i++) {
            Shape tempShape = shapeList.get(i);
            if (shape.id.equals(tempShape.id)) {
                shapeList.set(i, shape);
                invalidate();
                break;
            }
        }
        mCustomShape = null;
    }

    @Override
    public void onShapesUpdate(List<Shape> shapes) {
        // Builds an id map in paint order. put on an existing key keeps its position, so updated
        // shapes stay in their layer. An updated bitmap inherits the bitmap already held by the
        // old instance. Ids not on the board are skipped, except that a lone unknown LaserShape is
        // appended.
        if (shapes.isEmpty()) {
            return;
        }
        Map<String, Shape> shapeMap = new LinkedHashMap<>();

        for (Shape shape : shapeList) {
            shapeMap.put(shape.id, shape);
        }

        Shape tempShape = null;
        for (Shape shape : shapes) {
            if (shapeMap.containsKey(shape.id)) {
                if (shape instanceof BitmapShape && shapeMap.get(shape.id) instanceof BitmapShape) {
                    ((BitmapShape) shape).setBitmap(((BitmapShape) shapeMap.get(shape.id)).getBitmap());
                }
                shapeMap.put(shape.id, shape);
                tempShape = shapeMap.get(shape.id);
            }
        }

        shapeList.clear();
        shapeList.addAll(shapeMap.values());

        if (tempShape == null && shapes.size() == 1 && shapes.get(0) instanceof LaserShape) {
            shapeList.add(shapes.get(0));
        }
        mCustomShape = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the page, while the current bitmap is recycled, since drawing
        // a recycled bitmap throws. Layer order: committed shapes, the local stroke in progress,
        // remote strokes in progress, the laser and geometric preview, selection frames, then the
        // hover cursor on top.
        if (!(getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled())) {
            super.onDraw(canvas);
            drawAllShapes(canvas);
            drawingMySelfDrawingShape(canvas);
            drawAppendingShape(canvas);
            drawCustomShape(canvas);
            drawingBoundaryShape(canvas);
            if (hoverMouseShape != null) {
                hoverMouseShape.onDraw(canvas, getImageMatrix(), getRegionInfo(hoverMouseShape));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Zero-size layout passes keep the previous size, which page centering, drawingInBound and
        // text layout rely on.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width > 0 && height > 0) {
            viewHeight = height;
            viewWidth = width;
        }
    }

    private void drawAllShapes(Canvas canvas) {
        // Iterates a copy so shapeList can change while drawing. The text shape being edited gets
        // onTextShapeChange attached, and its edit box is then drawn from that callback, so the
        // separate edit-box pass is skipped. Invalid shapes are not drawn.
        if (shapeList == null) {
            return;
        }
        List<Shape> shapeListBackup = new ArrayList<>(shapeList);
        boolean hasTextEdit = false;
        for (Shape shape : shapeListBackup) {
            if (shape instanceof TextShape && textShape != null && TextUtils.equals(shape.id, textShape.id)) {
                ((TextShape) shape).setOnShapeChangeListener(this::onTextShapeChange);
                hasTextEdit = true;
            }
            if (!shape.isValid())
                continue;
            if (shape instanceof DoodleShape)
                setCursorShapeDrawable((DoodleShape) shape);
            shape.onDraw(canvas, getImageMatrix(), getRegionInfo(shape));
        }
        if (!hasTextEdit) {
            drawEditTextBoundary(canvas);
        }
    }

    private void drawingMySelfDrawingShape(Canvas canvas) {
        // The local stroke in progress is drawn without region info, unlike committed shapes.
        if (mDrawingShape == null) {
            return;
        }
        if (mDrawingShape.isValid()) {
            setCursorShapeDrawable(mDrawingShape);
            mDrawingShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawAppendingShape(Canvas canvas) {
        // The remote entry sharing its number with the local stroke is skipped, since
        // drawingMySelfDrawingShape already draws that stroke.
        if (appendingShapeMap == null || appendingShapeMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, DoodleShape> entry : appendingShapeMap.entrySet()) {
            DoodleShape shape = entry.getValue();
            if (shape.isValid()) {
                if (!(mDrawingShape != null && mDrawingShape.number.equals(shape.number))) {
                    setCursorShapeDrawable(shape);
                    shape.onDraw(canvas, getImageMatrix());
                }
            }
        }
    }

    private void drawEditTextBoundary(Canvas canvas) {
        if (mTextEditBoundary == null)
            return;
        if (mTextEditBoundary.isValid()) {
            mTextEditBoundary.onDraw(canvas, getImageMatrix());
        }
    }

    /**
     * Geometric shape being dragged; it stays a preview until it is added to shapeList or
     * confirmed through onShapeAdd.
     */
    private Shape mCustomShape;
    private Paint mCustomShapePaint;
    private Paint mSelectedUPRectPaint;
    /**
     * Rectangle outlining the text being typed, in image coordinates.
     */
    private Shape mTextEditBoundary;
    private LPPointF mTextEditSourcePoint;
    private RectShape mDrawingRectShape;//多选框
    private PointF mDrawingRectSourcePoint;//多选框
    /**
     * Frame with scale and rotate handles around the single selected shape, mMoveShape.
     */
    private RectBoundaryShape mSelectRectBoundaryShape;
    private DoodleShape mDrawingShape;
    /**
     * Carrier for stroke batches; touchMove copies mDrawingShape's number into it so receivers can
     * join the batches to the final stroke.
     */
    private DoodleShape mDrawingShapeForAppend;
    private Shape mMoveShape;

    private boolean customShapeDrawing(LPMotionEvent event) {
        // Down copies mCustomShapePaint so later colour or width changes leave this shape alone,
        // and anchors it in image coordinates. Points are appended only once the finger is more
        // than 10 units from the down point: from (100,100), (106,107) is 9.2 away and ignored,
        // while (108,108) is 11.3 away and starts the shape. Moves under 1 unit do not redraw.
        if (customShapeType == null || event == null) {
            return true;
        }

        if (event.isActionDown()) {
            resetDottedLine();
            Paint drawingPaint = new Paint(mCustomShapePaint);
            mCustomShape = ShapeUtils.createShape(customShapeType, drawingPaint, 0, userRole);
            //相对于原图的绘制坐标
            LPPointF tempPointF = transferToScaledPoint(event.getX(), event.getY());
            mCustomShape.setSourcePoint(tempPointF);
            lastCustomShapePoint = tempPointF;
            customShapeDownPoint = tempPointF;
            shouldDrawCustomShape = false;
        } else if (event.isActionMove()) {
            if (mCustomShape == null) {
                return false;
            }
            LPPointF tempPointF = transferToScaledPoint(event.getX(), event.getY());
            if (!shouldDrawCustomShape) {
                double distance = Math.sqrt(Math.pow(Math.abs(tempPointF.x - customShapeDownPoint.x), 2) + Math.pow(Math.abs(tempPointF.y - customShapeDownPoint.y), 2));
                shouldDrawCustomShape = distance > CUSTOM_SHAPE_MIN_DISTANCE;
            }
            if (shouldDrawCustomShape) {
                mCustomShape.appendPoint(tempPointF);
            }
            double rangeDistance = Math.sqrt(Math.pow(Math.abs(tempPointF.x - lastCustomShapePoint.x), 2) + Math.pow(Math.abs(tempPointF.y - lastCustomShapePoint.y), 2));
            if (rangeDistance > CUSTOM_SHAPE_INVALIDATE_RANGE) {
                invalidate();
            }
            lastCustomShapePoint = tempPointF;
        } else if (event.isActionLeave() || event.isActionUp()) {
            if (mCustomShape == null) {
                return false;
            }
            // Arrows and solid shapes are always sent as solid, whatever dash setting is active.
            int dashType = mDashType;
            switch (shapeType) {
                case Arrow:
                case DoubleArrow:
                case RectSolid:
                case OvalSolid:
                case TriangleSolid:
                    dashType = 0;
                    break;
                default:
                    break;
            }
            resetDottedLine();
            LPPointF tempPointF = transferToScaledPoint(event.getX(), event.getY());
            // A tap that never passed the 10-unit threshold is neither added nor sent.
            if (shouldDrawCustomShape) {
                mCustomShape.appendPoint(tempPointF);
                mCustomShape.dashType = dashType;
                shapeList.add(mCustomShape);
                mCustomShape.hasAddedToPaintList = true;
                if (lpShapeSendListener != null) {
                    LPWhiteboardViewInfo whiteboardViewInfo = getWhiteboardViewInfo();
                    whiteboardViewInfo.dashType = dashType;
                    lpShapeSendListener.sendShape(mCustomShape, whiteboardViewInfo);
                }

            }
        }
        return true;
    }

    private void resetDottedLine() {
        // Solid shapes get no path effect, and the rest get a 10/10 dash only in dashed mode.
        // Solid mode clears the effect in setCustomShapeStrokeWidth.
        switch (shapeType) {
            case Arrow:
            case DoubleArrow:
            case RectSolid:
            case OvalSolid:
            case TriangleSolid: {
                mCustomShapePaint.setPathEffect(null);
            }
            break;
            default: {
                if (mDashType == 1) {
                    mCustomShapePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                }
            }
            break;
        }
    }

    //转换为视图上的坐标
    private PointF transferToRawPoint(float x, float y) {
        // Image to view: x * scale + translation. Only scale and translation are read, so any
        // rotation or skew in the matrix is ignored.
        Matrix matrix = getImageMatrix();
        float[] nineDot = new float[10];
        matrix.getValues(nineDot);
        float scaleX = nineDot[Matrix.MSCALE_X];
        float scaleY = nineDot[Matrix.MSCALE_Y];
        float transX = nineDot[Matrix.MTRANS_X];
        float transY = nineDot[Matrix.MTRANS_Y];
        return new PointF(x * scaleX + transX, y * scaleY + transY);
    }

    //转换为原始的相对坐标
    private LPPointF transferToScaledPoint(float x, float y) {
        // Inverse of transferToRawPoint: with scale 2 and translation 100, view x 300 maps to 300
        // / 2 - 100 / 2 = 100.
        Matrix matrix = getImageMatrix();
        float[] nineDot = new float[10];
        matrix.getValues(nineDot);
        float scaleX = nineDot[Matrix.MSCALE_X];
        float scaleY = nineDot[Matrix.MSCALE_Y];
        float transX = nineDot[Matrix.MTRANS_X];
        float transY = nineDot[Matrix.MTRANS_Y];
        return new LPPointF(x / scaleX - transX / scaleX, y / scaleY - transY / scaleY);
    }

    public void touchHover(LPMotionEvent event){
        // Creates the cursor on first use from the laser Point shape, with an icon chosen by mode:
        // the marker icon tinted opaque, the brush icon in the stroke colour, or the arrow or
        // eraser icon. Later calls only move it, and a point drawingInBound cannot place leaves it
        // in place. While hovering with a doodle tool, the position is also sent as a hover trace.
        if (hoverMouseShape == null){
            hoverMouseShape = ShapeUtils.createShape(ShapeType.Point, mShapePaint, 0, userRole);
            hoverMouseShape.mPaint.setColor(mShapePaint.getColor());
            if (pptEditMode == PPTEditMode.ShapeMode) {
                if(shapeType == ShapeType.Doodle || shapeType == ShapeType.MarkerDoodle){
                    if(shapeType ==  ShapeType.MarkerDoodle){
                        markerShapeVectorDrawable.setTint(getColorWithOutAlpha(mShapePaint.getColor()));
                        ((LaserShape) hoverMouseShape).setCursorVectorDrawable(markerShapeVectorDrawable);
                    }else{
                        brushCursorVectorDrawable.setTint(mShapePaint.getColor());
                        ((LaserShape) hoverMouseShape).setCursorVectorDrawable(brushCursorVectorDrawable);
                    }
                }else if(shapeType == ShapeType.Arrow){
                    ((LaserShape) hoverMouseShape).setCursorVectorDrawable(arrowShapeVectorDrawable);
                }
            }else if (pptEditMode == PPTEditMode.EraserMode){
                ((LaserShape) hoverMouseShape).setCursorVectorDrawable(eraserShapeVectorDrawable);
            }
        }
        int pointId = event.getActionIndex();
        LPPointF latestPointF = drawingInBound(event.getX(pointId), event.getY(pointId));
        if (latestPointF == null) {
            return;
        }
        hoverMouseShape.setSourcePoint(latestPointF);
        if(event.isActionHover()){
            if(shapeType == ShapeType.Doodle || shapeType == ShapeType.MarkerDoodle){
                hoverMouseShape.isHoverTrace = true;
                lpShapeSendListener.laserShapeUpdate(hoverMouseShape,getWhiteboardViewInfo());
            }
        }
    }

    public void touchLeave(){
        hoverMouseShape = null;
    }

    private final int INVALID_ID = -1;
    /**
     * Pointer that started the stroke; moves of other pointers are ignored, and INVALID_ID means
     * no stroke is active.
     */
    private int mActivePointerId = INVALID_ID;
    private LPPointF lastPointF;
    private final float MAX_HAND_WRITING_SPEED;
    /**
     * Points of the current batch that doSendShapeAppend has not sent yet.
     */
    private ArrayList<LPPointF> pointList = new ArrayList<>();

    private void touchStart(LPMotionEvent event) {
        // Starts two doodles at the same first point: mDrawingShape collects the whole stroke for
        // local drawing and the final send, and mDrawingShapeForAppend carries the batches sent
        // while drawing. If the first point cannot be placed on the page, neither gets a source
        // point.
        hoverMouseShape = null;
        int pointId = event.getActionIndex();
        mActivePointerId = event.getPointerId(pointId);
        mDrawingShape = (DoodleShape) ShapeUtils.createShape(LPConstants.ShapeType.Doodle, mShapePaint, 0, userRole);
        mDrawingShapeForAppend = (DoodleShape) ShapeUtils.createShape(LPConstants.ShapeType.Doodle, mShapePaint, 0, userRole);
        LPPointF latestPointF = drawingInBound(event.getX(pointId), event.getY(pointId));
        if (latestPointF != null) {
            latestPointF.setLineWidthFactor(event.getPressure());
            mDrawingShape.setSourcePoint(latestPointF);
            mDrawingShapeForAppend.setSourcePoint(latestPointF);
            lastPointF = latestPointF;
        }
        // Starts the 400 ms batch clock.
        timestamp = System.currentTimeMillis();
        // With append cursors enabled, only the newest stroke shows the pen cursor, so it is
        // switched off on every committed doodle.
        if (LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR) {
            mDrawingShape.showCursorBitmap = true;
            for (int i = shapeList.size() - 1; i >= 0; i--) {
                Shape shape = shapeList.get(i);
                if (shape instanceof DoodleShape) {
                    DoodleShape doodleShape = (DoodleShape) shape;
                    if (doodleShape.showCursorBitmap) {
                        doodleShape.showCursorBitmap = false;
                    }
                }
            }
        }
    }

    private void touchMove(LPMotionEvent event) {
        // A move with no active stroke, for example after the finger left the page and touchEnd
        // ran, starts a new stroke. A point drawingInBound cannot place ends the current stroke.
        hoverMouseShape = null;
        if (mActivePointerId == INVALID_ID) {
            touchStart(event);
            return;
        }

        if (event.getMotionEvent() != null && mActivePointerId != event.getPointerId(event.getActionIndex())) {
            return;
        }
        int index = event.findPointerIndex(mActivePointerId);
        float x = event.getX(index);
        float y = event.getY(index);
        LPPointF latestPointF = drawingInBound(x, y);
        if (latestPointF == null) {
            touchEnd();
            return;
        }

        mDrawingShapeForAppend.number = mDrawingShape.number;
        // Pressure is used when it is non-negative. Otherwise width follows speed as cos(min(v,
        // max) / max * π / 2): standing still gives 1, half the maximum speed about 0.71, and at
        // or above the maximum the cosine is near zero and snaps to 0 below 0.0001.
        if (event.getPressure() >= 0) {
            latestPointF.setLineWidthFactor(event.getPressure());
        } else {
            float currSpeed = getSpeedBetweenPoints(lastPointF, latestPointF);
            double lineWidthFactor = Math.cos(Math.min(currSpeed, MAX_HAND_WRITING_SPEED) / MAX_HAND_WRITING_SPEED * Math.PI / 2);
            latestPointF.setLineWidthFactor((float) (Math.abs(lineWidthFactor) < 0.0001f ? 0 : lineWidthFactor));
        }
        mDrawingShape.appendPoint(latestPointF);
        // Points are batched; once 400 ms have passed, the batch is sent and the clock restarts.
        if (System.currentTimeMillis() - timestamp < 400) {
            pointList.add(latestPointF);
        } else {
            doSendShapeAppend(false);
            timestamp = System.currentTimeMillis();
        }
        lastPointF = latestPointF;
    }

    private void doSendShapeAppend(boolean isEnd) {
        // Sends the batch with a running fragment index, which receivers use to order fragments as
        // handleShapeAppend does, then empties the batch; isEnd marks the stroke's last fragment.
        mDrawingShapeForAppend.setPoints(pointList);
        if (lpShapeSendListener != null) {
            LPWhiteboardViewInfo whiteboardViewInfo = getWhiteboardViewInfo();
            whiteboardViewInfo.isEnd = isEnd ? 1 : 0;
            lpShapeSendListener.sendShapeAppend(mDrawingShapeForAppend, whiteboardViewInfo, shapeAppendIndex);
        }
        shapeAppendIndex++;
        pointList.clear();
    }

    private float getSpeedBetweenPoints(LPPointF startPoint, LPPointF endPoint) {
        // Distance between the points divided by the difference of their timestamps.
        double distance = Math.sqrt(Math.pow(Math.abs(endPoint.x - startPoint.x), 2) + Math.pow(Math.abs(endPoint.y - startPoint.y), 2));
        float timeDiff = endPoint.timestamp - startPoint.timestamp;
        return (float) (distance / timeDiff);
    }

    /**
     * Local id counter, starting at 1, for strokes in preview documents, where no shape listener
     * can be set.
     */
    int mPreviewShapeId = 1;

    public void touchEnd() {
        // Commits the stroke locally and drops any remote copy with the same number from
        // appendingShapeMap. It then flushes the last batch with isEnd set and sends the whole
        // stroke. hasAppend reflects whether batches were sent, counted by shapeAppendIndex. The
        // pointer id and counter reset so the next move starts a new stroke.
        if (mDrawingShape == null)
            return;
        if (isPreviewDoc) {
            mDrawingShape.id = String.valueOf(mPreviewShapeId++);
        }
        shapeList.add(mDrawingShape);
        appendingShapeMap.remove(mDrawingShape.number);
        doSendShapeAppend(true);
        if (lpShapeSendListener != null) {
            LPWhiteboardViewInfo whiteboardViewInfo = getWhiteboardViewInfo();
            whiteboardViewInfo.hasAppend = shapeAppendIndex > 0 ? 1 : 0;
            whiteboardViewInfo.dashType = 0;
            lpShapeSendListener.sendShape(mDrawingShape, whiteboardViewInfo);
            mDrawingShape = null;
        }

        mActivePointerId = INVALID_ID;
        shapeAppendIndex = 0;
    }

    /**
     * Number of batches sent for the current stroke; also the index given to the next batch.
     */
    private int shapeAppendIndex;
    private LPPointF drawingInBound(float ex, float ey) {
        // Maps a touch to a point kept on the page. For animated PPT the page is the view minus
        // the centered offsets, and a point past one edge is pulled onto it: with offset 180, x =
        // 100 becomes 180. A point past two edges at once, in a corner, returns null.
        if (isAnimPPT) {
            //ppt
            if (ex > getOffsetWidth() && ex < viewWidth - getOffsetWidth() && ey > getOffsetHeight() && ey < viewHeight - getOffsetHeight()) {
                //在区域内
                return new LPPointF(ex, ey);
            } else if (ex <= getOffsetWidth() && ey > getOffsetHeight() && ey < viewHeight - getOffsetHeight()) {
                //在左边框边界外
                return new LPPointF(getOffsetWidth(), ey);
            } else if (ex >= viewWidth - getOffsetWidth() && ey > getOffsetHeight() && ey < viewHeight - getOffsetHeight()) {
                //在右边框边界外
                return new LPPointF(viewWidth - getOffsetWidth(), ey);
            } else if (ex > getOffsetWidth() && ex < viewWidth - getOffsetWidth() && ey <= getOffsetHeight()) {
                //在上边框边界外
                return new LPPointF(ex, getOffsetHeight());
            } else if (ex > getOffsetWidth() && ex < viewWidth - getOffsetWidth() && ey > viewHeight - getOffsetHeight()) {
                //在下边框边界外
                return new LPPointF(ex, viewHeight - getOffsetHeight());
            }
        } else {
            //pdf,图片,h5
            Matrix matrix = getImageMatrix();
            // Other pages: the point goes to image space and is compared with the image extent,
            // (view size - 2 * translation) / scale; a 1080 px view with translation 90 at scale
            // 1.5 gives 600. A point past one edge is clamped to it. The last case tests the raw
            // view y, so a touch at or above the view's top edge goes to y = 0.
            float[] nineDot = new float[10];
            matrix.getValues(nineDot);
            float scaleX = nineDot[Matrix.MSCALE_X];
            float scaleY = nineDot[Matrix.MSCALE_Y];
            float transX = nineDot[Matrix.MTRANS_X];
            float transY = nineDot[Matrix.MTRANS_Y];
            float rawY = ey;
            ex = ex / scaleX - transX / scaleX;
            ey = ey / scaleY - transY / scaleY;
            if (ex > 0 && ex < getWidth() / scaleX - (transX / scaleX) * 2 && ey > 0 && ey < getHeight() / scaleY - (transY / scaleY) * 2) {
                return new LPPointF(ex, ey);
            } else if (ex <= 0 && ey > transY / scaleY && ey < getHeight() / scaleY - (transY / scaleY) * 2) {
                return new LPPointF(0, ey);
            } else if (ex >= getWidth() / scaleX - (transX / scaleX) * 2 && ey > 0 && ey < getHeight() / scaleY - (transY / scaleY) * 2) {
                return new LPPointF(getWidth() / scaleX - (transX / scaleX) * 2, ey);
            } else if (ex > 0 && ex < getWidth() / scaleX - (transX / scaleX) * 2 && ey >= getHeight() / scaleY - (transY / scaleY) * 2) {
                return new LPPointF(ex, getHeight() / scaleY - (transY / scaleY) * 2);
            } else if (ex > 0 && ex < getWidth() / scaleX - (transX / scaleX) * 2 && rawY <= 0) {
                return new LPPointF(ex, 0);
            }
        }
        return null;
    }

    private boolean onTouchEventOnEraserMode(LPMotionEvent event) {
        // On each move, a 20 px square around the finger in view coordinates is tested against the
        // shapes, and the first erasable hit is sent for erasure and removed. Only one shape goes
        // per move event, and the break also keeps the for-each from continuing over a modified
        // list. Shapes without an id are skipped.
        if (shapeList.isEmpty())
            return true;
        if (event.isActionMove()) {
            RectF rf = new RectF(event.getX() - ERASER_WIDTH / 2, event.getY() - ERASER_WIDTH / 2, event.getX() + ERASER_WIDTH / 2, event.getY() + ERASER_WIDTH / 2);
            for (Shape shape : shapeList) {
                if (shape.isBoundaryOverlap(rf) && !TextUtils.isEmpty(shape.id)
                        && canOperatePaint(shape) && !banStudentEraseTeacherPaint(shape)) {
                    if (lpShapeSendListener != null) {
                        lpShapeSendListener.eraseShape(shape, docId, getPage());
                    }
                    shapeList.remove(shape);
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Gesture kinds chosen on the down event of select mode and stored in shapeMoveMode.
     */
    private static final int MOVE_MODE_NONE = -1;
    private static final int MOVE_MODE_SINGLE_SHAPE_SELECT = 1;
    private static final int MOVE_MODE_SINGLE_SHAPE_SCALE = 3;
    private static final int MOVE_MODE_SINGLE_SHAPE_DRAG = 5;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_SELECT = 2;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_SCALE = 4;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_DRAG = 6;
    private static final int MOVE_MODE_SELECT = 7;

    private int shapeMoveMode = MOVE_MODE_NONE;

    private boolean onTouchEventOnSelectMode(LPMotionEvent event) {
        // Down picks the gesture in priority order: a handle of the group frame, a handle or the
        // body of the single selection, the group itself, a shape under the finger, or else a new
        // rubber band. Moves try the band, group drag, group scale, then single drag or scale, and
        // each returns false when it does not apply. Up sends final positions.
        if (shapeList.isEmpty() || event == null) {
            return true;
        }

        if (event.isActionDown()) {
            // 判断多框缩放
            if (decideMultiShapeScale(event.getX(), event.getY())) {
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_SCALE;
                return true;
            } else if (decideSingleShapeScale(event.getX(), event.getY())) {// 判断单框缩放
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_SCALE;
                return true;
            } else {
                // The single selection is dropped before hit testing so that another shape can be
                // picked.
                mSelectRectBoundaryShape = null;
                mMoveShape = null;

                if (decideMultiShapeSelect(event.getX(), event.getY())) {
                    shapeMoveMode = MOVE_MODE_MULTIPLE_SHAPE_DRAG;
                    return true;
                }
                if (decideSingleShapeSelect(event.getX(), event.getY())) {
                    shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_DRAG;
                    return true;
                }
                // Nothing was hit, so the old selection is dropped before the band is drawn.
                if (!boundaryShapeList.isEmpty()) {
                    boundaryShapeList.clear();
                }
                if (!selectedShapes.isEmpty()) {
                    selectedShapes.clear();
                }

                //准备画多选框
                initSelectRect(event.getX(), event.getY());
                shapeMoveMode = MOVE_MODE_SELECT;
            }
        } else if (event.isActionMove()) {
            // 画多选框
            if (drawSelectRect(event.getX(), event.getY())) {
                return true;
            }

            //多图形拖动
            if (moveMultiShapes(event.getX(), event.getY())) {
                return true;
            }

            //多框缩放
            if (scaleMultiShapes(event.getX(), event.getY())) {
                return true;
            }

            //单图形拖动
            moveSingleShape(event.getX(), event.getY());
        } else if (event.isActionLeave() || event.isActionUp()) {
            if (onShapeSelectedListener != null) {
                // Every up or leave reports whether anything is selected.
                onShapeSelectedListener.onShapeSelected(!selectedShapes.isEmpty());
            }
            if (mDrawingRectShape != null) {
                // The band was in shapeList only so that it gets drawn; it is removed, while the
                // shapes it caught stay selected.
                shapeList.remove(mDrawingRectShape);
                mDrawingRectShape = null;
                invalidate();
                return true;
            }

            if (!selectedShapes.isEmpty()) {
                // The group drag ends here; the next down must land in the group again to move it.
                isGroupSelected = false;
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.shapeUpdate(selectedShapes, getWhiteboardViewInfo());
                }
                return true;
            }

            if (mMoveShape != null) {
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.shapeUpdate(Collections.singletonList(mMoveShape), getWhiteboardViewInfo());
                }
                if (onShapeSelectedListener != null) {
                    onShapeSelectedListener.onShapeSelected(true);
                }
                invalidate();
            }
        }
        return true;
    }

    private void initSelectRect(float startX, float startY) {
        // Keeps two anchors: the band's start in image coordinates for drawing, and the raw view
        // point that drawSelectRect uses for hit tests. A band left over in shapeList is removed
        // first.
        if (mDrawingRectShape != null) {
            shapeList.remove(mDrawingRectShape);
        }

        mDrawingRectShape = (RectShape) ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getSelectedRectPaint(), 0, userRole);
        mDrawingRectShape.setPaint(ShapeUtils.getSelectedRectPaint());
        PointF rawPointF = transferToScaledPoint(startX, startY);
        mDrawingRectShape.setSelectedStartPoint(rawPointF.x, rawPointF.y);
        multiSelectedRectBoundary = null;
        mDrawingRectSourcePoint = new PointF(startX, startY);
    }

    private boolean scaleMultiShapes(float currX, float currY) {
        // Runs only when a group frame exists, something is selected and the frame allows scaling.
        // getScaleParams turns the handle drag into scale parameters, and each shape scales
        // relative to the frame. The union is rebuilt from the new bounds, and each shape's own
        // frame, at the same index in boundaryShapeList, is refitted. Updates are sent at most
        // every 400 ms.
        if (multiSelectedBoundaryShape == null || selectedShapes.isEmpty() || !multiSelectedBoundaryShape.isScaleEnable()) {
            return false;
        }
        PointF currPoint = transferToScaledPoint(Math.round(currX), Math.round(currY));
        float[] params = multiSelectedBoundaryShape.getScaleParams(currPoint.x, currPoint.y);
        // Nulling the union lets updateMultiSelectBoundary start over from the first rescaled
        // shape.
        multiSelectedRectBoundary = null;
        if (params != null) {
            for (int i = 0; i < selectedShapes.size(); i++) {
                Shape shape = selectedShapes.get(i);
                shape.scaleShapeBy(multiSelectedBoundaryShape.getScaleOperatorDir(), params[0], params[1], params[2], params[3], multiSelectedBoundaryShape.getBoundary(), selectedShapes.size() > 1);
                RectF shapeBoundary = shape.getBoundary();
                updateMultiSelectBoundary(shapeBoundary);
                Shape bShape = boundaryShapeList.get(i);
                //只选中一个时，旋转角度同步到框和图形
                if (selectedShapes.size() == 1) {
                    bShape.setAngle(multiSelectedBoundaryShape.rotateAngle);
                    shape.setAngle(multiSelectedBoundaryShape.rotateAngle);
                }
                bShape.setSourcePoint(new LPPointF(shapeBoundary.left, shapeBoundary.top));
                bShape.appendPoint(new LPPointF(shapeBoundary.right, shapeBoundary.bottom));
            }
            multiSelectedBoundaryShape.setBoundaryRect(multiSelectedRectBoundary);
        }

        invalidate();
        if (System.currentTimeMillis() - timestamp > 400) {
            updateMultiShapes();
            timestamp = System.currentTimeMillis();
        }
        return true;
    }

    private boolean moveMultiShapes(float currX, float currY) {
        // Moves every selected shape, its frame and the group frame by the image-space delta since
        // the last touch, but only while no scale handle is active (direction below zero).
        // previousX and previousY advance on every call so deltas do not pile up.
        if (!(isGroupSelected && multiSelectedBoundaryShape != null && !selectedShapes.isEmpty())) {
            return false;
        }
        PointF currPoint = transferToScaledPoint(currX, currY);
        PointF previousPoint = transferToScaledPoint(previousX, previousY);
        previousX = (int) currX;
        previousY = (int) currY;
        if (multiSelectedBoundaryShape.getScaleOperatorDir() < 0) {
            for (Shape shape : selectedShapes) {
                shape.moveShapeBy(currPoint.x - previousPoint.x, currPoint.y - previousPoint.y);
            }
            for (Shape shape : boundaryShapeList) {
                shape.moveShapeBy(currPoint.x - previousPoint.x, currPoint.y - previousPoint.y);
            }
            multiSelectedBoundaryShape.moveShapeBy(currPoint.x - previousPoint.x, currPoint.y - previousPoint.y);
        }
        invalidate();
        if (System.currentTimeMillis() - timestamp > 400) {
            updateMultiShapes();
            timestamp = System.currentTimeMillis();
        }
        return true;
    }

    private void moveSingleShape(float currX, float currY) {
        // With a handle grabbed (direction 0 or more), the shape is scaled and takes the frame's
        // rotation. Otherwise it is dragged by the image-space delta, and a zero delta returns
        // early without redrawing or sending. drawBoundaryRect then refits the frame.
        if (mMoveShape == null) {
            return;
        }
        if (mSelectRectBoundaryShape != null && mSelectRectBoundaryShape.getScaleOperatorDir() >= 0) {
            PointF currPoint = transferToScaledPoint(currX, currY);
            float[] params = mSelectRectBoundaryShape.getScaleParams(currPoint.x, currPoint.y);
            if (params != null) {
                mMoveShape.scaleShapeBy(mSelectRectBoundaryShape.getScaleOperatorDir(), params[0], params[1], params[2], params[3], null, false);
                mMoveShape.setAngle(mSelectRectBoundaryShape.rotateAngle);
            }
        } else {
            PointF currPoint = transferToScaledPoint(currX, currY);
            PointF previousPoint = transferToScaledPoint(previousX, previousY);
            if (currPoint.y - previousPoint.y == 0 && currPoint.x - previousPoint.x == 0) {
                return;
            }
            mMoveShape.moveShapeBy(currPoint.x - previousPoint.x, currPoint.y - previousPoint.y);
        }
        drawBoundaryRect(mMoveShape);
        previousX = Math.round(currX);
        previousY = Math.round(currY);
        invalidate();


        if (System.currentTimeMillis() - timestamp > 400) {
            updateSingleShape();
            timestamp = System.currentTimeMillis();
        }
    }

    private void drawingBoundaryShape(Canvas canvas) {
        // Single frame, group frame, then the per-shape frames of the multi-selection.
        drawRectBoundaryShape(canvas);
        drawMultiShapesRectBoundary(canvas);
        if (CommonUtils.isEmptyList(boundaryShapeList)) {
            return;
        }
        for (Shape shape : boundaryShapeList) {
            if (shape != null && shape.isValid()) {
                shape.onDraw(canvas, getImageMatrix());
            }
        }
    }

    private void drawMultiShapesRectBoundary(Canvas canvas) {
        // Collects sender labels for the group frame. Names pass through
        // CommonUtils.getEncodePhoneNumber, blank names are skipped, and a raw name equal to an
        // entry already in the list is not added again.
        if (multiSelectedBoundaryShape == null) {
            return;
        }
        if (multiSelectedBoundaryShape.isValid()) {
            ownerOfShapeList.clear();
            for (Shape shape : selectedShapes) {
                if (TextUtils.isEmpty(shape.sendByUserName)) {
                    continue;
                }
                boolean isAdd = true;
                for (String ownerName : ownerOfShapeList) {
                    if (shape.sendByUserName.equals(ownerName)) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    ownerOfShapeList.add(CommonUtils.getEncodePhoneNumber(shape.sendByUserName));
                }
            }
            multiSelectedBoundaryShape.setOwnerList(ownerOfShapeList);
            multiSelectedBoundaryShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawRectBoundaryShape(Canvas canvas) {
        // The single frame shows at most one label, taken from mMoveShape's sender.
        if (mSelectRectBoundaryShape == null) {
            return;
        }
        if (mSelectRectBoundaryShape.isValid()) {
            ownerOfShapeList.clear();
            if (mMoveShape != null && !TextUtils.isEmpty(mMoveShape.sendByUserName)) {
                ownerOfShapeList.add(CommonUtils.getEncodePhoneNumber(mMoveShape.sendByUserName));
            }
            mSelectRectBoundaryShape.setOwnerList(ownerOfShapeList);
            mSelectRectBoundaryShape.onDraw(canvas, getImageMatrix());
        }
    }

    private boolean drawSelectRect(float currX, float currY) {
        // Extends the band and recomputes the selection. The band is taken out of shapeList first
        // so it never selects itself, and put back at the end so it is drawn on top. Newly
        // overlapping shapes this user may operate join selectedShapes, with a frame appended to
        // boundaryShapeList at the same index. Shapes neither overlapping nor contained leave both
        // lists at that index, and the union is rebuilt from the remaining frames.
        if (mDrawingRectShape == null) {
            return false;
        }
        PointF currPoint = transferToScaledPoint(currX, currY);
        mDrawingRectShape.setSelectedEndPoint(currPoint.x, currPoint.y);
        shapeList.remove(mDrawingRectShape);

        RectF selectedBoundary = new RectF(Math.min(mDrawingRectSourcePoint.x, currX), Math.min(mDrawingRectSourcePoint.y, currY),
                Math.max(mDrawingRectSourcePoint.x, currX), Math.max(mDrawingRectSourcePoint.y, currY));
        if (multiSelectedBoundaryShape == null) {
            // One group frame is reused across moves and is created only when missing.
            multiSelectedBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
        }
        multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        for (Shape shape : shapeList) {
            if (shape.isBoundaryOverlap(selectedBoundary) && !selectedShapes.contains(shape) && canOperatePaint(shape)) {
                selectedShapes.add(shape);
                if (shape instanceof TextShape && multiSelectedBoundaryShape != null) {
                    multiSelectedBoundaryShape.setScaleEnable(false);
                }
                RectShape bShape = (RectShape) ShapeUtils.createShape(ShapeType.Rect, mSelectedUPRectPaint, shape.rotateAngle, shape.userRole);
                bShape.setPaint(mSelectedUPRectPaint);
                RectF boundary = shape.getBoundary();
                if (boundary == null) {
                    // A shape without bounds is taken out of selectedShapes again and stops the
                    // scan, so the two lists keep the same length.
                    selectedShapes.remove(shape);
                    break;
                }
                bShape.setBoundaryRect(boundary);
                updateMultiSelectBoundary(boundary);
                boundaryShapeList.add(bShape);
            } else {
                int index = selectedShapes.indexOf(shape);
                if (index >= 0 && !selectedBoundary.contains(shape.getBoundary()) && !shape.isBoundaryOverlap(selectedBoundary)) {
                    selectedShapes.remove(shape);
                    boundaryShapeList.remove(index);
                    if (multiSelectedRectBoundary != null && !boundaryShapeList.isEmpty()) {
                        multiSelectedRectBoundary = boundaryShapeList.get(0).getBoundary();
                        for (Shape s : boundaryShapeList) {
                            updateMultiSelectBoundary(s.getBoundary());
                        }

                        boolean isSelectedTextBoundary = false;
                        for (Shape changedShape : selectedShapes) {
                            if (changedShape instanceof TextShape) {
                                if (multiSelectedBoundaryShape != null) {
                                    multiSelectedBoundaryShape.setScaleEnable(false);
                                }
                                isSelectedTextBoundary = true;
                                break;
                            }
                        }
                        if (!isSelectedTextBoundary) {
                            if (multiSelectedBoundaryShape != null) {
                                multiSelectedBoundaryShape.setScaleEnable(true);
                            }
                        }
                    } else {
                        multiSelectedBoundaryShape = null;
                        multiSelectedRectBoundary = null;
                    }
                }
            }
        }
        shapeList.add(mDrawingRectShape);
        // Frame settings apply only once something is selected; with an empty selection only the
        // band is redrawn.
        if (multiSelectedRectBoundary != null && multiSelectedBoundaryShape != null) {
            //只选中一个时沿用其旋转角度
            if (selectedShapes.size() == 1) {
                multiSelectedBoundaryShape.setAngle(boundaryShapeList.get(0).rotateAngle);
                // With a single selected shape, the rotation handle is offered only when that
                // shape is a bitmap.
                multiSelectedBoundaryShape.setRotateEnable(selectedShapes.get(0) instanceof BitmapShape);
            } else {
                multiSelectedBoundaryShape.setAngle(0);
                multiSelectedBoundaryShape.setRotateEnable(false);
            }

            //包含图片时等比缩放
            boolean isBitmap = false;
            for (Shape shape : selectedShapes) {
                if (shape instanceof BitmapShape) {
                    isBitmap = true;
                    break;
                }
            }
            multiSelectedBoundaryShape.setRatioScaleEnable(isBitmap);
            multiSelectedBoundaryShape.setBoundaryRect(multiSelectedRectBoundary);
            invalidate();
        } else {
            if (mDrawingRectShape != null) {
                invalidate();
            }
        }
        return true;
    }


    private void drawBoundaryRect(Shape shape) {
        // Makes shape the single selection and fits its frame. Text cannot be scaled; bitmaps
        // rotate and scale with a fixed aspect ratio; other shapes do neither. mMoveShape is set
        // even when the shape has no bounds, and then the frame's points are left unchanged.
        if (mSelectRectBoundaryShape == null) {
            mSelectRectBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
        }
        mSelectRectBoundaryShape.setPaint(mSelectedUPRectPaint);
        mSelectRectBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        mSelectRectBoundaryShape.setAngle(shape.rotateAngle);
        mSelectRectBoundaryShape.setScaleEnable(!(shape instanceof TextShape));

        if (shape instanceof BitmapShape) {
            mSelectRectBoundaryShape.setAngle(shape.rotateAngle);
            mSelectRectBoundaryShape.setRotateEnable(true);
            mSelectRectBoundaryShape.setRatioScaleEnable(true);
        } else {
            mSelectRectBoundaryShape.setRotateEnable(false);
            mSelectRectBoundaryShape.setRatioScaleEnable(false);
        }

        mMoveShape = shape;

        RectF boundary = shape.getBoundary();
        if (boundary == null) {
            return;
        }

        LPPointF sourcePoint = new LPPointF(boundary.left, boundary.top);
        mSelectRectBoundaryShape.setSourcePoint(sourcePoint);

        LPPointF endPoint = new LPPointF(boundary.right, boundary.bottom);
        mSelectRectBoundaryShape.appendPoint(endPoint);
    }

    private boolean decideSingleShapeScale(float currX, float currY) {
        // Stores which handle of the single frame is under the finger, negative for none. Off the
        // handles but inside the selected shape, the frame is rebuilt, the bitmap listener
        // notified and the drag anchor set, so the current selection is dragged instead of being
        // picked again.
        if (mSelectRectBoundaryShape == null) {
            return false;
        }
        PointF currPoint = transferToScaledPoint(currX, currY);
        int dir = mSelectRectBoundaryShape.isInScaleRect(currPoint.x, currPoint.y);
        mSelectRectBoundaryShape.setScaleOperatorDir(dir);
        if (dir >= 0) {
            return true;
        }
        if (mMoveShape != null && mMoveShape.isInBoundary(currX, currY)) {
            mSelectRectBoundaryShape = null;
            drawBoundaryRect(mMoveShape);
            if (mMoveShape instanceof BitmapShape && onBitmapShapeListener != null) {
                onBitmapShapeListener.onBitmapSelected(mMoveShape);
            }
            previousX = (int) currX;
            previousY = (int) currY;
            return true;
        }
        return false;
    }

    private boolean decideSingleShapeSelect(float currX, float currY) {
        // Walks shapeList from the end, so the topmost shape wins: the first whose bounds and
        // outline both contain the touch and that this user may operate.
        for (int i = shapeList.size() - 1; i >= 0; i--) {
            Shape shape = shapeList.get(i);
            if (shape.isInBoundary(currX, currY) && shape.isTouchShape(currX, currY) && canOperatePaint(shape)) {
                drawBoundaryRect(shape);
                if (shape instanceof BitmapShape && onBitmapShapeListener != null) {
                    onBitmapShapeListener.onBitmapSelected(shape);
                }
                previousX = (int) currX;
                previousY = (int) currY;
                return true;
            }
        }
        return false;
    }

    private boolean decideMultiShapeSelect(float currX, float currY) {
        // With a selection present this always returns true, so a down outside the group clears
        // the selection instead of picking a single shape in the same event. Without a group
        // frame, each shape's bounds are tested with the raw view point; with one, the frame is
        // tested in image coordinates.
        if (selectedShapes.isEmpty()) {
            return false;
        }
        if (multiSelectedBoundaryShape == null) {
            for (Shape shape : selectedShapes) {
                if (shape.isInBoundary(currX, currY)) {
                    isGroupSelected = true;
                    break;
                }
            }
        } else {
            PointF currPoint = transferToScaledPoint(currX, currY);
            if (multiSelectedBoundaryShape.isInBoundary(currPoint.x, currPoint.y)) {
                isGroupSelected = true;
            }
        }

        if (!isGroupSelected) { //点击多选框以外区域
            if (!selectedShapes.isEmpty()) {
                selectedShapes.clear();
            }
            clearBoard();
        }

        previousX = (int) currX;
        previousY = (int) currY;
        return true;
    }

    private boolean decideMultiShapeScale(float currX, float currY) {
        // Records the grabbed handle of the group frame; a negative direction means none.
        if (multiSelectedBoundaryShape == null) {
            return false;
        }

        PointF currPoint = transferToScaledPoint(currX, currY);
        int dir = multiSelectedBoundaryShape.isInScaleRect(currPoint.x, currPoint.y);
        multiSelectedBoundaryShape.setScaleOperatorDir(dir);
        return dir >= 0;
    }

    private void clearBoard() {
        // Removes every frame and the group union, but leaves selectedShapes and mMoveShape to the
        // caller.
        multiSelectedBoundaryShape = null;
        multiSelectedRectBoundary = null;
        mSelectRectBoundaryShape = null;
        boundaryShapeList.clear();
        invalidate();
    }

    private boolean isEditTextInValid(MotionEvent editText, float tempX, float tempY) {
        // True when the touch lies within tempX of the left or right view edge, or within tempY of
        // the top or bottom edge.
        return editText.getX() < tempX || editText.getX() > getWidth() - tempX || editText.getY() < tempY || editText.getY() > getHeight() - tempY;
    }

    /**
     * 编辑激光笔图形
     */
    private boolean editLaserShape(LPMotionEvent event) {
        // The pointer is drawn 25 dp above the touch. Down creates or moves it and resets the
        // counter; moves redraw it and send every fifth position; up sends the final position and
        // hides it. A move or up without a prior down returns false.
        if (event == null)
            return true;

        if (event.isActionDown()) {
            if (mLaserShape == null) {
                mLaserShape = ShapeUtils.createShape(ShapeType.Point, mShapePaint, 0, userRole);
            }
            ((LaserShape) mLaserShape).moveShapeTo(event.getX(), adjustLaserPosition(event.getY()));
            laserMoveNumber = 0;
        } else if (event.isActionMove()) {
            if (mLaserShape == null) {
                return false;
            }
            ((LaserShape) mLaserShape).moveShapeTo(event.getX(), adjustLaserPosition(event.getY()));
            laserMoveNumber++;
            invalidate();
            //滑动轨迹，每隔5次发送一次
            if (laserMoveNumber % 5 == 0) {
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.laserShapeUpdate(mLaserShape, getWhiteboardViewInfo());
                }
            }
        } else if (event.isActionUp() || event.isActionLeave()) {
            if (mLaserShape == null) {
                return false;
            }
            ((LaserShape) mLaserShape).moveShapeTo(event.getX(), adjustLaserPosition(event.getY()));
            if (lpShapeSendListener != null) {
                lpShapeSendListener.laserShapeUpdate(mLaserShape, getWhiteboardViewInfo());
            }
            laserMoveNumber = 0;
            ((LaserShape) mLaserShape).setValid(false);
            invalidate();
        }
        return true;
    }

    /**
     * 获取偏移后的Y轴坐标
     */
    private float adjustLaserPosition(float y) {
        // At density 2 the laser sits 50 px above the finger.
        return y - DisplayUtils.dip2px(getContext(), 25);
    }

    private void drawLaserShape(Canvas canvas) {
        if (mLaserShape == null) {
            return;
        }
        // Drawn only while the Point tool is active, so switching tools hides a leftover pointer.
        if (pptEditMode != PPTEditMode.ShapeMode || shapeType != ShapeType.Point) {
            return;
        }
        if (mLaserShape.isValid()) {
            mLaserShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawCustomShape(Canvas canvas) {
        drawLaserShape(canvas);
        // hasAddedToPaintList keeps the preview from being drawn a second time once the shape is
        // also in shapeList.
        if (mCustomShape != null && mCustomShape.isValid() && !mCustomShape.hasAddedToPaintList) {
            mCustomShape.onDraw(canvas, getImageMatrix());
        }
    }

    private boolean editText(MotionEvent motionEvent) {
        // On a down inside the page, opens an empty edit box around the touch. tempX and tempY are
        // the page inset: the offsets for animated PPT, the image translation otherwise. The box
        // is two text sizes wide and one high, centred on the touch and cut at the page edges:
        // with text size 40 px and a touch 10 px past the left inset, left is -min(40, 10) = -10.
        if (motionEvent == null) {
            return true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float tempX;
            float tempY;
            if (isAnimPPT) {
                tempX = offsetWidth;
                tempY = offsetHeight;
            } else {
                Matrix matrix = getImageMatrix();
                float[] nineDot = new float[10];
                matrix.getValues(nineDot);
                tempX = nineDot[Matrix.MTRANS_X];
                tempY = nineDot[Matrix.MTRANS_Y];
            }
            if (isEditTextInValid(motionEvent, tempX, tempY)) {
                return false;
            }

            // The previous textShape is forgotten, so confirming this box creates a new shape.
            textShape = null;
            int textSize = DisplayUtils.dip2px(getContext(), mPaintTextSize);
            mTextEditSourcePoint = transferToScaledPoint(motionEvent.getX(), motionEvent.getY());
            float textWidthDp = textSize * 2;
            float left = -Math.min(textWidthDp / 2, motionEvent.getX() - tempX);
            float right = Math.min(left + textWidthDp, viewWidth - motionEvent.getX() - tempX);
            float top = -Math.min(textSize / 2f, motionEvent.getY() - tempY);
            float bottom = Math.min(top + textSize, viewHeight - motionEvent.getY() - tempY);

            mTextEditSourcePoint.offset(left, top);
            mTextEditBoundary = ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getTextEditPaint(), 0, userRole);
            mTextEditBoundary.setSourcePoint(mTextEditSourcePoint);
            LPPointF rawPointF = transferToScaledPoint(motionEvent.getX(), motionEvent.getY());
            rawPointF.offset(right, bottom);
            mTextEditBoundary.appendPoint(rawPointF);
            invalidate();
        }
        return true;
    }

    public void sendDrawTextConfirmed(String oldStr, String newStr) {
        // Acts on old and new text. No shape under edit, or empty old with non-empty new, creates
        // and sends a TextShape at the box origin, wrapping at the page width minus x plus
        // offsetWidth. Non-empty old with empty new erases the shape, and both non-empty updates
        // its text. Both empty, no open box, or no listener does nothing.
        if (mTextEditSourcePoint == null) {
            return;
        }
        if (lpShapeSendListener != null) {
            if (textShape == null || (TextUtils.isEmpty(oldStr) && !TextUtils.isEmpty(newStr))) {
                textShape = ShapeUtils.createShape(ShapeType.Text, mShapePaint, 0, userRole);
                textShape.setSourcePoint(mTextEditSourcePoint);
                ((TextShape) textShape).setMaxLineWidth((currentWidth == 0 ? viewWidth : currentWidth) - mTextEditSourcePoint.x + offsetWidth);
                ((TextShape) textShape).setTextSize(DisplayUtils.dip2px(getContext(), mPaintTextSize));
                ((TextShape) textShape).setText(newStr);
                ((TextShape) textShape).setTextBold(ShapeUtils.isFontWeight);
                ((TextShape) textShape).setTextItalic(ShapeUtils.isFontItalic);
                shapeList.add(textShape);
                LPWhiteboardViewInfo whiteboardViewInfo = getWhiteboardViewInfo();
                whiteboardViewInfo.dashType = 0;
                lpShapeSendListener.sendShape(textShape, whiteboardViewInfo);
            } else if (!TextUtils.isEmpty(oldStr) && TextUtils.isEmpty(newStr)) {
                lpShapeSendListener.eraseShape(textShape, docId, getPage());
            } else if (!TextUtils.isEmpty(oldStr) && !TextUtils.isEmpty(newStr)) {
                ((TextShape) textShape).setText(newStr);
                lpShapeSendListener.shapeUpdate(Collections.singletonList(textShape), getWhiteboardViewInfo());
            }
        }
    }

    public void onTextShapeChange(Canvas canvas, float diffX, float diffY) {
        // Called while the edited text is drawn, with the change in its size; the box's end point
        // becomes the source point plus that offset, and the box is drawn on the same canvas.
        if (mTextEditBoundary == null)
            return;

        LPPointF rawPoint = new LPPointF(mTextEditBoundary.getSourcePoint().x, mTextEditBoundary.getSourcePoint().y);
        rawPoint.offset(diffX, diffY);
        mTextEditBoundary.appendPoint(rawPoint);
        drawEditTextBoundary(canvas);
    }

    public void invalidateTextBoundary() {
        // Ends text editing and drops any selection; redraws only if an edit box or anchor
        // existed.
        if (!boundaryShapeList.isEmpty()) {
            boundaryShapeList.clear();
        }

        if (!selectedShapes.isEmpty()) {
            selectedShapes.clear();
        }

        mSelectRectBoundaryShape = null;

        if (mTextEditBoundary != null || mTextEditSourcePoint != null) {
            mTextEditBoundary = null;
            mTextEditSourcePoint = null;
            textShape = null;
            invalidate();
        }
    }

    public void scaleBitmapShape(String shapeId, float scale) {
        // Refuses a scale that would make either side smaller than 24 px, treating width and
        // height as dp. Width 40 at scale 0.5 is 20 dp: 40 px at density 2 is allowed, but 20 px
        // at density 1 is refused. A successful scale refits the selection frame.
        if (TextUtils.isEmpty(shapeId)) {
            return;
        }
        for (Shape shape : shapeList) {
            if (shape instanceof BitmapShape && shapeId.equals(shape.id)) {
                BitmapShape bmi = (BitmapShape) shape;
                float currWidth = bmi.getWidth() * scale;
                float currHeight = bmi.getHeight() * scale;
                if (DisplayUtils.dip2px(getContext(), currWidth) < 24 || DisplayUtils.dip2px(getContext(), currHeight) < 24) {
                    return;
                }
                bmi.scale(scale);
                drawBoundaryRect(shape);
                break;
            }
        }
        invalidate();
    }

    /**
     * 调整图片层级
     *
     * @param type 0: 上移一层 1: 下移一层 2: 置顶 3: 置底
     */
    public void switchBitmapLayer(String shapeId, int type) {
        // Reorders among bitmaps only. Shapes are painted in list order, so a higher index is on
        // top. A type other than 0 to 3 returns without redrawing.
        if (TextUtils.isEmpty(shapeId)) {
            return;
        }
        int targetIndex = -1;
        int count = 0;
        if (type != 0) {
            // Down one: count stops at the target's index and previousBitmapIndex at the nearest
            // bitmap before it, and the two swap, so [Doodle, A, Text, B] with target B becomes
            // [Doodle, B, Text, A]. There is no swap when that earlier bitmap sits at index 0 or
            // does not exist.
            if (type == 1) {
                int previousBitmapIndex = 0;
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape) {
                        if (shape.id.equals(shapeId)) {
                            break;
                        }
                        previousBitmapIndex = shapeList.indexOf(shape);
                    }
                    count++;
                }
                if (previousBitmapIndex > 0 && previousBitmapIndex != count) {
                    Collections.swap(shapeList, previousBitmapIndex, count);
                }
            } else {
                Shape selectedShape = null;
                // Bottom: the target is removed and reinserted one slot before the first bitmap,
                // or at 0 when that bitmap is first in the list, so [Doodle, Text, A, B] with
                // target B becomes [Doodle, B, Text, A]. Nothing moves if the target already is
                // the first bitmap.
                if (type == 3) {
                    int firstBitmapIndex = -1;
                    for (Shape shape : shapeList) {
                        if (!(shape instanceof BitmapShape)) {
                            continue;
                        }
                        if (firstBitmapIndex == -1) {
                            firstBitmapIndex = shapeList.indexOf(shape);
                        }
                        if (shape.id.equals(shapeId)) {
                            targetIndex = shapeList.indexOf(shape);
                            selectedShape = shape;
                            break;
                        }
                    }
                    if (selectedShape != null && targetIndex != firstBitmapIndex) {
                        shapeList.remove(selectedShape);
                        if (firstBitmapIndex > 0) {
                            shapeList.add(firstBitmapIndex - 1, selectedShape);
                        } else {
                            shapeList.add(0, selectedShape);
                        }
                    }
                } else {
                    if (type != 2) {
                        return;
                    }
                    // Top: the target moves to the end of the list and is painted last.
                    for (Shape shape : shapeList) {
                        if (shape instanceof BitmapShape && shape.id.equals(shapeId)) {
                            shapeList.remove(shape);
                            selectedShape = shape;
                            break;
                        }
                    }
                    if (selectedShape != null) {
                        shapeList.add(selectedShape);
                    }
                }
            }
        } else {
            // Up one: targetIndex 0 marks that the target was seen, the next bitmap after it
            // becomes targetIndex, and the two swap, so [A, Doodle, B] with target A becomes [B,
            // Doodle, A]. A target with no bitmap after it stays in place.
            int currentIndex = 0;
            for (Shape shape : shapeList) {
                if (!(shape instanceof BitmapShape)) {
                    continue;
                }
                if (shape.id.equals(shapeId)) {
                    currentIndex = shapeList.indexOf(shape);
                    targetIndex = 0;
                    continue;
                }
                if (targetIndex == 0) {
                    targetIndex = shapeList.indexOf(shape);
                    break;
                }
            }
            if (targetIndex > 0 && targetIndex != currentIndex) {
                Collections.swap(shapeList, targetIndex, currentIndex);
            }
        }
        invalidate();
    }

    public void sendBitmapShape(LPUploadDocModel uploadDocModel) {
        sendBitmapShape(uploadDocModel, 0);
    }

    public void sendBitmapShape(LPUploadDocModel uploadDocModel, int pageTop) {
        // Only sends a bitmap shape placed at x 0 and y pageTop with the uploaded size and url; it
        // is not added to shapeList here.
        if (uploadDocModel == null || TextUtils.isEmpty(uploadDocModel.url)) {
            return;
        }

        Shape bitmapShape = ShapeUtils.createShape(ShapeType.Bitmap, mShapePaint, 0, userRole);
        LPPointF tempPointF = new LPPointF(0, pageTop);
        bitmapShape.setSourcePoint(tempPointF);
        ((BitmapShape) bitmapShape).setWidth(uploadDocModel.width);
        ((BitmapShape) bitmapShape).setHeight(uploadDocModel.height);
        ((BitmapShape) bitmapShape).setUrl(uploadDocModel.url);
        if (lpShapeSendListener != null) {
            LPWhiteboardViewInfo whiteboardViewInfo = getWhiteboardViewInfo();
            whiteboardViewInfo.dashType = 0;
            lpShapeSendListener.sendShape(bitmapShape, whiteboardViewInfo);
        }
    }

    public void setOnWindowSizeListener(OnWindowSizeListener onWindowSizeListener) {
        this.onWindowSizeListener = onWindowSizeListener;
    }

    public void setOnBitmapShapeListener(PPTView.OnBitmapShapeListener onBitmapShapeListener) {
        this.onBitmapShapeListener = onBitmapShapeListener;
    }

    public void setUserRole(LPUserType userRole) {
        this.userRole = userRole;

    }


    @Override
    public void setOnShapeSelectedListener(final Whiteboard.OnShapeSelectedListener onShapeSelectedListener) {
        this.onShapeSelectedListener = onShapeSelectedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Animated PPT is told to relayout. When neither dimension shrank and there was a previous
        // size, double-tap zoom is switched back on and the listener told; a shrink leaves the
        // setting as it was.
        super.onSizeChanged(w, h, oldw, oldh);
        if (isAnimPPT && lpAnimPPTRouterListener != null) {
            lpAnimPPTRouterListener.sizeChange();
        }
        if (oldh <= h && oldw <= w && oldh > 0 && oldw > 0) {
            super.isDoubleTapScaleEnable(true);
            if (onWindowSizeListener != null) {
                onWindowSizeListener.onDoubleTapEnableChange(true);
            }
        }
    }

    @Override
    public void setPPTEditMode(PPTEditMode pptEditMode) {
        // Pinch zoom is allowed only in Normal and PPTTouchMode. Leaving select mode clears the
        // frames and reports no selection. PPTTouchMode is stored as Normal with
        // animPPTConsumeEvent set, so touches are handled as in Normal but also reach PhotoView in
        // onAnimTouchEvent.
        getAttacher().setZoomDisabled(!(pptEditMode == PPTEditMode.Normal || pptEditMode == PPTEditMode.PPTTouchMode));
        if (pptEditMode != PPTEditMode.SelectMode) {
            clearBoard();
            if (onShapeSelectedListener != null) {
                onShapeSelectedListener.onShapeSelected(false);
            }
        }
        if (pptEditMode == PPTEditMode.PPTTouchMode) {
            animPPTConsumeEvent = true;
            this.pptEditMode = PPTEditMode.Normal;
        } else {
            animPPTConsumeEvent = false;
            this.pptEditMode = pptEditMode;
        }
    }

    private boolean canOperatePaint(Shape shape) {
        // With student painting enabled, anyone may operate any shape. Otherwise teachers and
        // assistants may operate everything, and other users every shape not drawn by a teacher or
        // assistant.
        if (enableStudentOperatePaint) {
            return true;
        }
        if (userRole == LPUserType.Teacher || userRole == LPUserType.Assistant) {
            return true;
        } else if (shape.userRole == LPUserType.Teacher || shape.userRole == LPUserType.Assistant) {
            return false;
        } else {
            return true;
        }
    }

    private boolean banStudentEraseTeacherPaint(Shape shape) {
        // True only when a student tries to erase a teacher or assistant shape while
        // enableEraseTeacherPaint is false; the eraser checks it in addition to canOperatePaint.
        return userRole == LPUserType.Student
                && (shape.userRole == LPUserType.Teacher || shape.userRole == LPUserType.Assistant)
                && !enableEraseTeacherPaint;
    }

    private boolean isCustomShape(ShapeType shapeType) {
        // Geometric tools drawn from a start point to an end point by customShapeDrawing.
        switch (shapeType) {
            case StraightLine:
            case Arrow:
            case DoubleArrow:
            case Rect:
            case RectSolid:
            case Oval:
            case OvalSolid:
            case Triangle:
            case TriangleSolid:
                return true;
            default:
                return false;
        }
    }

    public void startShapeCursorTimer() {
        // Every 500 ms on the main thread, hides the pen cursor on doodles that have shown it for
        // 2 s or more since their timestamp, and redraws only if one changed. An earlier
        // subscription is disposed first, so repeated calls keep a single timer; destroy disposes
        // it.
        if (!LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR) return;
        LPRxUtils.dispose(disposableOfShapeCursorTimer);
        disposableOfShapeCursorTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    boolean isShowCursorChanged = false;
                    // Works on a copy so that shapeList may change while a tick runs.
                    List<Shape> tempShapeList = new ArrayList<>(shapeList);
                    long timestamp = System.currentTimeMillis();
                    for (Shape shape : tempShapeList) {
                        if (shape instanceof DoodleShape) {
                            DoodleShape doodleShape = (DoodleShape) shape;
                            if (doodleShape.showCursorBitmap && timestamp - doodleShape.timestamp >= 2 * 1000) {
                                isShowCursorChanged = true;
                                doodleShape.showCursorBitmap = false;
                            }
                        }
                    }
                    if (isShowCursorChanged) {
                        invalidate();
                    }
                });
    }

    private void setCursorShapeDrawable(DoodleShape shape) {
        // A stroke shows a cursor only while its showCursorBitmap flag is on and no hover cursor
        // is visible; otherwise the cursor is cleared with null.
        VectorDrawableCompat cursorVectorDrawable = shape.showCursorBitmap && hoverMouseShape == null ? shapeCursorVectorDrawable : null;
        if (cursorVectorDrawable != null) {
            switchCursorShapeDrawable(shape);
        }
        shape.setCursorVectorDrawable(cursorVectorDrawable);
    }

    private void switchCursorShapeDrawable(Shape shape) {
        // Translucent colours get the marker cursor tinted opaque, and opaque colours the brush
        // cursor in the same colour; the choice stays as the shared cursor until the next switch.
        int shapeColor = shape.mPaint.getColor();
        if (Color.alpha(shapeColor) < 255) {
            shapeCursorVectorDrawable = markerShapeVectorDrawable;
            markerShapeVectorDrawable.setTint(getColorWithOutAlpha(shapeColor));
        } else {
            shapeCursorVectorDrawable = brushCursorVectorDrawable;
            brushCursorVectorDrawable.setTint(shapeColor);
        }
    }

    private LPWhiteboardViewInfo getWhiteboardViewInfo() {
        // A fresh object each call, so callers can set dashType, isEnd or hasAppend without
        // touching another caller's copy.
        LPWhiteboardViewInfo whiteboardViewInfo = new LPWhiteboardViewInfo(getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight());
        whiteboardViewInfo.docId = docId;
        whiteboardViewInfo.pageIndexOfDocList = getCurrentIndex();
        whiteboardViewInfo.pageOfCurrentDoc = getPage();
        whiteboardViewInfo.useRelativePage = useRelativePage;
        return whiteboardViewInfo;
    }

    public boolean isTouchEnable() {
        return mTouchEnable;
    }

    @Override
    public void setTouchAble(boolean canTouch) {
        mTouchEnable = canTouch;
    }

    public void setLpAnimPPTRequestListener(LPAnimPPTRequestListener lpAnimPPTRequestListener) {
        this.lpAnimPPTRequestListener = lpAnimPPTRequestListener;
    }

    public void setIdentity(String id, int page, int usePageId) {
        // Document id and page used in outgoing shape info; pageId replaces page for document id
        // "0" (see getPage).
        this.docId = id;
        this.page = page;
        this.pageId = usePageId;
    }

    public void setAnimPPT(boolean animPPT) {
        isAnimPPT = animPPT;
    }

    public void setCurrentHeight(int height) {
        currentHeight = height;
    }

    public void setCurrentIndex(int index) {
        this.mPageIndex = index;
    }

    public void setCurrentWidth(int width) {
        currentWidth = width;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setH5WebViewConsumeEvent(boolean h5WebViewConsumeEvent) {
        this.h5WebViewConsumeEvent = h5WebViewConsumeEvent;
    }

    @Override
    public void setPPTAuth(boolean pptAuth) {
        // PPT authority also switches page flipping on or off.
        isPPTAuth = pptAuth;
        setFlipEnable(pptAuth);
    }

    public void setEnableStudentOperatePaint(boolean enableStudentOperatePaint) {
        this.enableStudentOperatePaint = enableStudentOperatePaint;
    }

    /**
     * Gson model; the annotations map the JSON keys url_prefix and url.
     */
    public static class DocPageInfo {
        @SerializedName("url_prefix")
        public String urlPrefix;
        @SerializedName("url")
        public String url;
    }

    @Override
    public void onPageCountChange(String docId, int page) {
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onH5PageCountChange(docId, page);
        }
    }

    /**
     * Outgoing side of the board. Completed shapes go to sendShape, doodle batches to
     * sendShapeAppend with a running index, and moved, scaled or re-texted shapes to shapeUpdate.
     * Deletions go to eraseShape, and laser and hover positions to laserShapeUpdate.
     */
    public interface LPShapeSendListener {
        void sendShape(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo);

        void sendShapeAppend(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo, int shapeAppendIndex);

        void shapeUpdate(List<Shape> shapeList, LPWhiteboardViewInfo whiteboardViewInfo);

        boolean eraseShape(Shape shape, String docId, int currentPage);

        void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo);
    }

    private ShapeRegionInfo getRegionInfo(Shape shape) {
        // Clip region handed to committed shapes. PC blackboard gets none, and animated PPT gets
        // the centered page rectangle. On other pages the width and height are scaled and rounded
        // up: 800 * 1.25 = 1000, plus 0.5, rounds to 1001. Only for OvalShape are left and top
        // set, to the image translation.
        if (isPCBlackboard) {
            return null;
        }
        ShapeRegionInfo regionInfo = new ShapeRegionInfo();
        if (isAnimPPT) {
            //ppt
            regionInfo.left = getOffsetWidth();
            regionInfo.top = getOffsetHeight();
            regionInfo.right = regionInfo.left + getCurrentWidth();
            regionInfo.bottom = regionInfo.top + getCurrentHeight();
        } else {
            //pdf,图片,h5
            Matrix matrix = getImageMatrix();
            float[] nineDot = new float[10];
            matrix.getValues(nineDot);
            float scaleX = nineDot[Matrix.MSCALE_X];
            float scaleY = nineDot[Matrix.MSCALE_Y];
            if (shape instanceof OvalShape) {
                regionInfo.left = nineDot[Matrix.MTRANS_X];
                regionInfo.top = nineDot[Matrix.MTRANS_Y];
            }
            regionInfo.right = regionInfo.left + Math.round(getCurrentWidth() * scaleX + 0.5);
            regionInfo.bottom = regionInfo.top + Math.round(getCurrentHeight() * scaleY + 0.5);
        }
        return regionInfo;
    }

    /**
     * Union of the selected shapes' bounds in image coordinates; it becomes the group frame's
     * rectangle.
     */
    private RectF multiSelectedRectBoundary;
    private Paint mShapePaint;
    /**
     * Group frame with handles around the multi-selection; null when no group is shown.
     */
    private RectBoundaryShape multiSelectedBoundaryShape;//多选框
    private Disposable disposableOfShapeCursorTimer;

    /**
     * Multi-selection; the shape at index i matches the frame at index i of boundaryShapeList, and
     * scaleMultiShapes relies on that.
     */
    private List<Shape> selectedShapes = new ArrayList<>();
    /**
     * Stored and also passed to ShapeUtils.setSelectedRectPaintColor; the rubber band takes its
     * paint from ShapeUtils.getSelectedRectPaint.
     */
    private int mDrawingRectShapePaintColor = Color.parseColor("#4D000000");

    public void setOnBoardTouchListener(final OnBoardTouchListener onSlideListener) {
        this.onBoardTouchListener = onSlideListener;
    }

    public void setLPAnimRouterListener(LPAnimPPTRouterListener lpAnimListener) {
        this.lpAnimPPTRouterListener = lpAnimListener;
    }

    public void setShapeSendListener(LPShapeSendListener lpShapeSendListener) {
        // Ignored for preview documents, which keeps their drawing local; setPreviewDoc has to run
        // before this call for that to apply.
        if (isPreviewDoc) {
            return;
        }
        this.lpShapeSendListener = lpShapeSendListener;
    }

    public void setShapeStrokeWidth(float shapeSize) {
        mShapePaint.setStrokeWidth(shapeSize);
    }

    public void setShapeColor(int color) {
        // Sets both paints. With the marker tool the doodle alpha is cut to 30 %, so 255 becomes
        // 76, and a colour that is already translucent is reduced further.
        mShapePaint.setColor(color);
        mCustomShapePaint.setColor(color);
        if (shapeType == ShapeType.MarkerDoodle) {
            mShapePaint.setAlpha((int) (mShapePaint.getAlpha() * 0.3));
        }
    }

    public void setCustomShapeStrokeWidth(float shapeSize) {
        // Width 0 selects a dashed 10/10 line at the default width 2; any other value gives a
        // solid line of that width.
        if (shapeSize == 0) {
            mDashType = 1;
            mCustomShapePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            mCustomShapePaint.setStrokeWidth(CUSTOM_PAINT_DEFAULT_SIZE);
        } else {
            mDashType = 0;
            mCustomShapePaint.setPathEffect(null);
            mCustomShapePaint.setStrokeWidth(shapeSize);
        }
    }

    @Override
    public void setCustomShapeType(ShapeType type) {
        // Any tool switches to ShapeMode, and null is ignored. Marker sets doodle alpha to 76,
        // about 30 %, and the marker cursor; other tools restore full alpha, and Doodle also
        // restores the brush cursor.
        if (type != null) {
            shapeType = type;
            if (isCustomShape(type)) {
                customShapeType = type;
            }

            pptEditMode = PPTEditMode.ShapeMode;

            if (type == ShapeType.MarkerDoodle) {
                mShapePaint.setAlpha(76);
                shapeCursorVectorDrawable = markerShapeVectorDrawable;
            } else {
                if (type == ShapeType.Doodle) {
                    shapeCursorVectorDrawable = brushCursorVectorDrawable;
                }
                mShapePaint.setAlpha(255);
            }
        }
    }

    @Override
    public void setShapeModels(List<LPShapeModel> shapeModels) {
        // Only queued; the shapes appear after resetDisplayRec converts them.
        if (shapeModelList != null) {
            shapeModelList.addAll(shapeModels);
        }
    }

    public void setPaintTextSize(int mPaintTextSize) {
        this.mPaintTextSize = mPaintTextSize;
    }

    public void setDrawingRectShapePaintColor(@ColorInt int drawingRectShapePaintColor) {
        mDrawingRectShapePaintColor = drawingRectShapePaintColor;
        ShapeUtils.setSelectedRectPaintColor(drawingRectShapePaintColor);
    }

    public void setEnableEraseTeacherPaint(boolean enableEraseTeacherPaint) {
        this.enableEraseTeacherPaint = enableEraseTeacherPaint;
    }

    private void updateSingleShape() {
        // Throttled intermediate update while one shape is dragged or scaled; the final one is
        // sent on up.
        if (mMoveShape != null && lpShapeSendListener != null) {
            List<Shape> moveShapeList = new ArrayList<>();
            moveShapeList.add(mMoveShape);
            lpShapeSendListener.shapeUpdate(moveShapeList, getWhiteboardViewInfo());
        }
    }

    private void updateMultiShapes() {
        if (!selectedShapes.isEmpty()) {
            if (lpShapeSendListener != null) {
                lpShapeSendListener.shapeUpdate(selectedShapes, getWhiteboardViewInfo());
            }
        }
    }

    private void updateMultiSelectBoundary(RectF newBoundaryRect) {
        // Grows the union: (0,0,10,10) and (5,5,20,8) give (0,0,20,10). The first rectangle is
        // kept by reference, and later calls modify that same object.
        if (multiSelectedRectBoundary == null) {
            multiSelectedRectBoundary = newBoundaryRect;
        } else {
            multiSelectedRectBoundary.left = Math.min(newBoundaryRect.left, multiSelectedRectBoundary.left);
            multiSelectedRectBoundary.top = Math.min(newBoundaryRect.top, multiSelectedRectBoundary.top);
            multiSelectedRectBoundary.right = Math.max(newBoundaryRect.right, multiSelectedRectBoundary.right);
            multiSelectedRectBoundary.bottom = Math.max(newBoundaryRect.bottom, multiSelectedRectBoundary.bottom);
        }
    }

    /**
     * Per-shape frames of the multi-selection, parallel to selectedShapes.
     */
    private List<Shape> boundaryShapeList = new ArrayList<>();


    private void handleEndShape(Shape shape) {
        // Finishes a stroke. Its fragment buffers are dropped, and the newest entry in shapeList
        // with the same number is replaced in place so paint order is kept; without one, the shape
        // is appended.
        appendedShapeMap.remove(shape.number);
        appendingShapeMap.remove(shape.number);
        boolean replace = false;
        for (int i = shapeList.size() - 1; i >= 0; i--) {
            if (shape.number.equals(shapeList.get(i).number)) {
                shapeList.get(i).id = shape.id;
                shapeList.get(i).userRole = shape.userRole;
                shapeList.set(i, shape);
                replace = true;
                break;
            }
        }
        if (!replace) {
            shapeList.add(shape);
        }
    }

    private boolean handleShapeAppend(DoodleShape doodleShape, boolean isSmooth) {
        // Merges one remote stroke fragment; a fragment already in the list (by equals) is ignored
        // and returns false. Fragments are sorted by index, so index 2 arriving before index 1
        // still gives points of 1 then 2, and the display shape takes all points. A final fragment
        // moves the stroke into shapeList. Returns true when a redraw is needed.
        if (doodleShape == null)
            return false;
        ArrayList<DoodleShape> shapeFragmentList = appendedShapeMap.get(doodleShape.number);
        if (shapeFragmentList != null && shapeFragmentList.contains(doodleShape))
            return false;
        if (shapeFragmentList == null) {
            shapeFragmentList = new ArrayList<>();
        }
        shapeFragmentList.add(doodleShape);
        Collections.sort(shapeFragmentList, (lhs, rhs) -> lhs.index - rhs.index);
        appendedShapeMap.put(doodleShape.number, shapeFragmentList);
        ArrayList<LPPointF> points = new ArrayList<>();
        for (DoodleShape shape : shapeFragmentList) {
            points.addAll(shape.getPoints());
        }
        DoodleShape showShape = appendingShapeMap.get(doodleShape.number);
        if (showShape == null) {
            // The first fragment of a stroke supplies the display shape's properties.
            showShape = new DoodleShape(null, null, 0);
            showShape.copy(doodleShape);
        }
        showShape.setSmooth(isSmooth);
        showShape.setPoints(points);
        showShape.isEnd = doodleShape.isEnd;
        showShape.showCursorBitmap = true;
        showShape.userRole = doodleShape.userRole;
        boolean isShowCursorChanged = false;
        // Only one stroke per sender shows a cursor, so older doodles from the same sender lose
        // theirs.
        if (LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR) {
            for (int i = shapeList.size() - 1; i >= 0; i--) {
                Shape shape = shapeList.get(i);
                if (shape instanceof DoodleShape) {
                    DoodleShape doodleShape1 = (DoodleShape) shape;
                    if (doodleShape1.showCursorBitmap && TextUtils.equals(shape.sendByUserNumber, doodleShape.sendByUserNumber)) {
                        doodleShape1.showCursorBitmap = false;
                        isShowCursorChanged = true;
                    }
                }
            }
        }
        boolean result = false;
        // Redraw when a cursor changed or when the stroke is not the local one in progress, which
        // is already drawn.
        if (isShowCursorChanged || !(mDrawingShape != null && mDrawingShape.number.equals(doodleShape.number))) {
            result = true;
        }

        appendingShapeMap.put(doodleShape.number, showShape);
        if (doodleShape.isEnd) {
            handleEndShape(showShape);
        }

        return result;
    }

    public void setPCBlackboard(boolean PCBlackboard) {
        isPCBlackboard = PCBlackboard;
    }

    /**
     * Receives swipe feedback from onAnimTouchEvent: isRight is true for a swipe to the right, and
     * left is the pull value from 0 to 200.
     */
    public interface OnBoardTouchListener {
        void onBoardTouch(boolean isRight, int left);

        void onTouchEnd();
    }

    @Override
    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        // Kept here for the select-mode double tap and also given to the PhotoView attacher.
        onDoubleTapListener = listener;
        getAttacher().setOnDoubleTapListener(listener);
    }

    public void setOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        super.setOnScaleChangeListener(onScaleChangedListener);
    }

    @Override
    public void setDoubleTapScaleEnable(boolean b) {
        getAttacher().setDoubleTapScaleEnable(b);
    }

    @Override
    public void setOnViewTapListener(OnViewTapListener listener) {
        // Kept here as well, so onSingleTapConfirmed can report taps that the gesture detector
        // consumes.
        super.setOnViewTapListener(listener);
        onViewTapListener = listener;
    }

    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        // Covered fills the view with FIT_XY, and full screen keeps the aspect ratio with
        // FIT_CENTER; null or an unchanged value does nothing.
        if (showWay == null || pptShowWay == showWay) {
            return;
        }
        pptShowWay = showWay;
        if (showWay == LPConstants.LPPPTShowWay.SHOW_COVERED) {
            getAttacher().setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (showWay == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {
            getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void setFlipEnable(boolean enable) {
        // Read by onAnimTouchEvent and passed to the attacher.
        mFlipEnable = enable;
        getAttacher().setFlipEnable(enable);
    }

    public void setOnPageSelectedListener(final Whiteboard.OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public void setPreviewDoc(boolean previewDoc) {
        isPreviewDoc = previewDoc;
    }

    @Override
    public void setShowPaintOwnerEnable(boolean isShowPaintOwnerEnable) {
        // Also applied to frames already shown, so the change appears without selecting again.
        this.isShowPaintOwnerEnable = isShowPaintOwnerEnable;
        if (mSelectRectBoundaryShape != null) {
            mSelectRectBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
        if (multiSelectedBoundaryShape != null) {
            multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
    }

    /**
     * In Practice mode, touches reach PhotoView even while touch is disabled.
     */
    private LPConstants.H5PlayMode mH5PlayMode = LPConstants.H5PlayMode.Teach;

    public void setH5PlayMode(LPConstants.H5PlayMode mode) {
        mH5PlayMode = mode;
    }

    /**
     * Laser moves since the last down; every fifth move is sent.
     */
    int laserMoveNumber;

}
