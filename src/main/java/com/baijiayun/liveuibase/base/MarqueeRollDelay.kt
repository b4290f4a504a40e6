/*
 * Suspends for the lamp's displayRollDuration in seconds, for example 5 → 5000 ms, then shows the
 * marquee. Cancelling the coroutine during the delay skips the display.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livecore.models.launch.LPEnterRoomNative
import kotlinx.coroutines.delay

internal suspend fun LiveRoomActivity.showMarqueeRollAfterDelay(marqueeMessage: Pair<Boolean, LPEnterRoomNative.LPHorseLamp>) {
    delay(marqueeMessage.second.displayRollDuration * 1000L)
    showMarqueeRoll(marqueeMessage.second)
}
