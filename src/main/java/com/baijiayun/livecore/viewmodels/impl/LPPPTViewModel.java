/*
 * Drives a PPT fragment from DocListVM and forwards page and whiteboard requests to the room
 * server. start subscribes to three DocListVM streams and calls the fragment on the Android main
 * thread. stop clears those subscriptions, and start may then subscribe again. The only state kept
 * here is maxPage, which the room page stream writes and getMaxPage reads. Whiteboard pages are
 * counted in the local doc list, and that count limits both adding and deleting them.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.viewmodels.DocListVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Feeds a PPT view: the room's documents, the room's page (which also bounds how far a student
 * may page ahead), a single document's own page, and turns pages and whiteboard pages on request.
 */
public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    /**
     * How many whiteboard pages a room may have.
     */
    private static final int MAX_WHITEBOARD_PAGES = 10;

    /**
     * Receives every doc list and page update, always on the main thread.
     */
    private final LPPPTFragmentInterface fragment;
    private final DocListVM docListVM;
    /**
     * Stays 0 until the first room page index arrives after start.
     */
    private int maxPage;

    public LPPPTViewModel(LPPPTFragmentInterface fragment, LPSDKContext sdkContext, DocListVM docListVM) {
        super(sdkContext);
        this.fragment = fragment;
        this.docListVM = docListVM;
    }

    @Override
    public void start() {
        // Errors are only printed, and an error ends that subscription until start runs again.
        compositeDisposable.add(docListVM.getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment::initDocList, Throwable::printStackTrace));
        compositeDisposable.add(docListVM.getObservableOfDocPageIndex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    // Each room page index replaces maxPage, so the limit can also fall, for
                    // example from 7 to 3 when the room goes back.
                    maxPage = index;
                    fragment.setMaxPage(index);
                    fragment.updatePage(index, true, true);
                }, Throwable::printStackTrace));
        compositeDisposable.add(docListVM.getObservableOfPCDocPageChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageChange -> {
                    // For the PC document stream, the incoming page is used as that document's max
                    // page and as its current page.
                    fragment.setPCMaxPage(pageChange.page);
                    fragment.updatePCPage(pageChange, true);
                }, Throwable::printStackTrace));
    }

    @Override
    public void stop() {
        // clear, unlike dispose, leaves the CompositeDisposable usable, so a later start can add
        // new subscriptions.
        compositeDisposable.clear();
    }

    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo) {
        docListVM.setWhiteboardPageInfo(docPageInfo);
    }

    /**
     * Teachers and assistants may add and delete whiteboard pages where the partner enables it.
     */
    @Override
    public boolean isMultiWhiteboardEnable() {
        // Both conditions must hold. The literal comes first in equals, so a null config value
        // gives false instead of throwing.
        return "1".equals(getLPSDKContext().getPartnerConfig().enableMultiWhiteboard) && getLPSDKContext().isTeacherOrAssistant();
    }

    /**
     * Each whiteboard page is one doc list entry with docId "0". For example, [wb, wb, doc p1, doc
     * p2] gives 2.
     */
    private int getWhiteboardPageCount() {
        int count = 0;
        for (LPDocListViewModel.DocModel docModel : docListVM.getDocList()) {
            if ("0".equals(docModel.docId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * False when the room has as many whiteboard pages as allowed.
     */
    @Override
    public boolean addPPTWhiteboardPage() {
        // The true result means only that the request was sent. The count comes from the local
        // list, so it grows only after the doc list changes.
        if (getWhiteboardPageCount() >= MAX_WHITEBOARD_PAGES) {
            return false;
        }
        getLPSDKContext().getRoomServer().requestPageAdd();
        return true;
    }

    /**
     * Deletes the whiteboard page at the list position; false for the last whiteboard page or a
     * position that is no whiteboard page.
     */
    @Override
    public boolean deletePPTWhiteboardPage(int currentPageNo) {
        List<LPDocListViewModel.DocModel> docList = docListVM.getDocList();
        // The position is an index into the whole doc list, documents included. With two
        // whiteboard pages and docList [wb, wb, doc], position 1 passes and position 2 fails.
        if (getWhiteboardPageCount() <= 1 || currentPageNo < 0 || currentPageNo >= docList.size()
                || !"0".equals(docList.get(currentPageNo).docId)) {
            return false;
        }
        // The room server is told which page to delete by that entry's pageId, not by its
        // position.
        getLPSDKContext().getRoomServer().requestPageDel(docList.get(currentPageNo).pageId);
        return true;
    }

    @Override
    public boolean getForbidStudentSwitchPPTState() {
        return getLPSDKContext().getGlobalVM().getForbidStudentSwitchPPTState();
    }

    /**
     * Emits true when students may turn pages again, false when they may not.
     */
    @Override
    public Observable<Boolean> getStudentSwitchPPTStateSubscribe() {
        // Maps the forbid flag to its inverse, so forbid=true arrives as false.
        return getLPSDKContext().getGlobalVM().getObservableOfForbidStudentSwitchPPT().map(forbid -> !forbid);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfSnapShotUpdate() {
        return getLPSDKContext().getRoomServer().getObservableOfSnapUpdate();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        return getLPSDKContext().getRoomServer().getObservableOfH5RecordAll();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        return getLPSDKContext().getRoomServer().getObservableOfH5RecordAdd();
    }

    @Override
    public void requestGetH5RecordAll(String docId) {
        // A null or empty docId sends nothing.
        if (!TextUtils.isEmpty(docId)) {
            getLPSDKContext().getRoomServer().requestH5RecordCache(docId);
        }
    }

    /**
     * A teacher, an assistant or a student with PPT rights turns the room's page; anyone else
     * only pages locally.
     */
    @Override
    public void changePage(String docId, int page) {
        // Only a room page change reaches the other users. The local path converts the
        // document-relative page to an absolute index for the fragment and passes false where the
        // room stream passes true.
        if (getLPSDKContext().isTeacherOrAssistant() || docListVM.hasPPTAuth()) {
            getLPSDKContext().getRoomServer().requestPageChange(docId, page);
        } else {
            fragment.updatePage(docListVM.getAbsolutePageIndex(docId, page), true, false);
        }
    }

    @Override
    public int getMaxPage() {
        return maxPage;
    }
}
