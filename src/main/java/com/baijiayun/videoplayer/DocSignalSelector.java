/*
 * Collects the document broadcast signals of a playback into separate lists, sorted by method
 * name, and answers which document page is showing at a given time offset. doSelector routes each
 * incoming JSON message. Document additions, page additions and the doc list response feed the
 * document lists. page_change, the wb whiteboard setup and doc_all_res each add an entry to
 * pageChangeSignals. applyStickSignals later inserts extra page changes so that a document shown
 * again gets back its last page. slice and getSignalAt pick one page change by the index that
 * CacheIndexUtils.findIndex returns, while getDocIds, getDocSignals and getDocName read the
 * collected lists.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPDocViewUpdateModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DocSignalSelector extends BroadcastCache {

    /**
     * Id and name of one document from a doc_all_res list; the SerializedName annotations map the
     * JSON keys id and name when Gson reads or writes it.
     */
    public static class DocInfo {
        @SerializedName("id")
        public String docId;
        @SerializedName("name")
        public String docName;

        public DocInfo(String docId, String docName) {
            this.docId = docId;
            this.docName = docName;
        }
    }

    /**
     * Whiteboard doc_add signal built from a wb message; each later wb message replaces it.
     */
    public DocSignal whiteboardDoc;
    public List<DocSignal> docAddSignals = new ArrayList<>();
    public List<DocSignal> docDelSignals = new ArrayList<>();
    /**
     * Read by index through CacheIndexUtils.findIndex in slice, getSignalAt and applyStickSignals;
     * insertPageChange adds entries in the middle rather than at the end.
     */
    public List<DocSignal> pageChangeSignals = new ArrayList<>();
    public List<DocSignal> docListSignals = new ArrayList<>();
    public List<DocSignal> pageAddSignals = new ArrayList<>();
    public List<DocSignal> pageDelSignals = new ArrayList<>();
    /**
     * Filled from every doc_all_res message and not emptied by clear(), so repeated lists leave
     * duplicates here; getDocIds drops them.
     */
    public List<DocInfo> docList = new ArrayList<>();

    /**
     * Returns a copy, so editing the result does not change the stored list.
     */
    public List<? extends BaseSignal> getPageChangeSignals() {
        return new ArrayList<>(pageChangeSignals);
    }

    /**
     * Joins the distinct ids of doc list, doc_add and page_add signals and then docList, in
     * first-seen order, each followed by a comma; e.g. ids a, b, a give "a,b,", and no ids give an
     * empty string.
     */
    public String getDocIds() {
        Set<String> ids = new LinkedHashSet<>();

        for (DocSignal signal : docListSignals) {
            ids.add(signal.getDocId());
        }
        for (DocSignal signal : docAddSignals) {
            ids.add(signal.getDocId());
        }
        for (DocSignal signal : pageAddSignals) {
            ids.add(signal.getDocId());
        }
        for (DocInfo info :
                docList) {
            ids.add(info.docId);
        }

        StringBuilder builder = new StringBuilder();

        for (String docId : ids) {
            builder.append(docId).append(",");
        }
        return builder.toString();
    }

    @Override
    public void clear() {
        docAddSignals.clear();
        docDelSignals.clear();
        docListSignals.clear();
        pageAddSignals.clear();
        pageDelSignals.clear();
        pageChangeSignals.clear();
    }

    /**
     * Works in two passes. First, each stick signal whose value action is stick puts the stuck
     * document's page back right after the page change in force at the signal's millisecond time.
     * Second, while walking signalItems in order, each item whose doc id differs from the previous
     * item's does the same for its own document. insertPageChange skips any case where that
     * document is already showing.
     */
    public void applyStickSignals(List<BaseSignal> stickSignals, List<SignalItem> signalItems) {
        //解析ppt控制指令
        for (BaseSignal signal : stickSignals) {
            // Each stick signal must carry a value object, which is parsed as a doc view update
            // model.
            LPDocViewUpdateModel viewUpdateModel = PBJsonUtils.parseJsonObject(signal.getJson().get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
            if (!"stick".equals(viewUpdateModel.action)) {
                continue;
            }
            insertPageChange(viewUpdateModel.docId, signal.offsetTimestamp, signal.offsetTimeStampMs, CacheIndexUtils.findIndex(pageChangeSignals, signal.offsetTimeStampMs));
        }
        //计算翻页指令
        SignalItem prevSignal = null;
        for (int idx = 0; idx < signalItems.size(); idx++) {
            SignalItem signal = signalItems.get(idx);
            // The first item only sets the reference for comparison; no change is inserted for it.
            if (prevSignal == null) {
                prevSignal = signal;
                continue;
            }
            if (!TextUtils.equals(signal.getDocId(), prevSignal.getDocId())) {
                insertPageChange(signal.getDocId(), signal.offsetTimestamp, signal.offsetTimeStampMs, CacheIndexUtils.findIndex(pageChangeSignals, signal.offsetTimeStampMs));
            }
            prevSignal = signal;
        }
    }

    // Re-inserts the latest earlier page change of the given doc right after the current one, with new timestamps
    public final void insertPageChange(String docId, int offsetTimestamp, int offsetTimeStampMs, int pageCountIndex) {
        // Nothing to do when the index is past the end of the list or when the page change there
        // already shows docId.
        if (pageChangeSignals.size() <= pageCountIndex || TextUtils.equals(docId, pageChangeSignals.get(pageCountIndex).getDocId())) {
            return;
        }
        // Searches backward starting at the index itself, so the newest earlier page change of
        // docId is reused; if there is none, nothing is inserted.
        for (int idx = pageCountIndex; idx >= 0; idx--) {
            if (TextUtils.equals(docId, pageChangeSignals.get(idx).getDocId())) {
                DocSignal pageChange = pageChangeSignals.get(idx);
                // Parses the stored JSON into a model, overwrites its two timestamps and
                // serialises it back as the JSON of the new signal.
                LPResRoomDocListModel roomDocListModel = PBJsonUtils.parseJsonObject(pageChange.getJson(), LPResRoomDocListModel.class);
                roomDocListModel.offsetTimestamp = offsetTimestamp;
                roomDocListModel.offsetTimeStampMs = offsetTimeStampMs;
                JsonObject jsonObject = PBJsonUtils.toJsonObject(roomDocListModel);
                DocSignal docSignal = new DocSignal(pageChange, jsonObject, offsetTimestamp, offsetTimeStampMs);
                // E.g. with index 3 the new signal becomes entry 4, and the later entries shift by
                // one.
                pageChangeSignals.add(pageCountIndex + 1, docSignal);
                break;
            }
        }
    }

    @Override
    public boolean doSelector(String method, int offset, JsonObject json) {
        if ("doc_add".equals(method)) {
            if (!json.has("doc")) {
                return false;
            }
            DocSignal docSignal = new DocSignal(json, offset, method);
            JsonObject docObj = json.get("doc").getAsJsonObject();
            docSignal.setDocId(docObj.get("id").getAsString());
            docSignal.setName(docObj.get("name").getAsString());
            docAddSignals.add(docSignal);
            return true;
        }
        if ("doc_del".equals(method)) {
            return false;
        }
        if ("page_change".equals(method)) {
            DocSignal docSignal = new DocSignal(json, offset, method);
            // The millisecond offset is optional and is set only when the message has it; doc_id
            // and page below must be present.
            if (json.has("offset_timestamp_ms")) {
                docSignal.setOffsetTimeStampMs(json.get("offset_timestamp_ms").getAsInt());
            }
            docSignal.setDocId(json.get("doc_id").getAsString());
            docSignal.setPage(json.get("page").getAsInt());
            if (json.has("page_id")) {
                docSignal.setPageId(json.get("page_id").getAsInt());
            }
            if (json.has("step")) {
                docSignal.setStep(json.get("step").getAsInt());
            }
            pageChangeSignals.add(docSignal);
            return true;
        }
        if ("wb".equals(method)) {
            // Builds a whiteboard document with id 0 from the first page of the wb doc's
            // page_list. Its width, height and url fill a doc_add template at offset -1, and a
            // matching page_change to page 0 of doc 0 is added as well.
            JsonObject jsonObject = json.get("doc").getAsJsonObject();
            jsonObject = jsonObject.get("page_list").getAsJsonArray().get(0).getAsJsonObject();
            int width = jsonObject.get("width").getAsInt();
            int height = jsonObject.get("height").getAsInt();
            String realUrl = jsonObject.get("url").getAsString();
            whiteboardDoc = new DocSignal(PBJsonUtils.toJsonObject("{\n  \"agent_id\": 0,\n  \"agent_policy\": 3,\n  \"doc\": {\n    \"ext\": \".jpg\",\n    \"id\": \"0\",\n    \"name\": \"whiteboard\",\n    \"page_info\": {\n      \"height\": {board_url_height},\n      \"is_doc\": false,\n      \"total_pages\": 0,\n      \"url\": \"{real_board_url}\",\n      \"url_prefix\": \"{real_board_url}\",\n      \"width\": {board_url_width}\n    }\n  },\n  \"message_type\": \"doc_add\",\n  \"offset_timestamp\": -1\n}"
                    .replace("{board_url_height}", String.valueOf(height))
                    .replace("{board_url_width}", String.valueOf(width))
                    .replace("{real_board_url}", realUrl)), -1, "doc_add");
            whiteboardDoc.setDocId("0");
            whiteboardDoc.setPage(0);
            docAddSignals.add(whiteboardDoc);
            DocSignal pageChangeSignal = new DocSignal(PBJsonUtils.toJsonObject("{\n  \"agent_id\": 0,\n  \"agent_policy\": 3,\n  \"doc_id\": \"0\",\n  \"message_type\": \"page_change\",\n  \"offset_timestamp\": -1,\n  \"page\": 0,\n  \"user_id\": \"0\"\n}"), -1,
                    "page_change");
            pageChangeSignal.setDocId("0");
            pageChangeSignal.setPage(0);
            pageChangeSignals.add(pageChangeSignal);
            return true;
        }
        if ("doc_all_res".equals(method)) {
            DocSignal docSignal = new DocSignal(json, offset, method);
            docSignal.setDocId(json.get("doc_id").getAsString());
            // Every listed document goes into docList; the message's own doc_id and page then
            // become a page_change at the message's offset_timestamp.
            JsonArray jsonArray = json.get("doc_list").getAsJsonArray();
            for (JsonElement element : jsonArray) {
                docList.add(new DocInfo(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject().get("name").getAsString()));
            }
            docListSignals.add(docSignal);

            String pageChangePipeline = "{\n  \"agent_id\": 0,\n  \"agent_policy\": 3,\n  \"doc_id\": \"{doc_id}\",\n  \"message_type\": \"page_change\",\n  \"offset_timestamp\": {offset_timestamp},\n  \"page\": {page},\n  \"user_id\": \"0\"\n}"
                    .replace("{doc_id}", json.get("doc_id").getAsString())
                    .replace("{page}", json.get("page").getAsString())
                    .replace("{offset_timestamp}", json.get("offset_timestamp").getAsString());
            DocSignal pageChange = new DocSignal(PBJsonUtils.toJsonObject(pageChangePipeline), json.get("offset_timestamp").getAsInt(), "page_change");
            pageChange.setDocId(json.get("doc_id").getAsString());
            pageChange.setPage(json.get("page").getAsInt());
            if (json.has("offset_timestamp_ms")) {
                pageChange.setOffsetTimeStampMs(json.get("offset_timestamp_ms").getAsInt());
            }
            pageChangeSignals.add(pageChange);
            return true;
        }
        if ("page_add".equals(method)) {
            DocSignal docSignal = new DocSignal(json, offset, method);
            docSignal.setDocId(json.get("doc_id").getAsString());
            pageAddSignals.add(docSignal);
            return true;
        }
        if ("page_del".equals(method)) {
            return true;
        }

        return false;
    }

    @Override
    public List<? extends BaseSignal> slice(int time, int offsetTimestamp, boolean isBackward) {
        List<DocSignal> valid = new ArrayList<>();
        int pageCountIndex = CacheIndexUtils.findIndex(pageChangeSignals, offsetTimestamp);
        if (pageChangeSignals.size() > pageCountIndex) {
            valid.add(pageChangeSignals.get(pageCountIndex));
        }
        return valid;
    }

    public List<? extends BaseSignal> getDocSignals() {
        // Builds a new list holding doc list, doc_add and page_add signals in that order; the
        // local name hides the docList field.
        List<BaseSignal> docList = new ArrayList<>();
        docList.addAll(docListSignals);
        docList.addAll(docAddSignals);
        docList.addAll(pageAddSignals);
        return docList;
    }

    /**
     * Resolves a display name in this order: id "0" is the whiteboard, then docList is searched,
     * then the first matching signal from getDocSignals gives its name. With no match, the id
     * itself comes back.
     */
    public String getDocName(String docId) {
        if (TextUtils.equals(docId, "0")) {
            return "白板";
        }
        for (DocInfo info: docList) {
            if (TextUtils.equals(docId, info.docId)){
                return info.docName;
            }
        }

        // The cast holds because the three lists behind getDocSignals hold only DocSignal objects.
        for (DocSignal docSignal : (List<DocSignal>) getDocSignals()) {
            if (TextUtils.equals(docId, docSignal.getDocId())) {
                docId = docSignal.getName();
                break;
            }
        }
        return docId;
    }

    /**
     * Same lookup as slice, but returns the signal itself; when the index is out of range it logs
     * the offset, index and list size and returns null.
     */
    public BaseSignal getSignalAt(int offsetTimestamp) {
        int pageCountIndex = CacheIndexUtils.findIndex(pageChangeSignals, offsetTimestamp);
        if (pageChangeSignals.size() > pageCountIndex) {
            return pageChangeSignals.get(pageCountIndex);
        }

        LogReporter.getInstance().logInfo("DocSignalSelector offset=" + offsetTimestamp + ", pageCountIndex=" + pageCountIndex + ", pageChangeSignals.size=" + pageChangeSignals.size());
        return null;
    }
}
