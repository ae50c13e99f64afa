/*
 * Converts the availability view's State into the calendar and list states, and gives null for a
 * null State.
 */
@file:JvmName("TrainerAvailabilityViewKt")

package com.talsatro.perfectgym.pt.trainer.availability

import com.talsatro.perfectgym.data.WithStartDateTime
import com.talsatro.perfectgym.util.toLocalDate
import org.threeten.bp.LocalDate

internal fun TrainerAvailabilityView.State?.toTrainingListState(): FreeSlotsList.State? =
    this?.let { FreeSlotsList.State(it.today, it.groupedSlots) }

internal fun TrainerAvailabilityView.State?.toCalendarState(): CalendarView.State? =
    this?.let {
      val trainingDates = getDates(it.groupedSlots)
      // The calendar marks each distinct day that has at least one slot, and it gets an empty
      // mutable set as its third argument.
      CalendarView.State(it.today, HashSet(trainingDates), mutableSetOf())
    }

/**
 * Two slots on the same day, for example at 09:00 and at 15:00, collapse into one date.
 */
private fun getDates(slots: List<WithStartDateTime>): Set<LocalDate> =
    slots.map { it.startDateTime.toLocalDate() }.toSet()
