/*
 * Collects the facts of one SDK report into fields that Gson writes under snake_case keys.
 * Construction needs a Context and fills every app, network, system, device and screen field at
 * once, through LPReportUtil, NetUtils, Build and LPDeviceUuidFactory. The room and user fields
 * start as empty strings or 0, so the report has them even before the caller fills them in.
 */
package com.baijiayun.livecore.models;

import android.content.Context;
import android.os.Build;

import com.baijiayun.livecore.utils.LPDeviceUuidFactory;
import com.baijiayun.livecore.utils.LPReportUtil;
import com.baijiayun.livecore.utils.NetUtils;
import com.google.gson.annotations.SerializedName;

/**
 * The app and device facts of the SDK report; the constructor reads the device, the caller sets
 * the room and user.
 */
public class LPSDKReportModel {
    @SerializedName("app_plat_form")
    public int appPlatForm = 4;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("app_build_version")
    public String appBuildVersion;
    @SerializedName("sdk_name")
    public String sdkName;
    @SerializedName("sdk_version")
    public String sdkVersion;
    @SerializedName("network_type")
    public String networkType;
    @SerializedName("carrier_name")
    public String carrierName;
    @SerializedName("system_name")
    public String systemName;
    @SerializedName("system_version")
    public String systemVersion;
    @SerializedName("device_supplier")
    public String deviceSupplier;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("screen_resolution")
    public String screenResolution;
    @SerializedName("screen_size")
    public String screenSize;
    @SerializedName("partner_id")
    public String partnerId;
    /**
     * Empty strings rather than null, so these keys appear in the serialized report even before
     * the caller sets them, since Gson leaves null fields out by default.
     */
    @SerializedName("room_id")
    public String roomId = "";
    @SerializedName("room_type")
    public int roomType;
    @SerializedName("webrtc_type")
    public int webrtcType;
    @SerializedName("user_id")
    public String userId = "";
    @SerializedName("user_number")
    public String userNumber = "";
    @SerializedName("user_role")
    public int userRole;
    @SerializedName("user_group")
    public int userGroup;
    @SerializedName("ext_info")
    public String extInfo = "";

    public LPSDKReportModel(Context context) {
        systemName = "Android";
        appId = LPReportUtil.getPackageName(context);
        appName = LPReportUtil.getAppName(context);
        appVersion = LPReportUtil.getVersionName(context);
        // Both version fields are kept as text; the version code is an int written as its decimal
        // string.
        appBuildVersion = String.valueOf(LPReportUtil.getVersionCode(context));
        // The network type is read only once, at construction, so a later network change needs a
        // new model.
        networkType = String.valueOf(NetUtils.getNetworkType(context));
        carrierName = LPReportUtil.getCellularOperatorType(context);
        systemVersion = Build.VERSION.RELEASE;
        deviceSupplier = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        deviceId = new LPDeviceUuidFactory(context).getDeviceUuid().toString();
        screenResolution = LPReportUtil.getScreenResolution(context);
        screenSize = LPReportUtil.getScreenPointSize(context);
    }
}
