/*
 * Maps a numeric live-class status to a StatusItem that holds a colour resource, a label and an
 * icon for the course outline. Subclasses must supply the ended and live labels. They may override
 * the other labels and colours. By default every colour is the support text colour except live,
 * which uses the main colour.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

import com.nj.baijiayun.module_course.R;

public abstract class CourseStatus {
  public int getEndColor() {
    return R.color.design_text_support;
  }

  public int getLivingColor() {
    return R.color.common_main_color;
  }

  public int getPlaybackColor() {
    return R.color.design_text_support;
  }

  public int getNotStartColor() {
    return R.color.design_text_support;
  }

  public abstract String getEndText();

  public abstract String getLivingText();

  public String getPlaybackText() {
    return "回放";
  }

  public String getNotStartText() {
    return "未开始";
  }

  /**
   * Codes 3 and 5 both give the ended colour, label and icon. Code 4 uses playback colour and text
   * but reuses the ended icon.
   */
  public StatusItem getStatusItem(int liveStatus) {
    StatusItem statusItem;
    switch (liveStatus) {
      case 1:
        //教室未开始
        statusItem = new StatusItem(getNotStartColor(), getNotStartText());
        statusItem.setIconRes(R.drawable.course_ic_status_unstart);
        break;
      case 2:
        //教室直播中
        statusItem = new StatusItem(getLivingColor(), getLivingText());
        statusItem.setIconRes(R.drawable.course_live_loading);
        break;
      case 3:
        statusItem = new StatusItem(getEndColor(), getEndText());
        statusItem.setIconRes(R.drawable.course_ic_status_end);
        break;
      case 5:
        statusItem = new StatusItem(getEndColor(), getEndText());
        statusItem.setIconRes(R.drawable.course_ic_status_end);
        break;
      case 4:
        statusItem = new StatusItem(getPlaybackColor(), getPlaybackText());
        statusItem.setIconRes(R.drawable.course_ic_status_end);
        break;
      // Unknown codes get the support colour and an empty label, and no icon is set.
      default:
        statusItem = new StatusItem(R.color.design_text_support, "");
        break;
    }
    return statusItem;
  }

}
