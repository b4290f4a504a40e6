/*
 * Shows one document inside a movable, titled window and drives its PPTView, footer controls (page
 * label, prev/next arrows, remarks toggle, preview tag, H5 play-mode tag) and title. The window id
 * is the docId passed in, where a "_preview" suffix marks a preview copy and is stripped to get
 * the document id used with the live room. Brush settings flow from the shared ShapePaint through
 * the listener callbacks into the PPTView, while doc-list and H5 play-mode streams update the
 * title and footer. Max and full states are coordinated through the router slots
 * MaxScreenPPTWindow and FullScreenPPTWindow, which hold the window currently owning each state.
 * The cache flags record that this window is already laid out in a state, so re-entering it only
 * brings the window forward.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPH5DocPlayModeModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 这里只显示和控制PPT的操作
 */
public class PPTWindow extends BaseFixedRatioTitledWindow implements ShapePaint.IShapePaintListener {
    /**
     * User type given by the caller; only initRemarks reads it, while initPPTDoc and
     * onPPTViewAttached ask the live room for the current user's type.
     */
    private final LPConstants.LPUserType mUserType;
    /**
     * Shared brush settings; registered in the constructor and unregistered in onDestroy, and its
     * values are copied into the PPTView once it attaches.
     */
    private final ShapePaint shapePaint;
    /**
     * Returned by getId; for example "123_preview" gives getRealDocId "123" and isPreviewPPT true.
     */
    private final String docId;
    /**
     * Kept apart from compositeDisposable and disposed explicitly in onDestroy.
     */
    private Disposable disposableOfDocAllRes;

    /**
     * Stays empty until the doc-list stream emits an entry whose id matches getRealDocId.
     */
    private String docName = "";
    /*middle*/
    private PPTView pptView;

    /*footer*/
    private TextView pptPage;
    private ImageView ivPrevPage;
    private ImageView ivNextPage;
    private ImageView mWindowPptRemarks;
    private TextView tvPreview;
    private TextView mPlayMode;
    /**
     * Starts true, so for teachers and assistants the remarks button begins selected; each click
     * flips it.
     */
    private boolean mRemarksEnable = true;
    /**
     * Tags sent as the first element of the Tuple on RepositionPPTWindow, telling receivers
     * whether the numbers are a position or a size.
     */
    public final static String PPT_WINDOW_MOVE = "move";
    public final static String PPT_WINDOW_SCALE = "scale";
    /**
     * One instance reused by setOnTouchEvent; each call overwrites its data packet before passing
     * it on.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();

    /**
     * Page index from the last page-change event; updatePageInfo shows it plus one.
     */
    private int currentPage = 1;
    /**
     * Set by updatePageInfo while an H5 document has no page count yet; setPPTAuthView then also
     * hides the prev/next arrows.
     */
    private boolean shouldHidePageView;
    /**
     * Turns true on the first H5 page-count callback and is never reset, so the page label stays
     * visible from then on.
     */
    private boolean hasPageCountChangeCallback;
    /**
     * Built on the first timeout-type error and reused for later ones.
     */
    private CommonDialog pptErrorDialog;
    /**
     * True when this window is already laid out full screen, so maxInFull only brings it forward
     * instead of redoing the layout.
     */
    private boolean isCacheStateFull;
    private boolean isCacheStateMax;

    /**
     * Relies on pptView and the footer views already existing after super(context), since
     * initPPTDoc and initRemarks use them straight away.
     */
    public PPTWindow(Context context, String docId, ShapePaint shapePaint, LPConstants.LPUserType userType) {
        super(context);
        this.docId = docId;
        this.shapePaint = shapePaint;
        this.mUserType = userType;
        shapePaint.registerShapePaintListener(this);
        initPPTDoc();
        initRemarks();
        isPPTWindow = true;
    }

    /**
     * True only when another window holds the slot; an empty slot or this window gives false.
     */
    private boolean checkNotTopPPTWindow(EventKey eventKey) {
        PPTWindow pptWindow = iRouter.getValueByKey(eventKey, PPTWindow.class);
        return pptWindow != null && pptWindow != this;
    }

    /**
     * True only when the slot holds this exact instance.
     */
    private boolean checkTopPPTWindow(EventKey eventKey) {
        PPTWindow pptWindow = iRouter.getValueByKey(eventKey, PPTWindow.class);
        return pptWindow == this;
    }

    private void initPPTDoc() {
        // The PPTView always works with the real id, never the "_preview" form.
        pptView.initPCParams(getRealDocId());
        pptView.setPreviewDoc(docId.contains("_preview"));
        tvPreview.setVisibility(docId.contains("_preview") ? View.VISIBLE : View.GONE);
        pptView.attachLiveRoom(iRouter.getLiveRoom());
        // Students get no close or max buttons and an always visible footer; other users get title
        // and footer by edit mode plus click, tap and reposition handlers.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            ivClose.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
            rlFooterContainer.setVisibility(View.VISIBLE);
        } else {
            if (shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.Normal || shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.PPTTouchMode) {
                showTitleFooter();
            } else {
                hideTitleFooter();
            }
            // Only posts a close request with this window's id; removal happens wherever that
            // event is handled.
            ivClose.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(getId())));
            setOnSingleTapListener(v -> {
                if (iRouter == null) {
                    return;
                }
                // A tap only asks, through the router, for this window to come to the front.
                iRouter.getSubjectByKey(EventKey.PPTWindowBringToFront).onNext(getId());
            });
            setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
                @Override
                public void onWindowMove(int left, int top) {
                    // Moves and scales inside the full-screen layer are not broadcast, and only
                    // teachers or assistants broadcast at all, as Tuple(tag, id, x or width, y or
                    // height).
                    if (getParentViewGroup() instanceof FullScreenLayer) {
                        return;
                    }
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple(PPT_WINDOW_MOVE, getId(), left, top));
                    }
                }

                @Override
                public void OnWindowScale(int layoutWidth, int layoutHeight) {
                    if (getParentViewGroup() instanceof FullScreenLayer) {
                        return;
                    }
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple(PPT_WINDOW_SCALE, getId(), layoutWidth, layoutHeight));
                    }
                }
            });
            if (shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.Normal) {
                rlFooterContainer.setVisibility(View.VISIBLE);
            }
        }
        // The footer arrows call the PPTView directly; the public gotoNextPage and gotoPrevPage
        // add a PPT-auth check.
        ivNextPage.setOnClickListener(v -> pptView.gotoNextPage());
        ivPrevPage.setOnClickListener(v -> pptView.gotoPrevPage());
        // Each emission scans the whole list and stops at the first document whose id equals the
        // real id, so title and footer follow the latest list.
        disposableOfDocAllRes = iRouter.getLiveRoom().getDocListVM().getObservableOfDocAll().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomDocAllModel -> {
            for (LPDocumentModel docModel : lpResRoomDocAllModel.docList) {
                if (TextUtils.equals(docModel.id, getRealDocId())) {
                    // For image documents the page controls are hidden: a preview keeps only its
                    // preview tag, while a normal window hides the whole footer.
                    if (FileUtil.isImageFile(docModel.ext) && rlFooterContainer != null) {
                        if (isPreviewPPT()) {
                            pptPage.setVisibility(View.INVISIBLE);
                            ivPrevPage.setVisibility(View.INVISIBLE);
                            ivNextPage.setVisibility(View.INVISIBLE);
                            mWindowPptRemarks.setVisibility(View.INVISIBLE);
                            tvPreview.setVisibility(View.VISIBLE);
                            mPlayMode.setVisibility(View.INVISIBLE);
                        } else {
                            rlFooterContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                    docName = docModel.name;
                    if (isPreviewPPT()) {
                        // Preview windows put a localized prefix before the document name.
                        docName = context.getString(R.string.bjy_group_doc_preview_title_prefix) + docModel.name;
                    }
                    tvTitle.setText(docName);
                    PPTTabLayer PPTTabLayer = iRouter.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
                    if (PPTTabLayer != null) {
                        // Only admins refresh the tab layer, so the tabs pick up the new name.
                        if (isAdmin()) {
                            PPTTabLayer.refreshTabs();
                        }
                    }

                    break;
                }
            }
        });
    }

    private void initRemarks() {
        // Teachers and assistants see the button and start with remarks on; others get an
        // invisible button, though the click handler is still attached.
        if (mUserType == LPConstants.LPUserType.Teacher || mUserType == LPConstants.LPUserType.Assistant) {
            mWindowPptRemarks.setVisibility(View.VISIBLE);
            pptView.setRemarksEnable(true);
            mWindowPptRemarks.setSelected(mRemarksEnable);
        } else {
            mWindowPptRemarks.setVisibility(View.INVISIBLE);
        }
        mWindowPptRemarks.setOnClickListener(v -> {
            mRemarksEnable = !mRemarksEnable;
            pptView.setRemarksEnable(mRemarksEnable);
            mWindowPptRemarks.setSelected(mRemarksEnable);
        });
    }

    /**
     * Builds a doc-view update with action "normal" and, when needNextAction is set, nextAction
     * "full" or "max". It sends only for admins on non-preview windows, and only when this
     * window's id is in the router's AllDocViewList. That entry gets its max and full values set
     * to 0 in place, and the whole list rides along as all.
     */
    private void sendCompatSignal(boolean isFullScreen, boolean needNextAction) {
        if (!isAdmin() || getId().contains("_preview")) {
            return;
        }
        final String currentDocId = getId();
        List<LPDocViewElementModel> docViewElementModelList = iRouter.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
        docViewUpdateModel.docId = currentDocId;
        docViewUpdateModel.action = "normal";
        if (needNextAction) {
            docViewUpdateModel.nextAction = isFullScreen ? "full" : "max";
        }
        // An empty or absent list sends nothing, and neither does a list without this id.
        if (docViewElementModelList == null || docViewElementModelList.isEmpty()) {
            return;
        }
        for (LPDocViewElementModel model : docViewElementModelList) {
            if (model.docId.equals(docViewUpdateModel.docId)) {
                model.max = 0;
                model.full = 0;
                docViewUpdateModel.all = docViewElementModelList;
                iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                break;
            }
        }
    }

    /**
     * Called from onRoomStatusChange when the room becomes active; events whose model list is null
     * are dropped before reaching the main thread.
     */
    private void subscribe() {
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfH5PlayModeChange()
                .filter(lpResH5PlayModeChangeModel -> lpResH5PlayModeChangeModel.getPlayModeModels() != null)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpResH5PlayModeChangeModel -> {
                    for (LPH5DocPlayModeModel playModeModel : lpResH5PlayModeChangeModel.getPlayModeModels()) {
                        if (TextUtils.equals(playModeModel.getDocId(), getRealDocId())) {
                            pptView.setH5PlayMode(playModeModel.getPlayMode());
                            // The play-mode tag is shown only in Practice mode and removed from
                            // layout otherwise.
                            mPlayMode.setVisibility(playModeModel.getPlayMode() == LPConstants.H5PlayMode.Practice ? View.VISIBLE : View.GONE);
                            break;
                        }
                    }
                })
        );
    }

    /**
     * 更新 pptView pageIndex
     */
    private void updatePageInfo(int page, int count) {
        // An H5 document without a page-count callback yet hides the label, since its total is not
        // known.
        if (iRouter.getLiveRoom().getDocListVM().isContainH5PPTDoc(getRealDocId()) && !hasPageCountChangeCallback) {
            shouldHidePageView = true;
            pptPage.setVisibility(View.GONE);
        } else {
            shouldHidePageView = false;
            pptPage.setVisibility(View.VISIBLE);
        }
        // The integer addition happens before the string concatenation, so page 2 with count 10
        // shows "3/10".
        String currentPageString = page + 1 + "/" + count;
        pptPage.setText(currentPageString);
    }

    /**
     * 1.layout提前 2.view置顶
     */
    @Override
    public void bringToForeground() {
        // After the base call, the tab layer is raised again if it shares this parent, so it stays
        // above the window; then other parts are told locally which window is in front.
        super.bringToForeground();
        ViewGroup layout = getParentViewGroup();
        if (layout == null) {
            return;
        }
        if (iRouter == null) {
            return;
        }
        PPTTabLayer PPTTabLayer = iRouter.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
        if (PPTTabLayer != null && layout.indexOfChild(PPTTabLayer) != -1) {
            PPTTabLayer.bringToFront();
        }
        iRouter.getSubjectByKey(EventKey.PPTWindowBringToFrontLocal).onNext(getId());
    }

    /**
     * Compares against the window view's bounds in its parent's coordinates, edges included.
     */
    public boolean contains(float x, float y) {
        return x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() &&
                y <= view.getBottom();
    }

    public String getDocName() {
        return docName;
    }

    /**
     * pptWindow 唯一的标识 docId
     */
    @Override
    public String getId() {
        return docId;
    }

    public PPTView getPPTView() {
        return pptView;
    }

    /**
     * 真实的docId
     */
    public String getRealDocId() {
        // Removes every occurrence of the suffix.
        return docId.replace("_preview", "");
    }

    /**
     * Gives 0 when the real id is not a plain long, after printing the exception.
     */
    public long getRealDocIdWithNum() {
        long realDocIdOfNum = 0;
        try {
            realDocIdOfNum = Long.parseLong(getRealDocId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return realDocIdOfNum;
    }

    public void gotoNextPage() {
        // No-op without PPT auth or before the view exists.
        if (pptView != null && pptView.getPPTAuth()) {
            pptView.gotoNextPage();
        }
    }

    public void gotoPrevPage() {
        if (pptView != null && pptView.getPPTAuth()) {
            pptView.gotoPrevPage();
        }
    }

    public void hideTitle() {
        // Students keep their title bar; only teachers and assistants can hide it.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.GONE);
        }
    }

    public void hideTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.GONE);
            rlFooterContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initDrawableIds() {
        // Icons for the max and full buttons in their set and reset states.
        maxDrawableId = R.drawable.ic_title_max_in_sync_layer;
        maxResetDrawableId = R.drawable.ic_title_max_reset_to_sync_layer;
        fullDrawableId = R.drawable.ic_title_full_to_full_layer;
        fullResetDrawableId = R.drawable.ic_title_full_reset_to_sync_layer;
    }

    public boolean isCacheStateFull() {
        return isCacheStateFull;
    }

    public boolean isCacheStateMax() {
        return isCacheStateMax;
    }

    @Override
    public boolean isMaxInFull() {
        // The base flag alone is not enough: the router slot must hold this window, so a window
        // pushed out by another reports false.
        return super.isMaxInFull() && checkTopPPTWindow(EventKey.FullScreenPPTWindow);
    }

    @Override
    public boolean isMaxInSync() {
        return super.isMaxInSync() && checkTopPPTWindow(EventKey.MaxScreenPPTWindow);
    }

    public boolean isPreviewPPT() {
        return docId.contains("_preview");
    }

    /**
     * Stores the receive-order flag before delegating to the overriding maxInFull, then hides the
     * bound shadow; non-admins lose the max button.
     */
    public void maxInFull(boolean isReceiveOrder) {
        setReceiveOrder(isReceiveOrder);
        maxInFull();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    /**
     * Always applies the base full layout, skipping the cache shortcut of maxInFull. It clears the
     * max slot but does not take the full-screen slot.
     */
    public void maxInFullCache(boolean isReceiveOrder) {
        setReceiveOrder(isReceiveOrder);
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        isCacheStateFull = true;
        isCacheStateMax = false;
        super.maxInFull();
        setCanScale(false);
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    public void maxInSync(boolean isReceiveOrder) {
        setReceiveOrder(isReceiveOrder);
        maxInSync();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    /**
     * Always applies the base max layout without touching the router slot, marking this window as
     * cached max.
     */
    public void maxInSyncCache(boolean isReceiveOrder) {
        isCacheStateMax = true;
        setReceiveOrder(isReceiveOrder);
        super.maxInSync();
        setCanScale(false);
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.GONE);
        }
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    /**
     * middle
     */
    @Override
    protected void onCreateContentView(Context context) {
        // The context must be an AppCompatActivity, because its lifecycle is handed to the
        // PPTView.
        pptView = new PPTView(context);
        pptView.addLifecycle(((AppCompatActivity) context).getLifecycle());
        pptView.setPPTBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        // The built-in page indicator is hidden; the footer label shows the page instead.
        pptView.hidePageView();
        pptView.setShowPaintOwnerEnable(true);
        pptView.setOnViewTapListener((view, x, y) -> {
            if (iRouter != null) {
                iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
            }
        });
        pptView.setPPTStatusListener(new PPTView.PPTStatusListener() {
            @Override
            public void onH5PageCountChange(String docId, int totalNum) {
                hasPageCountChangeCallback = true;
                // Refreshes the label with the last known page and the new H5 total.
                updatePageInfo(currentPage, totalNum);
            }

            @Override
            public void onPPTViewAttached() {
                //初始化画笔配置
                pptView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
                pptView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
                pptView.setPaintColor(shapePaint.getShapeColor());
                pptView.setPaintTextSize(shapePaint.getTextSize());
                pptView.setShapeType(shapePaint.getShapeType());
                pptView.setPPTEditMode(shapePaint.getPPtEditMode());
                // Students cannot fling pages and can touch only while they hold drawing auth.
                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                    pptView.setFlingEnable(false);
                    pptView.changeTouchAble(InteractiveUtils.hasDrawingAuth(
                            iRouter.getLiveRoom(), iRouter.getLiveRoom().getCurrentUser()));
                }
                setPPTAuthView(iRouter.getLiveRoom().getDocListVM().hasPPTAuth());
            }

            @Override
            public void onPageChange(LPAnimPPTPageChangeEndModel endModel, String docId) {
                // Stores the page so a later H5 count change can redraw the label with it.
                currentPage = endModel.page;
                updatePageInfo(currentPage, pptView.getTotalPageNumber());
            }
        });
        pptView.setOnDoubleTapListener(new com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener() {
            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // The shape is cast to TextShape, so any other shape type reaching here would
                // throw ClassCastException.
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }

            @Override
            public void onDoubleTapConfirmed() {
            }
        });
        pptView.setPPTErrorListener(new PPTView.OnPPTErrorListener() {
            @Override
            public void onAnimPPTLoadStart() {
            }

            @Override
            public void onAnimPPTLoadError(int errorCode, final String errorMessage) {
                // Only error code -10086 opens the dialog; other codes are ignored. Skip turns
                // animated PPT off and reload asks for it again.
                if (errorCode == -10086) {
                    if (pptErrorDialog == null) {
                        pptErrorDialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                                .setMainDisplayText(errorMessage + "\n" + getString(R.string.anim_ppt_error_suggestion_over_time))
                                .setNegative(getString(R.string.anim_ppt_error_skip_anim), (dialog, which)
                                        -> {
                                    if (pptView != null) {
                                        pptView.setAnimPPTEnable(false);
                                    }
                                    dialog.dismiss();
                                })
                                .setPositive(getString(R.string.anim_ppt_error_reload), (dialog, which)
                                        -> {
                                    if (pptView != null) {
                                        pptView.reloadAnimPPT();
                                    }
                                    dialog.dismiss();
                                });
                    }
                    pptErrorDialog.show();
                }
            }

            @Override
            public void onAnimPPTLoadFinish() {
                // A successful load closes the dialog if it is still showing.
                if (pptErrorDialog != null && pptErrorDialog.isShowing()) {
                    pptErrorDialog.dismiss();
                }
            }
        });
        pptView.setOnShapeSelectedListener(selected -> iRouter.getSubjectByKey(EventKey.Action2ShapeSelected).onNext(selected));
        rlContentContainer.addView(pptView);
        // Drops any ABOVE or BELOW rules on the content container, so it is not laid out relative
        // to the title or footer bars.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentOuterContainer.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.removeRule(RelativeLayout.BELOW);
    }

    /**
     * footer
     */
    @Override
    protected void onCreateFooterView(Context context) {
        // Inflated straight into the footer container, so the lookups below search that container.
        View footerView = LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_footer, rlFooterContainer);
        pptPage = footerView.findViewById(R.id.window_center_pageNumber);
        ivPrevPage = footerView.findViewById(R.id.window_titled_prev_page);
        ivNextPage = footerView.findViewById(R.id.window_titled_next_page);
        mWindowPptRemarks = footerView.findViewById(R.id.window_ppt_remarks);
        tvPreview = footerView.findViewById(R.id.window_ppt_preview);
        mPlayMode = footerView.findViewById(R.id.window_h5_play_mode);
    }

    /**
     * header
     */
    @Override
    protected void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_top, rlTitleContainer);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so ShapePaint no longer calls into this window.
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        LPRxUtils.dispose(disposableOfDocAllRes);
        super.onDestroy();
    }

    @Override
    public boolean onRoomStatusChange(boolean roomStatus) {
        // The play-mode subscription is added only when the base accepts the change and the room
        // is active; the method always returns true.
        if (super.onRoomStatusChange(roomStatus)) {
            if (roomStatus) {
                subscribe();
            }
        }
        return true;
    }

    @Override
    public void onSendDrawTextConfirmed(String text, String position) {
        // Each ShapePaint callback below forwards its value to the PPTView unchanged.
        pptView.sendDrawTextConfirmed(text, position);
    }

    @Override
    public void onShapeColorChange(int shapeColor) {
        pptView.setPaintColor(shapeColor);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float width) {
        pptView.setCustomShapeStrokeWidth(width);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float strokeWidth) {
        pptView.setShapeStrokeWidth(strokeWidth);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode editMode) {
        // Only Normal mode lets the window be dragged or scaled; PPTTouchMode forces the layout
        // not to consume touches, leaving them to the PPT.
        dragScaleRelativeLayout.setCanScaleOrDrag(editMode == LPConstants.PPTEditMode.Normal);
        dragScaleRelativeLayout.setForceNotConsume(editMode == LPConstants.PPTEditMode.PPTTouchMode);
        pptView.setPPTEditMode(editMode);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        pptView.setPaintTextSize(textSize);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        pptView.setShapeType(shapeType);
    }

    /**
     * Restores the shadow hidden by maxInFull; non-admins lose both max buttons.
     */
    public void resetInFull(boolean isReceiveOrder) {
        setReceiveOrder(isReceiveOrder);
        resetInFull();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.VISIBLE);
        }
        if (!isAdmin()) {
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    /**
     * Same as resetInFull(boolean) but for the synced max state.
     */
    public void resetInSync(boolean isReceiveOrder) {
        setReceiveOrder(isReceiveOrder);
        resetInSync();
        if (boundView != null && boundView.getShadowView() != null) {
            boundView.getShadowView().setVisibility(View.VISIBLE);
        }
        if (!isAdmin()) {
            ivMaxSync.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the caller's tx and ty to the window bounds, then turns them into PPT-relative
     * coordinates in place before forwarding. For example, with left 100 and offsetWidth 20, tx 50
     * is clamped to 100 and becomes 100 - 100 + 20 = 20.
     */
    public void setOnTouchEvent(android_serialport_api.c_2 pointData) {
        if (pptView == null) {
            return;
        }
        if (pointData.tx <= view.getLeft()) {
            pointData.tx = view.getLeft();
        } else if (pointData.tx > view.getRight()) {
            pointData.tx = view.getRight();
        }
        if (pointData.ty <= view.getTop()) {
            pointData.ty = view.getTop();
        } else if (pointData.ty > view.getBottom()) {
            pointData.ty = view.getBottom();
        }
        LaserShapeLayer.PositionInfo positionInfo = new LaserShapeLayer.PositionInfo();
        pptView.getPPTPagePositionInfo(positionInfo);
        //得到相对于ppt的坐标
        pointData.tx = pointData.tx - view.getLeft() + positionInfo.offsetWidth;
        pointData.ty = pointData.ty - view.getTop() + positionInfo.offsetHeight;
        lpMotionEvent.setXyDataPacket(pointData);
        pptView.onZXYBMotionEvent(lpMotionEvent);
    }

    public void setPPTAuthView(boolean hasPPTAuth) {
        // Preview windows are always treated as authorized, so the effective value is hasPPTAuth
        // or preview.
        if (!hasPPTAuth && !docId.contains("_preview")) {
            hasPPTAuth = false;
        } else {
            hasPPTAuth = true;
        }
        // The arrows are hidden without auth or while the page label is hidden for an H5 document.
        if (!hasPPTAuth || shouldHidePageView) {
            ivPrevPage.setVisibility(View.GONE);
            ivNextPage.setVisibility(View.GONE);
        } else {
            ivPrevPage.setVisibility(View.VISIBLE);
            ivNextPage.setVisibility(View.VISIBLE);
        }
        // When the partner config disables H5 page-down, students and other non-admins lose the
        // arrows on H5 documents whatever their auth.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant() && !iRouter.getLiveRoom().getPartnerConfig().enableH5PPTPageDown) {
            if (pptView.isH5PPT(getRealDocId())) {
                ivPrevPage.setVisibility(View.GONE);
                ivNextPage.setVisibility(View.GONE);
            }
        }
        // Animated-PPT auth gets the same combined value, preview included.
        pptView.setAnimPPTAuth(hasPPTAuth);
    }

    @Override
    public void setWindowLayoutParams(ViewGroup.LayoutParams layoutParamsSmall) {
        super.setWindowLayoutParams(layoutParamsSmall);
        // Also records the params in layoutParamsSmall after the base call.
        this.layoutParamsSmall = layoutParamsSmall;
    }

    public void showTitle() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands this window's max or full state to preWindow. For the max state it sends a signal with
     * nextAction "max", moves preWindow into max and marks this window cached. For the full state
     * it sends a "full" signal, moves preWindow into full, sends a plain "normal" signal and marks
     * this window cached.
     */
    public void switchTab(PPTWindow preWindow) {
        if (preWindow == this) {
            return;
        }
        isReceiveOrder = false;
        if (isMaxInSync) {
            sendCompatSignal(false, true);
            preWindow.maxInSync(false);
            isCacheStateMax = true;
        }
        if (isMaxInFull) {
            sendCompatSignal(true, true);
            preWindow.maxInFull(false);
            sendCompatSignal(false, false);
            isCacheStateFull = true;
        }
    }

    @Override
    public void maxInFull() {
        // Takes the full-screen slot and empties the max slot. When already cached, it only raises
        // the layout and posts SetFullScreenWindowOn; otherwise it runs the base layout, locks
        // scaling and sets the cache flags.
        iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, this);
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        if (isCacheStateFull) {
            dragScaleRelativeLayout.bringToFront();
            iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
        } else {
            super.maxInFull();
            setCanScale(false);
            isCacheStateFull = true;
            isCacheStateMax = false;
        }
    }

    @Override
    public void maxInSync() {
        // Refuses to maximize while another window holds full screen; otherwise it claims the max
        // slot and uses the same cache shortcut as maxInFull.
        if (checkNotTopPPTWindow(EventKey.FullScreenPPTWindow)) {
            return;
        }
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, this);
        if (isCacheStateMax) {
            dragScaleRelativeLayout.bringToFront();
            iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
        } else {
            super.maxInSync();
            setCanScale(false);
            isCacheStateMax = true;
        }
    }

    @Override
    public void resetInFull() {
        // A full-screen window pushed out by another keeps its cache flag and layout. Otherwise it
        // clears the flag, releases the slot only if it holds it, and restores the base layout
        // with scaling.
        if (isMaxInFull && checkNotTopPPTWindow(EventKey.FullScreenPPTWindow)) {
            isCacheStateFull = true;
        } else {
            isCacheStateFull = false;
            if (checkTopPPTWindow(EventKey.FullScreenPPTWindow)) {
                iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, null);
            }
            super.resetInFull();
            setCanScale(true);
        }
    }

    @Override
    public void resetInSync() {
        // Like resetInFull, but when resetting it empties the max slot whoever holds it.
        if (isMaxInSync && checkNotTopPPTWindow(EventKey.MaxScreenPPTWindow)) {
            isCacheStateMax = true;
        } else {
            isCacheStateMax = false;
            iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
            super.resetInSync();
            setCanScale(true);
        }
    }
}
