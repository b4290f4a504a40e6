/*
 * Replays a recorded class from a signal file by turning playback events into batches of signals
 * for a single SAEngine listener. The public request methods only build a Command and append it to
 * commandQueue. The single SignalThread takes those commands in order, reads the file reader and
 * the segment cache, and pushes the results through notifySignals or notifySignalsNamed, tagged as
 * doc, shape, user or message lists. Position, speed and the shape slicing fields are shared
 * between that thread and a Timer thread that spreads shapes across each second. Chat segments
 * load separately through Rx, and release stops the timer, the worker, the subscription and the
 * downloads.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.RoomOutlineUtil;
import com.baijiayun.videoplayer.log.BJLog;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MockSignalServer {

    /**
     * Receives every batch; while it is null, the notify methods drop their signals.
     */
    public SAEngine.OnSignalListener signalListener;
    public SegmentCacheLoader dataProvider;
    public Disposable subscription;
    public SignalFileReader source;
    public Timer sliceTimer;
    public SignalThread worker;
    public PlayerDataLoader loader;
    /**
     * Playback rate: case 5 adds it to the target second to find the end of the window, and only
     * command type 1 changes it.
     */
    public float speed = 1;
    /**
     * position is the current second. shapeOffset and sliceEnd are the millisecond bounds of the
     * shape window that the slice timer walks, and shapeStepDuration is its step per tick. page
     * starts at -1, so the first setPage with any non-negative page is queued.
     */
    public int position, shapeOffset = -1000, sliceEnd = -1000, page = -1, shapeStepDuration;
    public boolean chatEnabled;

    /**
     * Unbounded queue between the caller threads and SignalThread; the worker handles commands one
     * at a time in arrival order.
     */
    public LinkedBlockingDeque<Command> commandQueue = new LinkedBlockingDeque<>();

    public static final Object lock = new Object();

    /**
     * The worker starts here, so it opens the file and emits the initial board while the rest of
     * the constructor is still running.
     */
    public MockSignalServer(SignalFileReader source, SegmentCacheLoader loader) {
        this.source = source;
        this.dataProvider = loader;
        worker = new SignalThread();
        worker.start();
        this.loader = new PlayerDataLoader();

        // Chat segments are downloaded on an Rx background scheduler and parsed there. Each loaded
        // segment triggers a full message request on the main-thread scheduler. A segment that
        // fails to download or parse is skipped, so it never reaches requestAllMessages and the
        // others still load.
        if (loader.getSegments() != null) {
            // loader in this block is the constructor parameter, the same object kept as
            // dataProvider; the downloads themselves go through loadSource and the
            // PlayerDataLoader field.
            subscription = Observable
                    .fromArray(loader.getSegments())
                    .flatMap(this::loadSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(task -> {
                        // Marks the segment loaded before queuing a type 6 request, so each
                        // finished segment queues one message refresh.
                        task.setLoaded(true);
                        requestAllMessages();
                    }, throwable -> {

                    });
        }
    }

    /**
     * Stops the timer, the worker, the Rx chain and the downloads, in that order. Interrupting the
     * worker ends its loop, and its finally block then closes the source and clears the segment
     * cache.
     */
    public void release() {
        if (sliceTimer != null) {
            sliceTimer.cancel();
        }
        worker.interrupt();
        LPRxUtils.dispose(subscription);
        loader.cancelAll();
        BJLog.e("MockServer", "release");
    }

    /**
     * Downloads one chat segment and parses it as it arrives; any error becomes an empty stream,
     * so flatMap keeps loading the other segments.
     */
    private ObservableSource<ChatFileTask> loadSource(ChatFileTask task) throws Exception {
        return loader.downloadChatJson(task).doOnNext(ChatFileTask::parse).onErrorResumeNext(Observable.empty());
    }

    public Observable<Boolean> observeReady() {
        return source.observeOpen();
    }

    public void setSignalListener(SAEngine.OnSignalListener listener) {
        this.signalListener = listener;
    }

    /**
     * fromSec is the second being left and seconds is the target, clamped at 0; the worker uses
     * both to choose between an incremental patch and a full reload.
     */
    public void seek(int fromSec, int seconds) {
        int second = Math.max(0, seconds);
        Command cmd = new Command();
        cmd.type = 2;
        cmd.value = second;
        cmd.fromPage = fromSec;
        commandQueue.offer(cmd);
    }

    /**
     * Emits users for the window, then all slices, then messages unless orderTime is set. The two
     * ints are passed straight to the reader and the cache as the window bounds, and append
     * selects getSliceLimited over getSlice.
     */
    public final void loadUsersAndMessages(int count, int paraCount2, boolean orderTime, boolean append) {
        notifySignalsNamed(source.getUserSignals(count, paraCount2, append), "user_list");
        notifySignals(source.getAllSlices(count, paraCount2, append));
        if (!orderTime) {
            List slice = append ? dataProvider.getSliceLimited(count, paraCount2) : dataProvider.getSlice(count, paraCount2);
            notifySignalsNamed(slice, append ? "message_list" : "message_list");
        }
    }

    /**
     * Sends one synthetic mock_clear_message_only signal stamped with the current position; the
     * argument only appears in the log line. Cases 8 and 9 send it before re-sending the message
     * list.
     */
    public final void sendClearMessage(int second) {
        SignalLog.log("mock_clear_message_only" + second);

        JsonObject msgItem = PBJsonUtils.toJsonObject("{\"message_type\":\"mock_clear_message_only\"}");
        BaseSignal signal = new BaseSignal(msgItem, position, "mock_clear_message_only");
        List<BaseSignal> value = new ArrayList<>(1);
        value.add(signal);
        notifySignals(value);
    }

    /**
     * Emits shapes for the page showing at first. first and count are passed on as the start and
     * end of the shape range, which the worker gives in milliseconds. When no DocSignal is given,
     * it is looked up at first, and nothing is sent if none exists there.
     */
    public final void loadShapeSlice(DocSignal docSignal, int first, int count) {
        DocSignal item = docSignal;
        if (item == null) {
            item = (DocSignal) source.getItemAt(first);
        }
        if (item == null) return;

        int page = item.getPage();
        // Documents with id "0" are keyed by pageId instead of page; loadDocShapes and
        // buildRoomOutline apply the same rule.
        if ("0".equals(item.getDocId())) {
            page = item.getPageId();
        }
        List shapes = source.getSignalItemsBefore(item.getDocId(), page, first, count);
        notifySignalsNamed(shapes, "shape_list");
    }

    /**
     * Rebuilds the board for the window from startFrame to endFrame seconds: one doc_list with the
     * document shown, then its shapes, then users and messages. With needPatch, it reads the
     * document at the window's last second and the shapes through getSignalItemsBy; otherwise it
     * reads the document at the start and uses getSignalItemsBefore.
     */
    public final void loadDocShapes(int startFrame, int endFrame, boolean orderTime, boolean needPatch) {
        int startFrame1Sec = startFrame;
        int endFrame1Sec = endFrame - 1;
        int offset = endFrame;

        // Millisecond files convert the bounds: startFrame 3 and endFrame 5 become 3000 and 5000,
        // and the lookup point becomes 4000, the start of the last second. Without the conversion,
        // the lookup is at 4.
        if (source.hasOffsetTimestamp()) {
            startFrame1Sec = startFrame * 1000;
            offset = endFrame * 1000;
            endFrame1Sec = offset - 1000;
        }

        DocSignal docSignal;
        if (needPatch) {
            docSignal = (DocSignal) source.getItemAt(endFrame1Sec);
        } else {
            docSignal = (DocSignal) source.getItemAt(startFrame1Sec);
        }
        // If no document exists at that time, nothing is sent, including users and messages.
        if (docSignal == null) return;

        List values = new ArrayList(1);
        values.add(docSignal);
        notifySignalsNamed(values, "doc_list");

        int page = docSignal.getPage();
        if ("0".equals(docSignal.getDocId())) {
            page = docSignal.getPageId();
        }

        List values1;
        if (needPatch) {
            values1 = source.getSignalItemsBy(docSignal.getDocId(), page, startFrame1Sec, offset);
        } else {
            values1 = source.getSignalItemsBefore(docSignal.getDocId(), page, startFrame1Sec, offset);
        }

        notifySignalsNamed(values1, "shape_list");
        // Users and messages use the original second bounds, not the converted ones.
        loadUsersAndMessages(startFrame, endFrame, orderTime, needPatch);

    }

    public void requestAnnouncement() {
        Command cmd = new Command();
        cmd.type = 7;
        commandQueue.offer(cmd);
    }

    public void requestAllUsers() {
        Command cmd = new Command();
        cmd.type = 4;
        commandQueue.offer(cmd);
    }

    public void requestDocShapes(String bookId, int pageNumber) {
        Command cmd = new Command();
        cmd.type = 3;
        cmd.docId = bookId;
        cmd.value = pageNumber;
        commandQueue.offer(cmd);
    }

    /**
     * A repeat of the current page is ignored on the caller's thread, so only changes reach the
     * worker.
     */
    public void setPage(int pageNumber) {
        if (pageNumber == page) return;

        page = pageNumber;

        Command cmd = new Command();
        cmd.type = 9;
        cmd.value = pageNumber;
        commandQueue.offer(cmd);
    }

    /**
     * Only a change of state is queued; value carries it as 1 or 0.
     */
    public void setChatEnabled(boolean enable) {
        if (enable == chatEnabled) return;

        chatEnabled = enable;

        Command cmd = new Command();
        cmd.type = 8;
        cmd.value = enable ? 1 : 0;
        commandQueue.offer(cmd);
    }

    public void requestAllMessages() {
        Command cmd = new Command();
        cmd.type = 6;
        commandQueue.offer(cmd);
    }

    /**
     * Negative seconds clamp to 0; the worker turns this command into a playback window starting
     * at that second, as traced in case 5.
     */
    public void updatePosition(int second) {
        second = Math.max(0, second);
        Command cmd = new Command();
        cmd.type = 5;
        cmd.value = second;
        commandQueue.offer(cmd);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Listener exceptions are caught and printed so they never end the worker loop or the slice
     * timer.
     */
    public final void notifySignals(List<? extends BaseSignal> signals) {
        try {
            if (signalListener != null) {
                signalListener.onSignalRecv(null, signals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as notifySignals, but also passes msg as the tag for the list.
     */
    public final void notifySignalsNamed(List<? extends BaseSignal> signals, String msg) {
        try {
            if (signalListener != null) {
                signalListener.onSignalRecv(null, signals, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getDocIds() {
        return source.getIndexList();
    }

    public String getCurrentDocId() {
        return source.getPageKey();
    }

    /**
     * Builds a flat outline after RoomOutlineUtil sorts outlineList with the reader's page list.
     * For each outline document, it adds a type 0 header, then an entry for each step 0 page of
     * that document that isShapeGap marks.
     */
    public List<RoomOutlineBean> buildRoomOutline(List<RoomOutlineListBean.RoomOutlineData> outlineList, List<DocListViewModelImpl.DocItem> fileList) {
        List<RoomOutlineBean> result = new ArrayList<>();
        List<DocSignal> pageList = (List<DocSignal>) source.getPageItemsAll();
        RoomOutlineUtil.sortRoomOutlineList(outlineList, pageList);
        for (RoomOutlineListBean.RoomOutlineData data : outlineList) {
            String bookId = data.getDocId();
            String fileId = source.getPageKeyFor(bookId);
            result.add(new RoomOutlineBean(bookId, fileId, 0));
            DocSignal lastDoc = null;
            for (DocSignal docSignal : pageList) {
                if (TextUtils.equals(docSignal.getDocId(), bookId) && docSignal.getStep() == 0) {
                    // The arguments go current page first, then previous page; the first page in
                    // pageList has no previous page, so this gives false for it.
                    if (isShapeGap(docSignal, lastDoc)) {
                        result.add(RoomOutlineUtil.createRoomOutline(bookId, fileId, TextUtils.equals(bookId, "0") ? RoomOutlineUtil.findFromList(outlineList, bookId, docSignal.getPageId()) : RoomOutlineUtil.findFromList(outlineList, bookId, docSignal.getPage()), docSignal, fileList));
                    }
                }
                // lastDoc advances over every page, not only this document's, so each gap is
                // measured against the page just before it in the whole list.
                lastDoc = docSignal;
            }
        }
        // drop headers (type 0) that have no entries after them
        for (int i = 0; i < result.size(); i++) {
            RoomOutlineBean bean = result.get(i);
            // Example: header A, header B, entry, header C leaves header B and its entry, because
            // A is followed by a header and C is last.
            if (bean.getType() == 0 && (i + 1 == result.size() || result.get(i + 1).getType() == 0)) {
                result.remove(i);
                i--;
            }
        }
        return result;
    }

    /**
     * True only when both pages exist, last is more than 1000 later than now, and they differ in
     * document or page. For example, offsets 5000 and 3500 differ by 1500, so a page change
     * counts; 4000 and 3500 do not.
     */
    public final boolean isShapeGap(DocSignal last, DocSignal now) {
        if (last != null && now != null) {
            if (last.offsetTimestamp - now.offsetTimestamp <= 1000) {
                return false;
            } else {
                return !TextUtils.equals(last.getDocId(), now.getDocId()) || last.getPage() != now.getPage();
            }
        }
        return false;
    }

    /**
     * One queued request. type selects the worker case, and value holds a second, a page number or
     * a 1/0 flag depending on the type. fromPage is the second a seek starts from, speedValue is
     * the rate for type 1, and docId is the document for type 3.
     */
    public static final class Command {
        public int type;
        public int value;
        public int fromPage;
        public float speedValue;
        public String docId;
    }

    /**
     * Owns the file for its lifetime: it opens the file, sends the starting board and serves
     * commands until interrupted. Its finally block closes the file and clears the cache, whether
     * the thread ended by interrupt or by a failed open.
     */
    public class SignalThread extends Thread {
        @Override
        public void run() {
            try {
                source.open();
                SignalLog.log("SignalFile has been open");
                notifySignalsNamed(source.getPageItems(), "doc_list");
                // The window -1 to 0 with needPatch set sends the board as of the start; orderTime
                // true leaves messages out.
                loadDocShapes(-1, 0, true, true);
                position = 0;
                // seconds holds the end of the latest window; cases 3, 4 and 6 read their end time
                // from it.
                int seconds = position;

                while (true) {
                    // Thread.interrupted clears the flag. An interrupt during take is caught below
                    // as InterruptedException and also ends the loop.
                    if (interrupted()) break;
                    try {
                        // blocks until a command arrives; an interrupt ends the loop
                        Command cmd = commandQueue.take();
                        if (cmd == null) continue;
                        switch (cmd.type) {
                            case 1: {
                                SignalLog.log("speedUp " + cmd.speedValue);
                                speed = cmd.speedValue;
                                break;
                            }
                            case 5: {
                                seconds = (int) (position + speed * 1);
                                int offset;
                                int endTime;
                                position = cmd.value;
                                // The window ends at the new second plus speed, truncated: value
                                // 10 at speed 1.5 gives 11, and at speed 2 gives 12.
                                endTime = offset = seconds = (int) (position + speed * 1);
                                SignalLog.log("update position " + cmd.value + " ~ " + offset);
                                if (source.hasOffsetTimestamp()) {
                                    if (sliceTimer != null) {
                                        sliceTimer.cancel();
                                        sliceTimer = null;
                                    }

                                    // If the previous window's timer stopped before reaching the
                                    // new position, shapes from where it stopped up to the new
                                    // second are sent first in one call. A shapeOffset of 0 after
                                    // a seek skips this step.
                                    if (shapeOffset > 0 && shapeOffset < 1000 * position) {
                                        SignalLog.log("shapeOffset " + shapeOffset + ", shapeStepDuration=" + shapeStepDuration + ",page");
                                        SignalLog.log("手动补一次 " + shapeOffset + " ~ " + 1000 * position);
                                        loadShapeSlice(null, shapeOffset, 1000 * position);
                                    }

                                    loadUsersAndMessages(position, offset, false, false);
                                    // Ten steps per window: at speed 1 from 10 to 11, this gives
                                    // 100 ms steps over 10000 to 11000; at speed 2 it gives 200 ms
                                    // steps covering 2000 ms.
                                    shapeStepDuration = (endTime - position) * 1000 / 10;
                                    shapeOffset = position * 1000;
                                    sliceEnd = offset * 1000;
                                    sliceTimer = new Timer();
                                    // Runs on the Timer's own thread every 100 ms, starting at
                                    // once, so ten ticks cover the window in about a second. It
                                    // cancels itself at sliceEnd, when SignalThread is
                                    // interrupted, or when the file is closed.
                                    sliceTimer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {
                                            if (shapeOffset < sliceEnd && !isInterrupted() && source.isOpen()) {
                                                SignalLog.log("slice shape start=" + shapeOffset + " ~ " + (shapeOffset + shapeStepDuration));
                                                DocSignal docSignal = (DocSignal) source.getItemAt(shapeOffset);
                                                List item = new ArrayList(1);
                                                item.add(docSignal);
                                                if (!item.isEmpty()) {
                                                    notifySignalsNamed(item, "doc_list");
                                                }
                                                // Sends the shapes for one step after the current
                                                // document, then advances shapeOffset for the next
                                                // tick.
                                                loadShapeSlice(docSignal, shapeOffset, shapeOffset + shapeStepDuration);
                                                shapeOffset += shapeStepDuration;
                                            } else {
                                                cancel();
                                            }
                                        }
                                    }, 0, 100);
                                } else {
                                    // Files without millisecond offsets get the whole window in
                                    // one call instead of timed steps.
                                    loadDocShapes(position, offset, false, false);
                                }
                                break;
                            }
                            case 2: {
                                SignalLog.log("SAEngine2 seek from=" + cmd.fromPage + ", to=" + cmd.value);
                                // Resetting shapeOffset to 0 makes the next position update skip
                                // the catch-up fill.
                                shapeOffset = 0;
                                position = cmd.value;
                                int startTime = cmd.fromPage;
                                // The seek window is one second long and ends at the target plus
                                // 1.
                                seconds = position + 1;
                                int seekEndTime = seconds;

                                if (sliceTimer != null) {
                                    sliceTimer.cancel();
                                    sliceTimer = null;
                                }

                                // A forward seek from a positive second patches only the gap:
                                // going from 20 to 50 reloads 20 to 51. Anything else, such as 50
                                // to 20 or a start at 0, sends a mock_clear_cache signal and
                                // rebuilds from -1 to the new end.
                                if (seekEndTime > startTime && startTime > 0) {
                                    loadDocShapes(startTime, seekEndTime, false, true);
                                } else {
                                    JsonObject msgItem = PBJsonUtils.toJsonObject("{\"message_type\":\"mock_clear_cache\"}");
                                    BaseSignal signal = new BaseSignal(msgItem, seekEndTime, "mock_clear_cache");
                                    List<BaseSignal> value = new ArrayList<>();
                                    value.add(signal);
                                    notifySignals(value);
                                    loadDocShapes(-1, seekEndTime, false, true);
                                }

                                break;
                            }
                            case 3: {
                                SignalLog.log("SAEngine2 get doc shapes docId:" + cmd.docId + ", page:" + cmd.value + ", endOffset:" + seconds);
                                // Reads shapes for the given document and page from the start up
                                // to the current window end; millisecond files use -1000 and
                                // seconds times 1000 as the bounds.
                                int endTime = seconds;
                                int startTime = -1;
                                if (source.hasOffsetTimestamp()) {
                                    startTime = -1000;
                                    endTime = seconds * 1000;/*实际时间的转换，毫秒时间*/
                                }
                                notifySignalsNamed(source.getSignalItemsBy(cmd.docId, cmd.value, startTime, endTime), "shape_list");
                                break;
                            }
                            case 4: {
                                SignalLog.log("get all users " + seconds);
                                notifySignalsNamed(source.getSignalsAt(seconds), "user_list");
                                break;
                            }
                            case 9: {
                                sendClearMessage(seconds);
                                // After the clear signal, evicts with the page value, calls
                                // resetCurrent, and re-sends the limited message slice up to
                                // position.
                                dataProvider.evictBefore(cmd.value);
                                dataProvider.resetCurrent();
                                notifySignalsNamed(dataProvider.getSliceLimited(-1, position), "message_list");
                                break;
                            }
                            case 8: {
                                sendClearMessage(seconds);
                                // Same re-send as case 9, but it switches caching with the flag
                                // instead of evicting.
                                dataProvider.setCacheEnabled(cmd.value == 1);
                                dataProvider.resetCurrent();
                                notifySignalsNamed(dataProvider.getSliceLimited(-1, position), "message_list");
                                break;
                            }
                            case 6: {
                                SignalLog.log("get all messages " + seconds);
                                // Full message fetch from -1 up to the current window end.
                                notifySignalsNamed(dataProvider.fetchSlice(-1, seconds, 200, true), "message_list");
                                break;
                            }
                            case 7: {
                                SignalLog.log("get announcement " + seconds);
                                // Sent without a tag, through notifySignals.
                                notifySignals(source.getSlideItems());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Other exceptions are printed, and the loop moves on to the next command.
                        if (e instanceof InterruptedException) break;
                    }
                }

            } catch (IOException e) {
                // A failed open lands here and skips the command loop; the finally block still
                // runs.
                e.printStackTrace();
                SignalLog.log("SignalFile open Failed.");
                LogReporter.getInstance().logInfo("SignalFile open Failed.");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                SignalLog.log("SignalFile json error.");
                LogReporter.getInstance().logInfo("SignalFile json error.");
            } finally {
                if (sliceTimer != null) {
                    sliceTimer.cancel();
                    sliceTimer = null;
                }
                source.close();
                dataProvider.clearCache();
            }
            SignalLog.log("MockServer has been destroy.");
        }
    }
}
