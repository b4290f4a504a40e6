/*
 * Creates a new empty LPMessageReferenceModel each time it is invoked.
 */
package com.baijiayun.liveuibase.chat

import com.baijiayun.livecore.models.LPMessageReferenceModel

internal object ChatPadReferenceModelProvider : () -> LPMessageReferenceModel {
    override fun invoke() = LPMessageReferenceModel()
}
