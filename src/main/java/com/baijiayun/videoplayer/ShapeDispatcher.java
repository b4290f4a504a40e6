/*
 * Receives shape events from ShapeVM and applies them to one whiteboard on the main thread. Each
 * event is checked against the document and page the board shows at the time it runs, not when it
 * arrives, so events for other pages, or arriving after a page switch, are dropped. Added and
 * appended shapes are converted with the board's current size and offsets when both sides are
 * positive. Updates need a size and are dropped without one.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.ppt.Whiteboard;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.playback.viewmodel.ShapeVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a whiteboard the shapes of the page it shows, on the main thread: converted to its size
 * when it has one, as models to convert later when it has not.
 */
public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {
    private final Whiteboard whiteboard;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShapeDispatcher(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    private boolean isShown(String docId, int page) {
        return TextUtils.equals(docId, whiteboard.getDocId()) && page == whiteboard.getPage();
    }

    private boolean hasSize() {
        return whiteboard.getCurrentWidth() > 0 && whiteboard.getCurrentHeight() > 0;
    }

    private List<BaseShape> convert(List<LPShapeModel> models) {
        List<BaseShape> shapes = new ArrayList<>();
        for (LPShapeModel model : models) {
            // Shapes the converter returns null for are left out, so the result can be shorter
            // than models.
            BaseShape shape = LPShapeConverter.getShapeFromModel(model, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(),
                    whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
            if (shape != null) {
                shapes.add(shape);
            }
        }
        return shapes;
    }

    /**
     * Runs inline when already on the main looper, otherwise queues on the main handler; every
     * callback goes through here, so the board is touched only on the main thread.
     */
    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onShapeAdd(String docId, int page, List<LPShapeModel> shapes) {
        post(() -> {
            if (!isShown(docId, page)) {
                return;
            }
            if (hasSize()) {
                whiteboard.onShapeAdd(convert(shapes));
            } else {
                whiteboard.setShapeModels(shapes);
            }
        });
    }

    @Override
    public void onShapeAppend(String docId, int page, List<LPShapeModel> chunks) {
        post(() -> {
            if (!isShown(docId, page)) {
                return;
            }
            if (hasSize()) {
                whiteboard.onShapeAppend(convert(chunks));
            } else {
                whiteboard.setShapeAppendModels(chunks);
            }
        });
    }

    @Override
    public void onShapeUpdate(String docId, int page, List<LPShapeModel> shapes) {
        post(() -> {
            if (isShown(docId, page) && hasSize()) {
                whiteboard.onShapeUpdate(convert(shapes));
            }
        });
    }

    @Override
    public void onShapeDelete(String docId, int page, List<String> shapeIds) {
        post(() -> {
            // Deletion works by id and needs no size.
            if (isShown(docId, page)) {
                whiteboard.onShapeDelete(shapeIds);
            }
        });
    }

    @Override
    public void onShapeClear(String docId, int page) {
        post(() -> {
            // A null docId, as ShapeViewModelImpl sends when the replay's cache is cleared, clears
            // the board whatever page it shows.
            if (docId == null || isShown(docId, page)) {
                whiteboard.onShapeClear();
            }
        });
    }
}
