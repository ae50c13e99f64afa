/*
 * Declares the email step's one event, which carries the entered email, and its state, where busy
 * defaults to false and error to null.
 */
package com.talsatro.perfectgym.membership.find.email

interface FindMembershipEmail {
    sealed class Event {
        data class EmailProvided(val email: String) : Event()
    }

    data class State(
            val companyName: String,
            val email: String,
            val isBusy: Boolean = false,
            val error: String? = null
    )
}
