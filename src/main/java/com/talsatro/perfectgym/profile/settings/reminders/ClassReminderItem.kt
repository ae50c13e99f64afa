package com.talsatro.perfectgym.profile.settings.reminders

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClassReminderPeriod
import com.talsatro.perfectgym.util.DAY_IN_MINUTES

/**
 * One row of the reminder list: a period and whether it is the chosen one.
 */
data class ClassReminderItem(val period: ClassReminderPeriod, val isSelected: Boolean)

/**
 * The row text of a period: "No" for NONE, otherwise the lead time in minutes, hours or days.
 */
val ClassReminderPeriod.title: String
    get() = when {
        this == ClassReminderPeriod.NONE -> DI.translate(R.string.glossary_no)
        minutes < 60 -> "$minutes ${DI.translate(R.string.glossary_min)}"
        minutes < DAY_IN_MINUTES -> (minutes / 60).let { hours -> "$hours ${DI.translate(R.plurals.glossary_hours, hours)}" }
        else -> (minutes / DAY_IN_MINUTES).let { days -> "$days ${DI.translate(R.plurals.glossary_days, days)}" }
    }
