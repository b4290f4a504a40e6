/*
 * Plain mutable data holder; both strings start null and the count starts at zero.
 */
package com.baijiayun.liveuibase.toolbox.responder.model

class ResponderRecordModel {

    // 抢答组名
    var groupName: String? = null

    // 抢答人数
    var publishCount = 0

    // 抢答者名字
    var userName: String? = null
}
