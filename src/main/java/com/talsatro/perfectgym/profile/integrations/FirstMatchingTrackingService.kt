/*
 * From a chosen-integration event paired with the list of tracking services, picks the first
 * service whose id equals the event's id. Returns null when none matches or the list is empty.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.TrackingService

import io.reactivex.functions.Function

import kotlin.Pair

object FirstMatchingTrackingService : Function<Pair<AppEvent.User.Integrations.ChooseIntegration, List<TrackingService>>, TrackingService?> {
    override fun apply(pair: Pair<AppEvent.User.Integrations.ChooseIntegration, List<TrackingService>>) =
        pair.let { (chooseIntegration, trackingServices) ->
            trackingServices.firstOrNull { it.id == chooseIntegration.id }
        }
}
