/*
 * One course from the course list; only its title is read, by CourseListFragment.
 */
package com.nj.baijiayun.module_main.bean;

public class CourseBean {
    private int id;
    private String title;

    public String getTitle() {
        return title;
    }
}
