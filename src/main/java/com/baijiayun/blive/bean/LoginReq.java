/*
 * Fields are set only by the constructor and have no getters. LoginTask fills it from the live
 * params, with the user number from the extra params or an empty string, and with the SDK version.
 */
package com.baijiayun.blive.bean;

/**
 * The room server login: who enters which room, with which signature and role.
 */
public class LoginReq {
    private String appId;
    private String roomId;
    private String userId;
    private String userNumber;
    private String sign;
    private int roleType;
    private String version;

    public LoginReq(String appId, String roomId, String userId, String userNumber, String sign, int roleType, String version) {
        this.appId = appId;
        this.roomId = roomId;
        this.userId = userId;
        this.userNumber = userNumber;
        this.sign = sign;
        this.roleType = roleType;
        this.version = version;
    }
}
