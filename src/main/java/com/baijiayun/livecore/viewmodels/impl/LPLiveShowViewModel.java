/*
 * Backs the live-selling and gifting panel by merging three sources into observable state:
 * room-server websocket messages (likes, gift results, gift broadcasts, the teacher gift summary),
 * the global broadcast channel that carries shelf changes, and paged product lists from the web
 * server. The constructor calls start(), which creates the two Rx subjects, loads product page 0,
 * subscribes every handler and then asks for the cached shelf broadcast. Shelf state is shared
 * between handlers through shelfUpdate, shelfIds and pendingShelfIds, so shelf ids that arrive
 * before their products are loaded get applied later. Outgoing requests are plain JSON sent on the
 * room server or broadcasts sent through the global view model; destroy() completes both subjects.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftBroadcastModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveLikeModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResShelfUpdateModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LPLiveShowViewModel extends LPBaseViewModel implements LiveShowVM {

    private static final String TAG = "LPLiveShowViewModel";

    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    /**
     * Sent as the second element of the paging array in requestProductPage, together with nowPage.
     */
    private static final int PAGE_SIZE = 9999;
    /**
     * Message types this class sends on the room server; the types from LIVE_LIKE to
     * LIVE_GIFT_BROADCAST are the ones it listens for.
     */
    private static final String LIVE_LIKE_COUNT_REQ = "live_like_count_req";
    private static final String LIVE_LIKE_REQ = "live_like_req";
    private static final String LIVE_GIFT_REQ = "live_gift_req";
    private static final String LIVE_GIFT_TEACHER_REQ = "live_gift_teacher_req";

    /**
     * Broadcast key used both to send and to filter shelf, visibility and explained-product
     * updates.
     */
    private static final String PRODUCT_SHELF_CHANGE = "bjy_product_shelf_change";

    private static final String LIVE_LIKE = "live_like";
    private static final String LIVE_GIFT_RES = "live_gift_res";
    private static final String LIVE_GIFT_TEACHER_MSG = "live_gift_teacher_msg";
    private static final String LIVE_GIFT_BROADCAST = "live_gift_broadcast";

    /**
     * Room-server streams are created lazily by their getters and cached in these fields.
     */
    private Observable<LPResLiveLikeModel> liveLikeObservable;
    private Observable<LPResLiveGiftModel> liveGiftObservable;
    private Observable<LPResLiveGiftAllModel> giftAllObservable;
    private Observable<LPResLiveGiftBroadcastModel> giftBroadcastObservable;

    /**
     * Emits the gifts to show as animations, from the sender's own confirmed gift or from others'
     * broadcasts; recreated in start() and completed in destroy().
     */
    private PublishSubject<List<LPLiveGiftModel>> sendGiftSubject;
    private Disposable productPageDisposable;
    /**
     * Zero-based page to request next; a page-0 response replaces the product map instead of
     * extending it.
     */
    private int nowPage;
    private boolean hasNextPage;
    private Disposable explainDisposable;
    /**
     * Last shelf-change model received, or the one built by setProductVisible; its enable and
     * refProductId are carried into later shelf broadcasts.
     */
    private LPResShelfUpdateModel shelfUpdate;
    private String[] shelfIds;

    /**
     * Each KVO subject holds the current value for the getters and feeds the change observables.
     */
    private final LPKVOSubject<Integer> likeCountSubject = new LPKVOSubject<>(0);
    private final LPKVOSubject<Map<Integer, LPLiveGiftModel>> giftMapSubject = new LPKVOSubject<>(new HashMap<Integer, LPLiveGiftModel>());
    /**
     * LinkedHashMap keyed by product id keeps products in the order the server returned them.
     */
    private final LPKVOSubject<Map<String, LPLiveProductModel>> sellProductsSubject = new LPKVOSubject<>(new LinkedHashMap<String, LPLiveProductModel>());
    private final LPKVOSubject<Integer> productCountSubject = new LPKVOSubject<>(0);
    private final LPKVOSubject<LPLiveProductModel> explainProductSubject = new LPKVOSubject<>(new LPLiveProductModel());

    private BehaviorSubject<Boolean> productVisibleSubject;

    /**
     * Shelf ids from a shelf update whose products are not loaded yet; onSellProductsReceived
     * marks them on-shelf once they appear.
     */
    private final List<String> pendingShelfIds = new ArrayList<>();

    public LPLiveShowViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        start();
    }

    /**
     * Every message built here carries its type plus the current user serialized as JSON under
     * "user".
     */
    private JsonObject buildMessage(String messageType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, messageType);
        jsonObject.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        return jsonObject;
    }

    /**
     * The server reports the room total, so the stored count is replaced rather than incremented.
     */
    private void onLiveLikeUpdated(LPResLiveLikeModel res) throws Exception {
        likeCountSubject.setParameter(res.getTotalCount());
    }

    /**
     * The stream is created once and cached, so later calls return the same observable.
     */
    private Observable<LPResLiveGiftAllModel> getGiftAllObservable() {
        if (giftAllObservable == null) {
            giftAllObservable = LPObservable.create(
                    new LPWSResponseEmitter<>(
                            ((LPWSServer) getLPSDKContext().getRoomServer()),
                            LPResLiveGiftAllModel.class,
                            LIVE_GIFT_TEACHER_MSG
                    )
            );
        }
        return giftAllObservable;
    }

    private Observable<LPResLiveGiftBroadcastModel> getGiftBroadcastObservable() {
        if (giftBroadcastObservable == null) {
            giftBroadcastObservable = LPObservable.create(
                    new LPWSResponseEmitter<>(
                            ((LPWSServer) getLPSDKContext().getRoomServer()),
                            LPResLiveGiftBroadcastModel.class,
                            LIVE_GIFT_BROADCAST
                    )
            );
        }
        return giftBroadcastObservable;
    }

    /**
     * Unlike buildMessage, this request carries only the message type, with no user object.
     */
    private void sendGiftTeacherRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, LIVE_GIFT_TEACHER_REQ);
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    /**
     * Removing the previous page subscription from the CompositeDisposable also disposes it, so a
     * reply to an older page request cannot overwrite a newer one. Errors are only printed.
     */
    private void requestProductPage() {
        if (productPageDisposable != null) {
            compositeDisposable.remove(productPageDisposable);
            productPageDisposable = null;
        }
        productPageDisposable = getLPSDKContext().getWebServer().getRoomGoodsList(
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                new int[]{
                        nowPage,
                        PAGE_SIZE
                }
        ).subscribe(this::onSellProductsReceived, Throwable::printStackTrace);
        compositeDisposable.add(productPageDisposable);
    }

    private Observable<LPResLiveLikeModel> getLiveLikeObservable() {
        if (liveLikeObservable == null) {
            liveLikeObservable = LPObservable.create(
                    new LPWSResponseEmitter<>(
                            ((LPWSServer) getLPSDKContext().getRoomServer()),
                            LPResLiveLikeModel.class,
                            LIVE_LIKE
                    )
            );
        }
        return liveLikeObservable;
    }

    private Observable<LPResLiveGiftModel> getLiveGiftObservable() {
        if (liveGiftObservable == null) {
            liveGiftObservable = LPObservable.create(
                    new LPWSResponseEmitter<>(
                            ((LPWSServer) getLPSDKContext().getRoomServer()),
                            LPResLiveGiftModel.class,
                            LIVE_GIFT_RES
                    )
            );
        }
        return liveGiftObservable;
    }

    /**
     * Broadcasts without a gift list are dropped before onGiftBroadcastReceived, which copies that
     * list.
     */
    private static boolean hasGiftList(LPResLiveGiftBroadcastModel lpResLiveGiftBroadcastModel) throws Exception {
        return lpResLiveGiftBroadcastModel.getGiftList() != null;
    }

    /**
     * The broadcast value is either a JSON string, which is parsed from text, or an object that is
     * converted to JSON and then mapped.
     */
    private static LPResShelfUpdateModel parseShelfUpdate(LPKVModel lpkvModel) throws Exception {
        Object lpJsonObject = lpkvModel.value;
        if (lpJsonObject instanceof JsonPrimitive) {
            return LPJsonUtils.parseString(
                    ((JsonPrimitive) lpJsonObject).getAsString(),
                    LPResShelfUpdateModel.class);
        }
        return LPJsonUtils.parseJsonObject(LPJsonUtils.toJsonObject(lpJsonObject), LPResShelfUpdateModel.class);
    }

    /**
     * Filters out empty payloads before parseShelfUpdate runs; for a primitive, an empty string
     * counts as no payload.
     */
    private static boolean hasShelfPayload(LPKVModel lpkvModel) throws Exception {
        Object lpJsonObject = lpkvModel.value;
        if (lpJsonObject instanceof JsonPrimitive) {
            return !TextUtils.isEmpty(((JsonPrimitive) lpJsonObject).getAsString());
        }
        return !TextUtils.isEmpty(LPJsonUtils.toJsonObject(lpJsonObject).toString());
    }

    private static boolean isShelfChangeMessage(LPKVModel lpkvModel) throws Exception {
        return PRODUCT_SHELF_CHANGE.equals(lpkvModel.key);
    }

    /**
     * Cancels any earlier detail request the same way requestProductPage does, so only the latest
     * explained product is loaded.
     */
    private void requestExplainProductDetail(String productId) {
        if (explainDisposable != null) {
            compositeDisposable.remove(explainDisposable);
            explainDisposable = null;
        }

        explainDisposable = getLPSDKContext().getWebServer().getRoomGoodInfo(
                getLPSDKContext().getRoomToken(),
                getLPSDKContext().getPartnerId(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                productId
        ).subscribe(this::onExplainProductReceived);
        compositeDisposable.add(explainDisposable);
    }

    @Override
    public void destroy() {
        // Completing the subjects ends the streams for anyone observing send-gift and visibility
        // events.
        super.destroy();
        sendGiftSubject.onComplete();
        productVisibleSubject.onComplete();
        pendingShelfIds.clear();
    }

    @Override
    public LPLiveProductModel getExplainProduct() {
        return explainProductSubject.getParameter();
    }

    @Override
    public Map<Integer, LPLiveGiftModel> getGiftAll() {
        // Returns a copy, so callers cannot change the stored map.
        return new HashMap<>(giftMapSubject.getParameter());
    }

    @Override
    public int getLiveLikeCount() {
        return likeCountSubject.getParameter();
    }

    @Override
    public int getLiveShowType() {
        return getLPSDKContext().getRoomInfo().enableLiveSell;
    }

    @Override
    public Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange() {
        return giftMapSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfLiveLikeCountChange() {
        return likeCountSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfProductCount() {
        return productCountSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return explainProductSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfProductVisible() {
        return productVisibleSubject;
    }

    @Override
    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        // Each emitted map goes through the same role filter as getSellProductsAll.
        return sellProductsSubject.newObservableOfParameterChanged()
                .toObservable()
                .map(this::filterOnShelfProducts);
    }

    @Override
    public Observable<List<LPLiveGiftModel>> getObservableOfSendGift() {
        return sendGiftSubject;
    }

    @Override
    public int getProductCount() {
        return productCountSubject.getParameter();
    }

    @Override
    public List<LPLiveProductModel> getSellProductsAll() {
        return filterOnShelfProducts(sellProductsSubject.getParameter());
    }

    @Override
    public boolean isProductVisible() {
        // False until the first shelf update or until visibility is set.
        return productVisibleSubject.getValue() != null && productVisibleSubject.getValue();
    }

    @Override
    public void refreshProductList() {
        nowPage = 0;
        requestProductPage();
    }

    /**
     * Broadcasts the complete list of on-shelf ids after the change, not just a delta. For
     * example, with A on, B off and C on, putting B on sends A, B and C, and taking A off sends
     * only C. The copy is a HashMap, so the ids are sent in no fixed order.
     */
    @Override
    public void requestChangeShelfState(String productId, boolean state) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        Map<String, LPLiveProductModel> map = new HashMap<>(sellProductsSubject.getParameter());
        List<String> shelfIds = new ArrayList<>();
        for (Map.Entry<String, LPLiveProductModel> entry : map.entrySet()) {
            if (state) {
                if (entry.getValue().isOnShelf() || productId.equals(entry.getKey()))
                    shelfIds.add(entry.getKey());
            } else {
                if (entry.getValue().isOnShelf() && !productId.equals(entry.getKey()))
                    shelfIds.add(entry.getKey());
            }
        }
        String[] ids = new String[shelfIds.size()];
        for (int i = 0, s = ids.length; i < s; i++) {
            ids[i] = shelfIds.get(i);
        }
        LPResShelfUpdateModel resShelfUpdateModel = new LPResShelfUpdateModel(ids, state ? 1 : 0, productId);
        // Keeps the last known visibility and explained product, so a shelf change does not reset
        // them for receivers.
        if (shelfUpdate != null) {
            resShelfUpdateModel.enable = shelfUpdate.enable;
            resShelfUpdateModel.refProductId = shelfUpdate.refProductId;
        }
        getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, resShelfUpdateModel, true);
    }

    /**
     * Needs a shelf update already received. A non-empty id is broadcast only if it is in the
     * current shelf ids; an empty id is always broadcast, and receivers treat an empty
     * refProductId as clearing the explained product.
     */
    @Override
    public void requestExplainProduct(String productId) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        if (shelfIds == null || shelfUpdate == null) {
            return;
        }
        if (!TextUtils.isEmpty(productId)) {
            boolean hasProduct = false;
            for (String item : shelfIds) {
                if (TextUtils.equals(item, productId)) {
                    hasProduct = true;
                    break;
                }
            }
            if (hasProduct) {
                LPResShelfUpdateModel resShelfUpdateModel = new LPResShelfUpdateModel(shelfIds, productId);
                resShelfUpdateModel.enable = shelfUpdate.enable;
                getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, resShelfUpdateModel, true);
            }
        } else {
            LPResShelfUpdateModel resShelfUpdateModel = new LPResShelfUpdateModel(shelfIds, productId);
            resShelfUpdateModel.enable = shelfUpdate.enable;
            getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, resShelfUpdateModel, true);
        }
    }

    @Override
    public void requestLiveLikeCount() {
        JsonObject jsonObject = buildMessage(LIVE_LIKE_COUNT_REQ);
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    /**
     * hasNextPage is false until the first page arrives, so this does nothing before then.
     */
    @Override
    public void requestNextPage() {
        if (!hasNextPage) {
            return;
        }
        requestProductPage();
    }

    @Override
    public void requestSendGift(LPLiveGiftModel lpLiveGiftModel) {
        // Null gifts and counts of zero or less are ignored without sending.
        if (lpLiveGiftModel == null || lpLiveGiftModel.getCount() <= 0) {
            return;
        }
        JsonObject jsonObject = buildMessage(LIVE_GIFT_REQ);
        jsonObject.add("gift", LPJsonUtils.toJsonObject(lpLiveGiftModel));
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    /**
     * Sends the number of new likes; the updated total comes back through the LIVE_LIKE stream.
     */
    @Override
    public void requestSendLiveLike(int likeCount) {
        if (likeCount <= 0) {
            return;
        }
        JsonObject jsonObject = buildMessage(LIVE_LIKE_REQ);
        jsonObject.addProperty("like_count", likeCount);
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    @Override
    public void setProductVisible(boolean isVisible) {
        // Without a received update, a model is built from the current shelfIds, which may be
        // null. The stored model is changed in place before it is broadcast.
        if (shelfUpdate == null) {
            shelfUpdate = new LPResShelfUpdateModel(shelfIds, 0, "");
        }
        shelfUpdate.enable = isVisible;
        getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, shelfUpdate, true);
    }

    @Override
    public void start() {
        // Subjects are created before any subscription, because the handlers emit to them.
        sendGiftSubject = PublishSubject.create();
        productVisibleSubject = BehaviorSubject.create();

        nowPage = 0;
        requestProductPage();

        compositeDisposable.add(
                getLiveLikeObservable()
                        .subscribe(this::onLiveLikeUpdated)
        );

        compositeDisposable.add(
                getLiveGiftObservable()
                        .subscribe(this::onLiveGiftReceived)
        );

        compositeDisposable.add(
                getGiftBroadcastObservable()
                        .filter(LPLiveShowViewModel::hasGiftList)
                        .subscribe(this::onGiftBroadcastReceived)
        );

        compositeDisposable.add(
                getGiftAllObservable()
                        .subscribe(this::onGiftAllReceived)
        );
        // Sent after the gift-summary subscription is in place, so the reply reaches
        // onGiftAllReceived.
        sendGiftTeacherRequest();

        // Cached and live broadcasts go through the same filter, parse and handler chain.
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastCacheRev()
                .mergeWith(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev())
                .filter(LPLiveShowViewModel::isShelfChangeMessage)
                .filter(LPLiveShowViewModel::hasShelfPayload)
                .map(LPLiveShowViewModel::parseShelfUpdate)
                .subscribe(this::onShelfUpdated));
        // Asked for only after subscribing, so the cached shelf state comes back through the
        // merged stream above.
        getLPSDKContext().getGlobalVM().requestBroadcastCache(PRODUCT_SHELF_CHANGE);

        // Each sell-update signal reloads the product list from page 0.
        compositeDisposable.add(
                getLPSDKContext().getGlobalVM().getObservableOfSellUpdate().subscribe(this::onProductPageRefresh)
        );
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    private void onLiveGiftReceived(LPResLiveGiftModel lpResLiveGiftModel) throws Exception {
        // A non-zero result means the gift was rejected; nothing is stored or shown.
        if (lpResLiveGiftModel.getResult() != 0) {
            LPLogger.d(TAG, "getObservableOfLiveGiftChange 礼物无效，result = " + lpResLiveGiftModel.getResult());
            return;
        }

        // The stored map is changed in place here, whereas onGiftAllReceived works on a copy.
        Map<Integer, LPLiveGiftModel> map = giftMapSubject.getParameter();

        LPLiveGiftModel giftModel = lpResLiveGiftModel.getGiftModel();
        if (giftModel == null) {
            LPLogger.d(TAG, "getObservableOfLiveGiftChange, giftModel == null");
            return;
        }

        LPLiveGiftModel existGift = map.get(giftModel.getGiftId());

        // Gifts are merged by gift id: an existing entry with count 3 plus an incoming count of 2
        // becomes 5.
        if (existGift == null) {
            map.put(giftModel.getGiftId(), giftModel);
        } else {
            existGift.setCount(existGift.getCount() + giftModel.getCount());
        }

        giftMapSubject.setParameter(map);

        List<LPLiveGiftModel> showGiftList = new ArrayList<>();
        // The sender's own gift is shown from this response; onGiftBroadcastReceived leaves the
        // current user's gifts out, so each gift is shown once.
        showGiftList.add(new LPLiveGiftModel(lpResLiveGiftModel));
        sendGiftSubject.onNext(showGiftList);
    }

    private void onProductPageRefresh(Boolean b) throws Exception {
        nowPage = 0;
        requestProductPage();
    }

    /**
     * Works on a copy of the map. Teachers and assistants get every product; others get only
     * products marked on-shelf, in map order.
     */
    private List<LPLiveProductModel> filterOnShelfProducts(Map<String, LPLiveProductModel> map) {
        map = new LinkedHashMap<>(map);
        List<LPLiveProductModel> list = new ArrayList<>();
        if (getLPSDKContext().isTeacherOrAssistant()) {
            list.addAll(map.values());
            return list;
        }
        Iterator<Map.Entry<String, LPLiveProductModel>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LPLiveProductModel> entry = iterator.next();
            LPLiveProductModel productModel = entry.getValue();
            if (productModel.isOnShelf()) {
                list.add(productModel);
            }
        }
        return list;
    }

    private void onGiftBroadcastReceived(LPResLiveGiftBroadcastModel lpResLiveGiftBroadcastModel) throws
            Exception {
        List<LPLiveGiftModel> showGiftList = new ArrayList<>();
        List<LPLiveGiftModel> list = new ArrayList<>(lpResLiveGiftBroadcastModel.getGiftList());
        for (LPLiveGiftModel giftModel : list) {
            if (!getLPSDKContext().getCurrentUser().userId.equals(giftModel.getUserId())) {
                showGiftList.add(giftModel);
            }
        }
        // Nothing is emitted when every gift in the broadcast came from the current user.
        if (showGiftList.size() > 0) {
            sendGiftSubject.onNext(showGiftList);
        }
    }

    private void onGiftAllReceived(LPResLiveGiftAllModel lpResLiveGiftAllModel) throws Exception {
        // Summary entries replace existing ones that have the same gift id, with no count merging,
        // and the result is stored as a new map.
        Map<Integer, LPLiveGiftModel> map = new HashMap<>(giftMapSubject.getParameter());

        if (lpResLiveGiftAllModel.getGiftList() != null) {
            for (int i = 0; i < lpResLiveGiftAllModel.getGiftList().size(); i++) {
                LPLiveGiftModel giftModel = lpResLiveGiftAllModel.getGiftList().get(i);
                map.put(giftModel.getGiftId(), giftModel);
            }
        }

        giftMapSubject.setParameter(map);
    }

    private void onShelfUpdated(LPResShelfUpdateModel shelfUpdateModel) throws Exception {
        // Visibility is stored and emitted even when the update has no shelf ids.
        this.shelfUpdate = shelfUpdateModel;
        if (productVisibleSubject != null) {
            productVisibleSubject.onNext(shelfUpdateModel.enable);
        }
        Map<String, LPLiveProductModel> map = sellProductsSubject.getParameter();
        this.shelfIds = shelfUpdateModel.getShelfIds();
        if (this.shelfIds == null) {
            return;
        }
        // Every product is cleared first, then only the listed ids are set, so products missing
        // from the list end up off-shelf.
        for (Map.Entry<String, LPLiveProductModel> item : map.entrySet()) {
            item.getValue().setOnShelf(false);
        }
        for (String shelfId : this.shelfIds) {
            LPLiveProductModel productModel = map.get(shelfId);
            if (productModel == null) {
                // Ids not yet loaded are queued. For example, shelf ids A, B and X with only A and
                // B loaded mark A and B, queue X, and give a count of 2 for students.
                pendingShelfIds.add(shelfId);
                continue;
            }
            productModel.setOnShelf(true);
        }
        // Students' product count is the number of shelf ids already loaded; teachers' count comes
        // from the server total in onSellProductsReceived.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            int count = 0;
            for (String shelfId : this.shelfIds) {
                if (map.containsKey(shelfId)) {
                    count++;
                }
            }
            productCountSubject.setParameter(count);
        }
        sellProductsSubject.setParameter(map);
        // A referenced product triggers a detail request; an empty one resets the explained
        // product to an empty model.
        if (!TextUtils.isEmpty(shelfUpdateModel.refProductId)) {
            requestExplainProductDetail(shelfUpdateModel.refProductId);
        } else {
            explainProductSubject.setParameter(new LPLiveProductModel());
        }
    }

    private void onSellProductsReceived(LPResSellProductModel lpResSellProductModel) throws Exception {
        List<LPLiveProductModel> products = lpResSellProductModel.getProductModels();
        Map<String, LPLiveProductModel> currentMap;
        // Page 0 starts a new map, so a refresh drops products the server no longer returns; later
        // pages extend the current map.
        if (nowPage == 0) {
            currentMap = new LinkedHashMap<>();
        } else {
            currentMap = sellProductsSubject.getParameter();
        }
        if (products != null) {
            for (LPLiveProductModel item : products) {
                if (item == null) {
                    continue;
                }
                // The shelf flag comes from server data only through shelf broadcasts, so a
                // reloaded item keeps the flag of the previous item with the same id.
                LPLiveProductModel oldItem = sellProductsSubject.getParameter().get(item.getId());
                if (oldItem != null) {
                    item.setOnShelf(oldItem.isOnShelf());
                }
                currentMap.put(item.getId(), item);
            }
        }
        // Iterates over a copy because matched ids are removed from the live list inside the loop.
        ArrayList<String> pendingShelfIds = new ArrayList<>(this.pendingShelfIds);
        for (String shelfId : pendingShelfIds) {
            LPLiveProductModel item = currentMap.get(shelfId);
            if (item != null) {
                item.setOnShelf(true);
                this.pendingShelfIds.remove(shelfId);
            }
        }

        // An empty page while fewer products than the total are held makes paging restart from
        // page 0. This returns before the dispose call below, and the new request has already
        // replaced productPageDisposable.
        if (currentMap.size() < lpResSellProductModel.getTotal() && (products == null || products.size() == 0)) {
            nowPage = 0;
            requestProductPage();
            return;
        } else {
            if (!getLPSDKContext().isTeacherOrAssistant() && shelfIds != null) {
                int count = 0;
                for (String shelfId : shelfIds) {
                    if (currentMap.containsKey(shelfId)) {
                        count++;
                    }
                }
                productCountSubject.setParameter(count);
            }
            sellProductsSubject.setParameter(currentMap);
            // Teachers and assistants see the server total as the count; students keep the
            // shelf-based count.
            if (lpResSellProductModel.getTotal() != productCountSubject.getParameter() && getLPSDKContext().isTeacherOrAssistant()) {
                productCountSubject.setParameter(lpResSellProductModel.getTotal());
            }
            // For example, a total of 12 with 12 products held sets hasNextPage to false and moves
            // nowPage to 1.
            hasNextPage = currentMap.size() < lpResSellProductModel.getTotal();
            nowPage++;
        }
        // Ends this page's subscription once its single result has been handled.
        productPageDisposable.dispose();
    }

    private void onExplainProductReceived(LPLiveProductModel lpLiveProductModel) throws Exception {
        // A null detail is stored as an empty model, the same value used when the explained
        // product is cleared.
        if (lpLiveProductModel == null) {
            explainProductSubject.setParameter(new LPLiveProductModel());
        } else {
            explainProductSubject.setParameter(lpLiveProductModel);
        }
    }

}
