/*
 * Shows a laser-pointer marker on a whiteboard page and keeps it in sync with the room. When
 * drawing is enabled, touches move the local shape, and the position is sent through the shape
 * view model on every fifth move and on release. Updates from the room whose shape id is "laser"
 * replace the local shape. Position is rebuilt from the current view size each time, and a shared
 * timer hides the marker after a period with no activity. The host must call setLiveRoom before
 * enabled touches arrive, because those touches call shapeVM.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 激光笔 layer
 */
public class LaserShapeLayer extends FrameLayout implements LifecycleObserver {
    private LaserShape laserShape = new LaserShape(null);
    private ShapeVM shapeVM;
    private String docId = "0";
    /**
     * moveNum counts move events since the last release, so that only every fifth move is sent.
     */
    private int page, moveNum;
    private OnChangeLaserShapeListener onChangeLaserShapeListener;
    //返回的图形位置信息
    private final PositionInfo mPositionInfo = new PositionInfo();
    /**
     * One timer is shared by local release and remote updates, so each new one replaces any
     * pending hide.
     */
    private Disposable timer;
    /**
     * Reused wrapper so that each platform touch is routed through the LPMotionEvent overload
     * without allocating.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();
    /**
     * Reused outgoing message; its docId, page and shape are overwritten before each send.
     */
    private final LPResRoomShapeSingleModel singleModel = new LPResRoomShapeSingleModel();

    private boolean isEnableDrawLaser;
    private VectorDrawableCompat shapeCursorVectorDrawable;
    private Bitmap laserShapeBitmap;

    public LaserShapeLayer(Context context) {
        this(context, null);
    }

    public LaserShapeLayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserShapeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // The tintable cursor used for remote Mouse shapes; one instance is shared, so each tint
        // lasts until the next one.
        shapeCursorVectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.live_core_svg_shape_brush, null);
        laserShapeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.live_core_svg_shape_laser);
    }

    public LaserShapeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private float adjustLaserPosition(float y) {
        //激光笔位置向上偏移 30dp
        return y - DisplayUtils.dip2px(getContext(), 30.0F);
    }

    private ShapeVM.LPShapeReceiverListener lpShapeReceiverListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lpMotionEvent.setMotionEvent(event);
        return onTouchEvent(lpMotionEvent);
    }

    public boolean onTouchEvent(LPMotionEvent event) {
        if (!isEnableDrawLaser) {
            // When laser drawing is off, the event goes to the normal FrameLayout handling, and an
            // event without a platform MotionEvent counts as consumed.
            return event.getMotionEvent() == null || super.onTouchEvent(event.getMotionEvent());
        }
        laserShape.setShowMouse(laserShapeBitmap);
        // The point is clamped between the edges inset by the offsets. The y value is shifted up
        // 30dp first, so the marker sits above the finger.
        int moveX = (int) Math.min((getRight() - mPositionInfo.offsetWidth), Math.max((getLeft() + mPositionInfo.offsetWidth), event.getX()));
        int moveY = (int) Math.min((getBottom() - mPositionInfo.offsetHeight), Math.max((getTop() + mPositionInfo.offsetHeight), adjustLaserPosition(event.getY())));
        if (event.isActionDown()) {
            LPRxUtils.dispose(timer);
            // On a new press, any pending hide is cancelled and the size info is refreshed, so the
            // clamp is computed again with the fresh offsets.
            updatePositionInfo();
            moveX = (int) Math.min((getRight() - mPositionInfo.offsetWidth), Math.max((getLeft() + mPositionInfo.offsetWidth), event.getX()));
            moveY = (int) Math.min((getBottom() - mPositionInfo.offsetHeight), Math.max((getTop() + mPositionInfo.offsetHeight), adjustLaserPosition(event.getY())));
            laserShape.moveShapeTo(moveX, moveY);
        } else if (event.isActionMove()) {
            moveNum++;
            laserShape.moveShapeTo(moveX, moveY);
            // Sending is throttled: moves 1 to 4 only redraw locally, the 5th sends, then the
            // 10th, and so on.
            if (moveNum % 5 == 0) {
                singleModel.docId = docId;
                singleModel.page = page;
                // The width and height passed in are the view size minus the offset on both sides.
                // With the zero offsets set by updatePositionInfo, this is the full view size.
                singleModel.shape = LPShapeConverter.getModelFromShape(laserShape, getWidth() - mPositionInfo.offsetWidth * 2, getHeight() - mPositionInfo.offsetHeight * 2, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight, 1);
                shapeVM.requestShapeLaserUpdate(singleModel);
            }
            invalidate();
        } else if (event.isActionUp() || event.isActionLeave()) {
            // Release or leave always sends the final position, even when fewer than five moves
            // happened, so the room ends on the last point.
            laserShape.moveShapeTo(moveX, moveY);
            // docId and page are set on release and on every move update that is sent.
            singleModel.docId = docId;
            singleModel.page = page;
            singleModel.shape = LPShapeConverter.getModelFromShape(laserShape, getWidth() - mPositionInfo.offsetWidth * 2, getHeight() - mPositionInfo.offsetHeight * 2, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight, 1);
            shapeVM.requestShapeLaserUpdate(singleModel);

            // Resetting the counter starts the next gesture's throttling from zero.
            moveNum = 0;
            LPRxUtils.dispose(timer);
            // After 5 seconds with no new press or remote update, the shape is marked invalid and
            // the next draw skips it.
            timer = Observable.timer(5L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        laserShape.setValid(false);
                        invalidate();
                    });
        }
        return true;
    }

    /**
     * 记录视图尺寸和偏移信息
     */
    private void updatePositionInfo() {
        // The offsets are always zero here, so the drawable area is the whole view. The same
        // PositionInfo instance is handed to the listener each time, and later calls change it in
        // place.
        mPositionInfo.isFull = false;
        mPositionInfo.width = getWidth();
        mPositionInfo.height = getHeight();
        mPositionInfo.offsetWidth = 0;
        mPositionInfo.offsetHeight = 0;
        if (onChangeLaserShapeListener != null)
            onChangeLaserShapeListener.onLaserShapeInfo(mPositionInfo);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A shape set invalid by the timer or by enableDrawLaser(false) is not painted. It is
        // drawn with the view's own transform matrix.
        if (laserShape != null && laserShape.isValid()) {
            laserShape.onDraw(canvas, getMatrix());
        }
    }

    /**
     * Size and margin data, in pixels, that are shared with outside listeners through
     * OnChangeLaserShapeListener.
     */
    public static class PositionInfo {
        public int width, height, offsetWidth, offsetHeight;
        public boolean isFull;
    }

    public interface OnChangeLaserShapeListener {
        void onLaserShapeInfo(PositionInfo positionInfo);
    }

    public void setOnChangeLaserShapeListener(OnChangeLaserShapeListener onChangeLaserShapeListener) {
        this.onChangeLaserShapeListener = onChangeLaserShapeListener;
    }

    /**
     * These values are only read when a message is sent, so a change takes effect on the next move
     * update or release.
     */
    public void setDocInfo(String docId, int page) {
        this.docId = docId;
        this.page = page;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        // A null room is ignored, so no shapeVM is created and no remote updates are received.
        if (liveRoom == null)
            return;
        onCreateListener(liveRoom);
    }

    private void onCreateListener(LiveRoom liveRoom) {
        lpShapeReceiverListener = new ShapeVM.LPShapeReceiverListener() {
            @Override
            public void updateShapeInfo(LPResRoomShapeSingleModel model) {
                // Shapes whose id is not "laser" are ignored here. The other callbacks below are
                // empty, so this layer reacts only to laser updates.
                if ("laser".equals(model.shape.id)) {
                    // Remote coordinates are mapped with the current view size, so the same
                    // normalized point lands correctly on views of different sizes.
                    updatePositionInfo();
                    // The received shape replaces the local one; on a null conversion the method
                    // returns, leaving the current shape and the old timer running.
                    LaserShape receivedShape = (LaserShape) LPShapeConverter.getShapeFromModel(model.shape, mPositionInfo.width, mPositionInfo.height, mPositionInfo.offsetWidth, mPositionInfo.offsetHeight);
                    if (receivedShape == null) {
                        return;
                    }
                    laserShape = receivedShape;
                    if (model.shape.getShapeType() == LPConstants.ShapeType.Mouse) {
                        // An empty strokeStyle keeps the previous tint. A value that
                        // Color.parseColor rejects throws, is caught and logged, and also leaves
                        // the tint unchanged.
                        if (!TextUtils.isEmpty(model.shape.strokeStyle)) {
                            try {
                                shapeCursorVectorDrawable.setTint(Color.parseColor(model.shape.strokeStyle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        laserShape.setCursorVectorDrawable(shapeCursorVectorDrawable);
                    } else {
                        laserShape.setShowMouse(laserShapeBitmap);
                    }
                    // Making the shape valid shows remote updates even when local drawing is
                    // disabled.
                    laserShape.setValid(true);
                    invalidate();
                    LPRxUtils.dispose(timer);
                    // Unlike the local 5 s timer, this one hides the shape after 3 s.
                    timer = Observable.timer(3L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::redrawOnTimer);
                }
            }

            private void redrawOnTimer(Long l) throws Exception {
                laserShape.setValid(false);
                invalidate();
            }

            @Override
            public void deleteShape(LPResRoomShapeDelModel model) {

            }

            @Override
            public void deleteAllShape(LPResRoomShapeDelModel model) {

            }

            @Override
            public void deleteAllShape(LPMockClearCacheModel model) {

            }

            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel model) {

            }

            @Override
            public void appendShape(LPResRoomShapeSingleModel model) {

            }

            @Override
            public void updateShape(LPResRoomShapeMultipleModel model) {

            }
        };
        // The same listener is passed to the new view model and also registered as its laser
        // listener. The cast throws ClassCastException if newShapeVM returns a different ShapeVM
        // type.
        shapeVM = liveRoom.newShapeVM(lpShapeReceiverListener);
        ((LPShapeViewModel) shapeVM).setLaserShapeListener(lpShapeReceiverListener);
    }

    public void enableDrawLaser(boolean enable) {
        // Besides gating touches, this shows or hides the current shape at once. The change
        // becomes visible on the next draw.
        this.isEnableDrawLaser = enable;
        if (laserShape != null) {
            laserShape.setValid(enable);
        }
    }

    public boolean isEnableDrawLaser() {
        return isEnableDrawLaser;
    }

    /**
     * Registering ties cleanup to the lifecycle: ON_DESTROY calls onDestroy automatically.
     */
    public void addObserver(Lifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Unregistering the laser listener stops remote updates from reaching this view after
        // destroy. The timer is disposed last, so no pending hide runs later.
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).setLaserShapeListener(null);
            shapeVM = null;
        }
        lpShapeReceiverListener = null;
        onChangeLaserShapeListener = null;
        LPRxUtils.dispose(timer);
    }

}
