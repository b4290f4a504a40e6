/*
 * A read-only calendar row that Gson fills by field name. Its fields cover what the row shows, its
 * timing and live state, the ids that later requests need, and flags that turn parts of the row on
 * or off. Every field has only a getter, so the object does not change after parsing.
 */
package com.nj.baijiayun.module_course.bean.wx;

/**
 * One class on the learning calendar. The new-type rows (v2) carry the teacher, the place and the
 * per-row menu flags; liveStatus is 0..3 on the old rows and 1..3 on the new ones.
 */
public class CalendarCourseBean {
    /**
     * Tells which set of fields a row uses, the new set or the old, through isNewType.
     */
    private boolean newType;
    private String title;
    private String subName;
    private String courseTitle;
    private String otoDesc;
    private int courseType;
    private int type;
    private String liveTime;
    /**
     * Two long time bounds of the class, kept beside the liveTime text.
     */
    private long startPlay;
    private long endPlay;
    /**
     * When the field is absent in the JSON, it reads as 0.
     */
    private int liveStatus;
    private boolean living;
    private boolean online;
    private String teacherName;
    /**
     * classifyName, gradeName and className stay null when absent, as any missing string does.
     */
    private String classifyName;
    private String gradeName;
    private String className;
    private String address;
    private int arrangeId;
    /**
     * The id that getRoom sends as periods_id.
     */
    private int periodsId;
    /**
     * The id that applyLeave sends as student_times_id.
     */
    private int studentTimesId;
    private String notesUrl;
    /**
     * Null when the reply has no homework object, so callers check for null before calling
     * getTitle.
     */
    private Homework homework;
    private boolean notValid;
    private boolean doubleTeacherClassEnd;
    private boolean hasPlayBack;
    private boolean hasMinClassPlayBack;
    private boolean hasStudentRemark;
    /**
     * When the JSON lacks one of these flags, Gson leaves it false, which turns that part of the
     * row off.
     */
    private boolean showNote;
    private boolean showRemark;
    private boolean showLeave;
    private boolean showComment;
    private boolean showMore;
    private boolean showClass;
    private boolean showAddress;
    private boolean showClassifyAndClass;

    public boolean isNewType() {
        return newType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubName() {
        return subName;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getOtoDesc() {
        return otoDesc;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getType() {
        return type;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public long getStartPlay() {
        return startPlay;
    }

    public long getEndPlay() {
        return endPlay;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    /**
     * Returns the living flag, not the liveStatus number.
     */
    public boolean isLiveStatus() {
        return living;
    }

    public boolean isOnline() {
        return online;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getClassName() {
        return className;
    }

    public String getAddress() {
        return address;
    }

    public int getArrangeId() {
        return arrangeId;
    }

    public int getPeriodsId() {
        return periodsId;
    }

    public int getStudentTimesId() {
        return studentTimesId;
    }

    public String getNotesUrl() {
        return notesUrl;
    }

    public Homework getHomework() {
        return homework;
    }

    public boolean isNotValid() {
        return notValid;
    }

    public boolean isDoubleTeacherClassEnd() {
        return doubleTeacherClassEnd;
    }

    public boolean isHasPlayBack() {
        return hasPlayBack;
    }

    public boolean isHasMinClassPlayBack() {
        return hasMinClassPlayBack;
    }

    public boolean isHasStudentRemark() {
        return hasStudentRemark;
    }

    public boolean isShowNote() {
        return showNote;
    }

    public boolean isShowRemark() {
        return showRemark;
    }

    public boolean isShowLeave() {
        return showLeave;
    }

    public boolean isShowComment() {
        return showComment;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowClass() {
        return showClass;
    }

    public boolean isShowAddress() {
        return showAddress;
    }

    public boolean isShowClassifyAndClass() {
        return showClassifyAndClass;
    }

    /**
     * The nested homework object; only its title is read.
     */
    public static class Homework {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
