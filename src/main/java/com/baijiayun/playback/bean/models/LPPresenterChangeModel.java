/*
 * Gson model carrying only the new presenter's user id.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPPresenterChangeModel extends LPDataModel {
    @SerializedName("presenter_id")
    public String presenterId;
}
