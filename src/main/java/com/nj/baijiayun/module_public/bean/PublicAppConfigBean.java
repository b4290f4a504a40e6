/*
 * Gson model for the app configuration response. It holds one sub-bean for each JSON section and
 * the app_message_notice value. When a section is missing or null, its getter creates an empty
 * sub-bean and stores it, so callers can chain into it without null checks. Later calls then
 * return that same stored object.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class PublicAppConfigBean {
    @SerializedName("common_setting")
    private CommonSettingBean commonSettingBean;

    @SerializedName("project_common_setting")
    private AppConfigBean appConfigBean;

    @SerializedName("system_webConfig")
    private SystemWebConfigBean systemWebConfigBean;

    @SerializedName("point_info")
    private PublicPointInfo publicPointInfo;

    @SerializedName("course_setting")
    private PublicCourseSetting publicCourseSetting;

    @SerializedName("other_setting")
    private PublicOtherSettingBean otherSettingBean;

    /**
     * A plain int, so it reads 0 when the key is absent.
     */
    @SerializedName("app_message_notice")
    private int appMessageNotice;

    public AppConfigBean getAppConfigBean() {
        if (appConfigBean == null) {
            appConfigBean = new AppConfigBean();
        }
        return appConfigBean;
    }

    public int getAppMessageNotice() {
        return appMessageNotice;
    }

    /**
     * A substituted empty CommonSettingBean still returns null from getCsLink and
     * getCourseNameMap, so chained calls on those can still meet null.
     */
    public CommonSettingBean getCommonSettingBean() {
        if (commonSettingBean == null) {
            commonSettingBean = new CommonSettingBean();
        }
        return commonSettingBean;
    }

    public PublicOtherSettingBean getOtherSettingBean() {
        if (otherSettingBean == null) {
            otherSettingBean = new PublicOtherSettingBean();
        }
        return otherSettingBean;
    }

    public PublicCourseSetting getPublicCourseSetting() {
        if (publicCourseSetting == null) {
            publicCourseSetting = new PublicCourseSetting();
        }
        return publicCourseSetting;
    }

    public PublicPointInfo getPublicPointInfo() {
        if (publicPointInfo == null) {
            publicPointInfo = new PublicPointInfo();
        }
        return publicPointInfo;
    }

    public SystemWebConfigBean getSystemWebConfigBean() {
        if (systemWebConfigBean == null) {
            systemWebConfigBean = new SystemWebConfigBean();
        }
        return systemWebConfigBean;
    }
}
