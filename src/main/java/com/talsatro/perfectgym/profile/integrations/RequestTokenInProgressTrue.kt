/*
 * Maps each tracking service to true, which marks a token request as in progress once a service
 * arrives.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService
import io.reactivex.functions.Function

internal object RequestTokenInProgressTrue : Function<TrackingService, Boolean> {

    override fun apply(it: TrackingService): Boolean = true
}
