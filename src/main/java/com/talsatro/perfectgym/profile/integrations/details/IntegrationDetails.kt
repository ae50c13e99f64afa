/*
 * Declares the contract for the integration details screen: an immutable State snapshot, whose
 * defaults give an empty, idle screen, and the Events that can be sent about it.
 */
package com.talsatro.perfectgym.profile.integrations.details

import com.talsatro.perfectgym.data.ActivityConfiguration
import com.talsatro.perfectgym.data.TrackingService

interface IntegrationDetails {
    data class State(
        val trackingService: TrackingService? = null,
        val activitiesConfigurations: List<ActivityConfiguration> = listOf(),
        val isInProgress: Boolean = false,
        val isDisconnectDialogVisible: Boolean = false
    )

    sealed class Event {
        /**
         * Carries which configuration, by id, is being switched and the on or off value it should
         * take.
         */
        data class SwitchConfiguration(val id: Long, val turnOn: Boolean) : Event()
        object DisconnectIntegration : Event()
        object ConfirmDisconnection : Event()
        object CancelDisconnection : Event()
    }
}
