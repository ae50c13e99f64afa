/*
 * Gives function forms (getX and setX) for extension properties declared elsewhere, so call sites
 * that use function syntax keep compiling. Each function only reads or writes its property, with
 * no logic of its own.
 */
package com.talsatro.perfectgym.util

import android.view.View
import android.widget.TextView
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.profile.activities.ActivityItem
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

// Getter- and setter-form names of properties declared in ViewUtils, RxUtils, TimeUtils and
// ActivitiesUtils, in the form many callers use. They live here because in their own files they
// would clash with the properties' JVM accessors.

fun View.setVisible(visible: Boolean) {
    isVisible = visible
}

/**
 * This and the receiver form below would both compile to a static getOptional(Object) on the JVM.
 * That clash is why the next one is renamed.
 */
fun <T> getOptional(value: T?): Optional<T> = value.optional

/**
 * Only the JVM name changes: Kotlin callers still write x.getOptional(), while Java callers see
 * optionalOf.
 */
@JvmName("optionalOf")
fun <T> T?.getOptional(): Optional<T> = optional

fun TextView.getString(): String = string

fun TextView.setString(value: String) {
    string = value
}

/**
 * These overloads differ only by receiver, which the JVM sees as the first parameter, so they
 * never clash.
 */
fun LocalDateTime.getDisplayLocalizedDate() = displayLocalizedDate
fun LocalDateTime.getDisplayLocalizedShortDate() = displayLocalizedShortDate
fun LocalDateTime.getDisplayLocalizedDayOfWeek() = displayLocalizedDayOfWeek
fun LocalDateTime.getDisplayDateWithLocalizedDayOfWeek() = displayDateWithLocalizedDayOfWeek
fun LocalDateTime.getDisplayTime() = displayTime
fun LocalDate.getDisplayLocalizedDate() = displayLocalizedDate
fun LocalDate.getDisplayLocalizedShortDate() = displayLocalizedShortDate
fun LocalDate.getDisplayLocalizedLongDate() = displayLocalizedLongDate
fun LocalDate.getDisplayLocalizedDayOfWeek() = displayLocalizedDayOfWeek
fun LocalTime.getDisplayTime() = displayTime
fun DayOfWeek.getDisplayName() = displayName
fun TimelineActivityWithStats.getDisplayLocalizedDate() = displayLocalizedDate
fun ActivityItem.getDisplayLocalizedDate() = displayLocalizedDate
fun ActivityItem.getDisplayTime() = displayTime
