/*
 * Keeps, for each document page, the shapes currently on it and forwards every change to the
 * listener. start subscribes to the room's shape-list stream and the clear-cache signal, both
 * observed on the main thread, and onShapes applies each message to the page cache in order and
 * calls the matching listener method. requestPageAllShape redraws a page from that cache at once
 * and then asks the room server for the page's full list. destroy ends the subscriptions and
 * empties the cache without telling the listener.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.viewmodel.ShapeVM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The whiteboard of a class playback for one listener: the shapes each page holds at the
 * replay's time, built from the replayed shape messages, and the changes as they come.
 */
public class ShapeViewModelImpl implements ShapeVM {
    private final LPSDKContext context;
    private final LPShapeReceiverListener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Keyed by key(docId, page). Each page maps shape id to model in first-insertion order, and
     * putting an id again keeps its place.
     */
    private final Map<String, LinkedHashMap<String, LPShapeModel>> pages = new HashMap<>();

    public ShapeViewModelImpl(LPSDKContext context, LPShapeReceiverListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static String key(String docId, int page) {
        // Example: docId "12" and page 3 give "12#3"; a null docId gives "null#3".
        return docId + "#" + page;
    }

    /**
     * Creates the page on first access, so even a delete or clear for an unseen page leaves an
     * empty entry.
     */
    private LinkedHashMap<String, LPShapeModel> page(String docId, int page) {
        String key = key(docId, page);
        LinkedHashMap<String, LPShapeModel> shapes = pages.get(key);
        if (shapes == null) {
            shapes = new LinkedHashMap<>();
            pages.put(key, shapes);
        }
        return shapes;
    }

    @Override
    public void start() {
        disposables.add(context.getRoomServer().getObservableOfShapeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShapes, e -> {
                }));
        disposables.add(context.getGlobalVM().getObservableOfMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clear -> {
                    // Every page is forgotten, and the null docId with page -1 tells the
                    // dispatcher to clear whatever it shows.
                    pages.clear();
                    listener.onShapeClear(null, -1);
                }, e -> {
                }));
    }

    private void onShapes(List<LPResRoomShapeListModel> models) {
        for (LPResRoomShapeListModel model : models) {
            LinkedHashMap<String, LPShapeModel> shapes = page(model.docId, model.page);
            String type = model.messageType == null ? "" : model.messageType;
            switch (type) {
                case "shape_add":
                    if (model.shape != null) {
                        // A replayed shape_add for an id already held is reported as an update, so
                        // the board replaces the shape instead of drawing it twice.
                        boolean known = shapes.containsKey(model.shape.id);
                        shapes.put(model.shape.id, model.shape);
                        if (known) {
                            listener.onShapeUpdate(model.docId, model.page, Collections.singletonList(model.shape));
                        } else {
                            listener.onShapeAdd(model.docId, model.page, Collections.singletonList(model.shape));
                        }
                    }
                    break;
                case "shape_update":
                    if (model.shape != null) {
                        shapes.put(model.shape.id, model.shape);
                        listener.onShapeUpdate(model.docId, model.page, Collections.singletonList(model.shape));
                    }
                    break;
                case "shape_append":
                    if (model.shape != null) {
                        // Appended chunks are only forwarded and never stored, so a later
                        // requestPageAllShape does not redraw them.
                        model.shape.isAppend = true;
                        listener.onShapeAppend(model.docId, model.page, Collections.singletonList(model.shape));
                    }
                    break;
                case "shape_del":
                    shapes.remove(model.shapeId);
                    listener.onShapeDelete(model.docId, model.page, Collections.singletonList(model.shapeId));
                    break;
                case "shape_clear":
                    shapes.clear();
                    listener.onShapeClear(model.docId, model.page);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        // Copied before the listener runs. The page is cleared first, so the board keeps nothing
        // from an earlier state, and an empty page sends only the clear.
        List<LPShapeModel> shapes = new ArrayList<>(page(docId, page).values());
        listener.onShapeClear(docId, page);
        if (!shapes.isEmpty()) {
            listener.onShapeAdd(docId, page, shapes);
        }
        context.getRoomServer().requestShapeAll(docId, page);
    }

    @Override
    public void destroy() {
        disposables.dispose();
        pages.clear();
    }
}
