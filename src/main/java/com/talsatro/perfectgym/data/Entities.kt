/*
 * Extension helpers for challenge and personal-training types. They check challenge completion and
 * capacity, and turn each type's startDateTime into display time, weekday and date values through
 * shared util conversions. A list helper appends items to a copy.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.displayLocalizedDate
import com.talsatro.perfectgym.util.displayLocalizedDayOfWeek
import com.talsatro.perfectgym.util.displayTime
import com.talsatro.perfectgym.util.toLocalDateTime

import org.threeten.bp.LocalDate

/**
 * Elvis binds tighter than >=, so a null completionPercentage counts as 0 and gives false. Only
 * 100 or more counts as complete.
 */
val ChallengeParticipant.didComplete: Boolean
    get() = completionPercentage ?: 0 >= 100

/**
 * True only when a limit is set and the count equals it exactly. A null limit means the challenge
 * is never full.
 */
val Challenge.isFull
    get() = participantsLimit?.let { participantsCount == it } ?: false

fun PersonalTrainingSlot.displayStartTime(): String = startDateTime.toLocalDateTime().displayTime

fun PersonalTrainingSlot.dayOfWeek(): String = startDateTime.toLocalDateTime().displayLocalizedDayOfWeek

fun PersonalTrainingSlot.date(): LocalDate = startDateTime.toLocalDateTime().toLocalDate()

fun PersonalTrainingGroupedSlots.displayStartTime(): String = startDateTime.toLocalDateTime().displayTime

fun PersonalTrainingGroupedSlots.dayOfWeek(): String = startDateTime.toLocalDateTime().displayLocalizedDayOfWeek

fun PersonalTrainingGroupedSlots.date(): LocalDate = startDateTime.toLocalDateTime().toLocalDate()

fun BookedPersonalTraining.displayStartTime(): String = startDateTime.toLocalDateTime().displayTime

fun BookedPersonalTraining.dayOfWeek(): String = startDateTime.toLocalDateTime().displayLocalizedDayOfWeek

fun BookedPersonalTraining.date(): LocalDate = startDateTime.toLocalDateTime().toLocalDate()

fun BookedPersonalTraining.localizedDate(): String = startDateTime.toLocalDateTime().displayLocalizedDate

/**
 * Returns a new read-only list holding the receiver's items followed by the given items. The
 * receiver is left unchanged, and duplicates are kept.
 */
internal fun <T> List<T>.forceAddAll(items: Collection<T>): List<T> =
    toMutableList().apply {
        addAll(items)
    }.toList()
