/*
 * Gson model that does not extend LPResRoomModel, so it has no class or user id. The key list maps
 * to productModels, total is a separate integer, and both getters return the fields as parsed.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveProductModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the products of the room.
 */
public class LPResSellProductModel {
    @SerializedName("list")
    public List<LPLiveProductModel> productModels;
    public int total;

    public List<LPLiveProductModel> getProductModels() {
        return productModels;
    }

    public int getTotal() {
        return total;
    }
}
