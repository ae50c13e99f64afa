/*
 * Defines the one event that asks for the classes list to be reloaded starting at a given date.
 */
package com.talsatro.perfectgym.classes

import org.threeten.bp.LocalDate

/**
 * The source of the classes list; it reloads the list from a given day on.
 */
interface ClassesListProvider {
    sealed class Event {
        data class ReloadFromDate(val date: LocalDate) : Event()
    }
}
