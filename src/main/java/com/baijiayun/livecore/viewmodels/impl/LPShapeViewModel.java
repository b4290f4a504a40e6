/*
 * Connects the whiteboard to the room server in both directions, for drawn shapes and for a laser
 * pointer. The constructor calls start, which subscribes to the room server's shape streams and
 * passes each event to every listener in shapeReceivers on the Android main thread. The request
 * methods send local drawing actions to the room server and put the current user's name on new
 * shapes. Laser traffic is throttled both ways, and a remote pointer is removed when no update
 * arrives for 3 seconds. destroy disposes every subscription, completes the repaint subject and
 * drops all listeners.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {

    /**
     * Each subscription is kept in a field so that destroy can dispose it. Without that, the room
     * server streams would keep calling listeners after teardown.
     */
    private Disposable wbShapeAddAndDelSubscription, wbShapeAllSubscription, wbShapeUpdateSubscription, wbShapeAppendSubscription, wbShapeLaserSubscription;
    /**
     * Timer for removing the remote laser pointer. Each incoming laser update replaces it while no
     * laserShapeListener is set.
     */
    private Disposable laserTimer;
    private Disposable disposableOfLaserShape;
    /**
     * Window in milliseconds for throttleFirst. The first item in each 50 ms window passes and the
     * rest are dropped, so at most about 20 laser updates per second go each way.
     */
    private static final int INTERVAL_PAINTER_LASER_BROADCAST = 50;
    private Disposable wbBdsRepaintSubscription;

    /**
     * requestShapeLaserUpdate stores the local laser shape here. The observable made from it in
     * start sends the shape on in throttled form.
     */
    private final LPKVOSubject<LPResRoomShapeSingleModel> laserShapeKVOSubject = new LPKVOSubject<>();

    private List<LPShapeReceiverListener> shapeReceivers = new ArrayList<>();
    /**
     * When this is set, remote laser updates go only to this listener, and the 3-second removal
     * timer is not used.
     */
    private LPShapeReceiverListener laserShapeListener;

    /**
     * Carries the isSuccess flag of each board repaint response to callers. destroy completes it.
     */
    private PublishSubject<Boolean> publishSubjectOfBdsRepaint;

    /**
     * A null listener is skipped. The subject must exist before start runs, because the repaint
     * subscription pushes into it.
     */
    public LPShapeViewModel(LPSDKContext LPSDKContext, LPShapeReceiverListener shapeReceiverListener) {
        super(LPSDKContext);
        if (shapeReceiverListener != null) {
            shapeReceivers.add(shapeReceiverListener);
        }
        publishSubjectOfBdsRepaint = PublishSubject.create();
        start();
    }

    /**
     * Sets the shape's userName to the current user's name before it is sent. A null shape is left
     * alone.
     */
    private void addShapeUser(LPShapeModel shapeModel) {
        if (shapeModel == null) {
            return;
        }
        shapeModel.userName = this.getLPSDKContext().getCurrentUser().name;
    }

    private void start() {
        Observable<LPResRoomModel> shapeAddAndDelObservable;
        // The delete and add streams are both cast to LPResRoomModel so they can be merged into
        // one subscription that branches on the message type.
        Observable<LPResRoomModel> shapeDelObservable = getLPSDKContext().getRoomServer().getObservableOfShapeDel().toObservable()
                .map(model -> (LPResRoomModel) model);
        shapeAddAndDelObservable = getLPSDKContext().getRoomServer().getObservableOfShapeAdd().toObservable()
                .map(model -> (LPResRoomModel) model)
                .mergeWith(shapeDelObservable);

        wbShapeAddAndDelSubscription = shapeAddAndDelObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Both "shape_add" and "s_shape_add" count as a single-shape add. Any message
                    // type not matched here is ignored.
                    if ("shape_add".equals(s.getMessageType()) ||
                            "s_shape_add".equals(s.getMessageType())) {
                        LPResRoomShapeSingleModel lpResRoomShapeSingleModel = (LPResRoomShapeSingleModel) s;
                        for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                            shapeReceiverListener.updateShapeInfo(lpResRoomShapeSingleModel);
                        }
                    } else if ("shape_del".equals(s.getMessageType()) ||
                            "s_shape_del".equals(s.getMessageType())) {
                        LPResRoomShapeDelModel lpResRoomShapeDelModel = (LPResRoomShapeDelModel) s;
                        // A null or empty shapeId means delete every shape, so listeners get
                        // deleteAllShape. eraseAllShape builds this form by setting shapeId to "".
                        if (TextUtils.isEmpty(lpResRoomShapeDelModel.shapeId)) {
                            for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                                shapeReceiverListener.deleteAllShape(lpResRoomShapeDelModel);
                            }
                        } else {
                            for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                                shapeReceiverListener.deleteShape(lpResRoomShapeDelModel);
                            }
                        }
                    }
                });

        wbShapeAllSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomShapeMultipleModel -> {
                    for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                        shapeReceiverListener.drawAllShape(resRoomShapeMultipleModel);
                    }
                });

        // The user's own updates are dropped unless they hold exactly one Text shape; updates from
        // other users always pass. For example, an own update with two shapes is filtered out,
        // while an own update with one text shape gets through.
        wbShapeUpdateSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeUpdate()
                .filter(resRoomShapeMultipleModel -> {
                    if (resRoomShapeMultipleModel.userId.equals(getLPSDKContext().getCurrentUser().getUserId())) {
                        return resRoomShapeMultipleModel.shapeList != null
                                && resRoomShapeMultipleModel.shapeList.size() == 1
                                && resRoomShapeMultipleModel.shapeList.get(0).getShapeType() == LPConstants.ShapeType.Text;
                    } else {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomShapeMultipleModel -> {
                    // A null or empty shape list is never passed on to listeners.
                    if (resRoomShapeMultipleModel.shapeList != null && resRoomShapeMultipleModel.shapeList.size() > 0) {
                        for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                            shapeReceiverListener.updateShape(resRoomShapeMultipleModel);
                        }
                    }
                });


        wbShapeLaserSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfShapeLaser()
                .throttleFirst(INTERVAL_PAINTER_LASER_BROADCAST, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomShapeSingleModel -> {
                    // The user's own laser updates, echoed back by the server, are ignored so the
                    // local pointer is not drawn twice.
                    if (getLPSDKContext().getCurrentUser().getUserId()
                            .equals(resRoomShapeSingleModel.userId)) {
                        return;
                    }
                    LPShapeModel shapeModel = resRoomShapeSingleModel.shape;
                    // The id is fixed to "laser" so every update replaces the same shape. The
                    // delayed delete below targets shapeId "laser" for the same reason.
                    shapeModel.id = "laser";
                    shapeModel.number = "laser_shape";
                    // Doodle and MarkerDoodle laser shapes are turned into a Mouse shape before
                    // they are drawn.
                    if (resRoomShapeSingleModel.shape.getShapeType() == LPConstants.ShapeType.Doodle
                            || resRoomShapeSingleModel.shape.getShapeType() == LPConstants.ShapeType.MarkerDoodle) {
                        resRoomShapeSingleModel.shape.setShapeType(LPConstants.ShapeType.Mouse);
                    }
                    if (laserShapeListener != null) {
                        laserShapeListener.updateShapeInfo(resRoomShapeSingleModel);

                    } else {
                        // The previous timer is cancelled first, so the pointer disappears 3
                        // seconds after the last update. For example, updates at 0 s and 2 s lead
                        // to removal at 5 s.
                        LPRxUtils.dispose(laserTimer);
                        // docId and page are captured now because the delete runs later, after
                        // this model may no longer be current.
                        String docId = resRoomShapeSingleModel.docId;
                        int page = resRoomShapeSingleModel.page;
                        // remove the remote laser pointer after 3 seconds without updates
                        laserTimer = Observable.timer(3, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(time -> {
                                    LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
                                    delModel.docId = docId;
                                    delModel.page = page;
                                    delModel.shapeId = "laser";
                                    for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                                        shapeReceiverListener.deleteShape(delModel);
                                    }
                                });
                        // The single shape is wrapped in a multiple-shape model because listeners
                        // receive laser drawings through updateShape.
                        LPResRoomShapeMultipleModel roomShapeMultipleModel = new LPResRoomShapeMultipleModel();
                        roomShapeMultipleModel.docId = resRoomShapeSingleModel.docId;
                        roomShapeMultipleModel.page = resRoomShapeSingleModel.page;
                        roomShapeMultipleModel.shapeList = new ArrayList<>();
                        roomShapeMultipleModel.shapeList.add(resRoomShapeSingleModel.shape);
                        for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                            shapeReceiverListener.updateShape(roomShapeMultipleModel);
                        }
                    }
                });


        wbShapeAppendSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeAppend()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomShapeAppendModel -> {
                    for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                        shapeReceiverListener.appendShape(resRoomShapeAppendModel);
                    }
                });


        // Outgoing laser positions pass the same 50 ms throttle before requestShapeLaserUpdate is
        // sent on the main thread.
        disposableOfLaserShape = laserShapeKVOSubject.newObservableOfParameterChanged()
                .throttleFirst(INTERVAL_PAINTER_LASER_BROADCAST, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(laserShapeModel -> {
                    getLPSDKContext().getRoomServer().requestShapeLaserUpdate(laserShapeModel);
                });

        // Only isSuccess from each repaint response is passed on, through
        // publishSubjectOfBdsRepaint.
        wbBdsRepaintSubscription = getLPSDKContext().getRoomServer().getObservableOfBdsRepaint()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resBdsRepaintModel -> {
                    publishSubjectOfBdsRepaint.onNext(resBdsRepaintModel.isSuccess);
                });
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel requestModel, int syncPersistence) {
        addShapeUser(requestModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(requestModel, syncPersistence);
    }

    public void addShapeReceiver(LPShapeReceiverListener shapeReceiver) {
        // A null listener is ignored. Duplicates are not checked, so adding the same listener
        // twice makes it get every event twice.
        if (shapeReceivers != null && shapeReceiver != null) {
            shapeReceivers.add(shapeReceiver);
        }
    }

    @Override
    public void bdsRepaintShape(String docId, int bdsid, float compressRate) {
        // First sends a delete with an empty shapeId, the form eraseAllShape uses, for doc "0",
        // page 0, without persistence sync. Then it sends the repaint request. Its result arrives
        // later through publishSubjectOfBdsRepaint.
        LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
        delModel.docId = "0";
        delModel.shapeId = "";
        delModel.page = 0;
        getLPSDKContext().getRoomServer().requestShapeDel(delModel, false);
        LPReqBdsRepaintModel lpReqBdsRepaintModel = new LPReqBdsRepaintModel(docId, bdsid, compressRate, getLPSDKContext().getCurrentUser());
        getLPSDKContext().getRoomServer().requestBdsRepaint(lpReqBdsRepaintModel);
    }

    @Override
    public void destroy() {
        // start is private and is only called from the constructor, so once destroyed this
        // instance cannot subscribe again. onComplete ends any repaint subscriber.
        super.destroy();
        LPRxUtils.dispose(wbShapeAllSubscription);
        LPRxUtils.dispose(wbShapeUpdateSubscription);
        LPRxUtils.dispose(wbShapeAppendSubscription);
        LPRxUtils.dispose(wbShapeLaserSubscription);
        LPRxUtils.dispose(wbShapeAddAndDelSubscription);
        LPRxUtils.dispose(laserTimer);
        LPRxUtils.dispose(disposableOfLaserShape);
        LPRxUtils.dispose(wbBdsRepaintSubscription);
        publishSubjectOfBdsRepaint.onComplete();
        shapeReceivers.clear();
        laserShapeListener = null;
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel delModel) {
        // Uses the overload with sync_persistence set to false.
        this.eraseAllShape(delModel, false);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel delModel) {
        this.eraseShape(delModel, false);
    }

    /**
     * A PublishSubject does not replay past values. Subscribe before calling bdsRepaintShape, or
     * the result is missed.
     */
    public PublishSubject<Boolean> getPublishSubjectOfBdsRepaint() {
        return publishSubjectOfBdsRepaint;
    }

    public void removeShapeReceiver(LPShapeReceiverListener shapeReceiver) {
        // Removes the first matching entry. If the listener is not present, nothing changes.
        if (shapeReceivers != null) {
            shapeReceivers.remove(shapeReceiver);
        }
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel shapeSingleModel) {
        addShapeUser(shapeSingleModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(shapeSingleModel);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel) {
        // Nothing is sent here directly. The model goes through the throttled subject, so of calls
        // closer together than 50 ms only the first in each window is sent. The overload with
        // sync_persistence sends at once, without throttling.
        laserShapeKVOSubject.setParameter(shapeModel);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel roomShapeMultipleModel) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(roomShapeMultipleModel);
    }

    /**
     * The listener is also taken out of shapeReceivers. It then gets only laser updates, not add,
     * delete, update or append events. Passing null brings back the timer path for remote lasers.
     */
    public void setLaserShapeListener(LPShapeReceiverListener listener) {
        this.laserShapeListener = listener;
        this.removeShapeReceiver(listener);
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel delModel, boolean sync_persistence) {
        // Changes the caller's model in place. The empty shapeId is what receivers treat as
        // delete-all when it comes back on the delete stream.
        delModel.shapeId = "";
        getLPSDKContext().getRoomServer().requestShapeDel(delModel, sync_persistence);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel delModel, boolean sync_persistence) {
        getLPSDKContext().getRoomServer().requestShapeDel(delModel, sync_persistence);
    }

    @Override
    public void requestPageAllShape(String docId, int page, String lastShapeId, boolean sync_persistence) {
        // lastShapeId and sync_persistence are passed to the room server unchanged, along with
        // docId and page.
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page, lastShapeId, sync_persistence);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel, boolean sync_persistence) {
        getLPSDKContext().getRoomServer().requestShapeLaserUpdate(shapeModel, sync_persistence);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel roomShapeMultipleModel, boolean sync_persistence) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(roomShapeMultipleModel, sync_persistence);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel requestModel, int syncPersistence, boolean syncFontSize) {
        // Like the two-argument requestShapeAdd, it sets the user name first, then passes
        // syncFontSize through to the room server.
        addShapeUser(requestModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(requestModel, syncPersistence, syncFontSize);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel shapeSingleModel, boolean sync_persistence) {
        // Sets the current user's name on the shape before the append is sent, just as the add
        // requests do.
        addShapeUser(shapeSingleModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(shapeSingleModel, sync_persistence);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel roomShapeSingleModel) {
        // Single-shape update. Unlike the stream path, it does not filter by shape count or type.
        getLPSDKContext().getRoomServer().requestShapeUpdate(roomShapeSingleModel);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel roomShapeSingleModel, boolean sync_persistence) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(roomShapeSingleModel, sync_persistence);
    }
}
