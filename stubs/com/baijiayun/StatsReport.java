/*
 * Stand-in for WebRTC's StatsReport (repackaged as com.baijiayun): the type only, since the code
 * only passes lists of reports along. The stand-in engine makes no reports.
 */
package com.baijiayun;

public class StatsReport {
}
