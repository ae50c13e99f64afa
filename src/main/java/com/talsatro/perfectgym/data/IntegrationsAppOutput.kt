/*
 * Bundles the reactive streams for integrations output: the tracking-service list, the selected
 * service with its configurations, four in-progress flags for the token, connect, disconnect and
 * configuration-switch actions, and database-change ticks.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import kotlin.Unit

data class IntegrationsAppOutput(
    val trackingServicesS: Observable<List<TrackingService>>,
    val selectedTrackingServiceS: Observable<Optional<TrackingServiceWithConfigurations>>,
    val requestTokenInProgressS: Observable<Boolean>,
    val connectIntegrationInProgressS: Observable<Boolean>,
    val disconnectIntegrationInProgressS: Observable<Boolean>,
    val switchConfigurationInProgressS: Observable<Boolean>,
    val dbChangeS: Observable<Unit>
)
