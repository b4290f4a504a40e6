/*
 * Two plain values with no fields; None is declared first, so its ordinal is 0.
 */
package com.baijiayun.liveuibase.toolbox.rollcall

/**
 * Where the room's roll call is: none running, or going (students are answering).
 */
enum class RollCallStatus {
    None,
    Going
}
