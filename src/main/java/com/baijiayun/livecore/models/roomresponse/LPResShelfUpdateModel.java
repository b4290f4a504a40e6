/*
 * Model of a shelf update, filled by Gson from its keys or built by the constructors. It doesn't
 * extend LPResRoomModel. The constructors keep the given array and id as they are, without
 * copying, so later changes to the array show through getShelfIds.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The shelf switched on or off, and the products on it (broadcast bjy_product_shelf_change).
 */
public class LPResShelfUpdateModel {
    public boolean enable;
    @SerializedName("ref_product_id")
    public String refProductId;
    @SerializedName("shelf_ids")
    public String[] shelfIds;

    public LPResShelfUpdateModel() {
    }

    public LPResShelfUpdateModel(String[] shelfIds, String refProductId) {
        this.shelfIds = shelfIds;
        this.refProductId = refProductId;
    }

    /**
     * enable 1 puts the shelf on.
     */
    public LPResShelfUpdateModel(String[] shelfIds, int enable, String refProductId) {
        this(shelfIds, refProductId);
        // Only exactly 1 turns enable on, so 0, 2 or -1 all give false. The two-argument
        // constructor leaves enable false.
        this.enable = enable == 1;
    }

    public String[] getShelfIds() {
        return shelfIds;
    }
}
