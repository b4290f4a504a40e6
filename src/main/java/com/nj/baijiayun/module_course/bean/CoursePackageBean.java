/*
 * Holds a course package's id and name, filled by Gson from the id and package_name keys.
 */
package com.nj.baijiayun.module_course.bean;

import com.google.gson.annotations.SerializedName;

public class CoursePackageBean {

  @SerializedName("id")
  private int id;
  @SerializedName("package_name")
  private String packageName;

  public int getId() {
    return id;
  }

  public String getPackageName() {
    return packageName;
  }
}
