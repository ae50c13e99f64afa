/*
 * Every timeline row must give a date and, through WithStableId, a stable id.
 */
package com.talsatro.perfectgym.profile.activities

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.LocalDate

/**
 * A row of the activities timeline: a day header or an activity, each under its date.
 */
sealed class TimelineItem : WithStableId {
    abstract val date: LocalDate
}
