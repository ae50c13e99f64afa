/*
 * Gives each date item an id from its negated epoch day.
 */
package com.talsatro.perfectgym.classes.rating

import org.threeten.bp.LocalDate

internal class DayItem(val date: LocalDate) : Item() {

    override val id = -(date.toEpochDay())
}
