/*
 * Trainer details contract: a single event that toggles favourite status, and an immutable state
 * whose fields default to null or false.
 */
package com.talsatro.perfectgym.trainers.details

interface TrainerDetails {
    sealed class Event {
        object ChangeIsFavourite : Event()
    }

    data class State(val photoUrl: String? = null,
                     val displayName: String? = null,
                     val position: String? = null,
                     val description: String? = null,
                     val isFavourite: Boolean = false)
}
