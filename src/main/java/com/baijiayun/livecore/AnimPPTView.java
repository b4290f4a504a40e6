/*
 * Hosts an animated-slide page (an H5 slide view) with a transparent drawing board on top, both
 * inside a host PPTView, and links them to the live room's shape sync. setRoom must come first: it
 * builds the two layers, wires them to each other and to the host, registers the board as the only
 * board with the shape dispatcher, and adds the page arrows. After that, page-change callbacks
 * update currentPageIndex and pageChangeEndModel, and the erase, shape-request and identity calls
 * read those two values together with docList. Most setters store or forward a value and do
 * nothing if the layers don't exist yet.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTReceivePresenter;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel.DocModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AnimPPTView implements WhiteboardView.OnBoardTouchListener {

    private PPTView pptView;
    private LPAnimPPTReceivePresenter pptReceivePresenter;
    private LiveRoom liveRoom;
    private ShapeVM shapeVM;
    /**
     * Flat list of every page across all documents, indexed by absolute page index; lookups by
     * currentPageIndex and findDocModel both go through it.
     */
    private List<DocModel> docList = new ArrayList<>();

    private LPAnimPPTView animPPTView;
    private WhiteboardView whiteboardView;
    private ShapeDispatcher shapeDispatcher;

    private ImageView previousArrow;
    private ImageView nextArrow;

    /**
     * Cached so that initWhiteboard can apply values that were set before the board existed.
     */
    private boolean flipEnabled = true;
    private boolean touchAble = true;
    private boolean isPreviewDoc = false;

    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;

    /**
     * Absolute page index into docList; it is set by onPageChangeFinish, switchToPage or
     * setCurrentPageIndex.
     */
    private int currentPageIndex = 0;
    /**
     * Last page-change result from the slide side; the erase methods do nothing until one has
     * arrived.
     */
    private LPAnimPPTPageChangeEndModel pageChangeEndModel;

    public AnimPPTView(PPTView pptView) {
        this.pptView = pptView;
    }

    /**
     * The arrows start fully transparent (alpha 0); onBoardTouch fades them in while the user
     * drags and onTouchEnd hides them again.
     */
    private void initArrows(){
        previousArrow = new ImageView(pptView.getContext());
        previousArrow.setImageResource(R.drawable.lp_ic_previous_action);
        RelativeLayout.LayoutParams previousParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        previousParams.addRule(RelativeLayout.CENTER_VERTICAL);
        previousParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        previousParams.leftMargin = DisplayUtils.dip2px(pptView.getContext(),10);
        previousArrow.setAlpha(0);
        previousArrow.setLayoutParams(previousParams);

        nextArrow = new ImageView(pptView.getContext());
        nextArrow.setImageResource(R.drawable.lp_ic_next_action);
        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        nextParams.rightMargin = DisplayUtils.dip2px(pptView.getContext(),10);
        nextArrow.setAlpha(0);
        nextArrow.setLayoutParams(nextParams);

        pptView.addView(previousArrow);
        pptView.addView(nextArrow);
    }

    /**
     * Takes both layers off the host if they are attached, then adds them back, so repeated calls
     * never add a view twice.
     */
    private void rebuildViewLayout() {
        if (pptView == null || whiteboardView == null || animPPTView == null) {
            return;
        }
        if (whiteboardView.getParent() != null) {
            pptView.removeView(whiteboardView);
        }
        if (animPPTView.getParent() != null) {
            pptView.removeView(animPPTView);
        }
        pptView.setBackgroundColor(pptView.getPPTBgColor());
        // The slide layer is added first and the board second, so the board is drawn on top and
        // receives touches first.
        pptView.addView(animPPTView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pptView.addView(whiteboardView, layoutParams);
    }

    private void initWhiteboard(LiveRoom liveRoom) {
        // Builds the layers only once; later calls keep the existing pair, so isPreviewDoc and the
        // room settings apply only on the first call.
        if (animPPTView != null || whiteboardView != null) {
            return;
        }
        animPPTView = new LPAnimPPTView(pptView.getContext(), liveRoom);
        animPPTView.setPreviewDoc(isPreviewDoc);

        whiteboardView = new WhiteboardView(pptView.getContext());
        whiteboardView.setPreviewDoc(isPreviewDoc);
        whiteboardView.setH5WebViewConsumeEvent(false);
        // Each layer is set as the other's router listener so that events can pass in both
        // directions between the board and the slide page.
        animPPTView.setRouterListener(whiteboardView);
        whiteboardView.setAnimPPT(true);
        whiteboardView.setLPAnimRouterListener(animPPTView);
        // Starts the page load right away; the presenter is attached after this, and a null
        // presenter is still passed to the slide view.
        loadAnimPPTUrl(liveRoom);
        if (pptReceivePresenter != null){
            pptReceivePresenter.setView(animPPTView);
        }

        animPPTView.setPPTPresenter(pptReceivePresenter);

        // Pushes values that were cached before the board existed, so setter calls made before
        // setRoom are not lost.
        whiteboardView.setTouchAble(touchAble);

        whiteboardView.setLpAnimPPTRequestListener(pptView);
        whiteboardView.setOnBoardTouchListener(this);
        whiteboardView.setShapeSendListener(pptView);
        whiteboardView.setOnPageSelectedListener(pptView);

        whiteboardView.setFlipEnable(flipEnabled);
        whiteboardView.setOnWindowSizeListener(pptView);

        whiteboardView.setEnableStudentOperatePaint(liveRoom.getPartnerConfig().enableStudentOperatePaint);
        whiteboardView.setEnableEraseTeacherPaint(liveRoom.getPartnerConfig().enableEraseTeacherPaint);
        whiteboardView.setUserRole(liveRoom.getCurrentUser().getType());
        whiteboardView.setBackgroundColor(ContextCompat.getColor(pptView.getContext(), R.color.lp_ppt_transparent));
    }


    public void syncWhiteboardEditMode() {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(pptView.getPPTEditMode());
            whiteboardView.setCustomShapeType(pptView.getPptShapeType());
        }
    }

    public int getDocCount() {
        return docList == null ? 0 : docList.size();
    }


    /**
     * The order matters: the board must exist before the dispatcher's list is cleared and it is
     * added, so that this board is the only registered target and anim-PPT mode is on.
     */
    public void setRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        initWhiteboard(liveRoom);
        shapeDispatcher = pptView.getShapeDispatcher();
        rebuildViewLayout();
        shapeDispatcher.clearWhiteboardList();
        shapeDispatcher.setAnimPPTEnabled(true);
        shapeDispatcher.addWhiteboard(whiteboardView);
        shapeVM = pptView.getShapeVM();
        initArrows();
    }

    /**
     * Builds the page URL from the room id, the room token, the user's fields and the page flags.
     * Avatar, name and board colour are URL-encoded.
     */
    public void loadAnimPPTUrl(LiveRoom liveRoom) {
        try {
            String avatar = liveRoom.getCurrentUser().getAvatar() == null ? "" : liveRoom.getCurrentUser().getAvatar();
            // students and visitors in one-on-one or multi rooms may not turn pages
            int canPage = 1;
            // can_page becomes 0 only for a student or visitor in a OneOnOne or Multi room; for
            // example, a teacher in a OneOnOne room still sends 1.
            if (liveRoom.getRoomInfo().roomType == LPConstants.LPRoomType.OneOnOne ||
                    liveRoom.getRoomInfo().roomType == LPConstants.LPRoomType.Multi) {
                if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student || liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
                    canPage = 0;
                }
            }
            LPConstants.LPUserType userType = liveRoom.getCurrentUser().getType();
            String url = LPConstants.BASE_ANIM_PPT_URL
                    .concat("?class_id=").concat(String.valueOf(liveRoom.getRoomInfo().roomId))
                    .concat("&token=").concat(((LiveRoomImpl) liveRoom).getRoomToken())
                    .concat("&user_avatar=").concat(URLEncoder.encode(avatar, "UTF-8"))
                    .concat("&user_name=").concat(URLEncoder.encode(liveRoom.getCurrentUser().getName(), "UTF-8"))
                    .concat("&user_number=").concat(liveRoom.getCurrentUser().getNumber())
                    .concat("&user_type=").concat(String.valueOf(userType.getType()))
                    .concat("&user_group=").concat(String.valueOf(liveRoom.getCurrentUser().getGroup()))
                    .concat("&can_page=").concat(String.valueOf(canPage))
                    .concat("&is_preview=").concat(String.valueOf(isPreviewDoc ? 1 : 0));
            if (liveRoom.getCustomColor() != null) {
                url = url.concat("&whiteboard_color=").concat(URLEncoder.encode(liveRoom.getCustomColor().blackboardColor, "UTF-8"));
            }
            // A non-empty PC doc id from the host adds has_whiteboard=0 to the URL.
            if (!TextUtils.isEmpty(pptView.getPCDocId())) {
                url = url.concat("&has_whiteboard=0");
            }
            animPPTView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArrowsVisible(boolean visible) {
        if (visible) {
            if (previousArrow != null && nextArrow != null){
                previousArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (previousArrow != null && nextArrow != null) {
                previousArrow.setVisibility(View.GONE);
                nextArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Destroys both layers and the dispatcher and drops the references, then detaches the
     * presenter from its view; after this, methods without null checks must not be called.
     */
    public void destroy() {
        if (animPPTView != null) {
            animPPTView.destroy();
        }
        animPPTView = null;
        if (whiteboardView != null) {
            whiteboardView.destroy();
        }
        whiteboardView = null;
        nextArrow = null;
        previousArrow = null;
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        shapeDispatcher = null;
        shapeVM = null;
        if (pptReceivePresenter != null) {
            pptReceivePresenter.setView(null);
        }
    }

    public void setWhiteboardTouchable(boolean touchable) {
        touchAble = touchable;
        if (whiteboardView != null) {
            whiteboardView.setTouchAble(touchable);
        }
    }

    /**
     * Asks the server to clear every shape on the current page. A relative-page result uses its
     * own doc and page. Otherwise the entry at currentPageIndex is used: pageId when its docId is
     * "0", and index for any other doc.
     */
    public void eraseAllShapes() {
        if (pageChangeEndModel == null) {
            return;
        }
        LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
        if (pageChangeEndModel.useRelativePage) {
            delModel.docId = pageChangeEndModel.docId;
            delModel.page = pageChangeEndModel.page;
        } else if (currentPageIndex < docList.size() && docList.get(currentPageIndex) != null) {
            delModel.docId = docList.get(currentPageIndex).docId;
            if ("0".equals(docList.get(currentPageIndex).docId)) {
                delModel.page = docList.get(currentPageIndex).pageId;
            } else {
                delModel.page = docList.get(currentPageIndex).index;
            }

        }
        shapeVM.eraseAllShape(delModel);
    }

    /**
     * Erases the selected shapes locally first and sends a delete only if an id came back.
     */
    public void eraseShapes() {
        if (whiteboardView == null || pageChangeEndModel == null) {
            return;
        }
        String evictedId;
        // Teachers and assistants erase anything. Other users do the same only when
        // enableEraseTeacherPaint is on; otherwise shapes drawn by teachers or assistants are
        // filtered out.
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher || liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            evictedId = whiteboardView.eraseShapes();
        } else {
            if (liveRoom.getPartnerConfig().enableEraseTeacherPaint) {
                evictedId = whiteboardView.eraseShapes();
            } else {
                evictedId = whiteboardView.eraseFilterShapes(LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant);
            }
        }
        if (TextUtils.isEmpty(evictedId)) {
            return;
        }
        LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
        delModel.docId = pageChangeEndModel.docId;
        delModel.shapeId = evictedId;

        if (pageChangeEndModel.useRelativePage) {
            delModel.page = pageChangeEndModel.page;
        } else {
            // With absolute paging, the docId from the page result is replaced by the docList
            // entry; if the index is out of range, nothing is sent.
            if (currentPageIndex >= docList.size() || docList.get(currentPageIndex) == null) {
                return;
            }
            delModel.docId = docList.get(currentPageIndex).docId;
            delModel.page = "0".equals(delModel.docId) ? docList.get(currentPageIndex).pageId : docList.get(currentPageIndex).index;
        }
        shapeVM.eraseShape(delModel);
    }

    public void forceTouchEnd() {
        if (whiteboardView != null) {
            whiteboardView.touchEnd();
        }
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Nullable
    OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    @Nullable
    OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void gotoNextPage() {
        whiteboardView.gotoNextPage();
    }

    public void gotoPrevPage() {
        whiteboardView.gotoPrevPage();
    }

    public void invalidateCurrentPage() {
        if (whiteboardView != null) {
            whiteboardView.invalidateTextBoundary();
        }
    }

    /**
     * A forward drag shows the previous arrow only when there is an earlier page (index > 0). A
     * backward drag shows the next arrow only while the index is below the host's max page.
     */
    @Override
    public void onBoardTouch(boolean forward, int alpha) {
        if (forward) {
            if (currentPageIndex > 0) {
                previousArrow.setAlpha(alpha);
            }
        } else {
            if (currentPageIndex < pptView.getMaxPage()) {
                nextArrow.setAlpha(alpha);
            }
        }
    }

    public void onH5RecordChange(LPJsonModel jsonObject) {
        whiteboardView.onH5RecordChange(jsonObject);
    }

    /**
     * Turns the doc id and relative page into an absolute index through the room's doc list view
     * model, and keeps the model for later erases.
     */
    public void onPageChangeFinish(LPAnimPPTPageChangeEndModel endModel){
        currentPageIndex = liveRoom.getDocListVM().getAbsolutePageIndex(endModel.docId, endModel.page);
        this.pageChangeEndModel= endModel;
    }

    public void onPause() {
        if (animPPTView != null) {
            animPPTView.onPause();
        }
    }

    public void onSizeChange() {
        if (animPPTView != null) {
            animPPTView.sizeChange();
        }
    }

    @Override
    public void onTouchEnd() {
        previousArrow.setAlpha(0);
        nextArrow.setAlpha(0);
    }

    public void onZXYBMotionEvent(LPMotionEvent event) {
        if (whiteboardView != null) {
            whiteboardView.onTouchEvent(event);
        }
    }

    /**
     * Doc "0" pages are requested by the pageId found in docList; all other docs are requested by
     * their relative page number.
     */
    public void requestPageAllShapes(LPAnimPPTPageChangeEndModel pageFinishEndModel) {
        if ("0".equals(pageFinishEndModel.docId)) {
            shapeVM.requestPageAllShape(pageFinishEndModel.docId, findDocModel(pageFinishEndModel.docId, pageFinishEndModel.page).pageId);
        } else {
            shapeVM.requestPageAllShape(pageFinishEndModel.docId, pageFinishEndModel.page);
        }
    }

    public void sendDrawTextConfirmed(String shapeId, String text) {
        if (whiteboardView != null) {
            whiteboardView.sendDrawTextConfirmed(shapeId, text);
        }
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * pageId stays 0 except for doc "0", where it is looked up in docList by doc id and page.
     */
    public void setCurrentWhiteboard(LPAnimPPTPageChangeEndModel model) {
        int pageId = 0;
        if ("0".equals(model.docId)) {
            pageId = findDocModel(model.docId, model.page).pageId;
        }
        whiteboardView.setIdentity(model.docId, model.page, pageId);
    }

    public void setCustomShapeStrokeWidth(float strokeWidth) {
        if (whiteboardView != null) {
            whiteboardView.setCustomShapeStrokeWidth(strokeWidth);
        }
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        if (whiteboardView != null) {
            whiteboardView.setCustomShapeType(shapeType);
        }
    }

    void setDoubleTapScaleEnable(boolean enable) {
        if (whiteboardView != null) {
            whiteboardView.isDoubleTapScaleEnable(enable);
        }
    }


    public void setFlipEnable(boolean enable) {
        flipEnabled = enable;
        if (whiteboardView != null) {
            whiteboardView.setFlipEnable(enable);
        }
    }

    public void setH5PlayMode(LPConstants.H5PlayMode h5PlayMode) {
        if (whiteboardView != null) {
            whiteboardView.setH5PlayMode(h5PlayMode);
        }
    }

    public void setIsH5PPT(boolean isH5PPT) {
        if (animPPTView != null) {
            animPPTView.setIsH5PPT(isH5PPT);
        }
    }

    public void setMaxPage(int maxPage) {
        if (whiteboardView != null) {
            whiteboardView.setMaxPage(maxPage);
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener l) {
        this.onDoubleTapListener = l;
        if (whiteboardView != null) {
            whiteboardView.setOnDoubleTapListener(l);
        }
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener l) {
        if (whiteboardView != null) {
            whiteboardView.setOnShapeSelectedListener(l);
        }
    }

    public void setOnViewTapListener(OnViewTapListener l) {
        this.onViewTapListener = l;
        if (whiteboardView != null) {
            whiteboardView.setOnViewTapListener(l);
        }
    }

    public void setPPTAuth(boolean pptAuth){
        if(whiteboardView != null){
            whiteboardView.setPPTAuth(pptAuth);
        }
    }

    public void setPPTCanState(boolean pptCanState){
        if (animPPTView != null){
            animPPTView.setPPTCanState(pptCanState);
        }
    }


    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(pptEditMode);
        }
    }

    /**
     * Takes effect only when the current user is an assistant; for any other role the call does
     * nothing.
     */
    public void setPageChangeSync(boolean isChecked){
        if (liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant){
            if (animPPTView != null){
                animPPTView.setPageChangeSync(isChecked);
            }
        }
    }

    public void setPaintColor(@ColorInt int textColor) {
        if (whiteboardView != null) {
            whiteboardView.setShapeColor(textColor);
        }
    }

    public void setPaintTextSize(int textSize) {
        if (whiteboardView != null) {
            whiteboardView.setPaintTextSize(textSize);
        }
    }

    /**
     * Read only when the layers are built and when the URL is built, so it must be set before
     * setRoom to have any effect.
     */
    public void setPreviewDoc(boolean previewDoc) {
        isPreviewDoc = previewDoc;
    }

    public void setShapeStrokeWidth(float strokeWidth) {
        if (whiteboardView != null) {
            whiteboardView.setShapeStrokeWidth(strokeWidth);
        }
    }

    public void setWebViewOpenFileChooseListener(PPTView.WebViewOpenFileChooseListener webViewOpenFileChooseListener) {
        if (animPPTView != null) {
            animPPTView.setWebViewOpenFileChooseListener(webViewOpenFileChooseListener);
        }
    }

    public void setPptReceivePresenter(LPAnimPPTReceivePresenter pptReceivePresenter) {
        this.pptReceivePresenter = pptReceivePresenter;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not affect the page lookups.
     */
    public void setDocList(List<DocModel> docList) {
        this.docList = new ArrayList<>(docList);
    }

    /**
     * Indices outside 0 to size-1 are ignored; for example, with 5 pages, newIndex 5 returns at
     * once.
     */
    public void switchToPage(boolean animationPlay,int newIndex) {
        if (newIndex >= docList.size() || newIndex < 0) {
            return;
        }
        // Without animation, a missing board, a null entry or the page already shown returns
        // early. With animation, the same index is still sent on, so the slide page is told to go
        // there.
        if (!animationPlay && (whiteboardView == null || docList.get(newIndex) == null || newIndex == currentPageIndex)) {
            return;
        }
        DocModel handleDocModel = docList.get(newIndex);
        whiteboardView.setIdentity(handleDocModel.docId, handleDocModel.index, handleDocModel.pageId);
        currentPageIndex = newIndex;

        // Only the animated path moves the slide page; otherwise only the board's identity and the
        // index change.
        if (animationPlay) {
            animPPTView.gotoPage(handleDocModel.docId, handleDocModel.index);
        }
    }

    /**
     * Copies the board's current size and offsets into info; the info is left as it is when the
     * board or the info is null.
     */
    public void fillLaserPositionInfo(LaserShapeLayer.PositionInfo info) {
        if (whiteboardView != null && info != null) {
            info.width = whiteboardView.getCurrentWidth();
            info.height = whiteboardView.getCurrentHeight();
            info.offsetWidth = whiteboardView.getOffsetWidth();
            info.offsetHeight = whiteboardView.getOffsetHeight();
        }
    }

    /**
     * Returns the first entry whose docId and relative index both match, or null when none does.
     */
    @Nullable
    DocModel findDocModel(String docId, int page) {
        for (DocModel docModel : docList) {
            if (docId.equals(docModel.docId) && page == docModel.index) {
                return docModel;
            }
        }
        return null;
    }
}
