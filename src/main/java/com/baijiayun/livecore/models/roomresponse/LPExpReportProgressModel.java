/*
 * Plain model of a progress answer: a numeric status and a URL.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPExpReportProgressModel {
    public int status;
    public String url;
}
