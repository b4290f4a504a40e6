/*
 * Builds a new 24-hour "HH:mm" formatter in the default locale on each call, so no two callers
 * share an instance.
 */
package com.baijiayun.liveuibase.chat

import java.text.SimpleDateFormat
import java.util.Locale

internal object ChatPadSimpleDateFormatProvider : () -> SimpleDateFormat {
    override fun invoke() = SimpleDateFormat("HH:mm", Locale.getDefault())
}
