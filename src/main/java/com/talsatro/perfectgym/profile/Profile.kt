/*
 * Defines the profile screen's immutable state and the user actions it can emit.
 */
package com.talsatro.perfectgym.profile

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.DbAccount

interface Profile {
    /**
     * Defaults describe an idle guest with no account loaded.
     */
    data class State(
        val isInProgress: Boolean = false,
        val isGuest: Boolean = true,
        val userAccount: DbAccount? = null,
        val isProductsAndServicesAvailable: Boolean = false,
        val isGoalsAvailable: Boolean = false,
        val remoteAccountId: Long? = null
    )

    /**
     * Sealed, so a when over it can be exhaustive.
     */
    sealed class Event {
        data class ChooseScreen(val screen: Screen) : Event()
        object ReportProblem : Event()
        object ShowTerms : Event()
        object Logout : Event()
    }
}
