package com.nj.baijiayun.module_public.util;

/**
 * The course types the server sends as numbers.
 */
public class CourseTypeHelper {
    public static final int COURSE_TYPE_LIVE = 1;
    public static final int COURSE_TYPE_PUBLIC_OPEN = 7;
    public static final int COURSE_TYPE_BIG_CLASSROOM = 8;
    public static final int COURSE_TYPE_SMALL_CLASSROOM = 9;

    /**
     * The type of the public open courses that the RN pages play.
     */
    public static int getCourseType() {
        return COURSE_TYPE_PUBLIC_OPEN;
    }

    public static boolean isClassroomCourse(int courseType) {
        return courseType == COURSE_TYPE_BIG_CLASSROOM || courseType == COURSE_TYPE_SMALL_CLASSROOM;
    }
}
