/*
 * Base of the free-slot rows; every row, whether a header or a slot group, exposes its date,
 * weekday label and start time.
 */
package com.talsatro.perfectgym.pt.trainer.availability

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * A row of the free slots list: a day header or a group of slots, sorted by start.
 */
sealed class Item : WithStableId {
    abstract val date: LocalDate
    abstract val dayOfWeek: String
    abstract val startDateTime: LocalDateTime
}
