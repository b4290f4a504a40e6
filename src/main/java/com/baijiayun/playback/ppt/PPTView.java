/*
 * A RelativeLayout that shows a playback room's document pages. It picks either a static
 * WhiteboardView or an animated PPTViewController, and adds a small-course blackboard overlay.
 * attachRoom subscribes to the room's doc-list, page-index and scroll streams. A doc-list change
 * goes through attachPPT, which rebuilds or refreshes the child views. A page change goes through
 * updatePage, which sends it to the blackboard, the animated view or the static view. A page
 * change that arrives before the animated PPT has loaded, or that points past the static list, is
 * held in skippedChangeModel and replayed later. attachRoom must run first, because most paths
 * read mRoom.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.RelativeLayout;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.playback.ppt.photoview.OnViewTapListener;
import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.videoplayer.DocListViewModelImpl.DocItem;
import com.baijiayun.videoplayer.SmallCourseBlackboardView;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.PPTViewController;
import com.baijiayun.videoplayer.PPTViewType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class PPTView extends RelativeLayout implements LPAnimPPTRouterCallbackListener {
    private static final String TAG = PPTView.class.getSimpleName();

    /**
     * The list last handed to the child views. attachPPT reloads it from the room's view model
     * each time.
     */
    private List<DocItem> mDocList = new ArrayList<>();
    /**
     * The current animated page. onAnimPageSize writes the new width and height into it before
     * requesting shapes again.
     */
    private LPAnimChangeModel lpAnimChangeModel = new LPAnimChangeModel();
    private boolean isDoubleTapScaleEnable = true;
    private OnViewTapListener onViewTapListener;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;
    /**
     * Read by the H5 and animated-PPT checks, which refill it from the view model whenever it is
     * null or empty.
     */
    public List<DocItem> docList = new ArrayList<>();
    private boolean isAnimPPTEnable = true;
    private PBRoom mRoom;
    private WhiteboardView staticPPT;
    private PPTViewController animPPT;
    private SmallCourseBlackboardView blackImageWindow;
    /**
     * Starts as NOT_INIT, which never equals ANIM or STATIC, so the first attachPPT always builds
     * the views.
     */
    private PPTViewType pptViewType = PPTViewType.NOT_INIT;
    private boolean isLoadFinish; // 动画PPT是否装载完毕
    private LPAnimChangeModel skippedChangeModel; // 装载完毕前错过的页码通知
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Kept so attachPPT can replay the current page onto newly built views.
     */
    private LPAnimChangeModel lastPageChangeModel;
    /**
     * Stored so onLayout can apply the latest scroll position again after a relayout.
     */
    private float currentScrollTop;

    /**
     * Load errors with this code leave animated PPT enabled; onAnimPageLoadError disables it for
     * any other code.
     */
    public static final int ANIMPPT_LOAD_TIMEOUT_ERROR = -10086;
    private Context context;

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * All three subscriptions observe on the main thread and are held in compositeDisposable, so
     * destroy or release ends them. distinctUntilChanged skips repeated scroll values.
     */
    public void attachRoom(PBRoom room) {
        mRoom = room;
        compositeDisposable.add(mRoom.getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docList -> {
                    initDocList(docList);
                })
        );
        compositeDisposable.add(mRoom.getDocListVM().getObservableOfDocPageIndex().observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageChangeModel -> {
                    updatePage(pageChangeModel, false);
                })
        );
        compositeDisposable.add(mRoom.getDocListVM().getObservableOfDocUpdate()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(top -> {
                    currentScrollTop = top;
                    if (blackImageWindow != null) {
                        blackImageWindow.scrollToRatio(top);
                    }
                }));
    }

    /**
     * attachPPT then replaces mDocList with the view model's list, but docList keeps the emitted
     * list for the type checks.
     */
    private void initDocList(List<DocItem> docList) {
        mDocList = docList;
        this.docList = docList;
        attachPPT();
    }

    private void attachPPT() {
        // The type is decided from docList before mDocList is reloaded. A change of type tears
        // down and rebuilds every child view; otherwise the existing views only receive the new
        // list.
        PPTViewType newViewType = isAnimPPT() ? PPTViewType.ANIM : PPTViewType.STATIC;
        mDocList = mRoom.getDocListVM().getDocList();
        if (newViewType != pptViewType) {
            destroyView();
            pptViewType = newViewType;

            if (pptViewType == PPTViewType.STATIC) {
                initStaticPPTView(mRoom);
            } else {
                initAnimPPTView(mRoom);
            }
            // The blackboard is created only on rebuild, so the else branch has to tolerate it
            // being null.
            initSmallCourseBlackboardView(mRoom);
        } else {
            if (blackImageWindow != null) {
                blackImageWindow.setDocList(mDocList);
            }
            if (pptViewType == PPTViewType.STATIC) {
                staticPPT.setDocList(mDocList);
            } else {
                animPPT.setDocList(mDocList);
            }
        }
        // Replaying the last page keeps rebuilt or refreshed views on the page being played.
        if (lastPageChangeModel != null) {
            updatePage(lastPageChangeModel, false);
        }
    }

    private void initStaticPPTView(PBRoom room) {
        staticPPT = new WhiteboardView(getContext());
        staticPPT.attachPBRoom(room);
        addView(staticPPT, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        staticPPT.setOnViewTapListener(onViewTapListener);
        staticPPT.setOnDoubleTapListener(onDoubleTapListener);
        staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        staticPPT.setDocList(mDocList);
    }

    private void initAnimPPTView(PBRoom room) {
        animPPT = new PPTViewController(this);
        animPPT.attachRoom(room);
        animPPT.setViewTapListener(onViewTapListener);
        animPPT.setDoubleTapListener(onDoubleTapListener);
        animPPT.setDocList(mDocList);
    }

    private void destroyView() {
        // Reset so that page changes after a rebuild are held until the new animated PPT calls
        // onLoadFinish.
        isLoadFinish = false;
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        if (animPPT != null) {
            animPPT.release();
        }
        removeAllViews();
    }

    private void initSmallCourseBlackboardView(PBRoom room) {
        blackImageWindow = new SmallCourseBlackboardView(context);
        blackImageWindow.attachRoom(room);
        blackImageWindow.setDocList(mDocList);
        addView(blackImageWindow.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * dispose makes later additions to compositeDisposable be disposed at once, so this view
     * cannot be attached again. release uses clear instead, so it can.
     */
    public void destroy() {
        onPPTErrorListener = null;
        destroyView();
        compositeDisposable.dispose();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (blackImageWindow != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int widthNew, heightNew;
            // Fits a 16:9 box inside the measured size using integer maths. For 1920x1200,
            // 1200*16/9 = 2133 is more than 1920, so the box is 1920x1080. For 1000x400, 400*16/9
            // = 711, so the box is 711x400.
            if (width < (height * 16 / 9)) {
                widthNew = width;
                heightNew = width * 9 / 16;
            } else {
                heightNew = height;
                widthNew = height * 16 / 9;
            }

            RelativeLayout.LayoutParams params = (LayoutParams) blackImageWindow.getView().getLayoutParams();
            params.width = widthNew;
            params.height = heightNew;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            blackImageWindow.getView().setLayoutParams(params);
            // The content height is the box height times the room's blackboard page count. The
            // view then scrolls through it by ratio.
            blackImageWindow.resize(widthNew, heightNew * mRoom.getSmallCourseBlackboardPage());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (blackImageWindow != null) {
            // Applies the stored scroll again, because a new size changes where a given ratio
            // lands.
            blackImageWindow.scrollToRatio(currentScrollTop);
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        // The listener is stored so views built later receive it. It is pushed only to the kind of
        // view that is currently active.
        onViewTapListener = listener;
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setViewTapListener(onViewTapListener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnViewTapListener(onViewTapListener);
            }
        }
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setDoubleTapListener(onDoubleTapListener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnDoubleTapListener(listener);
            }
        }
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        // Only the static view takes this setting; initAnimPPTView never passes it on.
        isDoubleTapScaleEnable = enable;
        if (staticPPT != null) {
            staticPPT.setDoubleTapScaleEnable(enable);
        }
    }

    public void setAnimPPTEnable(boolean enable) {
        // A room with H5 PPT always uses the animated view, so this toggle is ignored for it.
        if (didRoomContainsH5PPT()) {
            return;
        }
        isAnimPPTEnable = enable;
        attachPPT();
    }

    /**
     * Checked in order: H5 PPT forces animated mode. Then the SDK switch or an API level below 21
     * forces static. Then the user toggle applies. Finally the room must have a document with a
     * path.
     */
    private boolean isAnimPPT() {
        if (didRoomContainsH5PPT()) {
            return true;
        }
        if (BJYPlayerSDK.DISABLE_ANIM_PPT || Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (!isAnimPPTEnable) {
            return false;
        }
        return didRoomContainsAnimPPT();
    }

    private boolean didRoomContainsH5PPT() {
        if (docList == null || docList.isEmpty()) {
            docList = mRoom.getDocListVM().getDocList();
        }
        if (docList == null || docList.isEmpty()) {
            return false;
        }
        // Steps forward by each item's height, at least 1, so a zero height cannot stall the loop.
        // With heights 3 and 2, it checks index 0, then 3, then 5.
        for (int i = 0; i < docList.size(); i = i + Math.max(1, docList.get(i).height)) {
            DocItem item = docList.get(i);
            if (item.h5Ppt) {
                return true;
            }
        }
        return false;
    }

    private boolean didRoomContainsAnimPPT() {
        if (docList == null || docList.isEmpty()) {
            docList = mRoom.getDocListVM().getDocList();
        }
        if (docList == null || docList.isEmpty()) {
            return false;
        }
        for (DocItem item : docList) {
            // Any single document with a non-empty path is enough to choose animated mode.
            if (!TextUtils.isEmpty(item.path)) {
                return true;
            }
        }
        return false;
    }

    private void updatePage(LPAnimChangeModel pageChangeModel, boolean isStepChange) {
        // The blackboard is hidden first and shown again only for docId "0" during small-course
        // signal playback.
        setBlackImageWindowVisibility(INVISIBLE);
        lastPageChangeModel = pageChangeModel;
        if ("0".equals(pageChangeModel.docId) && mRoom.isSmallCourseSignalPlayback() && blackImageWindow != null) {
            setBlackImageWindowVisibility(VISIBLE);
            blackImageWindow.getWhiteboardView().updatePage(pageChangeModel.absoluteIndex, isStepChange);
        } else {
            if (isAnimPPT()) {
                // Until onLoadFinish, only the newest early change is kept, because each one
                // overwrites skippedChangeModel.
                if (isLoadFinish) {
                    animPPT.gotoPage(pageChangeModel);
                } else {
                    skippedChangeModel = pageChangeModel;
                }
            } else {
                int index = pageChangeModel.absoluteIndex;
                // An index at or past the list size is held instead of applied, and it is replayed
                // later by recoverSkippedPageChange.
                if (index < mDocList.size()) {
                    staticPPT.updatePage(index, isStepChange);
                } else {
                    // 下标越界, 暂时不处理该动作
                    skippedChangeModel = pageChangeModel;
                    // Logs only when the list is non-empty, so an out-of-range page that arrives
                    // before the docs load stays silent.
                    if (!mDocList.isEmpty()) {
                        LogReporter.getInstance().logInfo("PPTView updatePage 下标越界 index=" + index + ", mDocList.size()=" + mDocList.size());
                    }
                }
            }
        }
    }

    private void setBlackImageWindowVisibility(int visibility) {
        if (blackImageWindow == null) {
            return;
        }
        // The blackboard and the active PPT view are shown alternately, never both at once.
        blackImageWindow.getView().setVisibility(visibility);
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setVisibility(visibility == VISIBLE ? INVISIBLE : VISIBLE);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setVisibility(visibility == VISIBLE ? INVISIBLE : VISIBLE);
            }
        }
    }

    public void sizeChange() {
        if (isAnimPPT() && animPPT != null) {
            animPPT.refreshSize();
        }
    }

    @Override
    public void onAnimPageChangeStart(boolean isStepChange) {
        // A full page turn clears shapes, while an animation step keeps the shapes already drawn.
        if (!isStepChange) {
            clearShape();
        }
    }

    @Override
    public void onAnimPageSize(int width, int height) {
        // Sizes of zero or less are ignored, so the dip-to-pixel conversion never gets an empty
        // page.
        if (width > 0 && height > 0) {
            lpAnimChangeModel.width = width;
            lpAnimChangeModel.height = height;
            clearShape();
            requestAllShapes(lpAnimChangeModel);
        }
    }

    @Override
    public void onAnimPageChangeFinish(LPAnimChangeModel model) {
        lpAnimChangeModel = model;
        // 只处理动画PPT始于初始页或轮转页的情况
        if (!model.isStepChange) {
            // Shapes are requested again only for a full page change; after an animation step the
            // current shapes stay.
            requestAllShapes(model);
        }
        // A page held during loading is applied once a page finishes, and then the error listener
        // is told loading is done.
        recoverSkippedPageChange();
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadFinish();
        }
    }

    @Override
    public void onAnimPageLoadStart() {
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadStart();
        }
    }

    @Override
    public void onAnimPageLoadError(int errorCode, String errInfo) {
        if (errorCode != ANIMPPT_LOAD_TIMEOUT_ERROR) {
            setAnimPPTEnable(false);
        }
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadError(errorCode, errInfo);
        }
        BJLog.w(TAG, "onError:" + errInfo + "   errorCode:" + errorCode);
    }

    @Override
    public void onAnimMaxPageChanged(int maxPage, boolean hasBlank, boolean support_animppt_next) {

    }

    @Override
    public void onLoadFinish() {
        // Set before the replay, so the held change goes straight to animPPT.gotoPage instead of
        // being held again.
        isLoadFinish = true;
        recoverSkippedPageChange();
    }

    private void recoverSkippedPageChange() {
        if (skippedChangeModel != null) {
            updatePage(skippedChangeModel, false);
            // Cleared after the call, because updatePage may store the same model back when its
            // index is still out of range.
            skippedChangeModel = null;
        }
    }

    /**
     * The model's width and height are in dp and are converted to pixels before the whiteboard is
     * sized and asked for the page's shapes. This needs animPPT, so it is reached only from
     * animated-PPT callbacks.
     */
    private void requestAllShapes(LPAnimChangeModel model) {
        int currentWidth = DisplayUtils.dip2px(context, model.width);
        int currentHeight = DisplayUtils.dip2px(context, model.height);
        animPPT.getWhiteboard().setCurrentWidth(currentWidth);
        animPPT.getWhiteboard().setCurrentHeight(currentHeight);
        animPPT.getWhiteboard().setIdentity(model);
        animPPT.getWhiteboard().requestPageAllShapes(model);
        animPPT.getWhiteboard().resetDisplayRec(currentWidth, currentHeight);
    }

    private void clearShape() {
        animPPT.getWhiteboard().onShapeClear();
    }

    private OnPPTErrorListener onPPTErrorListener;

    public void setPPTErrorListener(OnPPTErrorListener errorListener) {
        onPPTErrorListener = errorListener;
    }

    /**
     * Unlike destroy, this resets the view type and clears the subscriptions without disposing
     * them, so attachRoom can rebuild the views later.
     */
    public void release() {
        onPPTErrorListener = null;
        destroyView();
        pptViewType = PPTViewType.NOT_INIT;
        compositeDisposable.clear();
    }

    public interface OnPPTErrorListener {
        //PPT加载失败
        void onAnimPPTLoadError(int errorCode, String message);

        void onAnimPPTLoadStart();

        void onAnimPPTLoadFinish();

    }


}
