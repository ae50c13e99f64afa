/*
 * Lists the stages of choosing a tracking service for an activity. The stages are: empty, no
 * service needed, none connected, exactly one connected, or several connected with a possibly null
 * selected service id.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.TrackingService

internal sealed class FlowState {
    object Empty : FlowState()
    object NoServiceNeeded : FlowState()
    data class NoServiceConnected(val activity: String, val notConnectedServices: List<TrackingService>) : FlowState()
    data class OneServiceConnected(val service: TrackingService) : FlowState()
    data class ManyServicesConnected(val activity: String, val connectedServices: List<TrackingService>, val selectedServiceId: Long?) : FlowState()
}
