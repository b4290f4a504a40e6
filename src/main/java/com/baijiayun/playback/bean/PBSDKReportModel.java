/*
 * Builds a device and app report record: the constructor fills app identity, network type,
 * carrier, Android version, manufacturer, model, a device UUID and screen metrics from the given
 * Context. Room and user fields are left for the caller to set afterwards.
 */
package com.baijiayun.playback.bean;

import android.content.Context;
import android.os.Build;

import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.playback.util.LPReportUtil;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

public class PBSDKReportModel {
    public int appPlatForm = 4;
    public String appId;
    public String appName;
    public String appVersion;
    public String appBuildVersion;
    public String sdkVersion;
    public String deviceVersion;
    public String networkType;
    public String carrierName;
    public String systemName;
    public String systemVersion;
    public String deviceSupplier;
    public String deviceModel;

    public String screenResolution;
    public String screenSize;
    public String deviceId;
    //lp信息
    public String partnerId;
    /**
     * Room, user, session, video and ext fields start as empty strings, whereas partnerId,
     * sdkName, sdkVersion and deviceVersion stay null until assigned.
     */
    public String roomId = "";
    public String userId = "";
    public String userNumber = "";
    public String sdkName;
    public String sessionId = "";

    public int userGroup;
    public int userRole;
    public int clipVersion = 0;
    public int roomType;
    public String videoId = "";

    /**
     * 扩展信息
     */
    public String extInfo = "";

    public PBSDKReportModel(Context context) {
        this.systemName = "Android";
        this.appId = LPReportUtil.getPackageName(context);
        this.appName = LPReportUtil.getAppName(context);
        this.appVersion = LPReportUtil.getVersionName(context);
        // The integer version code is stored as a string, matching the other String fields of the
        // record.
        this.appBuildVersion = String.valueOf(LPReportUtil.getVersionCode(context));
        this.networkType = VideoPlayerUtils.getAPNType(context);
        this.carrierName = LPReportUtil.getCellularOperatorType(context);
        this.systemVersion = VideoPlayerUtils.getAndroidVersion();
        this.deviceSupplier = Build.MANUFACTURER;
        this.deviceModel = Build.MODEL;
        // The UUID object from LPDeviceUuidFactory is kept in its string form.
        this.deviceId = LPDeviceUuidFactory.getInstance().getDeviceUuid(context).toString();
        this.screenResolution = LPReportUtil.getScreenResolution(context);
        this.screenSize = LPReportUtil.getScreenPointSize(context);
    }
}
