/*
 * Carries the settings needed to open a class room: small or big class, download or play, and
 * chapter, arrangement, course and period ids. Every setter returns this, so a caller can chain
 * calls from create(). Unset ids stay 0.
 */
package com.nj.baijiayun.module_course.bean;

public class RoomApiWrapperBean {

  public final static int TYPE_SMALL = 2;
  public final static int TYPE_BIG = 1;

  /**
   * Defaults to TYPE_BIG, so a bean where neither class setter is called counts as a big class.
   */
  private int type = TYPE_BIG;//是否为小班课
  private boolean isDownload;//是否下载
  private int chapterId;//章节ID
  private int arrangeId;//排课ID
  private int courseType;
  private int courseId;
  private int periodsId;

  public static RoomApiWrapperBean create() {
    return new RoomApiWrapperBean();
  }

  public RoomApiWrapperBean setNormalClass() {
    this.type = TYPE_BIG;
    return this;
  }

  public RoomApiWrapperBean setMinClass() {
    this.type = TYPE_SMALL;
    return this;
  }

  public RoomApiWrapperBean setDownload(boolean download) {
    isDownload = download;
    return this;
  }

  public RoomApiWrapperBean setChapterId(int chapterId) {
    this.chapterId = chapterId;
    return this;
  }

  public RoomApiWrapperBean setArrangeId(int arrangeId) {
    this.arrangeId = arrangeId;
    return this;
  }

  public RoomApiWrapperBean setCourseType(int courseType) {
    this.courseType = courseType;
    return this;
  }

  public RoomApiWrapperBean setCourseId(int courseId) {
    this.courseId = courseId;
    return this;
  }

  public RoomApiWrapperBean setPeriodsId(int periodsId) {
    this.periodsId = periodsId;
    return this;
  }

  /**
   * True only when type equals TYPE_SMALL (2). Any other value, including one passed to setType,
   * reads as not small.
   */
  public boolean isMinClass() {
    return type == TYPE_SMALL;
  }

  public boolean isDownload() {
    return isDownload;
  }

  /**
   * Plain negation of the download flag, so each bean is either play or download, never both.
   */
  public boolean isPlay() {

    return !isDownload;
  }

  public int getChapterId() {
    return chapterId;
  }

  public int getArrangeId() {
    return arrangeId;
  }

  public int getType() {
    return type;
  }

  /**
   * Stores any int without checking it, unlike setNormalClass and setMinClass, which only store 1
   * or 2.
   */
  public RoomApiWrapperBean setType(int type) {
    this.type = type;
    return this;
  }


  public int getCourseType() {
    return courseType;
  }

  public int getCourseId() {
    return courseId;
  }

  public int getPeriodsId() {
    return periodsId;
  }
}
