package com.talsatro.perfectgym.profile.settings.reminders

import com.talsatro.perfectgym.data.ClassReminderPeriod

/**
 * One row of the reminder list: a period and whether it is the chosen one.
 */
data class ClassReminderItem(val period: ClassReminderPeriod, val isSelected: Boolean)
