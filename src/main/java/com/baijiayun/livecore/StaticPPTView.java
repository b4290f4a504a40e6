/*
 * Shows image courseware pages in a LockablePPTViewPager backed by a WhiteboardPagerAdapter, and
 * forwards paint, touch, edit-mode and listener settings from the owning PPTView to that adapter.
 * init() builds the pager and adapter and installs a page-change listener that keeps
 * currentPageIndex in step with the pager and reports each selection back to pptView. setDocList
 * stores the page list that the paging and erase methods index into, so those methods need it
 * first. The page index is held both here and in the pager's own currentPageIndex field, and the
 * code writes both.
 */
package com.baijiayun.livecore;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 静态课件（图片）的显示、翻页以及画笔相关操作
 */
public class StaticPPTView {
    /**
     * Written by updatePage, setCurrentPageIndex and the pager's onPageSelected callback; it
     * indexes docList and is the tag used to find the current page view.
     */
    public int currentPageIndex;
    /**
     * Integer.MAX_VALUE leaves paging unlimited until setMaxPage stores a real limit.
     */
    public int maxPageIndex = Integer.MAX_VALUE;
    /**
     * Starts as full screen; setPPTShowWay passes only real changes on to the adapter.
     */
    private LPConstants.LPPPTShowWay pptShowWay = LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN;
    private LockablePPTViewPager viewPager;
    private WhiteboardPagerAdapter pageAdapter;
    private PPTView pptView;
    /**
     * A private copy made in setDocList; the same list object is handed to the adapter, so both
     * read the same pages.
     */
    private List<LPDocListViewModel.DocModel> docList;

    public StaticPPTView(PPTView pptView) {
        this.pptView = pptView;
    }

    /**
     * Re-applies PPTView's current edit mode and shape type to the adapter; does nothing before
     * init.
     */
    public void syncPPTState() {
        if (pageAdapter != null) {
            setPPTEditMode(pptView.getPPTEditMode());
            pageAdapter.setCustomShapeType(pptView.getPptShapeType());
        }
    }

    /**
     * Returns 0 before setDocList has been called.
     */
    public int getDocCount() {
        return null == docList ? 0 : docList.size();
    }

    /**
     * ppt显示方式
     *
     * @return ppt显示方式：全屏或者部分
     */
    public LPConstants.LPPPTShowWay getPPTShowWay() {
        return pptShowWay;
    }

    /**
     * 设置是否可触摸
     *
     * @param touchAble touchable or not
     */
    public void changeTouchAble(boolean touchAble) {
        // The touch flag is set first, then the current edit mode is re-applied to the adapter,
        // and the pager's shape touch is switched to the same flag.
        if (pageAdapter != null) {
            pageAdapter.setTouchAble(touchAble);
            pageAdapter.applyPPTEditMode();
            viewPager.setShapeTouchEnable(touchAble);
        }
    }

    /**
     * 先预加载该页图片，再跳转到该页
     *
     * @param pageIndex index
     */
    public void updatePage(final int pageIndex) {
        // While the index is still 0, the requested page is recorded at once in both index fields,
        // so the pager's field is correct before the asynchronous preload ends; from any other
        // page the pager's field waits for onPageSelected.
        if (currentPageIndex == 0) {
            currentPageIndex = pageIndex;
            if (viewPager != null) {
                viewPager.currentPageIndex = pageIndex;
            }
        }

        // Indices at or past the end of the list are ignored; docList must already be set.
        if (pageIndex >= docList.size()) {
            return;
        }
        if (viewPager != null) {
            AliYunLogHelper.getInstance().addVerboseLog("静态课件翻页 " + pageIndex);

            LPLogger.d("Glide updatePage", "开始预加载 " + pageIndex);
            // The pager only moves after Glide reports the preload result, on success or on
            // failure, so a page whose image fails still gets shown. Both callbacks return false,
            // which lets Glide carry on with its normal target handling.
            pageAdapter.preloadPage(pageIndex, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // destroy() sets viewPager to null, and this callback can arrive afterwards,
                    // so the field is checked again here.
                    if (viewPager != null) {
                        LPLogger.d("Glide updatePage", "预加载失败，viewpager 开始跳转");
                        viewPager.setCurrentItem(pageIndex, false);
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                }

                public boolean handleBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (viewPager != null) {
                        LPLogger.d("Glide updatePage", "预加载成功，viewpager 开始跳转");
                        // setCurrentItem with false jumps without a smooth scroll; the page-change
                        // listener then updates the index fields.
                        viewPager.setCurrentItem(pageIndex, false);
                    } else {

                        AliYunLogHelper.getInstance().addErrorLog("静态课件预加载出错 viewPager==null");
                    }

                    return false;
                }
            });
        }
        // Set right away rather than when the image arrives, so quick repeated calls step from the
        // requested page: from page 2, two fast gotoNextPage calls ask for 3 and then 4.
        currentPageIndex = pageIndex;
    }

    /**
     * release #StaticPPTView
     */
    public void destroy() {
        // Listeners and child views are removed before references are dropped; afterwards the
        // methods that check pageAdapter for null do nothing.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
        }
        viewPager = null;
        pptView = null;

        if (pageAdapter != null) {
            pageAdapter.destroy();
            pageAdapter = null;
        }
    }

    /**
     * 清除当前页的所有画笔
     */
    public void eraseAllShapes() {
        // Builds a request to delete every shape on the current page and hands it to the adapter's
        // shape view model; the page key depends on the document id as noted below.
        if (currentPageIndex < docList.size() && docList.get(currentPageIndex) != null) {
            LPResRoomShapeDelModel deleteModel = new LPResRoomShapeDelModel();
            deleteModel.docId = docList.get(currentPageIndex).docId; //当前文档ID
            if ("0".equals(docList.get(currentPageIndex).docId))
                deleteModel.page = docList.get(currentPageIndex).pageId;//docId 为 "0" 时使用 pageId
            else
                deleteModel.page = docList.get(currentPageIndex).index;//当前页
            pageAdapter.getShapeVM().eraseAllShape(deleteModel);
        }
    }

    /**
     * Uses the same page key rule as eraseAllShapes: a document "abc" at index 5 is erased with
     * page 5, while docId "0" uses its pageId.
     */
    public void eraseShapes() {
        if (currentPageIndex < docList.size() && docList.get(currentPageIndex) != null) {
            String docId = docList.get(currentPageIndex).docId;
            pageAdapter.eraseShape(docId, "0".equals(docId) ? docList.get(currentPageIndex).pageId : docList.get(currentPageIndex).index);
        }
    }

    public void forceTouchEnd() {
        if (pageAdapter != null) {
            pageAdapter.forceTouchEnd();
        }
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        if (pageAdapter != null) {
            pageAdapter.setDoubleTapScaleEnable(enable);
        }
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Returns null before init and after destroy.
     */
    public View getView() {
        return viewPager;
    }

    /**
     * 跳转到下一页课件
     */
    public void gotoNextPage() {
        // These bounds checks keep paging inside 0 to size-1; maxPageIndex is not read here.
        if (currentPageIndex + 1 < docList.size()) {
            updatePage(currentPageIndex + 1);
        }

    }

    /**
     * 跳转到上一页
     */
    public void gotoPrevPage() {
        if (currentPageIndex - 1 >= 0) {
            updatePage(currentPageIndex - 1);
        }
    }

    /**
     * Needs pptView, so it must run before destroy. A doc list set before init is not passed to
     * the new adapter, because setDocList forwards only to an existing adapter.
     */
    public void init() {
        viewPager = new LockablePPTViewPager(pptView.getContext());
        pageAdapter = new WhiteboardPagerAdapter(pptView);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pptView.onPageScrolled();
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps both index copies equal to the selected position and reports it to pptView
                // with an empty second argument.
                currentPageIndex = position;
                pptView.onPageSelected(currentPageIndex, "");
                viewPager.currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the scroll state on the pager's mState field.
                viewPager.mState = state;
            }
        });
    }

    /**
     * 重绘当前页
     */
    public void invalidateCurrentPage() {
        if (pageAdapter != null) {
            pageAdapter.invalidateCurrentPage();
        }
    }

    /**
     * 将外部输入的 MotionEvent 分发到当前页
     *
     * @param event event
     */
    public void onZXYBMotionEvent(LPMotionEvent event) {
        // No null check, so init must have run.
        pageAdapter.dispatchMotionEvent(currentPageIndex, event);
    }

    /**
     * Makes the adapter rebuild its pages from the current list.
     */
    public void refresh() {
        pageAdapter.notifyDataSetChanged();
    }

    public void sendDrawTextConfirmed(String text, String uuid) {
        if (pageAdapter != null) {
            pageAdapter.sendDrawTextConfirmed(text, uuid);
        }
    }

    /**
     * set the current PPT page
     *
     * @param currentPageIndex index
     */
    public void setCurrentPageIndex(final int currentPageIndex) {
        // Indices at or past the list size are ignored.
        if (currentPageIndex >= docList.size()) {
            return;
        }
        boolean pageChanged = currentPageIndex != this.currentPageIndex;
        if (viewPager != null) {
            // Uses the default setCurrentItem, which may scroll smoothly, unlike the immediate
            // jump in updatePage.
            viewPager.setCurrentItem(currentPageIndex);
        }

        // Compared before the pager moves and the field is overwritten, so shapes are requested
        // only when the page really changes.
        if (pageChanged) {
            pageAdapter.requestPageShapes(currentPageIndex);
        }

        this.currentPageIndex = currentPageIndex;
    }

    public void setCustomShapeStrokeWidth(float width) {
        pageAdapter.setCustomShapeStrokeWidth(width);
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        if (pageAdapter != null) {
            pageAdapter.setCustomShapeType(shapeType);
        }
    }

    public void setFlipEnable(boolean flipEnable) {
        if (pageAdapter != null) {
            pageAdapter.setFlipEnable(flipEnable);
        }
    }

    /**
     * #StaticPPTView 设置最大允许翻页的页码
     *
     * @param page 最大页码
     */
    public void setMaxPage(int page) {
        // Kept here and copied to the pager when one exists.
        maxPageIndex = page;
        if (viewPager != null) {
            viewPager.maxPageIndex = page;
        }
    }

    /**
     * #PPTView 设置监听
     *
     * @param listener 监听
     */
    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        if (pageAdapter != null) {
            pageAdapter.setOnDoubleTapListener(listener);
        }
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener listener) {
        if (pageAdapter != null) {
            pageAdapter.setOnShapeSelectedListener(listener);
        }
    }

    /**
     * #PPTView 设置回调
     *
     * @param listener 点击回调
     */
    public void setOnViewTapListener(OnViewTapListener listener) {
        if (pageAdapter != null) {
            pageAdapter.setOnViewTapListener(listener);
        }

    }

    /**
     * Sets the pager's pptAuth flag when the pager exists; the adapter call has no check, so init
     * must have run.
     */
    public void setPPTAuth(boolean auth) {
        if (viewPager != null) {
            viewPager.pptAuth = auth;
        }
        pageAdapter.setPPTAuth(auth);
    }

    public void setPPTCanState(boolean canControl) {
        if (viewPager == null) {
            return;
        }
        // canControl is written straight to the pager's locked flag; the call is ignored before
        // init.
        viewPager.locked = canControl;
    }

    /**
     * Normal 和 PPTTouchMode 下不能触摸画笔，其余模式可以
     */
    public void setPPTEditMode(LPConstants.PPTEditMode editMode) {
        // The pager is updated first, then the adapter; neither is checked for null, so init must
        // have run.
        viewPager.setShapeTouchEnable(editMode != LPConstants.PPTEditMode.Normal && editMode != LPConstants.PPTEditMode.PPTTouchMode);
        pageAdapter.setPPTEditMode(editMode);
    }


    public void setPPTShowWay(LPConstants.LPPPTShowWay mode) {
        // A repeated mode returns early, so the adapter only hears of real changes.
        if (mode == pptShowWay) {
            return;
        }

        pptShowWay = mode;
        pageAdapter.setPPTShowWay(mode);
    }

    /**
     * 设置画笔颜色
     *
     * @param color 颜色值
     */
    public void setPaintColor(int color) {
        pageAdapter.setPaintColor(color);
    }

    public void setPaintTextSize(int textSize) {
        if (pageAdapter != null) {
            pageAdapter.setPaintTextSize(textSize);
        }
    }

    /**
     * 设置文档预览模式
     *
     * @param isPreviewDoc 是否为预览模式
     */
    public void setPreviewDoc(boolean isPreviewDoc) {
        if (pageAdapter != null) {
            pageAdapter.setPreviewDoc(isPreviewDoc);
        }
    }

    public void setShapeStrokeWidth(float width) {
        pageAdapter.setShapeStrokeWidth(width);
    }

    public void setZoomable(boolean enable) {
        pageAdapter.setZoomable(enable);
    }

    /**
     * # PPTView#setDocList
     *
     * @param docList 要设置的课件
     */
    public void setDocList(List<LPDocListViewModel.DocModel> docList) {
        // The copy keeps later changes to the caller's list from shifting pages; a null list
        // throws in the ArrayList constructor.
        this.docList = new ArrayList<>(docList);
        if (pageAdapter != null) {
            pageAdapter.setDocList(this.docList);
        }
    }

    /**
     * set doc pic hosts
     *
     * @param curPicHost 该课件默认hostName
     * @param backups 该课件备用的多个hostName
     */
    public void setDocPages(String curPicHost, List<String> backups) {
        if (pageAdapter != null) {
            // Hosts are forwarded only after init; earlier calls are dropped.
            pageAdapter.setDefaultPicHost(curPicHost);
            pageAdapter.setBackupPicHosts(backups);
        }
    }

    /**
     * 同步位置并设置
     * <p>
     * 更新激光笔的位置
     *
     * @param info info
     */
    public void syncLaserPosition(LaserShapeLayer.PositionInfo info) {
        if (viewPager != null && info != null) {
            // Pages are looked up by a tag equal to their position, here the boxed
            // currentPageIndex; with no such view the info is left unchanged.
            WhiteboardView whiteboardView = (WhiteboardView) viewPager.findViewWithTag(currentPageIndex);
            if (whiteboardView == null) {
                return;
            }

            info.width = whiteboardView.getCurrentWidth();
            info.height = whiteboardView.getCurrentHeight();

            // The page's base size is scaled by the image matrix and its translation gives the
            // offset. Example: width 800 with scale 1.5 gives 1200, and a translation of 40.7
            // gives offsetWidth 40. getValues fills only the first nine entries.
            Matrix matrix = whiteboardView.getImageMatrix();
            float[] values = new float[10];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            info.width *= scaleX;
            info.height *= scaleY;

            info.offsetWidth = (int) values[Matrix.MTRANS_X];
            info.offsetHeight = (int) values[Matrix.MTRANS_Y];

        }
    }
}
