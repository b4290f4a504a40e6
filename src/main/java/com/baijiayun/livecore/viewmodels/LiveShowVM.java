/*
 * Declares the live-show contract: likes, gifts, a paged product shelf, shelf visibility, on-shelf
 * and off-shelf changes, and product explanation. Void requests pair with Observables for changes,
 * while int, list, map and boolean getters return current values. start and destroy open and close
 * its use.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface LiveShowVM {

    void start();

    /**
     * 发送点赞消息
     *
     * @param number 增加数量
     */
    void requestSendLiveLike(int number);

    /**
     * 请求点赞数量
     */
    void requestLiveLikeCount();

    /**
     * 请求下一页商品
     */
    void requestNextPage();

    /**
     * 商品架 变化回调
     */
    Observable<List<LPLiveProductModel>> getObservableOfSellProducts();

    /**
     * 请求发送礼物
     */
    void requestSendGift(LPLiveGiftModel reqSendGift);

    /**
     * 点赞变化回调
     */
    Observable<Integer> getObservableOfLiveLikeCountChange();

    /**
     * 礼物信息变化回调
     */
    Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange();

    /**
     * 接受礼物回调
     */
    Observable<List<LPLiveGiftModel>> getObservableOfSendGift();

    /**
     * 调整商品架是否可见
     */
    void setProductVisible(boolean isVisible);

    /**
     * 可见性变化回调
     */
    Observable<Boolean> getObservableOfProductVisible();

    /**
     * 主动请求商品列表刷新
     */
    void refreshProductList();

    /**
     * 商品上架下架配置
     */
    void requestChangeShelfState(String productId, boolean isOnShelf);

    //可见商品数量变化
    Observable<Integer> getObservableOfProductCount();

    /**
     * Snapshot getters; all but getLiveShowType have an Observable counterpart above.
     */
    int getLiveLikeCount();

    int getProductCount();

    int getLiveShowType();

    List<LPLiveProductModel> getSellProductsAll();

    /**
     * Gifts are keyed by Integer, matching the map emitted by getObservableOfGiftChange.
     */
    Map<Integer, LPLiveGiftModel> getGiftAll();

    boolean isProductVisible();


    //设置商品讲解
    void requestExplainProduct(String productId);

    Observable<LPLiveProductModel> getObservableOfProductExplain();

    LPLiveProductModel getExplainProduct();

    void destroy();
}
