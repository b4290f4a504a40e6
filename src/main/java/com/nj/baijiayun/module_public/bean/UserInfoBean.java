/*
 * A user's id, name, mobile, avatar and token, with no accessors.
 */
package com.nj.baijiayun.module_public.bean;

public class UserInfoBean {
    private int id;
    private String name;
    private String mobile;
    private String avatar;
    private String token;
}
