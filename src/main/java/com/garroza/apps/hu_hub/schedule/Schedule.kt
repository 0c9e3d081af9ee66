/*
 * Holds a schedule as an optional array of courses plus optional term details, with all text
 * fields nullable. @Keep stops shrinking tools from removing or renaming these classes and
 * members.
 */
package com.garroza.apps.hu_hub.schedule

import android.support.annotation.Keep

@Keep
data class Schedule(val courses: Array<Course>?, val terms: Term?, val showRosters: Boolean = false) {

    @Keep
    data class Term(var term: String?,
                    var earliest: String?,
                    var termName: String?,
                    var previousTerm: String?,
                    var nextTerm: String?,
                    var previousTermName: String?,
                    var nextTermName: String?)

    @Keep
    data class Course(var title: String?,
                      var description: String?,
                      var where: String?,
                      var time: String?,
                      var days: String?,
                      var teacherName: String?,
                      var teacherEmail: String?)
    {
        override fun toString(): String {
            // Each null field prints as the word "null", so a course with only title "Math" gives
            // "Math (null)\nnull\nnull null\nnull\nnull".
            return "$title ($description)\n$where\n$time $days\n$teacherName\n$teacherEmail"
        }
    }
}
