/*
 * Hosts the live room's document display and picks one of two child renderers for it: a static
 * page view, or an animated view that is also used for H5 courseware. The choice depends on the
 * doc list and the anim flag. attachLiveRoom wires the room's view models and subscriptions.
 * initDocList then supplies pages, and updatePPTView attaches or rebuilds the matching child.
 * Settings such as paint color, edit mode and listeners are cached in fields so each newly
 * attached child can be configured the same way. Page selections, page changes and drawn shapes go
 * back to the room through PPTVM, ShapeVM and a JS command notifier.
 */
package com.baijiayun.livecore.ppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.livecore.AnimPPTView;
import com.baijiayun.livecore.PageTextView;
import com.baijiayun.livecore.PPTViewType;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.StaticPPTView;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.listener.OnPPTStateListener;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTReceivePresenter;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRequestListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.DoWhenVisible;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PPT/白板等的核心展示View
 */

public class PPTView extends RelativeLayout implements LifecycleObserver, Whiteboard.OnPageSelectedListener, Whiteboard.onPageScrolledListener, WhiteboardView.LPShapeSendListener, WhiteboardView.OnWindowSizeListener,
        LPAnimPPTRequestListener, PPTVM.LPPPTFragmentInterface {
    // 是否加载动画PPT
    private boolean isAnimPPTEnable = true;
    // 是否可以触摸操作
    public boolean isTouchable = true;
    // 是否支持左右滑动切换PPT
    public boolean isFlingable = true;
    /**
     * Read only when the animated child is attached, where it sets arrow visibility. Changing it
     * later does not reach an existing child.
     */
    public boolean isArrowShow = true;
    /**
     * Applied to the static child on attach and by setDoubleTapScaleEnable.
     * onDoubleTapEnableChange also updates it.
     */
    public boolean isDoubleTapScaleEnable = true;
    /**
     * When false, the next onPageSelected does not send a page change to the room. onPageSelected
     * sets it back to true afterwards, so one suppression covers exactly one selection.
     */
    public boolean isNeedRequest = true;

    /**
     * Zero means unset. attachPPT only pushes the two stroke widths to a new child when they are
     * greater than zero.
     */
    private float customStrokeWidth;
    private float strokeWidth;
    /**
     * Empty means whole-room mode, where the view follows every document. A non-empty value limits
     * the view to one document's entries, and makes setMaxPage and updatePage return early.
     */
    protected String docId = "";
    // 最大页索引，Integer.MAX_VALUE 表示未设置
    private int maxIndex = Integer.MAX_VALUE;

    // 保存文档列表
    protected List<LPDocListViewModel.DocModel> docList = new ArrayList<>();

    /**
     * Page label; initPageView places it under the remarks text in the bottom container.
     */
    protected PageTextView mPageTv;
    private StaticPPTView staticPPT;
    private AnimPPTView animPPT;

    /**
     * NOT_INIT from init until updatePPTView or setAnimPPTEnable resolves it. Most forwarding
     * methods branch on this value and do nothing while it is NOT_INIT.
     */
    private PPTViewType pptViewType;
    /**
     * Only set by setShapeType when a child exists, then re-applied on each attach.
     */
    private LPConstants.ShapeType pptShapeType;

    private boolean isShowPaintOwnerEnable;
    private boolean isPreviewDoc;

    private LinearLayout mLlPageViewContainer;

    /**
     * Tri-state. Null lets visibility follow the student page-switch rule; true or false, set by
     * showPageView and hidePageView, forces the label shown or hidden everywhere it is updated.
     */
    private Boolean showPPTPageView;
    /**
     * Defaults to a color resource in init and is only read back through getPPTBgColor.
     */
    private int pptBackgroundColor;
    /**
     * Once set there is no way to clear it here; loadPPTCanEnable treats it as blocking page
     * switching.
     */
    private boolean disableSwitchPPT;

    /**
     * Holds every subscription made in startSubscription so destroy can dispose them together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Only the latest remark request is kept; requestRemarkInfo disposes the previous one first.
     */
    private Disposable refreshRemark;
    /**
     * Remark cache keyed by docId. A key that is present, even with a null list, stops further
     * requests for that document.
     */
    private Map<String, List<LPRemarkInfoModel.LPRemarkModel>> remarkList = new HashMap<>();
    private TextView mRemarksView;
    private LinearLayout.LayoutParams mRemarksParams;

    /**
     * Set by both page-turn auth setters and read by onPageScrolled.
     */
    private boolean pptAuth;

    private LiveRoomImpl liveRoom;

    /**
     * -1 means no color was set, so attachPPT leaves the child's own default in place.
     */
    private int paintColor = -1;
    private boolean mRemarksEnable;
    private boolean mZoomEnable = true;

    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;

    /**
     * Zero means unset; setPaintTextSize only stores sizes from 12 to 80.
     */
    private int paintTextSize;
    private OnDoubleTapListener onDoubleTapListener;
    private OnViewTapListener onViewTapListener;

    // 白板/PPT操作状态监听
    private OnPPTStateListener mPPTStateListener;
    private OnPPTErrorListener onPPTErrorListener;
    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;

    /**
     * Created in attachLiveRoom, then handed to each animated child in attachPPT.
     */
    private LPAnimPPTReceivePresenter animPPTReceivePresenter;
    /**
     * Created in init, so it exists before attachLiveRoom passes it to newShapeVM. It is set to
     * null only in destroy.
     */
    private ShapeDispatcher shapeDispatcher;
    private ShapeVM shapeVM;
    private PPTVM pptvm;
    private PPTStatusListener pptStatusListener;

    /**
     * Fixed 48x22 dp size for the page label.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Holds a play mode requested while the type is still NOT_INIT. attachPPT applies it to the
     * animated child once and then resets it to None.
     */
    private LPConstants.H5PlayMode h5PlayModeWaitSync = LPConstants.H5PlayMode.None;
    private WebViewOpenFileChooseListener openFileChooseListener;
    /**
     * Makes the room's initial page apply only on the first initDocList. Later lists keep whatever
     * page the view is on.
     */
    boolean hasRecoverInitPageFromDocAllRes;
    /**
     * Null until addLifecycle runs. updatePage and updatePCPage post through it, so addLifecycle
     * must come first.
     */
    private DoWhenVisible doWhenVisible;


    /**
     * Both shorter constructors chain to the three-argument one, which runs init.
     */
    public PPTView(@NonNull Context context) {
        this(context, null);
    }

    public PPTView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Also runs init, so every construction path builds the page container and dispatcher.
     */
    public PPTView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The view registers itself as an observer, so the lifecycle's ON_DESTROY reaches onDestroy
     * and releases everything.
     */
    public void addLifecycle(Lifecycle lifecycle) {
        doWhenVisible = new DoWhenVisible(lifecycle, true);
        lifecycle.addObserver(this);
    }

    /**
     * 接口 设置PPT背景颜色
     */
    public void setPPTBackgroundColor(@ColorInt int pptBackgroundColor) {
        // Only stored. Children and callers read it back through getPPTBgColor.
        this.pptBackgroundColor = pptBackgroundColor;
    }

    /**
     * 接口 绑定直播间
     */
    public void attachLiveRoom(LiveRoom liveRoom) {
        // The cast requires a LiveRoomImpl; any other LiveRoom implementation throws
        // ClassCastException here.
        this.liveRoom = (LiveRoomImpl) liveRoom;
        animPPTReceivePresenter = new LPAnimPPTReceivePresenter(this.liveRoom);

        // The base getWhiteboardPageInfo returns null, so this runs only when a subclass overrides
        // it.
        if (getWhiteboardPageInfo() != null) {
            animPPTReceivePresenter.setWhiteboardPageInfo(getWhiteboardPageInfo());
        }

        if (!TextUtils.isEmpty(docId)) {
            animPPTReceivePresenter.setDocId(docId);
        }

        // In preview mode the presenter is created but never started.
        if (!isPreviewDoc) {
            animPPTReceivePresenter.start();
        }
        // Gives the shape converter the current user's name and number before any shape is drawn.
        LPShapeConverter.setUserInfo(liveRoom.getCurrentUser().getName(), liveRoom.getCurrentUser().getNumber());
        // PPT数据
        pptvm = this.liveRoom.createPPTVM(this);
        if (getWhiteboardPageInfo() != null) {
            pptvm.setWhiteboardPageInfo(getWhiteboardPageInfo());
        }
        pptvm.start();
        // 画笔回调
        shapeVM = this.liveRoom.newShapeVM(isPreviewDoc ? null : shapeDispatcher);
        // Subscriptions need pptvm and liveRoom, so they are made only after both exist. The full
        // doc list is requested last, after the subscriptions are in place.
        startSubscription();
        this.liveRoom.getDocListVM().requestDocAllReq();
    }

    // 是否加载动态PPT，默认为true
    public boolean setAnimPPTEnable(boolean isAnimPPTEnable) {
        // Any H5 document in the room pins the type to ANIM, so the request is ignored and false
        // returned.
        if (didRoomContainsH5PPT()) {
            return false;
        }
        this.isAnimPPTEnable = isAnimPPTEnable;
        PPTViewType targetPPTViewType = getTargetPPTViewType();
        // Rebuilds only when the type actually changes. For example, a room with an animated doc
        // showing ANIM, then set to false, gets target STATIC, loses its children, attaches a
        // static child and returns true.
        if (pptViewType != targetPPTViewType) {
            if (getChildCount() > 0) {
                destroyChildViews();
            }
            // The new type is recorded even without a room, but the child is attached and true
            // returned only once a room is bound.
            pptViewType = targetPPTViewType;
            if (liveRoom != null) {
                attachPPT();
                return true;
            }
        }
        return false;
    }

    /**
     * 获取目标ppt类型
     */
    private PPTViewType getTargetPPTViewType() {
        // H5 courseware always uses the animated child, whatever isAnimPPTEnable says.
        if (didRoomContainsH5PPT()) {
            return PPTViewType.ANIM;
        }
        if (liveRoom == null) {
            return PPTViewType.STATIC;
        }
        // ANIM needs both the enable flag and at least one matching entry with a pptUrl.
        boolean isByAnimType = isAnimPPTEnable && didRoomContainsAnimPPT();
        if (isByAnimType) {
            return PPTViewType.ANIM;
        } else {
            return PPTViewType.STATIC;
        }
    }

    /**
     * 销毁
     */
    private void destroyChildViews() {
        // removeAllViews also drops the page container, which attachPPT adds again.
        if (animPPT != null) {
            animPPT.destroy();
            animPPT = null;
        }
        if (staticPPT != null) {
            staticPPT.destroy();
            staticPPT = null;
        }
        removeAllViews();
    }

    /**
     * Builds the child for the current pptViewType from the cached settings, then re-adds the page
     * container. liveRoom must be bound, since the label visibility rule reads it unguarded.
     */
    private void attachPPT() {
        // 静态PPT
        if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT == null) {
                staticPPT = new StaticPPTView(this);
            }
            // init runs on every attach, including when an existing static instance is reused.
            staticPPT.init();

            staticPPT.setPreviewDoc(isPreviewDoc);


            // The child is added before the page container, so the container is drawn above it.
            addView(staticPPT.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            staticPPT.setDocList(docList);
            // currentPageIndex is the cached absolute index, which may come from initDocList or
            // updatePage before any child existed.
            staticPPT.setCurrentPageIndex(currentPageIndex);
            staticPPT.setPPTEditMode(pptEditMode);
            staticPPT.setCustomShapeType(pptShapeType);
            if (paintColor != -1) {
                staticPPT.setPaintColor(paintColor);
            }
            if (paintTextSize != 0) {
                staticPPT.setPaintTextSize(paintTextSize);
            }
            if (strokeWidth > 0) {
                staticPPT.setShapeStrokeWidth(strokeWidth);
            }
            if (customStrokeWidth > 0) {
                staticPPT.setCustomShapeStrokeWidth(customStrokeWidth);
            }
            // May still be Integer.MAX_VALUE when no max page has been set.
            staticPPT.setMaxPage(maxIndex);
            staticPPT.setOnViewTapListener(onViewTapListener);
            staticPPT.setFlipEnable(isFlingEnable());

            staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
            staticPPT.setOnDoubleTapListener(onDoubleTapListener);
            staticPPT.setZoomable(mZoomEnable);
            //判断支持备用线路
            if (liveRoom != null) {
                // Hands the child the room's default picture host and its backup hosts.
                staticPPT.setDocPages(liveRoom.getDefaultPicHost(), liveRoom.getBackupPicHosts());
            }
            // Page 0 runs onPageSelected at once, so the label, status listener and page
            // notifications fire now; other indexes do not trigger it here.
            if (currentPageIndex == 0) {
                onPageSelected(0, "");
            }
            staticPPT.setOnShapeSelectedListener(onShapeSelectedListener);
        } else if (pptViewType == PPTViewType.ANIM) {
            // 动态PPT
            if (animPPT == null) {
                animPPT = new AnimPPTView(this);
            }
            // Re-applied because initPCParams can change docId after attachLiveRoom.
            if (!TextUtils.isEmpty(docId)) {
                animPPTReceivePresenter.setDocId(docId);
            }
            animPPT.setPptReceivePresenter(animPPTReceivePresenter);

            animPPT.setPreviewDoc(isPreviewDoc);
            animPPT.setRoom(liveRoom);
            animPPT.setPPTEditMode(pptEditMode);
            animPPT.setCustomShapeType(pptShapeType);
            if (paintColor != -1) {
                animPPT.setPaintColor(paintColor);
            }
            if (paintTextSize != 0) {
                animPPT.setPaintTextSize(paintTextSize);
            }
            if (strokeWidth > 0) {
                animPPT.setShapeStrokeWidth(strokeWidth);
            }
            if (customStrokeWidth > 0) {
                animPPT.setCustomShapeStrokeWidth(customStrokeWidth);
            }
            // The animated child also serves H5 documents and is told which case applies.
            animPPT.setIsH5PPT(didRoomContainsH5PPT());
            animPPT.setDocList(docList);
            animPPT.setCurrentPageIndex(currentPageIndex);
            animPPT.setMaxPage(maxIndex);
            animPPT.setFlipEnable(isFlingEnable());
            animPPT.setOnViewTapListener(onViewTapListener);
            animPPT.setOnDoubleTapListener(onDoubleTapListener);
            animPPT.setArrowsVisible(isArrowShow);
            animPPT.setOnShapeSelectedListener(onShapeSelectedListener);
            animPPT.setWebViewOpenFileChooseListener(openFileChooseListener);
            // A play mode requested while NOT_INIT is applied once here and then cleared.
            if (h5PlayModeWaitSync != LPConstants.H5PlayMode.None) {
                animPPT.setH5PlayMode(h5PlayModeWaitSync);
                h5PlayModeWaitSync = LPConstants.H5PlayMode.None;
            }
        }
        // 页数内容信息添加
        addView(mLlPageViewContainer, mLLInfoParams);
        // With no forced setting, students are hidden the label when the room's student switch
        // state is on. For example, a student with that state on sees GONE, and a teacher sees
        // VISIBLE.
        if (showPPTPageView == null) {
            mPageTv.setVisibility(liveRoom.getStudentSwitchPPTState() && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student ? GONE : VISIBLE);
        } else {
            mPageTv.setVisibility(showPPTPageView ? VISIBLE : GONE);
        }
        // Notified only after the child and page container are in place.
        if (pptStatusListener != null) {
            pptStatusListener.onPPTViewAttached();
        }
    }

    /**
     * Layout rules for the bottom container, built in initPageView and reused on every attach.
     */
    private RelativeLayout.LayoutParams mLLInfoParams;

    // 页数内容信息展示
    @SuppressLint("ResourceType")
    private void initPageView() {
        mLlPageViewContainer = new LinearLayout(getContext());
        mLlPageViewContainer.setOrientation(LinearLayout.VERTICAL);
        mLlPageViewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_HORIZONTAL);
        containerParams.addRule(ALIGN_PARENT_BOTTOM);
        containerParams.bottomMargin = DisplayUtils.dip2px(getContext(), 7);
        mLLInfoParams = containerParams;

        mPageTv = new PageTextView(getContext());
        lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 48), DisplayUtils.dip2px(getContext(), 22));
        mPageTv.setLayoutParams(lp);

        int padding = DisplayUtils.dip2px(getContext(), 6);
        TextView mTvInfo = new TextView(getContext());
        mTvInfo.setTextColor(Color.WHITE);
        mTvInfo.setTextSize(12);
        mTvInfo.setPadding(padding, 0, padding, 0);
        mTvInfo.setBackground(getResources().getDrawable(R.drawable.shape_rinfo_bg));
        // Lets long remarks scroll inside the fixed 66 dp height; setRemarkInfo resets the scroll
        // to the top.
        mTvInfo.setMovementMethod(new ScrollingMovementMethod());
        mRemarksView = mTvInfo;

        mRemarksParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 66));
        mRemarksParams.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
        mRemarksParams.leftMargin = DisplayUtils.dip2px(getContext(), 4);
        mRemarksParams.rightMargin = DisplayUtils.dip2px(getContext(), 4);
        mRemarksView.setLayoutParams(mRemarksParams);

        mLlPageViewContainer.addView(mRemarksView);
        mLlPageViewContainer.addView(mPageTv);
        // The remarks text is still empty here, so this hides it whatever the flag is.
        setRemarksEnable(mRemarksEnable);
    }

    /**
     * Does nothing while the type is NOT_INIT.
     */
    public void invalidateCurrentPage() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.invalidateCurrentPage();
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.invalidateCurrentPage();
        }
    }

    /**
     * 接口 禁止切换PPT
     */
    public void disableSwitchPPT() {
        disableSwitchPPT = true;
    }

    /**
     * Cached absolute page index, used when a child is attached. getCurrentPageIndex asks the live
     * child instead, so the two can differ.
     */
    private int currentPageIndex;

    // 当前页索引
    public int getCurrentPageIndex() {
        // Returns 0 while no child type is chosen.
        if (pptViewType == PPTViewType.ANIM) {
            return animPPT.getCurrentPageIndex();
        } else if (pptViewType == PPTViewType.STATIC) {
            return staticPPT.getCurrentPageIndex();
        } else {
            return 0;
        }
    }

    /**
     * Only forwards to the child; the cached currentPageIndex is left unchanged.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setCurrentPageIndex(currentPageIndex);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setCurrentPageIndex(currentPageIndex);
        }
    }

    @Override
    public boolean isH5PPT(String docId) {
        // True only in NewSmallGroup rooms, and only for a document the doc list VM reports as H5.
        return liveRoom.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
                && liveRoom.getDocListVM().isContainH5PPTDoc(docId);
    }

    /**
     * 接口 房间是否包含网页课件
     * @return 包含true，否则false
     */
    public boolean didRoomContainsH5PPT() {
        // Fills an empty list from the room, so this can run before initDocList.
        if ((docList == null || docList.isEmpty()) && liveRoom != null) {
            docList = liveRoom.getDocListVM().getDocList();
        }
        if (docList != null && !docList.isEmpty()) {
            // Stepping by totalPage visits the first entry of each document, given that a
            // document's entries are contiguous. For example, doc A with 3 pages at positions 0–2
            // and doc B at 3 checks i=0 then i=3. Math.max keeps the step at 1 when totalPage is
            // 0.
            for (int i = 0; i < docList.size(); i += Math.max(1, docList.get(i).totalPage)) {
                //当传入Id不为空时，判定此ID下的资源是否为H5课件
                boolean isH5DocRes = (TextUtils.isEmpty(docId) || docId.equals(docList.get(i).docId))
                        && docList.get(i).isH5Doc;
                if (isH5DocRes) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 接口 房间是否包含动画PPT
     * @return 包含true，否则false
     */
    public boolean didRoomContainsAnimPPT() {
        // Fills an empty list from the room's doc list VM before scanning.
        if (docList == null || docList.isEmpty()) {
            docList = liveRoom.getDocListVM().getDocList();
        }
        if (docList != null && !docList.isEmpty()) {
            // Unlike the H5 check, this scans every entry, so any entry with a pptUrl counts.
            for (LPDocListViewModel.DocModel model : docList) {
                //当传入Id不为空时，判定此ID下的资源是否为动画PPT
                boolean isDocRes = (TextUtils.isEmpty(docId) || docId.equals(model.docId));
                if (isDocRes && !TextUtils.isEmpty(model.pptUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 接口 刷新静态PPT
     */
    public void updateStaticPPT() {
        if (staticPPT != null) {
            staticPPT.refresh();
        }
    }

    /**
     * Returns null here; attachLiveRoom passes a value to the presenter and PPTVM only when a
     * subclass returns one.
     */
    protected WhiteboardView.DocPageInfo getWhiteboardPageInfo() {
        // 无实现
        return null;
    }

    /**
     * Counts only the leading entries whose docId is "0" and stops at the first other docId. For
     * example, ids [0,0,A,A,0] give 2.
     */
    private int getBoardNumber() {
        int bdNumber = 0;
        for (int i = 0; i < docList.size(); i++) {
            if ("0".equals(docList.get(i).docId)) {
                bdNumber++;
            } else {
                break;
            }
        }
        return bdNumber;
    }

    /**
     * 接口 获取数据是否包含PPT
     * @return 包含true，否则false
     */
    public boolean isHavePPT() {
        // True when any entry follows the leading whiteboard entries.
        return docList.size() > getBoardNumber();
    }

    /**
     * 接口 刷新页码信息
     * @param index 页索引
     */
    protected void refreshPageTagInfo(int index) {
        // An index past the list returns before the remarks are updated.
        if (index >= docList.size()) {
            // 索引越界
            return;
        }
        String pageInfo = "";
        // In single-document mode pageInfo stays empty, so the label keeps its old text while
        // remarks still update.
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            LPDocListViewModel.DocModel doc = docList.get(index);
            if ("0".equals(doc.docId)) {
                // Whiteboard entries show the board label plus the entry's page number, counted
                // from 1.
                pageInfo = getContext().getString(R.string.white_board) + (doc.page + 1);
            } else {
                // Document pages are numbered after the leading whiteboards. For example, ids
                // [0,0,A,A,A] at index 3 give bdNumber 2 and 3-2+1=2 over 5-2=3, so the label
                // reads "2/3".
                int bdNumber = getBoardNumber();
                int totalPageIndex = index - bdNumber + 1;
                int totalCurrentPageNumber = docList.size() - bdNumber;
                pageInfo = totalPageIndex + "/" + totalCurrentPageNumber;
            }
        }
        if (!TextUtils.isEmpty(pageInfo)) {
            mPageTv.setPageText(pageInfo);
        }
        updateRemarkInfo(index);
    }

    private boolean checkRecordValid(LPJsonModel model) {
        // H5 records only apply while an animated child exists.
        if (animPPT == null) {
            return false;
        }
        // The record must carry a doc_id equal to this view's docId.
        return model.data.has("doc_id") && TextUtils.equals(model.data.get("doc_id").getAsString(), docId);
    }

    /**
     * Looks up the remark for a list position by document-relative page. Whiteboards and entries
     * without a docId hide the remarks.
     */
    private void updateRemarkInfo(int index) {
        int page = docList.get(index).index;
        String docId = docList.get(index).docId;
        String remarkInfo = "";
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            setRemarkInfo(remarkInfo);
            return;
        }
        if (page >= 0) {
            // A cached list is searched for the first remark whose page string equals the page.
            // Carriage returns are turned into newlines for display.
            if (remarkList.containsKey(docId)) {
                List<LPRemarkInfoModel.LPRemarkModel> remarks = remarkList.get(docId);
                if (remarks != null) {
                    for (int i = 0; i < remarks.size(); i++) {
                        if (remarks.get(i).page.equals(String.valueOf(page))) {
                            remarkInfo = remarks.get(i).remark;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(remarkInfo)) {
                        remarkInfo = remarkInfo.replace("\r", "\n");
                    }

                }

            } else {
                // On a cache miss the remark is requested, and remarks stay hidden until the
                // response re-runs this method.
                requestRemarkInfo(index, docId);
            }
        }
        // A negative page skips both the lookup and the request, so remarks are hidden.
        setRemarkInfo(remarkInfo);
    }

    private void requestRemarkInfo(int index, String docId) {
        // Disposes any earlier request, so only the most recent one can update the view.
        LPRxUtils.dispose(refreshRemark);
        refreshRemark = liveRoom.getDocListVM()
                .requestRemark(docId, String.valueOf(liveRoom.getRoomId()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpRemarkInfoModel -> lpRemarkInfoModel != null)
                .subscribe(lpRemarkInfoModel -> {
                    // Caches the response under the docId, then re-runs the lookup for the same
                    // list position. Errors are swallowed and remarks stay hidden.
                    remarkList.put(docId, lpRemarkInfoModel.remark);
                    updateRemarkInfo(index);
                }, throwable -> {

                });
    }

    private void setRemarkInfo(String remarkInfo) {
        // Hides the remarks when the text is empty or remarks are disabled, so the flag wins even
        // when a remark exists.
        if (TextUtils.isEmpty(remarkInfo) || !mRemarksEnable) {
            mRemarksView.setVisibility(GONE);
        } else {
            mRemarksView.setText(remarkInfo);
            // Scrolls back to the top so a new remark is not shown mid-way through.
            mRemarksView.scrollTo(0, 0);
            mRemarksView.setVisibility(VISIBLE);
        }
    }

    /**
     * 接口 设置画图模式
     * @param isEnable true画图模式，否则false
     */
    public void setPPTCanvasMode(boolean isEnable) {
        // An assistant whose admin auth lacks painter rights is always forced out of canvas mode.
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            if (liveRoom.getAdminAuth() != null && !liveRoom.getAdminAuth().painter) {
                isEnable = false;
            }
        }
        // Enabling restores the child's own edit state by syncing it. Disabling sets the child to
        // Normal, but the cached pptEditMode field is left as it was.
        changeTouchAble(isEnable);
        if (pptViewType == PPTViewType.ANIM) {
            if (isEnable) {
                animPPT.syncWhiteboardEditMode();
            } else {
                animPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            if (isEnable) {
                staticPPT.syncPPTState();
            } else {
                staticPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
            }
        }
    }

    public ShapeDispatcher getShapeDispatcher() {
        return shapeDispatcher;
    }

    public ShapeVM getShapeVM() {
        return shapeVM;
    }

    /**
     * Cached so init and later calls keep the dispatcher in step with the flag.
     */
    public void setShowPaintOwnerEnable(boolean showPaintOwnerEnable) {
        isShowPaintOwnerEnable = showPaintOwnerEnable;
        if (shapeDispatcher != null) {
            shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
    }

    public void setPPTPageViewClickListener(OnClickListener onClickListener) {
        mPageTv.setOnClickListener(onClickListener);
    }

    /**
     * The dispatcher is created before anything uses it, and the type starts as NOT_INIT so the
     * first doc list decides it.
     */
    private void init() {
        pptBackgroundColor = ContextCompat.getColor(getContext(), R.color.lp_ppt_bg);
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        pptViewType = PPTViewType.NOT_INIT;
        initPageView();
    }

    private boolean checkPPTTurnPages() {
        // Blocks page turns only when PPTVM forbids student switching and the current user is a
        // student.
        if (pptvm == null || !pptvm.getForbidStudentSwitchPPTState()) {
            return false;
        } else {
            if (liveRoom == null) {
                return false;
            } else {
                return liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student;
            }
        }
    }

    private void loadPPTCanEnable() {
        // ePPT true means switching is blocked, and flipping is enabled as its inverse.
        boolean ePPT = disableSwitchPPT;
        if (checkPPTTurnPages()) {
            ePPT = true;
        }
        // This runs on every intercepted touch, so the flip state set here replaces any earlier
        // setFlingEnable value.
        if (pptViewType == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.setPPTCanState(ePPT);
                animPPT.setFlipEnable(!ePPT);
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT != null) {
                staticPPT.setPPTCanState(ePPT);
                staticPPT.setFlipEnable(!ePPT);
            }
        }
    }

    /**
     * 接口 是否设置remark显示，默认false
     */
    public void setRemarksEnable(boolean remarksEnable) {
        // Shows the remarks only when enabled and text is already present. Disabling hides them
        // immediately.
        mRemarksEnable = remarksEnable;
        if (remarksEnable && mRemarksView.getText() != null && !TextUtils.isEmpty(mRemarksView.getText().toString())) {
            mRemarksView.setVisibility(VISIBLE);
        } else {
            mRemarksView.setVisibility(GONE);
        }
    }

    public boolean isRemarksEnable() {
        return mRemarksEnable;
    }


    /**
     * 创建文档列表相关的订阅
     */
    private void startSubscription() {
        // Every result is observed on the main thread and added to compositeDisposable, so destroy
        // releases them together.
        PPTView view = this;
        //学生翻页权限变化
        compositeDisposable.add(pptvm.getStudentSwitchPPTStateSubscribe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isPass -> {
                    // When students may switch pages, jumps to the known max page with override
                    // true, which passes the student check in updatePage. It then re-applies label
                    // visibility for students.
                    if (isPass) {
                        if (maxIndex == Integer.MAX_VALUE)
                            return;
                        updatePage(maxIndex, true, true);
                        if (getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                            if (showPPTPageView == null) {
                                mPageTv.setVisibility(GONE);
                            } else {
                                mPageTv.setVisibility(showPPTPageView ? VISIBLE : GONE);
                            }
                        }
                    } else {
                        // When switching is withheld, the label shows unless it is forced hidden.
                        if (showPPTPageView == null) {
                            mPageTv.setVisibility(VISIBLE);
                        } else {
                            mPageTv.setVisibility(showPPTPageView ? VISIBLE : GONE);
                        }
                    }
                }));
        //处理h5课件历史和实时标注回调
        compositeDisposable.add(pptvm.getObservableOfH5RecordAdd()
                .mergeWith(pptvm.getObservableOfH5RecordAll())
                .mergeWith(pptvm.getObservableOfSnapShotUpdate())
                .filter(lpJsonModel -> view.checkRecordValid(lpJsonModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpJsonModel -> {
                    animPPT.onH5RecordChange(lpJsonModel);
                }));

        // 更改课件同步权限
        compositeDisposable.add(liveRoom.getObservableOfAdminAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> {
                    // The animated child's page sync follows the documentControl permission.
                    if (animPPT != null) {
                        animPPT.setPageChangeSync(auth.documentControl);
                    }
                    // Without document control and with a known max page, the view returns to that
                    // page. For ANIM it also switches the child with a request.
                    if (!auth.documentControl && maxIndex != Integer.MAX_VALUE) {
                        setCurrentPageIndex(maxIndex);
                        if (pptViewType == PPTViewType.ANIM) {
                            animPPT.switchToPage(true, maxIndex);
                        }
                    }
                }));

        // Without a speak queue VM, the remaining four subscriptions are skipped, including the
        // whiteboard add and delete results.
        if (liveRoom.getSpeakQueueVM() == null) {
            return;
        }
        //改变拖动课件操作权限
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aBoolean -> !isPreviewDoc)
                .subscribe(isDrawer -> {
                    // Losing drawing rights forces the child into Normal mode and ends any touch
                    // in progress before touch is turned off.
                    if (!isDrawer) {
                        /*当前非画笔拥有者*/
                        if (pptViewType == PPTViewType.ANIM) {
                            animPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
                            animPPT.forceTouchEnd();
                        } else if (pptViewType == PPTViewType.STATIC) {
                            staticPPT.setPPTEditMode(LPConstants.PPTEditMode.Normal);
                            staticPPT.forceTouchEnd();
                        }
                    }
                    changeTouchAble(isDrawer);
                }));
        /*无画笔权限时退出画图模式*/
        compositeDisposable.add(liveRoom.getObservableOfAdminAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAdminAuthModel -> !isPreviewDoc)
                .subscribe(lpAdminAuthModel -> {
                    // Revoked painter rights leave canvas mode through the same path as
                    // setPPTCanvasMode(false).
                    if (!lpAdminAuthModel.painter) {
                        setPPTCanvasMode(false);
                    }
                }));

        compositeDisposable.add(liveRoom.getDocListVM().getKVOSubjectPPTWhiteboardAdd().newObservableOfParameterChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (mPPTStateListener == null)
                        return;
                    // A count of -1 reports an add failure under state 1; any other count is sent
                    // as its string.
                    if (count == -1) {
                        sendPPTStateMessage(1, false, getResources().getString(R.string.string_code_ppt_whiteboard_error_add));
                    } else {
                        sendPPTStateMessage(1, true, String.valueOf(count));
                    }
                }));

        compositeDisposable.add(liveRoom.getDocListVM().getKVOSubjectPPTWhiteboardDelete().newObservableOfParameterChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (mPPTStateListener == null)
                        return;
                    // Same scheme for deletion, under state 2.
                    if (count == -1) {
                        sendPPTStateMessage(2, false, getResources().getString(R.string.string_code_ppt_whiteboard_error_delete));
                    } else {
                        sendPPTStateMessage(2, true, String.valueOf(count));
                    }
                }));
    }

    private void sendPPTStateMessage(int state, boolean isSuccess, String message) {
        // Empty messages and a missing listener are dropped. State 1 is whiteboard add and state 2
        // is delete throughout this class.
        if (mPPTStateListener != null && !TextUtils.isEmpty(message)) {
            if (isSuccess) {
                mPPTStateListener.onSuccess(state, message);
            } else {
                mPPTStateListener.onError(state, message);
            }
        }
    }

    public LiveRoomImpl getLiveRoom() {
        return liveRoom;
    }

    /**
     * Keeps only the entries whose docId matches. An existing list object is cleared and refilled
     * rather than replaced.
     */
    private void updatePPTView(String docId, List<LPDocListViewModel.DocModel> docList) {
        this.docId = docId;
        if (this.docList == null) {
            this.docList = new ArrayList<>();
        } else {
            this.docList.clear();
        }
        for (LPDocListViewModel.DocModel docModel : docList) {
            if (docId.equals(docModel.docId)) {
                this.docList.add(docModel);
            }
        }
        updatePPTView();
    }

    private void updatePPTView() {
        PPTViewType targetPPTViewType = getTargetPPTViewType();

        // The first call resolves NOT_INIT to the target type.
        if (pptViewType == PPTViewType.NOT_INIT) {
            pptViewType = targetPPTViewType;
        }
        // The child count includes the page container, so after any attach this takes the
        // update-or-rebuild branch.
        if (getChildCount() > 0) {
            if (pptViewType == targetPPTViewType) {
                if (pptViewType == PPTViewType.STATIC) {
                    // The static child gets the cached page index directly before the new list, so
                    // it can show the right page.
                    staticPPT.currentPageIndex = currentPageIndex;
                    staticPPT.setDocList(docList);
                } else {
                    animPPT.setDocList(docList);
                }
            } else {
                // A type change tears down the old child and attaches a new one with all cached
                // settings.
                pptViewType = targetPPTViewType;
                destroyChildViews();
                attachPPT();
            }
        } else {
            attachPPT();
        }
    }

    public LPConstants.ShapeType getPptShapeType() {
        return pptShapeType;
    }

    /**
     * 接口 控制是否支持左右滑动切换PPT
     * @param flingEnable 默认true
     */
    public void setFlingEnable(boolean flingEnable) {
        // Cached for the next attach. loadPPTCanEnable can still change the child's flip state on
        // the next touch.
        this.isFlingable = flingEnable;
        if (pptViewType == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.setFlipEnable(flingEnable);
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT != null) {
                staticPPT.setFlipEnable(flingEnable);
            }
        }
    }

    public boolean isFlingEnable() {
        return isFlingable;
    }

    /**
     * 接口 设置PPT画笔颜色
     * @param paintColor 颜色
     */
    public void setPaintColor(int paintColor) {
        // Cached and forwarded; while NOT_INIT it is only cached.
        this.paintColor = paintColor;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPaintColor(paintColor);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setPaintColor(paintColor);
        }
    }

    /**
     * 设置画笔字体大小
     *
     * @param textSize 字体大小，范围12~80
     */
    public void setPaintTextSize(int textSize) {
        // Values outside 12 to 80 are ignored entirely and not cached. For example, 10 leaves the
        // previous size in place.
        if (textSize >= 12 && textSize <= 80) {
            this.paintTextSize = textSize;
            if (pptViewType == PPTViewType.ANIM) {
                animPPT.setPaintTextSize(textSize);
            } else if (pptViewType == PPTViewType.STATIC) {
                staticPPT.setPaintTextSize(textSize);
            }
        }
    }

    /**
     * 接口 预览课件
     * @param previewDoc 默认false
     */
    public void setPreviewDoc(boolean previewDoc) {
        // Must be set before attachLiveRoom to stop the presenter starting and to keep the
        // dispatcher away from the shape VM.
        isPreviewDoc = previewDoc;
    }

    /**
     * 接口 设置编辑模式
     */
    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        // Cached for the next attach and forwarded to the current child.
        this.pptEditMode = pptEditMode;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPPTEditMode(pptEditMode);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setPPTEditMode(pptEditMode);
        }
    }

    public LPConstants.PPTEditMode getPPTEditMode() {
        return pptEditMode;
    }

    public boolean isEditable() {
        // True for every mode except Normal and PPTTouchMode.
        return pptEditMode != LPConstants.PPTEditMode.Normal && pptEditMode != LPConstants.PPTEditMode.PPTTouchMode;
    }

    /**
     * 接口 设置图形框线粗细
     */
    public void setShapeStrokeWidth(float shapeStrokeWidth) {
        // Cached for the next attach, which only reapplies it when greater than zero.
        this.strokeWidth = shapeStrokeWidth;
        if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setShapeStrokeWidth(shapeStrokeWidth);
        } else if (pptViewType == PPTViewType.ANIM) {
            animPPT.setShapeStrokeWidth(shapeStrokeWidth);
        }
    }

    /**
     * 接口 设置自定义图形框线粗细
     * @param customStrokeWidth 粗细
     */
    public void setCustomShapeStrokeWidth(float customStrokeWidth) {
        // Same caching rule as setShapeStrokeWidth.
        this.customStrokeWidth = customStrokeWidth;
        if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setCustomShapeStrokeWidth(customStrokeWidth);
        } else if (pptViewType == PPTViewType.ANIM) {
            animPPT.setCustomShapeStrokeWidth(customStrokeWidth);
        }
    }

    /**
     * 接口 清除所有画图
     */
    public void eraseAllShapes() {
        // Does nothing while the type is NOT_INIT.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.eraseAllShapes();
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.eraseAllShapes();
        }
    }

    /**
     * 接口 清除图形
     */
    public void eraseShapes() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.eraseShapes();
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.eraseShapes();
        }
    }

    /**
     * 接口 获取总页数
     * @return 总页数
     */
    public int getTotalPageNumber() {
        // Returns 0 while no child type is chosen.
        if (pptViewType == PPTViewType.ANIM) {
            return animPPT.getDocCount();
        } else if (pptViewType == PPTViewType.STATIC) {
            return staticPPT.getDocCount();
        } else {
            return 0;
        }
    }

    /**
     * 接口 跳转下一页
     */
    public void gotoNextPage() {
        // Marks the resulting selection to be sent to the room.
        isNeedRequest = true;
        if (pptViewType == PPTViewType.ANIM) {
            // For the animated child, moving forward is allowed for teachers and assistants, when
            // the partner config enables it, or when the current doc is not H5.
            if (liveRoom.isTeacherOrAssistant()
                    || liveRoom.getPartnerConfig().enableH5PPTPageDown
                    || !isH5PPT(getPCDocId())) {
                animPPT.gotoNextPage();
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.gotoNextPage();
        }
    }

    /**
     * 接口 跳转上一页
     */
    public void gotoPrevPage() {
        isNeedRequest = true;
        if (pptViewType == PPTViewType.ANIM) {
            // Same gating as gotoNextPage.
            if (liveRoom.isTeacherOrAssistant()
                    || liveRoom.getPartnerConfig().enableH5PPTPageDown
                    || !isH5PPT(getPCDocId())) {
                animPPT.gotoPrevPage();
            }
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.gotoPrevPage();
        }
    }

    /**
     * 接口 设置图形类型
     * @param customShapeType 样式类型
     */
    public void setShapeType(LPConstants.ShapeType customShapeType) {
        // While NOT_INIT the value is not cached, so a later attach does not apply it.
        if (pptViewType == PPTViewType.ANIM) {
            this.pptShapeType = customShapeType;
            animPPT.setCustomShapeType(customShapeType);
        } else if (pptViewType == PPTViewType.STATIC) {
            this.pptShapeType = customShapeType;
            staticPPT.setCustomShapeType(customShapeType);
        }
    }

    @Override
    public void setPCMaxPage(int index) {
        // no-op
    }

    // 设置白板/PPT最大页数
    @Override
    public void setMaxPage(int index) {
        // Ignored in single-document mode, so maxIndex keeps its earlier value.
        if (!TextUtils.isEmpty(docId)) {
            return;
        }
        this.maxIndex = index;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setMaxPage(index);
        } else if (pptViewType == PPTViewType.STATIC) {
            if (staticPPT != null) {
                staticPPT.setMaxPage(index);
            }
        }
    }

    public int getMaxPage() {
        return maxIndex;
    }

    public boolean isCurrentMaxPage() {
        // While maxIndex is Integer.MAX_VALUE, no real page index matches it.
        if (pptViewType == PPTViewType.ANIM) {
            return animPPT.getCurrentPageIndex() == getMaxPage();
        } else if (pptViewType == PPTViewType.STATIC) {
            return staticPPT.getCurrentPageIndex() == getMaxPage();
        } else {
            return false;
        }
    }

    /**
     * 接口 是否加载动态PPT
     */
    public boolean isAnimPPTEnable() {
        // Reports the actual child type, not the isAnimPPTEnable flag. It is true for H5 rooms
        // even after setAnimPPTEnable(false).
        return pptViewType == PPTViewType.ANIM;
    }

    /**
     * 接口 设置是否可触摸操作
     * @param v 是否可触摸
     */
    public void changeTouchAble(boolean v) {
        // Preview mode always ends up false, whatever is passed.
        isTouchable = !isPreviewDoc && v;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setWhiteboardTouchable(this.isTouchable);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.changeTouchAble(this.isTouchable);
        }
    }

    public boolean isTouchable() {
        return isTouchable;
    }

    /**
     * 接口 设置单击监听
     */
    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        // Cached for the next attach and forwarded to the current child.
        this.onViewTapListener = onViewTapListener;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setOnViewTapListener(onViewTapListener);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setOnViewTapListener(onViewTapListener);
        }
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    /**
     * 接口 设置是否支持双击缩放
     * @param bEnable 默认true
     */
    public void setDoubleTapScaleEnable(boolean bEnable) {
        isDoubleTapScaleEnable = bEnable;
        // Only the static child supports double-tap scaling.
        if (staticPPT != null) {
            staticPPT.setDoubleTapScaleEnable(bEnable);
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        // Cached for the next attach and forwarded to the current child.
        this.onDoubleTapListener = onDoubleTapListener;
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setOnDoubleTapListener(onDoubleTapListener);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    public String getPCDocId() {
        return docId;
    }

    public boolean getPPTAuth() {
        return pptAuth;
    }

    @ColorInt
    public int getPPTBgColor() {
        return pptBackgroundColor;
    }

    public void setWebViewOpenFileChooser(WebViewOpenFileChooseListener listener) {
        // The listener is stored and forwarded only when the target type is ANIM; otherwise it is
        // dropped.
        if (getTargetPPTViewType() == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.setWebViewOpenFileChooseListener(listener);
            }
            openFileChooseListener = listener;
        }
    }


    /**
     * 接口 设置是否可缩放
     */
    public void setZoomable(boolean zoomEnable) {
        // Cached for the next attach and forwarded to the static child.
        mZoomEnable = zoomEnable;
        if (pptViewType == PPTViewType.STATIC || staticPPT != null) {
            staticPPT.setZoomable(zoomEnable);
        }
    }


    /**
     * 接口 设置PPT显示方式
     * @param pptShowWay 显示方式
     */
    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        // Only the static child has a show mode.
        if (pptViewType != PPTViewType.STATIC) {
            return;
        }
        staticPPT.setPPTShowWay(pptShowWay);
    }


    /**
     * 接口 获取PPT页面位置信息
     * @param caller 位置信息
     */
    public void getPPTPagePositionInfo(LaserShapeLayer.PositionInfo caller) {
        // Each child fills the caller with its own page position for the laser layer.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.fillLaserPositionInfo(caller);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.syncLaserPosition(caller);
        }
    }

    public void onZXYBMotionEvent(LPMotionEvent event) {
        // Every type other than STATIC is routed to the animated child.
        if (pptViewType == PPTViewType.STATIC) {
            staticPPT.onZXYBMotionEvent(event);
        } else {
            animPPT.onZXYBMotionEvent(event);
        }
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        // Falls back to full screen for the animated child or when no static child exists.
        if (pptViewType != PPTViewType.ANIM && staticPPT != null) {
            return staticPPT.getPPTShowWay();
        }
        return LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN;
    }

    public void setH5PlayMode(LPConstants.H5PlayMode playMode) {
        // A mode set while NOT_INIT is deferred to attachPPT. Under STATIC the mode is dropped.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setH5PlayMode(playMode);
        } else if (pptViewType == PPTViewType.NOT_INIT) {
            h5PlayModeWaitSync = playMode;
        }
    }

    public boolean isMultiWhiteboardEnable() {
        // False until attachLiveRoom has created pptvm.
        if (pptvm == null) {
            return false;
        }
        return pptvm.isMultiWhiteboardEnable();
    }

    public void addPPTWhiteboardPage() {
        // Immediate failures are reported under state 1. Success arrives later through the add
        // subscription in startSubscription.
        if (!isMultiWhiteboardEnable()) {
            sendPPTStateMessage(1, false, getResources().getString(R.string.string_core_ppt_whiteboard_not_support));
            return;
        }
        if (!pptvm.addPPTWhiteboardPage()) {
            sendPPTStateMessage(1, false, getResources().getString(R.string.string_core_ppt_whiteboard_limit_add));
        }
    }

    public void deletePPTWhiteboardPage(int pos) {
        // Same pattern as adding, under state 2.
        if (!isMultiWhiteboardEnable()) {
            sendPPTStateMessage(2, false, getResources().getString(R.string.string_core_ppt_whiteboard_not_support));
            return;
        }
        if (!pptvm.deletePPTWhiteboardPage(pos)) {
            sendPPTStateMessage(2, false, getResources().getString(R.string.string_core_ppt_whiteboard_limit_delete));
        }
    }


    /**
     * 接口 操作状态监听
     * @param OnPPTStateListener 监听器
     */
    public void setOnPPTStateListener(OnPPTStateListener OnPPTStateListener) {
        // Also gates the add and delete subscriptions, which return early while it is null.
        this.mPPTStateListener = OnPPTStateListener;
    }


    /**
     * 接口 设置错误监听器
     * @param onPPTErrorListener 监听器
     */
    public void setPPTErrorListener(OnPPTErrorListener onPPTErrorListener) {
        this.onPPTErrorListener = onPPTErrorListener;
    }

    /**
     * 接口 图形选中监听
     * @param l 监听器
     */
    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener l) {
        // Stored only; the next attached child receives it.
        this.onShapeSelectedListener = l;
    }

    @Override
    public void onH5PageChangeFinish(LPAnimPPTPageChangeEndModel model) {
        // Events without a docId are ignored.
        if (model.docId == null) {
            return;
        }
        int page = model.page;
        // In whole-room mode the document-relative page becomes an absolute list index and is
        // cached. For example, page 1 of a doc starting at position 4 gives whatever
        // getAbsolutePageIndex returns, such as 5.
        if (TextUtils.isEmpty(docId) || docId.equals("0")) {
            page = liveRoom.getDocListVM().getAbsolutePageIndex(model.docId, model.page);
            currentPageIndex = page;
        }
        animPPT.onPageChangeFinish(model);
        refreshPageTagInfo(page);
        if (pptStatusListener != null) {
            // The listener receives the original model, with its document-relative page.
            pptStatusListener.onPageChange(model, "");
        }
        // Republishes the change with the original doc, page and step as a fake page_change
        // message.
        notifyDocAllRes(model.docId, model.page, model.step);
    }

    public void reloadAnimPPT() {
        // Reloads only when the animated child is both the target and present.
        if (getTargetPPTViewType() == PPTViewType.ANIM) {
            if (animPPT != null) {
                animPPT.loadAnimPPTUrl(liveRoom);
            }
        }
    }

    @Override
    public void onRecordsAllReq(String docId) {
        // Forwards the full-history request for the document to PPTVM.
        pptvm.requestGetH5RecordAll(docId);
    }

    @Override
    public boolean eraseShape(Shape shape, String docId, int pageIndex) {
        // Builds a delete request from the doc, page and shape id, and always reports success to
        // the caller.
        shapeVM.eraseShape(new LPResRoomShapeDelModel(docId, pageIndex, shape.id));
        return true;
    }

    /**
     * 尺寸变化时通知动画PPT
     */
    public void onSizeChange() {
        // Only the animated child reacts to size changes here.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.onSizeChange();
        }
    }

    @Override
    public void onH5PageCountChange(String docId, int pages) {
        // The VM's page count is updated synchronously. The listener call is posted to the root
        // view's queue, so it runs later on the UI thread.
        getDocListVM().updateH5DocPageCount(docId, pages);
        getRootView().post(() -> {
            if (pptStatusListener != null) {
                pptStatusListener.onH5PageCountChange(docId, pages);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refreshes the page-turn permission on each touch. Interception itself is left to
        // RelativeLayout.
        this.loadPPTCanEnable();

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void updatePCPage(LPResRoomPageChangeModel pageChangeModel, boolean isNeedRequest) {
        // Applies only in single-document mode, to changes for that same document.
        if (TextUtils.isEmpty(docId) || !docId.equals(pageChangeModel.docId)) {
            return;
        }
        if (docList.isEmpty()) {
            return;
        }
        if (isPreviewDoc) {
            return;
        }
        // The page is captured before posting so the deferred call uses this event's value.
        final int page = pageChangeModel.page;
        this.isNeedRequest = isNeedRequest;
        // Runs once the lifecycle allows it, and only moves the static child.
        doWhenVisible.post(() -> {
            if (pptViewType == PPTViewType.STATIC) {
                staticPPT.updatePage(page);
            }
        });
    }

    /**
     * 接口 切换课件
     * @param docId 课件id
     * @param index 页索引
     */
    public void switchPPTPage(String docId, int index) {
        // Does nothing before attachLiveRoom has created pptvm.
        if (pptvm == null) {
            return;
        }
        pptvm.changePage(docId, index);
    }

    @Override
    public void updatePage(int index, boolean isNeedRequest, boolean bOverride) {
        // Applies only in whole-room mode outside preview.
        if (!TextUtils.isEmpty(docId) ||
                isPreviewDoc) {
            return;
        }
        // Students are blocked while switching is forbidden, unless bOverride is true, as the
        // switch-permission subscription passes.
        if (pptvm != null && pptvm.getForbidStudentSwitchPPTState() && !bOverride) {
            if (liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                return;
            }
        }
        // With no pages yet, the index is cached so the next attach opens at it.
        if (docList.isEmpty()) {
            currentPageIndex = index;
            return;
        }
        this.isNeedRequest = isNeedRequest;
        // The switch is deferred until the view is visible, then routed to whichever child is
        // attached.
        doWhenVisible.post(() -> {
            if (pptViewType == PPTViewType.ANIM) {
                animPPT.switchToPage(isNeedRequest, index);
            } else if (pptViewType == PPTViewType.STATIC) {
                staticPPT.updatePage(index);
            }
        });
    }

    // 显示页码
    public void showPageView() {
        // Forces the label on; the student switch rule no longer changes it.
        showPPTPageView = true;
        mPageTv.setVisibility(VISIBLE);
    }

    // 隐藏页码
    public void hidePageView() {
        // Forces the label off; the student switch rule no longer changes it.
        showPPTPageView = false;
        mPageTv.setVisibility(GONE);
    }

    // 文档更新回调
    @Override
    public void initDocList(List<LPDocListViewModel.DocModel> docList) {
        // Null or empty lists are ignored, so the view keeps its previous pages.
        if (docList == null || docList.size() == 0) {
            return;
        }

        // Resets an index that no longer fits. For example, a cached 5 with a list of 3 becomes 0.
        if (docList.size() <= currentPageIndex) {
            currentPageIndex = 0;
        }

        AliYunLogHelper.getInstance().addVerboseLog("initDocList "+docList.size());
        if (TextUtils.isEmpty(docId)) {
            // Whole-room mode adopts the room's list object itself.
            this.docList = docList;

            if (!hasRecoverInitPageFromDocAllRes) {
                // The first list moves the view to the room's initial page, converted to an
                // absolute index.
                LPResRoomPageChangeModel pageModel = liveRoom.getDocListVM().getInitPageModel();
                currentPageIndex = liveRoom.getDocListVM().getAbsolutePageIndex(pageModel.docId, pageModel.page);
                hasRecoverInitPageFromDocAllRes = true;
            }

            int h5Count = 0, pptCount = 0, staticCount = 0;
            // Counts documents by their first entry, with the same stepping as
            // didRoomContainsH5PPT; the counts only feed the debug log.
            for (int i = 0; i < this.docList.size(); i += Math.max(1, this.docList.get(i).totalPage)) {
                if (this.docList.get(i).isH5Doc) {
                    h5Count++;
                } else if (!TextUtils.isEmpty(this.docList.get(i).pptUrl)) {
                    pptCount++;
                } else {
                    staticCount++;
                }
            }
            AliYunLogHelper.getInstance().addDebugLog("ppt类型，h5课件：" + h5Count + ", " + "动效课件：" + pptCount + ", " + "静态课件：" + staticCount);

            // Chooses or rebuilds the child, then labels the page index the doc list VM reports.
            updatePPTView();
            refreshPageTagInfo(getDocListVM().getDocPageIndex());
        } else {
            if (!hasRecoverInitPageFromDocAllRes) {
                LPDocumentModel docModel = liveRoom.getDocListVM().getDocument(docId);
                // The first list starts at the page stored with the document, or at 0 when the
                // document or its extra model is missing or in preview.
                currentPageIndex = docModel == null || docModel.extraModel == null || isPreviewDoc ? 0 : docModel.extraModel.page;
                hasRecoverInitPageFromDocAllRes = true;
            }
            updatePPTView(docId, docList);
        }
    }

    @Override
    public DocListVM getDocListVM() {
        return liveRoom.getDocListVM();
    }

    public void initPCParams(String docId) {
        // Must run before initDocList to put the view in single-document mode.
        this.docId = docId;
    }

    @Override
    public void onAnimPPTLoadStart() {
        // Passes the animated child's load start on to the error listener.
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadStart();
        }
    }

    // 动画ppt加载失败回调
    @Override
    public void animPPTErrorFeedBack(int error, String errorMessage) {
        // Any code other than -10086 falls back to the static child through
        // setAnimPPTEnable(false). That call does nothing when the room has H5 documents.
        if (error != -10086) {
            setAnimPPTEnable(false);
        }
        // The error listener hears about every error, whether or not a fallback happened.
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadError(error, errorMessage);
        }
    }

    /**
     * 发送教鞭图形更新
     */
    @Override
    public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo info) {

        if (shape == null) {
            return;
        }
        // Hover traces are dropped unless the partner config shows traces before drawing.
        if (shape.isHoverTrace && !liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            return;
        }


        int serverPage;
        String serverDocId;

        // A relative-page info already carries the doc and page. Otherwise the list position is
        // mapped to the entry's docId and document-relative index.
        if (info.useRelativePage) {
            serverDocId = info.docId;
            serverPage = info.pageIndexOfDocList;
        } else {
            LPDocListViewModel.DocModel docModel = docList.get(info.pageIndexOfDocList);

            serverPage = docModel.index;
            serverDocId = docModel.docId;
        }

        LPResRoomShapeSingleModel single = new LPResRoomShapeSingleModel();
        single.shape = LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight, info.offsetWidth, info.offsetHeight, 1);
        // Allowed hover traces are sent as doodles in the paint's color.
        if (shape.isHoverTrace && liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            single.shape.setShapeType(LPConstants.ShapeType.Doodle);
            single.shape.strokeStyle = LPShapeConverter.getColorHex(shape.getPaint().getColor());
        }
        single.docId = serverDocId;
        single.page = serverPage;
        // Only laser shapes are sent; other shapes are built and then discarded.
        if (shape instanceof LaserShape) {
            shapeVM.requestShapeLaserUpdate(single);
        }
    }

    @Override
    public void sendShape(Shape shape, LPWhiteboardViewInfo info) {
        int serverPage;
        String serverDocId;

        if (info.useRelativePage) {
            serverDocId = info.docId;
            serverPage = info.pageIndexOfDocList;
        } else {
            // A list position outside the list drops the shape silently.
            if (info.pageIndexOfDocList < 0 || info.pageIndexOfDocList >= docList.size()) {
                return;
            }
            LPDocListViewModel.DocModel docModel = docList.get(info.pageIndexOfDocList);

            serverPage = docModel.index;
            serverDocId = docModel.docId;
        }

        LPResRoomShapeSingleModel single = new LPResRoomShapeSingleModel();
        // Doodles use 0 as the final converter argument; every other shape uses 1.
        single.shape = LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight, info.offsetWidth, info.offsetHeight, shape instanceof DoodleShape ? 0 : 1);
        single.docId = serverDocId;
        // Whiteboard entries (docId "0") are addressed by pageId, while document entries use the
        // document-relative index.
        if ("0".equals(serverDocId)) {
            if (info.useRelativePage) {
                single.page = info.pageOfCurrentDoc;
            } else {
                single.page = docList.get(serverPage).pageId;
            }
        } else {
            single.page = serverPage;
        }
        single.shape.dashType = info.dashType;
        // hasAppend is passed on so the VM knows further segments may follow.
        shapeVM.requestShapeAdd(single, info.hasAppend);
    }

    @Override
    public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo info, int index) {
        // Preview mode never sends appended segments.
        if (isPreviewDoc) {
            return;
        }
        int serverPage;
        String serverDocId;

        if (info.useRelativePage) {
            serverDocId = info.docId;
            serverPage = info.pageIndexOfDocList;
        } else {
            if (info.pageIndexOfDocList < 0 || info.pageIndexOfDocList >= docList.size()) {
                return;
            }
            LPDocListViewModel.DocModel docModel = docList.get(info.pageIndexOfDocList);

            serverPage = docModel.index;
            serverDocId = docModel.docId;
        }

        LPResRoomShapeSingleModel single = new LPResRoomShapeSingleModel();
        // Appended segments always use 0 as the final converter argument, as doodles do in
        // sendShape.
        single.shape = LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight, info.offsetWidth, info.offsetHeight, 0);
        single.docId = serverDocId;
        if ("0".equals(serverDocId)) {
            if (info.useRelativePage) {
                single.page = info.pageOfCurrentDoc;
            } else {
                single.page = docList.get(serverPage).pageId;
            }
        } else {
            single.page = serverPage;
        }
        LPShapeModel shapeModel = single.shape;
        // Each segment carries its position and whether it closes the shape.
        shapeModel.isEnd = info.isEnd;
        shapeModel.index = index;
        shapeVM.requestShapeAppend(single);
    }

    @Override
    public void animPPTFinishFeedBack() {
        if (onPPTErrorListener != null) {
            // Passes the animated child's load finish on to the error listener.
            onPPTErrorListener.onAnimPPTLoadFinish();
        }
    }

    @Override
    public void requestPageAllShapes(LPAnimPPTPageChangeEndModel model) {
        // Ignored when no animated child is attached.
        if (animPPT != null) {
            animPPT.requestPageAllShapes(model);
        }
    }

    private void notifyDocAllRes(String docId, int page, int step) {
        // Builds a page_change message marked is_fake and pushes it through the room's JS command
        // notifier. For example, doc "A", page 2, step 0 becomes
        // {"message_type":"page_change","page":2,"step":0,"doc_id":"A","is_fake":true}.
        JsonObject object = new JsonObject();
        object.addProperty("message_type", "page_change");
        object.addProperty("page", page);
        object.addProperty("step", step);
        object.addProperty("doc_id", docId);
        object.addProperty("is_fake", true);
        liveRoom.getJSCommandNotifier().onNext(object.toString());
    }

    // 确认文本输入内容
    public void sendDrawTextConfirmed(String webMsg) {
        // Uses an empty id for confirmations that name no shape.
        sendDrawTextConfirmed("", webMsg);
    }

    public void sendDrawTextConfirmed(String id, String webMsg) {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.sendDrawTextConfirmed(id, webMsg);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.sendDrawTextConfirmed(id, webMsg);
        }
    }

    @Override
    public void onPageScrolled() {
        // With page-turn auth, a scroll makes sure the next selection is sent to the room.
        if (pptAuth) {
            isNeedRequest = true;
        }
    }

    @Override
    public void setCurrentWhiteboard(LPAnimPPTPageChangeEndModel model) {
        // Ignored when no animated child is attached.
        if (animPPT != null) {
            animPPT.setCurrentWhiteboard(model);
        }
    }

    /**
     * 接口 设置翻页权限
     * @param enable 授权开关
     */
    @Deprecated
    public void setAnimPPTAuth(boolean enable) {
        // Same as setPPTTurnPagesAuth; the static child also has flipping toggled with the auth.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPPTAuth(enable);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setFlipEnable(enable);
            staticPPT.setPPTAuth(enable);
        }
        this.pptAuth = enable;
    }


    /**
     * 接口 设置翻页权限
     * @param enable 授权开关
     */
    public void setPPTTurnPagesAuth(boolean enable) {
        // The static child has both flipping and auth set, while the animated child only gets
        // auth. The flag is stored whatever the type.
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.setPPTAuth(enable);
        } else if (pptViewType == PPTViewType.STATIC) {
            staticPPT.setFlipEnable(enable);
            staticPPT.setPPTAuth(enable);
        }
        this.pptAuth = enable;
    }

    @Override
    public void onDoubleTapEnableChange(boolean isDoubleTabEnabled) {
        // Routes through setDoubleTapScaleEnable so a static child is updated too.
        isDoubleTapScaleEnable = isDoubleTabEnabled;
        setDoubleTapScaleEnable(isDoubleTabEnabled);
    }

    @Override
    public void onPageSelected(int position, String docId) {
        // An empty list ignores the selection, which is why attachPPT's page-0 call is safe before
        // pages arrive.
        if (docList.size() == 0) {
            return;
        }
        LPDocListViewModel.DocModel docModel = docList.get(position);
        // Sends the change to the room unless in preview, suppressed by isNeedRequest, or while
        // broadcasting. Whiteboards are sent by pageId and documents by index.
        if (!isPreviewDoc && isNeedRequest) {
            if (!liveRoom.isBroadcasting()) {
                if ("0".equals(docModel.docId)) {
                    pptvm.changePage(docModel.docId, docModel.pageId);
                } else {
                    pptvm.changePage(docModel.docId, docModel.index);
                }
            }
        }
        // Re-armed for the next selection regardless of the branch above.
        isNeedRequest = true;
        if (position < docList.size()) {
            currentPageIndex = position;
        }
        refreshPageTagInfo(position);
        if (pptStatusListener != null) {
            LPAnimPPTPageChangeEndModel model = new LPAnimPPTPageChangeEndModel();
            model.docId = docList.get(position).docId;
            // The listener receives the absolute list position as page, unlike
            // onH5PageChangeFinish, which passes the document-relative page.
            model.page = position;
            pptStatusListener.onPageChange(model, "");
        }
        // The fake page_change uses the entry's document-relative index with step 0.
        notifyDocAllRes(docList.get(position).docId, docList.get(position).index, 0);
    }

    @Override
    public void shapeUpdate(List<Shape> list, LPWhiteboardViewInfo info) {
        int page = info.pageIndexOfDocList;
        String docId;
        // A negative position or null list drops the update.
        if (page < 0 || list == null) {
            return;
        }
        // Relative-page info keeps its page as is. Otherwise the list position is mapped to the
        // entry's index and docId, like sendShape.
        if (info.useRelativePage) {
            docId = info.docId;
        } else {
            LPDocListViewModel.DocModel docModel = docList.get(page);
            page = docModel.index;
            docId = docModel.docId;
        }

        LPResRoomShapeMultipleModel shapeMultiple = new LPResRoomShapeMultipleModel();
        List<LPShapeModel> shapeModels = new ArrayList<>();
        for (Shape shape : list) {
            // Every shape is converted with the final argument 1 and sent in one batch.
            LPShapeModel model = LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight, info.offsetWidth, info.offsetHeight, 1);
            shapeModels.add(model);
        }
        shapeMultiple.shapeList = shapeModels;
        shapeMultiple.docId = docId;
        shapeMultiple.page = page;
        shapeVM.requestShapeUpdate(shapeMultiple);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Reached through the lifecycle observer registered in addLifecycle.
        destroy();
    }

    /**
     * Releases children, presenter, PPTVM and subscriptions, and nulls liveRoom. The view cannot
     * be reattached, because compositeDisposable is final and a disposed CompositeDisposable
     * disposes anything added later.
     */
    public void destroy() {
        if (animPPT != null) {
            animPPT.destroy();
        }
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        animPPT = null;
        staticPPT = null;
        liveRoom = null;
        onViewTapListener = null;
        onDoubleTapListener = null;
        pptStatusListener = null;
        if (animPPTReceivePresenter != null) {
            animPPTReceivePresenter.onDestroy();
            animPPTReceivePresenter = null;
        }
        // Unregisters the dispatcher from the shape VM before the dispatcher is destroyed below.
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(shapeDispatcher);
            shapeVM = null;
        }

        if (pptvm != null) {
            pptvm.stop();
            pptvm = null;
        }
        openFileChooseListener = null;
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        shapeDispatcher = null;
        compositeDisposable.dispose();
        // Stops a pending remark request so its callback cannot touch the released view.
        LPRxUtils.dispose(refreshRemark);
    }

    public void setPPTStatusListener(PPTStatusListener pptStatusListener) {
        this.pptStatusListener = pptStatusListener;
    }

    /**
     * Only the animated child is paused.
     */
    public void onPause() {
        if (pptViewType == PPTViewType.ANIM) {
            animPPT.onPause();
        }
    }

    public interface OnBitmapShapeListener {
        void onBitmapSelected(Shape shape);
    }

    /**
     * Stored by setWebViewOpenFileChooser and passed to the animated child.
     */
    public interface WebViewOpenFileChooseListener {
        void openFileChooser(ValueCallback<Uri> uploadMsg);

        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback);
    }

    /**
     * onPageChange comes from onPageSelected and onH5PageChangeFinish with an empty pdfInfo.
     * onH5PageCountChange is posted to the UI thread, and onPPTViewAttached ends each attachPPT.
     */
    public interface PPTStatusListener {
        void onPageChange(LPAnimPPTPageChangeEndModel model, String pdfInfo);

        void onH5PageCountChange(String docId, int pages);

        void onPPTViewAttached();
    }

    /**
     * Receives the animated child's load start, finish and error reports, relayed by the matching
     * overrides above.
     */
    public interface OnPPTErrorListener {
        void onAnimPPTLoadStart();

        void onAnimPPTLoadFinish();

        void onAnimPPTLoadError(int error, String desc);
    }
}
