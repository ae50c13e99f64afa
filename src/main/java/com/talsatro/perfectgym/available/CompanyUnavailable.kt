/*
 * Declares the unavailable-company dialog's model with no data, its single OK event, and the club
 * contact data shown in it.
 */
package com.talsatro.perfectgym.available

import com.talsatro.perfectgym.data.Location

interface CompanyUnavailable {

    /**
     * The dialog's model has no data of its own.
     */
    object State

    sealed class Event {
        object OkClicked : Event()
    }
}

/**
 * The home club's phone, email and place, shown in the unavailable-company dialog.
 */
data class ClubContact(val phone: String?, val email: String?, val location: Location?)
