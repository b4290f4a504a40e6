/*
 * BLiveContextImpl reads only roleType from switch confirmations, and a null role there is
 * ignored.
 */
package com.baijiayun.blive.bean;

import com.baijiayun.blive.context.BLiveDef;

/**
 * A user's role, as switchRole answers and userUpdate pushes carry it; code 0 is success.
 */
public class User {
    private int code;
    private String userId;
    private BLiveDef.BLiveRoleType roleType;

    public int getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public BLiveDef.BLiveRoleType getRoleType() {
        return roleType;
    }
}
