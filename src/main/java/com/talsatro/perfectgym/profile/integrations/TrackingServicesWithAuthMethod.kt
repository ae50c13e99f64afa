/*
 * Keeps only tracking services whose authMethod is non-null and preserves their order. An empty
 * input, or one with no such service, yields an empty list.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService
import io.reactivex.functions.Function

internal object TrackingServicesWithAuthMethod : Function<List<TrackingService>, List<TrackingService>> {

    override fun apply(services: List<TrackingService>): List<TrackingService> = services.filter { it.authMethod != null }
}
