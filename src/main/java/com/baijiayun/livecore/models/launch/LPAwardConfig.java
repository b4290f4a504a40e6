/*
 * Read from JSON; is_enable arrives as an int, not a boolean, and the picture and logo come as
 * separate URLs.
 */
package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;

/**
 * One kind of award that the room can give: its key, name, pictures and whether it is on.
 */
public class LPAwardConfig {
    public String key;
    public String name;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("is_enable")
    public int isEnable;
}
