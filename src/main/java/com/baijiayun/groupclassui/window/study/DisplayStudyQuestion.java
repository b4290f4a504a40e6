/*
 * Two values tell the receiver whether to open the quick-question window or the question record.
 */
package com.baijiayun.groupclassui.window.study;

/**
 * Which study-room question window to open, as posted under EventKey.DisplayStudyQuestion.
 */
public enum DisplayStudyQuestion {
    Quick_Question_Open, Question_Record_Open
}
