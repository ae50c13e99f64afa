/*
 * Declares the events the integrations screen sends to its model, and the state it renders:
 * tracking services plus a progress flag.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.OAuthParameter
import com.talsatro.perfectgym.data.TrackingService

interface Integrations {
    sealed class Event {
        object Refresh : Event()
        data class ChooseIntegration(val id: Long, val isConnected: Boolean) : Event()
        /**
         * Built from OAuth redirect query parameters.
         */
        data class ConnectIntegration(val oAuthParameter: OAuthParameter) : Event()
    }

    data class State(
        val trackingServices: List<TrackingService> = emptyList(),
        val isInProgress: Boolean = false
    )
}
