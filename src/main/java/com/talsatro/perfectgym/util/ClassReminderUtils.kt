/*
 * Converts stored reminder settings into a ClassReminderPeriod. The result is NONE when reminders
 * are off, and a fixed period for each listed minute count.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.ClassReminderPeriod
import com.talsatro.perfectgym.data.ClassReminderPeriod.*
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminderSettings

fun ClassReminderSettings.toPeriod(): ClassReminderPeriod {
  return if (isClassRemainderActive) {
    when (minutesBefore) {
      0 -> AT_TIME_OF_EVENT
      5 -> FIVE_MINUTES
      10 -> TEN_MINUTES
      15 -> QUARTER
      60 -> ONE_HOUR
      120 -> TWO_HOURS
      1440 -> ONE_DAY
      2880 -> TWO_DAYS
      else -> findBest()
    }
  } else {
    NONE
  }
}

/**
 * Fallback for unlisted counts: returns the first period in declaration order whose minutes exceed
 * minutesBefore, reading null as 0, or TWO_DAYS when none does.
 */
fun ClassReminderSettings.findBest(): ClassReminderPeriod {
  return ClassReminderPeriod.values()
      .firstOrNull { it.minutes > (minutesBefore ?: 0) }
      ?: TWO_DAYS
}
