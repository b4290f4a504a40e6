/*
 * Describes one live-selling gift, either filled from JSON or copied out of the answer to a sent
 * gift.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;
import com.google.gson.annotations.SerializedName;

/**
 * A gift sent in a live-selling room.
 */
public class LPLiveGiftModel {
    @SerializedName("gift_id")
    public int giftId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_name")
    public String userName;
    public String name;
    public String icon;
    public int count;
    public double price;

    public LPLiveGiftModel() {
    }

    /**
     * A copy of the gift of an answer to a sent gift.
     */
    public LPLiveGiftModel(LPResLiveGiftModel res) {
        // res must be non-null or this throws; a null gift leaves every field at its default, with
        // giftId 0 and the names null.
        LPLiveGiftModel gift = res.getGiftModel();
        if (gift == null) {
            return;
        }
        // Copies field by field into this new object, so a later setCount here leaves the answer's
        // gift unchanged.
        giftId = gift.giftId;
        userId = gift.userId;
        userName = gift.userName;
        name = gift.name;
        icon = gift.icon;
        count = gift.count;
        price = gift.price;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getUserId() {
        return userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
