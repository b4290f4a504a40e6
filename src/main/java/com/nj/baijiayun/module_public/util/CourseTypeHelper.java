/*
 * Classifies numeric course types: the is* checks compare against fixed constants, and
 * getCourseTypeName reads the common setting text from ConfigStore on every call, parses it with
 * Gson and looks the type up by its decimal string.
 */
package com.nj.baijiayun.module_public.util;

import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.bean.CommonSettingBean;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

import java.util.Map;

/**
 * The course types the server sends as numbers; their names come from the school's common
 * setting ("course_name").
 */
public class CourseTypeHelper {
    public static final int COURSE_TYPE_LIVE = 1;
    public static final int COURSE_TYPE_OFFLINE = 3;
    public static final int COURSE_TYPE_ONE_TO_ONE = 4;
    public static final int COURSE_TYPE_DOUBLE_TEACHER = 5;
    public static final int COURSE_TYPE_PUBLIC_OPEN = 7;
    public static final int COURSE_TYPE_BIG_CLASSROOM = 8;
    public static final int COURSE_TYPE_SMALL_CLASSROOM = 9;

    /**
     * The type of the public open courses that the RN pages play.
     */
    public static int getCourseType() {
        return COURSE_TYPE_PUBLIC_OPEN;
    }

    /**
     * Big and small classroom, 8 and 9, count as classroom courses; live, 1, does not.
     */
    public static boolean isClassroomCourse(int courseType) {
        return courseType == COURSE_TYPE_BIG_CLASSROOM || courseType == COURSE_TYPE_SMALL_CLASSROOM;
    }

    public static boolean isOffline(int courseType) {
        return courseType == COURSE_TYPE_OFFLINE;
    }

    public static boolean isOneToOne(int courseType) {
        return courseType == COURSE_TYPE_ONE_TO_ONE;
    }

    public static boolean isDoubleTeacher(int courseType) {
        return courseType == COURSE_TYPE_DOUBLE_TEACHER;
    }

    /**
     * The school's name for the type, or "" when it has none.
     */
    public static String getCourseTypeName(int courseType) {
        // Parsed anew on each call, so a new common setting stored in ConfigStore shows up at
        // once.
        String json = ConfigStore.getInstance().getCommonSetting();
        CommonSettingBean setting = json == null ? null : GsonUtils.getGson().fromJson(json, CommonSettingBean.class);
        Map<String, String> names = setting == null ? null : setting.getCourseNameMap();
        // Keys are strings, so type 7 is looked up as "7"; every null along the chain, from no
        // stored text to no entry for the type, ends in the empty string.
        String name = names == null ? null : names.get(String.valueOf(courseType));
        return name == null ? "" : name;
    }
}
