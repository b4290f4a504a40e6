/*
 * Gson maps point_info to pointInfo, and setPointInfo lets the point info be attached after
 * parsing.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The project's common settings, with the point info attached by AppConfigTask.
 */
public class AppConfigBean {
    @SerializedName("point_info")
    private PublicPointInfo pointInfo;

    public void setPointInfo(PublicPointInfo pointInfo) {
        this.pointInfo = pointInfo;
    }
}
