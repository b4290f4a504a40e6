/*
 * Lists the two share platforms, WX and QQ.
 */
package com.nj.baijiayun.module_common.constant;

public enum SharePlatform {
    WX, QQ
}
