/*
 * Takes every signal whose type starts with shape_ and that has a doc_id, records its doc, page
 * and optional page_id, and sorts them all by offsetTimeStampMs once selection ends. getItemsBy
 * then scans that sorted list for one page's signals in a time range, stopping at the first signal
 * past end. slice always returns an empty list, so these signals are only reached through
 * getItemsBy and getItemsBefore.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The whiteboard signals (shape_add, shape_update, shape_append, shape_del, shape_clear) in time
 * order; they are asked for page by page.
 */
public class DataSelector extends BroadcastCache {
    public List<SignalItem> items = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int offsetTimestamp, JsonObject json) {
        // Any shape_ type with a doc_id is taken, not only the five listed above.
        if (!messageType.startsWith("shape_") || !json.has("doc_id")) {
            return false;
        }
        SignalItem item = new SignalItem(json, offsetTimestamp, messageType);
        item.docId = json.get("doc_id").getAsString();
        // A signal without page counts as page 0.
        item.page = json.has("page") ? json.get("page").getAsInt() : 0;
        // pageId is only set when page_id is present.
        if (json.has("page_id")) {
            item.pageId = json.get("page_id").getAsInt();
        }
        items.add(item);
        return true;
    }

    @Override
    public void onSelectionEnd() {
        // The early break in getItemsBy relies on this order.
        Collections.sort(items, (a, b) -> Integer.compare(a.offsetTimeStampMs, b.offsetTimeStampMs));
    }

    public List<SignalItem> getItems() {
        return items;
    }

    /**
     * The page's signals from after start up to end (in the recording's finest unit).
     */
    public List<SignalItem> getItemsBy(String docId, int page, int start, int end) {
        List<SignalItem> result = new ArrayList<>();
        for (SignalItem item : items) {
            if (item.offsetTimeStampMs > end) {
                break;
            }
            // Start is excluded and end included: start 1000 and end 2000 give signals at 1001 to
            // 2000. The page is matched against getPageKey(), and TextUtils.equals lets a null
            // docId match a null doc.
            if (item.offsetTimeStampMs > start && TextUtils.equals(docId, item.docId) && item.getPageKey() == page) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The page's signals of the stretch the replay has just passed: from after start up to end.
     */
    public List<SignalItem> getItemsBefore(String docId, int page, int start, int end) {
        return getItemsBy(docId, page, start, end);
    }

    @Override
    public List<? extends BaseSignal> slice(int start, int end, boolean forceReload) {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        items.clear();
    }
}
