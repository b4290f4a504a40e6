/*
 * One school with its id and name; it has no accessors.
 */
package com.nj.baijiayun.module_public.bean;

public class PublicSchoolBean {
    private int id;
    private String name;
}
