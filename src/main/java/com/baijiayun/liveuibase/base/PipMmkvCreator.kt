/*
 * Each call opens the MMKV instance with the fixed ID "pip", keeping its data separate from other
 * IDs.
 */
package com.baijiayun.liveuibase.base

import com.tencent.mmkv.MMKV

internal object PipMmkvCreator : () -> MMKV {
    override fun invoke(): MMKV {
        return MMKV.mmkvWithID("pip");
    }
}
