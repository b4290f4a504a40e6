/*
 * Holds what the pad error panel shows, set by a single init call whose defaults keep the room
 * open and the unique check on. ErrorPadFragment reads the same activity-scoped instance.
 */
package com.baijiayun.liveuibase.error

import androidx.lifecycle.ViewModel

/**
 * What the pad error panel shows: a title and a content line, whether the only way on is to
 * close the room ("I know"), and whether the room was entered with the teacher-unique check (when
 * not, the panel says a teacher is already in the room and offers to enter anyway).
 */
class ErrorFragmentModel : ViewModel() {
    var title: String = ""
    var content: String = ""
    var checkUnique: Boolean = true
    private var finish = false

    fun init(title: String, content: String, showFinish: Boolean = false, checkUnique: Boolean = true) {
        this.title = title
        this.content = content
        this.finish = showFinish
        this.checkUnique = checkUnique
    }

    fun showFinish(): Boolean = finish
}
