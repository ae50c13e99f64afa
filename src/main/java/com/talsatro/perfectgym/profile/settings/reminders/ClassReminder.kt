/*
 * Defines the reminder screen's state, the period rows plus a progress flag, and its two user
 * events.
 */
package com.talsatro.perfectgym.profile.settings.reminders

import com.talsatro.perfectgym.data.ClassReminderPeriod

interface ClassReminder {

    data class State(val items: List<ClassReminderItem>, val isInProgress: Boolean)

    sealed class Event {

        object SavePeriod : Event()

        data class PeriodSelected(val period: ClassReminderPeriod) : Event()
    }

}
