/*
 * Gson model for the common_setting section of the app config. Fields missing from the JSON keep
 * Java defaults, so the int flags read 0 and getCsLink and getCourseNameMap return null.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CommonSettingBean {

    @SerializedName("customer_service_link")
    String csLink;

    @SerializedName("is_cross_school_buy")
    int isCrossSchoolBuy;

    @SerializedName("is_send_sms")
    int isSendSms;

    @SerializedName("allow_student_register")
    int allowStudentRegister;

    public String getCsLink() {
        return csLink;
    }

    @SerializedName("course_name")
    private HashMap<String, String> courseNameMap;

    public HashMap<String, String> getCourseNameMap() {
        return courseNameMap;
    }
}
