/*
 * Base of the booked-trainings rows; headers and trainings both expose the date they belong to.
 */
package com.talsatro.perfectgym.pt.booked

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.LocalDate

/**
 * A row of the booked trainings list: a day header or a booked training, each under its date.
 */
sealed class Item : WithStableId {
    abstract val date: LocalDate
}
