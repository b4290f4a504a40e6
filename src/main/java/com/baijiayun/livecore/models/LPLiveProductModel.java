/*
 * Describes one shelf product; price stays text, and onShelf can be flipped locally through
 * setOnShelf.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the live-selling shelf.
 */
public class LPLiveProductModel {
    public String id;
    public String name;
    public String image;
    public String price;
    public String url;
    @SerializedName("on_shelf")
    public boolean onShelf;

    public String getId() {
        return id;
    }

    public boolean isOnShelf() {
        return onShelf;
    }

    public void setOnShelf(boolean onShelf) {
        this.onShelf = onShelf;
    }
}
