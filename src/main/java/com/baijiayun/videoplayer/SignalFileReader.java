/*
 * Parses a recorded signal file, and an optional extra file, into a set of signal selectors, then
 * answers queries from them. open hands each JSON array element to the selectors in list order
 * until one accepts it. It then calls onSelectionEnd on each selector, links page signals to the
 * video and data ones, and marks the reader open. Query methods call checkOpen first but still
 * read the selectors when the reader is not open. close completes openState and clears every
 * selector.
 */
package com.baijiayun.videoplayer;

import android.util.Log;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class SignalFileReader {

    public File signalFile;
    public File extraSignalFile;
    public List<SignalSelector> selectors;
    /**
     * Starts at false; open pushes true and close completes it.
     */
    public final BehaviorSubject<Boolean> openState = BehaviorSubject.createDefault(false);
    public DocSignalSelector pageSelector = new DocSignalSelector();
    public DataSelector dataSelector = new DataSelector();
    public SlideSelector slideSelector = new SlideSelector();
    public WbSelector wbSelector = new WbSelector();

    public ChatSelector chatSelector = new ChatSelector();
    public QuestionSelector questionSelector = new QuestionSelector();
    public MediaSelector mediaSelector = new MediaSelector();
    public AnswerSelector answerSelector = new AnswerSelector();
    public KeywordSelector keywordSelector = new KeywordSelector();
    public DocViewUpdateSelector videoSelector = new DocViewUpdateSelector();
    public DocUpdateSelector timerSelector = new DocUpdateSelector();
    /**
     * The selectors whose time slices getAllSlices merges; the page, data and user selectors are
     * left out.
     */
    public SignalSelector[] sliceSelectors = {slideSelector, wbSelector, chatSelector, questionSelector, mediaSelector, answerSelector, keywordSelector, videoSelector, timerSelector};
    public boolean hasOffsetTimestampMs = false;
    /**
     * Appended to selectors by open only when both the SDK flag and userSignalEnabled are set.
     */
    public SignalCache userSignalSelector = new SignalCache();
    public boolean userSignalEnabled;

    public SignalFileReader(File signalFile, File extraSignalFile, boolean userSignalEnabled) {
        this.signalFile = signalFile;
        this.extraSignalFile = extraSignalFile;
        this.userSignalEnabled = userSignalEnabled;
       // Order matters: readMessage stops at the first selector that accepts a message, so earlier
       // selectors take priority.
       selectors = new ArrayList<>(Arrays.asList(
                pageSelector, dataSelector,
                slideSelector, wbSelector, chatSelector, questionSelector, mediaSelector,
                answerSelector, keywordSelector, videoSelector, timerSelector));
    }


    public final void readMessage(JsonReader reader) throws IOException {
        JsonElement parsed = TypeAdapters.JSON_ELEMENT.read(reader);
        if(!(parsed instanceof JsonObject)) {
            return;
        }
        JsonObject object = (JsonObject) parsed;
        if(!object.has("message_type")) {
            return;
        }
        String messageType = object.get("message_type").getAsString();

        int timestamp;
        // wb messages do not need offset_timestamp; every other type without it is dropped.
        if(messageType.equals("wb")) {
            timestamp = -1; // wb signals are passed with timestamp -1
        }else {
            if(!object.has("offset_timestamp")) {
                return;
            }
            timestamp = object.get("offset_timestamp").getAsInt();
        }
        // Becomes true once any message carries offset_timestamp_ms and is never reset.
        if(!hasOffsetTimestampMs && object.has("offset_timestamp_ms")) {
            hasOffsetTimestampMs = true;
        }

        for (SignalSelector selector : selectors) {
            if (selector.doSelector(messageType, timestamp, object)) {
                return;
            }
        }
    }

    public void close() {
        // A completed BehaviorSubject reports a null value, so isOpen returns false after this.
        openState.onComplete();
        SignalLog.log("close isOpen=false");
        for (SignalSelector selector : selectors) {
            selector.clear();
        }
    }

    public List<String> getIndexList() {
        return keywordSelector.getIndexList();
    }

    public List<? extends BaseSignal> getPageItems() {
        checkOpen();
        return pageSelector.getDocSignals();
    }

    public List<? extends BaseSignal> getPageItemsAll() {
        checkOpen();
        return pageSelector.getPageChangeSignals();
    }

    public String getPageKey() {
        return pageSelector.getDocIds();
    }



    public List<? extends BaseSignal> getSlideItems() {
        checkOpen();
        return slideSelector.getSlides();
    }


    public Observable<Boolean> observeOpen() {
        // Emits only true values, so subscribers never receive the initial false.
        return openState.filter(value -> value);
    }

    public boolean isOpen() {
        return Boolean.TRUE.equals(openState.getValue());
    }

    public boolean hasOffsetTimestamp() {
        return hasOffsetTimestampMs;
    }

    public void open() throws IOException {
        if (isOpen()) {
            throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
        }
        if(BJYPlayerSDK.enablePlaybackUserSignal && userSignalEnabled) {
            // Added at the end of the list, so it only sees messages that every other selector
            // declines.
            selectors.add(userSignalSelector);
        }
        JsonReader reader = PBJsonUtils.gson.newJsonReader(new FileReader(signalFile));
        reader.beginArray();
        while(reader.hasNext()) {
            readMessage(reader);
        }
        reader.endArray();
        reader.close();
        // The extra file feeds the same selectors after the main file, so its messages arrive
        // later in each selector.
        if(extraSignalFile != null) {
        JsonReader extraReader = PBJsonUtils.gson.newJsonReader(new FileReader(extraSignalFile));
        extraReader.beginArray();
        while(extraReader.hasNext()) {
            readMessage(extraReader);
        }
        extraReader.endArray();
        extraReader.close();
        }
        for (SignalSelector selector : selectors) {
            selector.onSelectionEnd();
        }
        // Runs after every selector has finished, because it needs the complete video and data
        // signal lists.
        pageSelector.applyStickSignals(videoSelector.getSignals(), dataSelector.getItems());
        openState.onNext(true);
    }

    public List<? extends BaseSignal> getSignalItemsBy(String key, int start, int end, int orderFlag) {
        checkOpen();
        // Wrapped in a new LinkedList, so changes to the returned list do not reach the selector.
        return new LinkedList<>(dataSelector.getItemsBy(key, start, end, orderFlag));
    }

    public List<? extends BaseSignal> getUserSignals(int start, int end, boolean ensureCache) {
        checkOpen();
        return new LinkedList<>(userSignalSelector.slice(start, end, ensureCache));
    }

    public BaseSignal getItemAt(int index) {
        checkOpen();
        return pageSelector.getSignalAt(index);
    }

    public List<? extends BaseSignal> getAllSlices(int begin, int current, boolean forceReload) {
        checkOpen();
        // Results are joined in sliceSelectors order; a selector that returns null adds nothing.
        List<BaseSignal> list = new LinkedList<>();
        for (SignalSelector selector : sliceSelectors) {
            List<? extends BaseSignal> slice = selector.slice(begin, current, forceReload);
            if (slice != null) {
                list.addAll(slice);
            }
        }
        return list;
    }

    public List<? extends BaseSignal> getSignalItemsBefore(String key, int start, int end, int orderFlag) {
        checkOpen();
        return new LinkedList<>(dataSelector.getItemsBefore(key, start, end, orderFlag));
    }

    public String getPageKeyFor(String docId) {
        checkOpen();
        return pageSelector.getDocName(docId);
    }

    public List<? extends BaseSignal> getSignalsAt(int msec) {
        checkOpen();
        return new LinkedList<>(userSignalSelector.getUsersUntil(msec));
    }

    public final void checkOpen() {
        // Only logs and reports the stack trace and does not throw, so the caller goes on to read
        // selectors that may be empty.
        if (!isOpen()) {
            LogReporter.getInstance().logInfo("信令文件还未打开 \n" + Log.getStackTraceString(new Throwable()));
            Log.e("SignalFile", "信令文件还未打开");
        }
    }
}
