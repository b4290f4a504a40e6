/*
 * Sits between the player and the replayed signal server. The player pushes play time and seeks
 * in, and the server's signals come back through a wrapper listener the engine installs on it. The
 * current server is held in a volatile field that start sets and reset clears; every call reads it
 * once and is dropped when it is null. The chat and group settings are kept in fields, so a server
 * started later receives them. The engine also keeps the latest document signals and a loaded flag
 * for view models that subscribe late.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.BaseSignal;
import com.baijiayun.videoplayer.DocListViewModelImpl;
import com.baijiayun.videoplayer.MockSignalServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The signal analysis engine of a class playback: it drives the replay of the room's recorded
 * signals (a MockSignalServer, given by PlaybackRoomLoader) from the player's time and passes what
 * the replay sends on to its listener. Calls made while no replay runs are dropped.
 */
public class SAEngine {

    public interface OnSignalListener {
        /**
         * Signals to be routed each by its own message type.
         */
        void onSignalRecv(SAEngine engine, List<? extends BaseSignal> signals);

        /**
         * Signals to be handed out together under the given name (doc_list, shape_list,
         * user_list, message_list).
         */
        void onSignalRecv(SAEngine engine, List<? extends BaseSignal> signals, String name);
    }

    /**
     * Each method reads this into a local once, so a reset on another thread between the null
     * check and the call cannot cause a null dereference.
     */
    private volatile MockSignalServer mockServer;
    private OnSignalListener listener;
    private Disposable readyDisposable;
    /**
     * A BehaviorSubject replays its latest value, so a view model that subscribes after the
     * signals were read still receives true.
     */
    private final BehaviorSubject<Boolean> signalLoaded = BehaviorSubject.create();
    /**
     * Replaced as a whole rather than changed in place, so a reader holding an older list never
     * sees it change.
     */
    private volatile List<BaseSignal> documentSignals = Collections.emptyList();
    /**
     * Kept so that start can apply it to the next server as well.
     */
    private boolean messageModeTAOnly;
    /**
     * Kept across replays and applied to each new server in start; 0 means no group has been set.
     */
    private int messageGroup;

    public void setOnSignalListener(OnSignalListener listener) {
        this.listener = listener;
        // The running server gets a new wrapper. Because wrappers read the listener field on each
        // signal, the new listener applies from the next signal.
        MockSignalServer server = mockServer;
        if (server != null) {
            server.setSignalListener(forward());
        }
    }

    /**
     * Replays with this server from now on; the one before is released.
     */
    public synchronized void start(MockSignalServer server) {
        // Releases any server still running, so an earlier replay stops feeding the listener
        // before this one starts.
        reset();
        mockServer = server;
        server.setSignalListener(forward());
        // Settings made before this server existed are applied to it. A false TA-only mode and
        // group 0 are left at the server's own defaults.
        if (messageModeTAOnly) {
            server.setChatEnabled(true);
        }
        if (messageGroup != 0) {
            server.setPage(messageGroup);
        }
        // Each ready signal of this server marks the engine loaded; reset disposes the
        // subscription, so a released server cannot mark it.
        readyDisposable = server.observeReady().subscribe(ready -> signalLoaded.onNext(true), e -> {
        });
    }

    /**
     * Passes every signal on with this engine as the source, and remembers doc_list batches before
     * handing them on.
     */
    private OnSignalListener forward() {
        return new OnSignalListener() {
            @Override
            public void onSignalRecv(SAEngine engine, List<? extends BaseSignal> signals) {
                if (listener != null) {
                    listener.onSignalRecv(SAEngine.this, signals);
                }
            }

            @Override
            public void onSignalRecv(SAEngine engine, List<? extends BaseSignal> signals, String name) {
                if ("doc_list".equals(name)) {
                    keepDocuments(signals);
                }
                if (listener != null) {
                    listener.onSignalRecv(SAEngine.this, signals, name);
                }
            }
        };
    }

    /**
     * Drops page_change signals and keeps the rest; a batch left empty keeps the earlier list. For
     * example, [doc_all_res, page_change] stores [doc_all_res], while [page_change] alone changes
     * nothing.
     */
    private void keepDocuments(List<? extends BaseSignal> signals) {
        List<BaseSignal> documents = new ArrayList<>();
        for (BaseSignal signal : signals) {
            if (!"page_change".equals(signal.messageType)) {
                documents.add(signal);
            }
        }
        if (!documents.isEmpty()) {
            documentSignals = documents;
        }
    }

    /**
     * The last document signals (doc_all_res, doc_add, page_add) the replay sent, for a view
     * model that starts listening after them.
     */
    public List<BaseSignal> getDocumentSignals() {
        return documentSignals;
    }

    /**
     * Emits once the recorded signals have been read (again after each new replay).
     */
    public Observable<Boolean> getObservableOfSignalLoaded() {
        return signalLoaded;
    }

    /**
     * Called as the player advances, in seconds of the recording; jumps go through onSeek instead,
     * so the server learns both ends of the jump.
     */
    public void updatePlayTime(int seconds) {
        MockSignalServer server = mockServer;
        if (server != null) {
            server.updatePosition(seconds);
        }
    }

    public void onSeek(int fromSeconds, int toSeconds) {
        MockSignalServer server = mockServer;
        if (server != null) {
            server.seek(fromSeconds, toSeconds);
        }
    }

    public void requestShapeAll(String docId, int page) {
        MockSignalServer server = mockServer;
        if (server != null) {
            server.requestDocShapes(docId, page);
        }
    }

    public void requestUserMore() {
        MockSignalServer server = mockServer;
        if (server != null) {
            server.requestAllUsers();
        }
    }

    public void requestNotice() {
        MockSignalServer server = mockServer;
        if (server != null) {
            server.requestAnnouncement();
        }
    }

    public void setMessageModeTAOnly(boolean taOnly) {
        messageModeTAOnly = taOnly;
        MockSignalServer server = mockServer;
        if (server != null) {
            server.setChatEnabled(taOnly);
        }
    }

    public void setMessageGroup(int group) {
        messageGroup = group;
        MockSignalServer server = mockServer;
        if (server != null) {
            server.setPage(group);
        }
    }

    /**
     * The file ids of the cloud videos the recorded teacher played.
     */
    public List<String> getCloudVideoIds() {
        MockSignalServer server = mockServer;
        // Returns a copy, so the caller may change the list without touching the server's.
        return server == null ? Collections.emptyList() : new ArrayList<>(server.getDocIds());
    }

    /**
     * The ids of the recording's documents, as the outline request takes them ("a,b,").
     */
    public String getOutlineParams() {
        MockSignalServer server = mockServer;
        // An empty string when no replay runs.
        return server == null ? "" : server.getCurrentDocId();
    }

    public List<RoomOutlineBean> buildRoomOutline(List<RoomOutlineListBean.RoomOutlineData> outlineList,
                                                  List<DocListViewModelImpl.DocItem> fileList) {
        MockSignalServer server = mockServer;
        return server == null ? Collections.emptyList() : server.buildRoomOutline(outlineList, fileList);
    }

    /**
     * Ends the replay.
     */
    public synchronized void reset() {
        // Stops ready tracking first, then clears the field before releasing the old server, so
        // calls arriving meanwhile see null and are dropped. The listener is detached first, so
        // nothing the server emits while releasing reaches the view models.
        if (readyDisposable != null) {
            readyDisposable.dispose();
            readyDisposable = null;
        }
        MockSignalServer server = mockServer;
        mockServer = null;
        documentSignals = Collections.emptyList();
        if (server != null) {
            server.setSignalListener(null);
            server.release();
        }
    }
}
