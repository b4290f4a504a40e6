/*
 * Extra details stored with a download: the course type, a small-class flag, a display tag and a
 * validity end time. Only the two-argument constructor derives the tag.
 */
package com.nj.baijiayun.module_public.bean;

import com.nj.baijiayun.module_public.util.CourseTypeHelper;

public class DownloadExtraInfoBean {
    private String showTag;
    private int validEndTime;
    boolean isSmallClass;
    int courseType;

    public DownloadExtraInfoBean() {
    }

    public int getCourseType() {
        return courseType;
    }

    public String getShowTag() {
        // An unset tag comes back as an empty string rather than null.
        return showTag == null ? "" : showTag;
    }

    public int getValidEndTime() {
        return validEndTime;
    }

    public boolean isSmallClass() {
        return isSmallClass;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    public void setSmallClass(boolean smallClass) {
        isSmallClass = smallClass;
    }

    public void setValidEndTime(int validEndTime) {
        this.validEndTime = validEndTime;
    }

    public DownloadExtraInfoBean(int courseType, boolean isSmallClass) {
        this.courseType = courseType;
        this.isSmallClass = isSmallClass;
        // Only classroom course types get a tag: a classroom type with isSmallClass true gets the
        // small-classroom label, and with false the large-classroom one. Other types leave showTag
        // null.
        if (CourseTypeHelper.isClassroomCourse(courseType)) {
            showTag = isSmallClass ? "[小教室]" : "[大教室]";
        }
    }
}
